/*
 * Shows a bottom sheet for sharing a help page and handles the row the user taps. show() inflates
 * the layout and attaches an OnClick, whose onClick rebuilds a UMWeb from the Ref holders on each
 * tap. It then shares that UMWeb to WeChat or Moments, copies the url, or hands the jsonObject to
 * a contact picker. The Listener given to each share shows the activity's progress dialog on
 * start, reports the share to the server, and hides the dialog on result, cancel or error. The
 * contact option writes extra keys into the JSONObject held by jsonObject, changing it for every
 * later reader of that holder.
 */
package com.caltevel.ouba.module.webview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.friend.ContactSelectActivity
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import org.json.JSONObject

/**
 * The Ref holders are read at click time, so values set after construction are used. url and title
 * must hold Strings and jsonObject a JSONObject with "pic" and "helpId", otherwise the casts or
 * getString throw.
 */
class HelpShareBlock(private var api: JsApi, private var url: Ref.ObjectRef<*>, private var title: Ref.ObjectRef<*>, private var jsonObject: Ref.ObjectRef<*>, private var desc: Ref.ObjectRef<String>) {
    fun show() {
        val holder = ViewHolder(api.activity.layoutInflater.inflate(R.layout.dialog_share_select2, null))
        // A single OnClick instance receives the taps on all rows of the sheet.
        val dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(api.activity)
            .setContentHolder(holder)
            .setOnClickListener(OnClick())
            .setGravity(Gravity.BOTTOM)
            .setCancelable(true)
            .create()
        dialog.show()
    }

    inner class OnClick : com.orhanobut.dialogplus.OnClickListener {
        override fun onClick(dialog: DialogPlus, v: View) {
            // The UMWeb is built before the id check, so a missing "pic" key throws even for the
            // copy and contact options.
            val umWeb = UMWeb(url.element as String)
            umWeb.title = title.element as String
            // The thumbnail URL is the fixed prefix followed by the pic value, so a pic of "a.png"
            // gives the prefix plus "a.png".
            umWeb.setThumb(UMImage(api.activity, "https://img.media.example/" + (jsonObject.element as JSONObject).getString("pic")))
            umWeb.description = desc.element
            // Listener is an inner class, so its onStart reads the same jsonObject holder to get
            // helpId when the share begins.
            val umShareListener = Listener()
            when (v.id) {
                R.id.ll_friends -> {
                    // ll_friends shares to WEIXIN_CIRCLE and ll_wechat shares to WEIXIN, both with
                    // the same UMWeb and listener.
                    ShareAction(api.activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(umWeb)
                        .setCallback(umShareListener)
                        .share()
                }
                R.id.ll_copy -> {
                    val cm = api.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Only the url goes to the clipboard; the title and description are not
                    // copied.
                    val mClipData = ClipData.newPlainText("Label", url.element as String)
                    cm.setPrimaryClip(mClipData)
                    ToastUtils.show("链接复制成功")
                }
                R.id.ll_wechat -> {
                    ShareAction(api.activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(umWeb)
                        .setCallback(umShareListener)
                        .share()
                }
                R.id.ll_contact -> {
                    // When logged out, the early return skips dialog.dismiss(), so the sheet stays
                    // open behind the login screen.
                    if (!OuBaApplication.getInstance().isLogin) {
                        api.activity.startActivity(Intent(api.activity, LoginActivity::class.java))
                        ToastUtils.show("请先登录")
                        return
                    }
                    (jsonObject.element as JSONObject).put("shareDesc", "快来帮我助力吧")
                    (jsonObject.element as JSONObject).put("name", title.element as String)
                    (jsonObject.element as JSONObject).put("msgTitle", title.element as String)
                    (jsonObject.element as JSONObject).put("type", "9")
                    // The puts above add shareDesc, name, msgTitle and type "9" next to the
                    // existing keys, so the serialized "data" extra carries them. helpId is also
                    // sent as its own extra, and getString throws if it is absent.
                    api.activity.startActivity(
                        Intent(api.activity, ContactSelectActivity::class.java)
                            .putExtra("data", (jsonObject.element as JSONObject).toString())
                            .putExtra("helpId", (jsonObject.element as JSONObject).getString("helpId"))
                            .putExtra("isHelp", true)
                    )
                }
            }
            // Runs after each branch and for ids with no branch, but not after the logged-out
            // return.
            dialog.dismiss()
        }

        /**
         * Every callback casts the activity to BaseActivity, so a share started from any other
         * activity throws ClassCastException.
         */
        inner class Listener : UMShareListener {
            override fun onResult(p0: SHARE_MEDIA?) {
                (api.activity as BaseActivity).progressDialog.dismiss()
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
                (api.activity as BaseActivity).progressDialog.dismiss()
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                (api.activity as BaseActivity).progressDialog.dismiss()
            }

            /**
             * The progress dialog is shown here and closed by the three callbacks above.
             */
            override fun onStart(p0: SHARE_MEDIA?) {
                (api.activity as BaseActivity).progressDialog.show()
                // Tell the server the help was shared; failures are only printed
                api.activity.lifecycleScope.launch(CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }) {
                    // jwtToken!! throws inside the coroutine when no token is set, and the handler
                    // passed to launch catches that along with any request failure. The request is
                    // cancelled when the activity's lifecycle ends.
                    Api.getInstance().service.refreshShareCntAsync((jsonObject.element as JSONObject).getString("helpId"), OuBaApplication.getInstance().tokenInfo.jwtToken!!).await()
                }
            }
        }
    }
}
