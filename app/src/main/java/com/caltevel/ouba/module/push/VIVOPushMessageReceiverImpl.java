/*
 * Handles vivo push SDK callbacks: tapped notifications are only logged, while a new registration
 * ID is stored, handed to ThirdPushTokenMgr and reported to the backend. Reporting uses two
 * requests built from one map: a subscription call sent every time, and an updatePushInfo call,
 * sent only for a logged-in user, that adds the user ID and JWT. Both requests run on the IO
 * scheduler and deliver on the main thread, where successful results are ignored.
 */
package com.caltevel.ouba.module.push;

import android.content.Context;

import com.google.gson.Gson;
import com.caltevel.ouba.OuBaApplication;
import com.caltevel.ouba.data.ResultBean;
import com.caltevel.ouba.data.remote.Api;
import com.caltevel.ouba.utils.SPUtil;
import com.orhanobut.logger.Logger;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VIVOPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    private static final String TAG = VIVOPushMessageReceiverImpl.class.getSimpleName();

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Logger.i("onNotificationMessageClicked upsNotificationMessage " + msg.toString());
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Logger.i("onReceiveRegId = " + regId);
        SPUtil.put("regId", regId);
        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();

        HashMap<String, Object> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("phoneType", "4");
        map.put("regId", regId);

        // Gson serializes the map to a JSON object with three string fields, for example
        // {"clientType":"1","phoneType":"4","regId":"<id>"}.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));

        Api.getInstance().service.OVSubTagAsync(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ResultBean bean) -> {
                }, (Throwable e) -> {

                });

        // Logged-in users also get their push token bound on the server
        if (OuBaApplication.Companion.getInstance().isLogin()) {
            // The map is extended rather than rebuilt, so the second body has five fields:
            // clientType, phoneType, regId, token (equal to regId) and userId.
            map.put("token", regId);
            map.put("userId", OuBaApplication.Companion.getInstance().getTokenInfo().getUserId());
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));

            Api.getInstance().service.updatePushInfo(requestBody,OuBaApplication.Companion.getInstance().getTokenInfo().getJwtToken()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ResultBean bean) -> {
                    }, (Throwable e) -> {
                        // Errors from the subscription call are dropped silently, while errors
                        // from this call are logged.
                        Logger.e(e, "VIVOPushMessageReceiverImpl updatePushInfo failed");
                    });
        }


    }
}
