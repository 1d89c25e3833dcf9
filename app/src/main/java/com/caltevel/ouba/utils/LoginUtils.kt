/*
 * Runs the client-side steps after a sign-in and a sign-out, linking the app's server API, the
 * push service, the IM SDK and the RxBus event channel. loginTransaction reads the token held by
 * OuBaApplication and fires separate asynchronous requests, announcing progress with the
 * "loginStart", "loginSuccess" and "logout" events. logoutTransaction sends the push-clearing
 * request, resets the stored token and user info, then logs out of IM and posts "logout" whatever
 * the IM result. Both build the same push-info fields, so their phoneType and token mapping must
 * stay in step.
 */
package com.caltevel.ouba.utils

import android.content.Intent
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.TokenInfo
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.push.BrandUtil
import com.caltevel.ouba.module.push.ThirdPushTokenMgr
import com.orhanobut.logger.Logger
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import okhttp3.MediaType
import okhttp3.RequestBody

object LoginUtils {
    /**
     * 登录流程：
     * 1、同步登录状态到服务端
     * 2、发送登录开始的消息
     * 3、非四大厂商的手机，告诉友盟 我的用户Id
     * 4、有 regId 时上传推送信息到服务器
     * 5、获取IM签名并登录IM
     * 6、获取登入用户信息，放到全局变量，并同步到IM个人资料
     */
    fun loginTransaction() {
        // Everything below needs a stored session; without one the call does nothing. The requests
        // are subscribed one after another but run independently, so nothing here orders the IM
        // login against the profile fetch.
        if (OuBaApplication.instance.isLogin) {
//            首先发送一个登录请求到服务端
            Api.getInstance().service
                .syncLoginUser(OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .subscribe({}, { Logger.i("syncLoginUser error doNothing") })

//            发送一个登录开始的消息
            RxBus.getInstance().post("loginStart")

//            非四大厂商的手机，告诉友盟我的用户ID
            if (BrandUtil.isOther()) {
                // The alias is the app user id, registered only on devices none of the brand
                // checks match; the callback only logs.
                PushAgent.getInstance(OuBaApplication.instance)
                    .setAlias(OuBaApplication.instance.tokenInfo.userId, "alias_type",
                        object : UTrack.ICallBack {
                            override fun onMessage(isSuccess: Boolean, message: String?) {
                                Logger.i("非四大厂商的手机 umengUsersetAlias isSuccess=$isSuccess  message=$message")
                            }
                        })
            }


            // Push info is uploaded only when a registration id was saved earlier; a missing and
            // an empty value are treated alike.
            if (!SPUtil.getString("regId").isNullOrEmpty()) {
//                有 regId 时更新推送 key
                val params = HashMap<String, String>().apply {
                    put("clientType", "1")
                    // The brand checks run in order and the first match wins; a device matching
                    // none of the four gets "6".
                    put("phoneType",
                        when {
                            BrandUtil.isBrandHuawei() -> "2"
                            BrandUtil.isBrandXiaoMi() -> "3"
                            BrandUtil.isBrandVivo() -> "4"
                            BrandUtil.isBrandOppo() -> "5"
                            else -> "6"
                        }
                    )

                    // Outside the four brands the token sent is the user id, the same value
                    // registered as the alias above; otherwise it is the saved registration id.
                    put("token",
                        if (BrandUtil.isOther())
                            OuBaApplication.instance.tokenInfo.userId!!
                        else
                            SPUtil.getString("regId")!!
                    )
                    put("userId", OuBaApplication.instance.tokenInfo.userId!!)
                }

                // The map is sent as a JSON object of four string fields; a failed upload is only
                // logged.
                val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    Gson().toJson(params))

                Api.getInstance().service
                    .updatePushInfo(body, OuBaApplication.instance.tokenInfo.jwtToken!!)
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                    }, { Logger.i("updatePushInfo error doNothing") })
            }

//            网络请求 获取 实时通信的签名
            Api.getInstance().service
                .getImInfo(OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it ->
//                    使用获取到的签名登录IM
                    TUIKit.login(it.data!!.imUserId, it.data!!.imUserSig, object : IUIKitCallBack {
                        // The third-party push token is handed to the IM SDK only here, after the
                        // IM login has succeeded.
                        override fun onSuccess(data: Any?) {
                            RxBus.getInstance().post("loginSuccess")
//                        Im登录成功 设置三方推送 token到im
                            ThirdPushTokenMgr.getInstance().setPushTokenToTIM()

                            Logger.i("IM登录成功 data:$data ,id:${OuBaApplication.instance.tokenInfo.userId}")
                        }

                        // This posts the same "logout" event as logoutTransaction, but the stored
                        // token is left untouched here.
                        override fun onError(module: String?, errCode: Int, errMsg: String?) {
//                        IM登录失败时通知退出登录
                            RxBus.getInstance().post("logout")
                            Logger.i("IM登录失败, errCode = $errCode, errInfo = $errMsg")
                        }
                    })
                }, { Logger.i("getImInfo error") })

//            网络请求 获取个人资料
            Api.getInstance().service
                .getAccountInfo(OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it ->
                    OuBaApplication.instance.userInfo = it.data
                    // The nickname and avatar from the fresh account info are copied into the IM
                    // self-profile; the avatar is a path joined onto a fixed image host prefix.
                    val profilePara = HashMap<String, Any>().apply {
                        put("Tag_Profile_IM_Nick", OuBaApplication.instance.userInfo!!.nickname)
                        put("Tag_Profile_IM_Image",
                            "https://img.cdn.example/" + OuBaApplication.instance.userInfo!!.defaultAvatar)
                    }
                    TIMFriendshipManager.getInstance().modifySelfProfile(profilePara, object : TIMCallBack {
                        override fun onError(i: Int, s: String) {
                            Logger.i("设置用户信息失败$s")
                        }

                        override fun onSuccess() {
                            Logger.i("设置用户信息成功")
                        }
                    })
                }, {
                    // A 401 means the server rejected the token. The user is told, "logout" is
                    // posted, the token is reset to an empty TokenInfo, and the login screen
                    // opens. FLAG_ACTIVITY_NEW_TASK is required because the start comes from the
                    // application context, not an activity.
                    if (it is HttpException && it.code() == 401) {
                        ToastUtils.show("签名已过期，请重新登录")
                        RxBus.getInstance().post("logout")
                        OuBaApplication.instance.tokenInfo = TokenInfo()
                        OuBaApplication.appContext.startActivity(
                            Intent(OuBaApplication.appContext, LoginActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    } else Logger.i("getAccountInfo error doNothing")
                })
        }
    }


    /**
     * 注销流程：
     * 1、删除三方推送
     * 2、上传用户退出信息，清除服务器 三方推送
     * 3、清空本地登录信息
     * 4、注销im
     */
    fun logoutTransaction() {
//1、 三方推送 的注销
        if (BrandUtil.isOther()) {
            // Removes the alias set during login, only on devices outside the four brands; the
            // result is only logged.
            PushAgent.getInstance(OuBaApplication.appContext).deleteAlias(OuBaApplication.instance.tokenInfo.userId,
                "alias_type",
                object : UTrack.ICallBack {
                    override fun onMessage(isSuccess: Boolean, message: String?) {
                        Logger.i("umengUser deleteAlias isSuccess=$isSuccess  message=$message")
                    }
                })
        }


        // Mirrors the login upload's fields and phoneType mapping; unlike there, userId and token
        // may be null.
        val params = HashMap<String, String?>().apply {
            put("clientType", "1")
            put("userId", OuBaApplication.instance.tokenInfo.userId)
            put("phoneType",
                when {
                    BrandUtil.isBrandHuawei() -> "2"
                    BrandUtil.isBrandXiaoMi() -> "3"
                    BrandUtil.isBrandVivo() -> "4"
                    BrandUtil.isBrandOppo() -> "5"
                    else -> "6"
                }
            )

            put("token", if (BrandUtil.isOther()) OuBaApplication.instance.tokenInfo.userId else SPUtil.getString("regId"))

        }

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))

        // Errors are ignored, and the local state below is reset without waiting for this request.
        Api.getInstance().service
            .clearPushInfo(body, OuBaApplication.instance.tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { })

        // The local session is cleared right away, before the IM logout reports back.
        OuBaApplication.instance.tokenInfo = TokenInfo()
        OuBaApplication.instance.userInfo = null

//        IM注销并销毁TUIKit
        TIMManager.getInstance().logout(object : TIMCallBack {
            // Both callbacks do the same thing. TUIKit.unInit runs inside runCatching, so an
            // exception from it cannot stop the "logout" event from being posted.
            override fun onSuccess() {
                kotlin.runCatching {
                    TUIKit.unInit()
                }
                RxBus.getInstance().post("logout")
            }

            override fun onError(code: Int, desc: String?) {
                kotlin.runCatching {
                    TUIKit.unInit()
                }
                RxBus.getInstance().post("logout")
            }
        })
    }
}
