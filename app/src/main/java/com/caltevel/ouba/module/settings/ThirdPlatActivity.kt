/*
 * Shows and changes whether the signed-in account is linked to WeChat and Alipay. On start it
 * fetches the account info with the stored JWT token and keeps both open ids. It then paints each
 * row's status and installs click handlers whose action depends on whether that id is empty: an
 * empty id starts platform authorization and asks the presenter to bind, and a set id asks for
 * confirmation and then unbinding. The shared map is the request body, and its "openIdType" ("1"
 * WeChat, "2" Alipay) is read back in the presenter callbacks to choose which row to update.
 */
package com.caltevel.ouba.module.settings

import android.app.Dialog
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.alipay.sdk.app.AuthTask
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_third_plat.*

class ThirdPlatActivity : MVPActivity<ThirdPlatContract.Presenter>(), ThirdPlatContract.View {


    // Reused across taps and cleared only when a bind is prepared, so the success callbacks see
    // the type written by the most recent request.
    private var map = HashMap<String,String>()

    // Null or empty counts as unlinked; handlers read it at tap time, not at install time.
    var wechatOpenId :String? = null

    var alipayOpenId :String? = null

    override fun layoutContentId() = R.layout.activity_third_plat

    override fun createPresenter() = ThirdPlatPresenter(this)

    override fun initView() {

        titleBar.setTitle("关联账号")

        showLoading()
        // Listeners are installed only inside the success branch, so after a failed fetch or a
        // network error the rows do nothing when tapped.
        Api.getInstance().service
            .getAccountInfo(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (it.success) {
                    dismissLoading()
                    wechatOpenId = it.data!!.wechatOpenId
                    alipayOpenId = it.data!!.alipayOpenId
                    initListeners()
                } else {
                    dismissLoading()
                    ToastUtils.show(it.message)
                }
            }, Consumer {

                dismissLoading()
                ToastUtils.show("网络错误，请稍后重试")
            })





    }

    // Must run after the open ids are assigned, because status text is painted from their values
    // at call time.
    private fun initListeners(){

        if (!TextUtils.isEmpty(wechatOpenId)) {
            tv_wechat_status.text = "已关联"
            tv_wechat_status.setTextColor(resources.getColor(R.color.colorRed))
        }
        ll_wechat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                if (TextUtils.isEmpty(wechatOpenId)) {
                    UMShareAPI.get(OuBaApplication.getAppContext())
                        .getPlatformInfo(
                            this@ThirdPlatActivity,
                            SHARE_MEDIA.WEIXIN,
                            object : UMAuthListener {
                                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, data: MutableMap<String, String>) {
                                    Logger.i(data.toString())
                                    // Blocks repeat taps on the WeChat row until
                                    // bindThirdPlatSuccess makes it clickable again.
                                    view.isClickable = false
                                    // Cleared first so entries from an earlier request are not
                                    // sent with the new bind; the !! throws if the result has no
                                    // "openid" key.
                                    map.clear()
                                    map["openId"] = data["openid"]!!
                                    map["openIdType"] = "1"
                                    map["clientType"] = "CA"
                                    // Recorded before the server answers; a failed bind nulls it
                                    // again in bindThirdPlatSuccess.
                                    wechatOpenId = data["openid"]!!
                                    mPresenter.bindThirdPlat(map)
                                }

                                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                                }

                                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                                }

                                override fun onStart(p0: SHARE_MEDIA?) {
                                }

                            })
                } else {
                    // Only the type is overwritten here; the confirm dialog then sends the whole
                    // map as it currently stands.
                    map["openIdType"] = "1"
                    showDialog("微信")
                }


            }

        })

        if (!TextUtils.isEmpty(alipayOpenId)) {
            tv_ali_status.text = "已关联"
            tv_ali_status.setTextColor(resources.getColor(R.color.colorRed))
        }

        ll_ali.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {

                if (TextUtils.isEmpty(alipayOpenId)) {
                    var authInfo =
                        "apiname=com.alipay.account.auth&app_id=YOUR_ALIPAY_APP_ID&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=YOUR_ALIPAY_PID&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2"
                    // authV2 blocks until the user finishes, so it runs on a new thread and posts
                    // the result as what=2 for mHandler to handle on the main thread.
                    val authRunnable = Runnable() {
                        // 构造AuthTask 对象
                        val authTask = AuthTask(this@ThirdPlatActivity)
                        // 调用授权接口，获取授权结果
                        val result = authTask.authV2(authInfo, true)
                        val msg = Message()
                        msg.what = 2
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    var thread = Thread(authRunnable)
                    thread.start()
                } else {
                    map["openIdType"] = "2"
                    showDialog("支付宝")
                }
            }
        })
    }

    override fun unbindingThirdPlatSuccess() {

        // Clearing to an empty string makes the next tap on that row start authorization again.
        if (map["openIdType"] == "1") {
            wechatOpenId = ""
            tv_wechat_status.text = "未关联"
            tv_wechat_status.setTextColor(resources.getColor(R.color.text_light_grey))
        } else if (map["openIdType"] == "2") {
            alipayOpenId = ""
            tv_ali_status.text = "未关联"
            tv_ali_status.setTextColor(resources.getColor(R.color.text_light_grey))
        }


    }

    // A false result clears both ids, whichever platform was being bound, so either row's next tap
    // starts authorization again.
    override fun bindThirdPlatSuccess(b: Boolean) {
        ll_wechat.isClickable = true
        if (!b) {
            wechatOpenId = null
            alipayOpenId = null
            return;
        }

        // Only the status text and colour change here, because the open id was already stored when
        // authorization completed.
        if (map["openIdType"] == "1") {
            tv_wechat_status.text = "已关联"
            tv_wechat_status.setTextColor(resources.getColor(R.color.colorRed))
        } else if (map["openIdType"] == "2") {
            tv_ali_status.text = "已关联"
            tv_ali_status.setTextColor(resources.getColor(R.color.colorRed))
        }


    }


    private fun showDialog(accountType:String){
        val dialog = CommonDialog.Builder(this)
            .setTitle("确定解除关联？")
            .setContent("您的偶爸账号已关联${accountType} ，是否解除？")
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    // The presenter receives the map itself, so its "openIdType" decides which row
                    // unbindingThirdPlatSuccess resets.
                    mPresenter.unbindingThirdPlat(map)
                    dialog.dismiss()
                }
            })
            .create()

        dialog.show()
    }


    // 处理支付宝授权结果
    private val mHandler = object : Handler() {

        // Only messages with what=2, which the Alipay thread sends, are handled; any other code is
        // ignored.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                2 -> {
                    val result : Map<String?, String?> = msg.obj as Map<String?, String?>
                    // checkNotNull throws IllegalStateException with an empty message if the
                    // result has no "resultStatus" key.
                    val resultStatus= checkNotNull(result.get("resultStatus")) { "" }
                    // Any other status, such as a cancel or an error, ends here with no bind and
                    // no message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        var s: String? = result.get("result")
                        // The result is "&"-separated key=value pairs; for
                        // "a=1&alipay_open_id=XYZ", substring(15) drops the 15-character
                        // "alipay_open_id=" prefix, leaving "XYZ".
                        var data = s?.split("&")
                        if (data != null) {
                            for (i in data) {
                                if (i.startsWith("alipay_open_id=")) {
                                    map.clear()
                                    map["openId"] = i.substring(15)
                                    alipayOpenId = i.substring(15)
                                    map["openIdType"] = "2"
                                    map["clientType"] = "CA"
                                    // Called once for each matching pair, so a repeated key would
                                    // send another bind request.
                                    mPresenter.bindThirdPlat(map)
                                }
                            }
                        }
                    }
                }


            }
        }
    }

}
