/*
 * A single shared instance holds the latest vendor token set by setThirdPushToken.
 * setPushTokenToTIM, called after that, passes the token with the matching business id to the IM
 * SDK's offline push config and only logs the result. Nothing is sent without a token, or on a
 * phone that none of the four brand checks match.
 */
package com.caltevel.ouba.module.push

import com.caltevel.ouba.BuildConfig
import com.orhanobut.logger.Logger
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig

/**
 * Keeps the vendor push token and hands it to the IM SDK's offline push, with the business id
 * of this phone's push channel.
 */
class ThirdPushTokenMgr private constructor() {
    private var thirdPushToken: String? = null

    fun setThirdPushToken(token: String?) {
        thirdPushToken = token
    }

    fun setPushTokenToTIM() {
        // Copied to a local so the null check smart-casts it for the call below.
        val token = thirdPushToken
        if (token.isNullOrEmpty()) {
            Logger.i("setPushTokenToTIM: no vendor token yet")
            return
        }
        // Brands are tried in the order shown; any other maker, Meizu included, returns without
        // configuring offline push.
        val businessId = when {
            BrandUtil.isBrandXiaoMi() -> BuildConfig.XM_BUZID
            BrandUtil.isBrandHuawei() -> BuildConfig.HW_BUZID
            BrandUtil.isBrandOppo() -> BuildConfig.OPPO_BUZID
            BrandUtil.isBrandVivo() -> BuildConfig.VIVO_BUZID
            else -> return
        }
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(
            V2TIMOfflinePushConfig(businessId, token), object : V2TIMCallback {
                override fun onError(code: Int, desc: String) {
                    Logger.i("setOfflinePushConfig err = $code, desc = $desc")
                }

                override fun onSuccess() {
                    Logger.i("setOfflinePushConfig success")
                }
            })
    }

    companion object {
        private val INSTANCE = ThirdPushTokenMgr()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
