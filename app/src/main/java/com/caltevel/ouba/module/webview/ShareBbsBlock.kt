/*
 * Shows a bottom-anchored dialog for picking a WeChat share target and shares the given UMWeb page
 * through Umeng's ShareAction. show() builds a cancelable DialogPlus from the selection layout and
 * routes every click to the inner OnClick. OnClick starts the share and ties the host activity's
 * progress dialog to the share callbacks. The activity held by api has to be a BaseActivity, or
 * the casts in the callbacks throw.
 */
package com.caltevel.ouba.module.webview

import android.view.Gravity
import android.view.View
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

class ShareBbsBlock(private var api: JsApi, private var web: UMWeb) {
    fun show() {
        val holder = ViewHolder(api.activity.layoutInflater.inflate(R.layout.dialog_share_select, null))
        // Hides three rows of the shared layout. OnClick handles only ll_wx and ll_wx_friends, so
        // any other tap just closes the dialog.
        holder.getInflatedView().findViewById<View>(R.id.ll_qq).visibility = View.GONE
        holder.getInflatedView().findViewById<View>(R.id.ll_contact).visibility = View.GONE
        holder.getInflatedView().findViewById<View>(R.id.ll_img).visibility = View.GONE
        val dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(api.activity)
            .setContentHolder(holder)
            .setOnClickListener(OnClick())
            .setGravity(Gravity.BOTTOM)
            .setCancelable(true)
            .create()
        dialog.show()
    }

    /**
     * Declared inner so it can read the enclosing api and web fields.
     */
    inner class OnClick : com.orhanobut.dialogplus.OnClickListener {
        override fun onClick(dialog: DialogPlus, v: View) {
            // A new listener is built on each click. onStart shows the progress dialog, and each
            // way a share can end (result, cancel, error) dismisses it.
            val umShareListener = object : UMShareListener {
                override fun onResult(p0: SHARE_MEDIA?) {
                    (api.activity as BaseActivity).progressDialog.dismiss()
                }

                override fun onCancel(p0: SHARE_MEDIA?) {
                    (api.activity as BaseActivity).progressDialog.dismiss()
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    (api.activity as BaseActivity).progressDialog.dismiss()
                }

                override fun onStart(p0: SHARE_MEDIA?) {
                    (api.activity as BaseActivity).progressDialog.show()
                }
            }
            when (v.id) {
                // ll_wx shares to a WeChat chat (WEIXIN). ll_wx_friends shares to WEIXIN_CIRCLE.
                R.id.ll_wx -> {
                    ShareAction(api.activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share()
                }
                R.id.ll_wx_friends -> {
                    ShareAction(api.activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share()
                }
            }
            // Runs for every click, including ones the when ignores. It runs once share() returns,
            // without waiting for the callbacks, so the progress dialog may still be showing.
            dialog.dismiss()
        }
    }
}
