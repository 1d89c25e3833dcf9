/*
 * Reads a JSON description of a property listing passed in from the web page and shows a bottom
 * sheet of share targets, with the QQ and image entries hidden. A click builds a link to either
 * one layout or the whole property, and wraps it with the listing's name, picture and description
 * as a web card. That card goes to the Umeng share action for WeChat or Moments. For a logged-in
 * user, the contact option instead opens ContactSelectActivity with the enriched JSON. A shared
 * listener ties the activity's progress dialog to each share's lifecycle.
 */
package com.caltevel.ouba.module.webview

import android.content.Intent
import android.view.Gravity
import android.view.View
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.friend.ContactSelectActivity
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import org.json.JSONObject

fun JsApi.showLouPanShare(data: Any) {
    // data is converted to a string and parsed, so it must be JSON object text; anything else
    // throws before the sheet appears.
    val jsonObject = JSONObject(data.toString())
    Logger.i(jsonObject.toString())
    DialogPlus.newDialog(activity)
            .setContentHolder(ViewHolder(activity.layoutInflater.inflate(R.layout.dialog_share_select, null).apply {
                // Because these two entries are hidden, their ids never reach the click handler
                // below.
                findViewById<View>(R.id.ll_qq).visibility = View.GONE
                findViewById<View>(R.id.ll_img).visibility = View.GONE
            }))
            .setOnClickListener { plus, view ->
                // Without a usable layout id the property page itself is shared
                val share = try {
                    // getString throws when "layout" is absent or null, and the catch then falls
                    // back to the property link. For example, layout "3" gives the layout link
                    // with id=3, while a missing key gives the property link.
                    val layoutIndex = jsonObject.getString("layout")
                    if (layoutIndex != null && layoutIndex.isNotEmpty()) {
                        "http://mooc.sharehost.example/property/layout?storeId=${jsonObject.getString("id")}&no=${jsonObject.getString("no")}&id=${jsonObject.getString("layout")}"
                    } else {
                        "http://mooc.sharehost.example/property/loupan?storeId=${jsonObject.getString("id")}&no=${jsonObject.getString("no")}"
                    }
                } catch (e: Throwable) {
                    "http://mooc.sharehost.example/property/loupan?storeId=${jsonObject.getString("id")}&no=${jsonObject.getString("no")}"
                }
                // name, pic and desc are read before the branch on view.id, so each must exist for
                // every option, including contact. pic is appended to a fixed image host path.
                val web = UMWeb(share).apply {
                    title = jsonObject.getString("name")
                    setThumb(UMImage(activity, "https://img.sharehost.example/" + jsonObject.getString("pic")))
                    description = jsonObject.getString("desc")
                }
                // Shows the host activity's progress dialog when a share starts and hides it on
                // result, cancel or error. The cast requires that activity to be a BaseActivity.
                val listener = object : UMShareListener {
                    override fun onResult(p0: SHARE_MEDIA?) {
                        (activity as BaseActivity).progressDialog.dismiss()
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                        (activity as BaseActivity).progressDialog.dismiss()
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                        (activity as BaseActivity).progressDialog.dismiss()
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                        (activity as BaseActivity).progressDialog.show()
                    }
                }
                when (view.id) {
                    R.id.ll_wx -> {
                        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(listener).share()
                    }
                    R.id.ll_wx_friends -> {
                        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(listener).share()
                    }
                    R.id.ll_contact -> {
                        // A guest is sent to LoginActivity and the handler returns early, which
                        // skips plus.dismiss, so the sheet stays open.
                        if (OuBaApplication.getInstance().isLogin.not()) {
                            activity.startActivity(Intent(activity, LoginActivity::class.java))
                            ToastUtils.show("请先登录")
                            return@setOnClickListener
                        }
                        // These puts edit the parsed object in place. The type "12" field and the
                        // isLouPan extra travel with the data to ContactSelectActivity.
                        jsonObject.put("shareDesc", jsonObject.getString("desc"))
                        jsonObject.put("name", jsonObject.getString("name"))
                        jsonObject.put("msgTitle", "您有一条分享消息")
                        jsonObject.put("type", "12")
                        activity.startActivity(Intent(activity, ContactSelectActivity::class.java)
                                .putExtra("data", jsonObject.toString()).putExtra("isLouPan", true))
                    }
                }
                // Runs after every branch except the early login return, including clicks on ids
                // that match no case.
                plus.dismiss()
            }
            .setGravity(Gravity.BOTTOM)
            .setCancelable(true)
            .create().show()
}
