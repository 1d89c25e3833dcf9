/*
 * Receives result callbacks from the HeyTap push SDK. Most callbacks only log whether the returned
 * code was zero. A successful registration is the only one with side effects. The register id is
 * saved under "regId", handed to ThirdPushTokenMgr, pushed on to TIM, and then reported to the
 * server in one or two requests. Both requests subscribe on the io scheduler and observe on the
 * main thread. A failed tag subscription is discarded, while a failed push-info update is logged.
 */
package com.caltevel.ouba.module.push

import com.google.gson.Gson
import com.heytap.msp.push.callback.ICallBackResultService
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.SPUtil
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class OPPOCallbackResultService : ICallBackResultService{

    /**
     * Push-time results are ignored.
     */
    override fun onSetPushTime(code: Int, status: String?) {
    }

    override fun onGetPushStatus(code : Int, status : Int) {
        // Only code 0 together with status 0 counts as normal. Any other pair, for example code 0
        // with status 1, is logged as an error.
        if (code == 0 && status == 0) {
            Logger.i("OPPOCallbackResultService Push状态正常code=$code,status=$status");
        } else {
            Logger.i("OPPOCallbackResultService Push状态错误code=$code,status=$status");
        }
    }

    override fun onUnRegister(code : Int) {
        if (code == 0) {
            Logger.i("OPPOCallbackResultService 注销成功registerId:$code");
        } else {
            Logger.i("OPPOCallbackResultService 注销失败code=" + code +",msg=" + code);
        }
    }

    override fun onRegister(code : Int, registerId : String?) {
        if (code == 0) {
            Logger.i("OPPOCallbackResultService 注册成功registerId:$registerId");
            // registerId must be non-null on success, because the !! below throws otherwise.
            SPUtil.put("regId",registerId)
            ThirdPushTokenMgr.getInstance().setThirdPushToken(registerId)
            ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
            // phoneType "5" marks this registration path, while the HMS service sends "2" in the
            // same field.
            val params = HashMap<String, String>()
            params["clientType"] = "1"
            params["phoneType"] = "5"
            params["regId"] = registerId!!
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
            // Fire-and-forget: both the success and the error handlers are empty, so a failed tag
            // subscription leaves no trace.
            Api.getInstance().service.OVSubTagAsync(requestBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({}, { _: Throwable? -> })
            // The same params map is extended rather than rebuilt. The second body therefore holds
            // clientType, phoneType and regId, plus token and userId, and token equals regId here.
            if (OuBaApplication.getInstance().isLogin) {
                params["token"] = registerId
                // userId and jwtToken are asserted non-null, so a logged-in state that lacks
                // either one throws inside this callback.
                params["userId"] = OuBaApplication.getInstance().tokenInfo.userId!!
                val requestBody0 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
                Api.getInstance().service.updatePushInfo(requestBody0, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { e: Throwable? -> Logger.e(e, "OPPOCallbackResultService updatePushInfo failed") })
            }
        } else {
            Logger.i("OPPOCallbackResultService 注册失败code=$code,msg=$registerId")
        }
    }

    override fun onGetNotificationStatus( code : Int, status : Int) {
        if (code == 0 && status == 0) {
            Logger.i("OPPOCallbackResultService 通知状态正常code=$code,status=$status");
        } else {
            Logger.i("OPPOCallbackResultService 通知状态错误code=$code,status=$status");
        }
    }

}
