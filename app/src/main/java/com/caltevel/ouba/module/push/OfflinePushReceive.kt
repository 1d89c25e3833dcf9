/*
 * A broadcast receiver that acts on the "type" extra. Type "3" cancels every notification the app
 * has shown. Types "2" and "1" send a call-cancel or call-invite push request to the server for
 * the user named by the "id" extra. The JSON body carries the sender's nickname as title and the
 * callee in userIdList. It is posted with the current jwtToken on the io scheduler, and errors are
 * discarded. Any other type, or a missing one, does nothing.
 */
package com.caltevel.ouba.module.push

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.remote.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class OfflinePushReceive : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when(intent.getStringExtra("type")){
            "3"->{
                val notificationService = context.getSystemService(
                        Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationService.cancelAll()
            }
            "2"->{
                val params = HashMap<String,Any>()
                params["clientType"] = "1"
                // callType 1 maps to avMsgType "2" and callType 2 maps to "4", the cancel codes
                // OfflineCallService handles. Anything else, including the default 0 when the
                // extra is missing, sends an empty string.
                when(intent.getIntExtra("callType",0)){
                    1-> params["avMsgType"] = "2"
                    2->params["avMsgType"] = "4"
                    else ->params["avMsgType"] = ""
                }
                params["iosSound"] = "normal_sound.mp3"
                params["text"] = "取消通话"
                // When userInfo is null, calling toString() on the null nickname yields the
                // literal text "null" as the title.
                params["title"] = OuBaApplication.getInstance().userInfo?.nickname.toString()
                // Gson serialises the one-element array as a JSON list, for example an id of "42"
                // becomes ["42"].
                params["userIdList"] = arrayOf(intent.getStringExtra("id"))
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
                // jwtToken is asserted non-null, so a null token throws a NullPointerException
                // inside onReceive.
                Api.getInstance().service.callSomebody(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { _: Throwable? -> })
            }
            "1"->{
                val params = HashMap<String,Any>()
                params["clientType"] = "1"
                when(intent.getIntExtra("callType",0)){
                    1-> params["avMsgType"] = "1"
                    2->params["avMsgType"] = "3"
                    else ->params["avMsgType"] = ""
                }
                params["iosSound"] = "video_sound.mp3"
                // callType is read twice with the same default, so the type code and the text
                // always agree. A value of 1 gives avMsgType "1" with the voice text, and 2 gives
                // "3" with the video text.
                when(intent.getIntExtra("callType",0)){
                    1-> params["text"] = "邀请您语音通话"
                    2->params["text"] = "邀请您视频通话"
                    else ->params["text"] = ""
                }
                params["title"] = OuBaApplication.getInstance().userInfo?.nickname.toString()
                params["userIdList"] = arrayOf(intent.getStringExtra("id"))
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
                Api.getInstance().service.callSomebody(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {} , { _: Throwable? -> })
            }
        }
    }

}
