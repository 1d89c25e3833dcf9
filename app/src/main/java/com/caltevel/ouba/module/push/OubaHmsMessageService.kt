/*
 * A Huawei HMS push service that handles token refreshes and incoming data messages. A new
 * non-empty token is stored under "regId", passed to ThirdPushTokenMgr and TIM, and subscribed to
 * the "PRO" topic. When the user is logged in, the token is also reported to the server with
 * phoneType "2". A data message is acted on only when the activity stack is empty. If its JSON
 * data has forAudioOrVideo "1", OfflineCallService is started in the foreground with the message's
 * title, text and avMsgType. Messages that get past these checks end in processWithin10s, which
 * only logs.
 */
package com.caltevel.ouba.module.push

import android.content.Intent
import com.google.gson.Gson
import com.huawei.hmf.tasks.OnCompleteListener
import com.huawei.hmf.tasks.Task
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.HmsMessaging
import com.huawei.hms.push.RemoteMessage
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.SPUtil
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class OubaHmsMessageService : HmsMessageService() {
    public var mIsSupportedBade = true

    override fun onNewToken(token: String?) {
        Logger.i("HmsInstanceId " + "OubaHmsMessageService onNewToken=$token")
        // Null or empty tokens are ignored entirely: nothing is stored, subscribed or sent.
        if (!token.isNullOrEmpty()) {
            ThirdPushTokenMgr.getInstance().setThirdPushToken(token)
            ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
            SPUtil.put("regId",token)
            // The topic subscription result is only logged, and a failure is not retried.
            HmsMessaging.getInstance(OuBaApplication.getAppContext()).subscribe("PRO").addOnCompleteListener(OnCompleteListener { task: Task<Void> ->
                if (task.isSuccessful) {
                    Logger.i("HmsInstanceId subscribe Complete")
                } else {
                    Logger.i("HmsInstanceId subscribe failed: ret=" + task.exception.message)
                }
            })
            // Unlike the OPPO path, no tag-subscription request is sent here. Only updatePushInfo
            // is called, and only for a logged-in user.
            if (OuBaApplication.getInstance().isLogin) {
                val params = HashMap<String, String>()
                params["clientType"] = "1"
                params["phoneType"] = "2"
                params["token"] = token
                params["userId"] = OuBaApplication.getInstance().tokenInfo.userId!!
                val requestBody0 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
                Api.getInstance().service.updatePushInfo(requestBody0, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({}, { e: Throwable? -> Logger.e(e, "OubaHmsMessageService updatePushInfo failed") })
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        Logger.i("HmsInstanceId onMessageReceived is called")
        if (null == message) {
            Logger.i("HmsInstanceId Received message entity is null!")
            return
        }
        Logger.i("${ActivityManager.stackSize()}XiaomiMsgReceiver")
        // With any activity on the stack, the method returns without starting the call service or
        // reaching processWithin10s.
        if (ActivityManager.stackSize()>0){
            return
        }
        if(!message.data.isNullOrEmpty()) {
            try{
                // message.data is the raw JSON string, and getString throws on a missing key. For
                // example, data {"forAudioOrVideo":"1"} without "title" throws, and the catch
                // below turns that into a log line with no service started.
                val jsonData = JSONObject(message.data)
                if (jsonData.getString("forAudioOrVideo").equals("1")) {
                    // startForegroundService obliges OfflineCallService to call startForeground
                    // soon, and each of its branches does.
                    OuBaApplication.getAppContext().startForegroundService(
                            Intent(OuBaApplication.getAppContext(), OfflineCallService::class.java)
                                    .putExtra("title", jsonData.getString("title"))
                                    .putExtra("text", jsonData.getString("text"))
                                    .putExtra("avMsgType",jsonData.getString("avMsgType")))
                }
            }catch (e:Throwable){
                Logger.i("ThrowableHmsInstanceId")
            }
        }

        Logger.i("HmsInstanceId getCollapseKey: " + message.collapseKey + "HmsInstanceId getData: " + message.data)
        processWithin10s(message)
    }

    private fun startWorkManagerJob(message: RemoteMessage) {
        Logger.i("Start new job processing.")
    }

    /**
     * This only logs; the message is not used any further.
     */
    private fun processWithin10s(message: RemoteMessage) {
        Logger.i("Processing now.")
    }

}
