/*
 * Shows a bottom sheet of share targets for an item described by two JSON objects. shareParams
 * picks the item kind and the link's query, while jsonObject supplies the card's name and picture.
 * Each click maps the "type" code to a query string, formats it into the share link, and attaches
 * a kind-specific description before branching on the tapped view. WeChat, Moments and QQ go
 * through the Umeng share action, with a listener that drives the activity's progress dialog. The
 * image option calls showPicDialog, and the contact option requires login and forwards the edited
 * jsonObject to ContactSelectActivity.
 */
package com.caltevel.ouba.module.webview

import android.content.Intent
import android.view.Gravity
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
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
import org.json.JSONObject

fun JsApi.showShare(shareParams: JSONObject, jsonObject: JSONObject) {
    DialogPlus.newDialog(activity)
            .setContentHolder(ViewHolder(activity.layoutInflater.inflate(R.layout.dialog_share_select, null)))
            .setOnClickListener { plus, view ->
                val url = "http://share.sharehost.example/?%s"
                // Each code reads its own keys through get, which throws if a key is missing. For
                // example, type "5" with goodsNo "G1" and storeId "S2" gives
                // "type=5&goodsNo=G1&storeId=S2". An unmatched code gives "".
                val linkParams = when (shareParams.getString("type")) {
                    "1" -> {//商品
                        "type=${shareParams["type"]}&goodsId=${shareParams["goodsId"]}&storeId=${shareParams["storeId"]}"
                    }
                    "2" -> {//旅游
                        "type=${shareParams["type"]}&goodsId=${shareParams["goodsId"]}&storeId=${shareParams["storeId"]}"
                    }
                    "3" -> {//向导
                        "type=${shareParams["type"]}&goodsId=${shareParams["goodsId"]}&storeId=${shareParams["storeId"]}"
                    }
                    "4" -> {//医生
                        "type=${shareParams["type"]}&storeId=${shareParams["storeId"]}&storeId=${shareParams["storeId"]}"
                    }
                    "5" -> {//家政服务
                        "type=${shareParams["type"]}&goodsNo=${shareParams["goodsNo"]}&storeId=${shareParams["storeId"]}"
                    }
                    "6" -> {//养老机构
                        "type=${shareParams["type"]}&storeId=${shareParams["storeId"]}&baseId=${shareParams["baseId"]}"
                    }
                    "7" -> {//活动
                        "type=${shareParams["type"]}&userId=${shareParams["userId"]}&activityNo=${shareParams["activityNo"]}"
                    }
                    else -> ""
                }
                // The query replaces the single %s, so an unmatched type produces a link that ends
                // in "?" with no parameters.
                val share = String.format(url, linkParams)
                val web = UMWeb(share).apply {
                    // name and picture are read on every click before the branch on view.id, so
                    // both must be present even when the user picks the contact option.
                    title = jsonObject.getString("name")
                    setThumb(UMImage(activity, "https://img.sharehost.example/" + jsonObject.getString("picture")))
                    // Uses the same type codes as the query; unmatched codes get an empty
                    // description.
                    description = when (shareParams.getString("type")) {
                        "1" -> {//商品
                            "我在偶爸发现了一个不错的商品，赶快来看看吧"
                        }
                        "2" -> {//旅游
                            "偶爸上面的旅游线路很不错，赶快来看看吧"
                        }
                        "3" -> {//向导
                            "偶爸上面的当地向导很不错，赶快来看看吧"
                        }
                        "4" -> {//医生
                            "咨询医生很专业，赶快来看看吧"
                        }
                        "5" -> {//家政服务
                            "偶爸上面的家政服务很贴心，赶快来看看吧"
                        }
                        "6" -> {//养老机构
                            "偶爸上面的养老机构很有品质，赶快来看看吧"
                        }
                        "7" -> {//活动
                            "偶爸上面的活动很有意思，赶快来看看吧"
                        }
                        else -> ""
                    }
                }
                // onStart shows the host activity's progress dialog and the three ending callbacks
                // hide it. The cast requires that activity to be a BaseActivity.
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
                    R.id.ll_qq -> {
                        ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(listener).share()
                    }
                    R.id.ll_img -> {
                        // Passes the formatted link and the item JSON to showPicDialog, then
                        // closes the sheet.
                        showPicDialog(share, jsonObject)
                        plus.dismiss()
                    }
                    R.id.ll_contact -> {
                        // A guest is sent to LoginActivity and the early return skips
                        // plus.dismiss, so the sheet stays open.
                        if (OuBaApplication.getInstance().isLogin.not()) {
                            activity.startActivity(Intent(activity, LoginActivity::class.java))
                            ToastUtils.show("请先登录")
                            return@setOnClickListener
                        }
                        // These texts match the card descriptions for types 1 and 4 and are
                        // shorter versions of them for types 2, 3, 5, 6 and 7.
                        val shareDesc = when (shareParams.getString("type")) {
                            "1" -> {//商品
                                "我在偶爸发现了一个不错的商品，赶快来看看吧"
                            }
                            "2" -> {//旅游
                                "旅游线路很不错，赶快来看看吧"
                            }
                            "3" -> {//向导
                                "当地向导很不错，赶快来看看吧"
                            }
                            "4" -> {//医生
                                "咨询医生很专业，赶快来看看吧"
                            }
                            "5" -> {//家政服务
                                "家政服务很贴心，赶快来看看吧"
                            }
                            "6" -> {//养老机构
                                "养老机构很有品质，赶快来看看吧"
                            }
                            "7" -> {//活动
                                "活动很有意思，赶快来看看吧"
                            }
                            else -> ""
                        }
                        // put changes the caller's jsonObject in place, so shareDesc, msgTitle and
                        // type "5" remain on it after the dialog closes. msgTitle repeats
                        // shareDesc.
                        jsonObject.put("shareDesc", shareDesc)
                        jsonObject.put("msgTitle", shareDesc)
                        jsonObject.put("type", "5")
                        activity.startActivity(Intent(activity, ContactSelectActivity::class.java)
                                .putExtra("data", jsonObject.toString()))
                    }
                }
                // Also reached for ids with no case, so every click except a guest's contact tap
                // closes the sheet.
                plus.dismiss()
            }
            .setGravity(Gravity.BOTTOM)
            .setCancelable(true)
            .create().show()
}
