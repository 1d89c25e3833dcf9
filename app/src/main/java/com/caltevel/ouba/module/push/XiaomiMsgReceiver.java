/*
 * Receives Xiaomi push SDK callbacks. Pass-through messages are only logged. A tapped notification
 * opens WelcomeActivity with the message extras copied in. An arriving audio/video notification
 * clears notifications and, if no activity is open, starts OfflineCallService in the foreground. A
 * register result stores the returned ID in mRegId and forwards it to ThirdPushTokenMgr. When that
 * ID is non-empty, the receiver subscribes to the "PRO" topic, saves the ID locally and, for a
 * logged-in user, sends it to the backend with the user ID and JWT.
 */
package com.caltevel.ouba.module.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.caltevel.ouba.OuBaApplication;
import com.caltevel.ouba.data.ResultBean;
import com.caltevel.ouba.data.remote.Api;
import com.caltevel.ouba.module.launcher.WelcomeActivity;
import com.caltevel.ouba.utils.ActivityManager;
import com.caltevel.ouba.utils.SPUtil;
import com.orhanobut.logger.Logger;
import com.taobao.accs.utl.ALog;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class XiaomiMsgReceiver extends PushMessageReceiver {

    private static final String TAG = XiaomiMsgReceiver.class.getSimpleName();

    /**
     * Set only by a successful register command. It is null until then and keeps its value across
     * later callbacks on the same receiver instance.
     */
    private String mRegId;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        try {
            ALog.d("XiaomiMsgReceiver", "onReceivePassThroughMessage",
                    "msg", miPushMessage.getExtra());
        } catch (Throwable e) {
            ALog.e("XiaomiMsgReceiver", "onReceivePassThroughMessage", e);
        }
    }

    /**
     * 通知消息被点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Intent intent1 = new Intent(context,
                WelcomeActivity.class);
        // A receiver's Context is not an Activity, and starting an activity from a non-activity
        // context without FLAG_ACTIVITY_NEW_TASK throws.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each extra is copied as a String intent extra under the same key, so WelcomeActivity
        // receives the push payload.
        for (Map.Entry<String, String> e : message.getExtra().entrySet()) intent1.putExtra(e.getKey(), e.getValue());
        context.startActivity(intent1);

        Logger.i("XiaomiMsgReceiver onNotificationMessageClicked" + message.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger.i("XiaomiMsgReceiver onNotificationMessageArrived " + "is called. miPushMessage=" + message.toString());
        try {
            Map<String, String> extra = message.getExtra();
            // Audio/video call notifications start the offline call service when no activity is open
            if (extra!=null&&Objects.equals(extra.get("forAudioOrVideo"), "1")) {
                MiPushClient.clearNotification(context);
                // A non-zero stack size means some activity is open, so the call is left to the
                // running UI and no service is started.
                if (ActivityManager.INSTANCE.stackSize() > 0) {
                    Logger.i(ActivityManager.INSTANCE.stackSize() + "XiaomiMsgReceiver");
                    return;
                }


                // The service is started through the application context. It receives title, text
                // and avMsgType from the extras, and a key missing from the payload yields a null
                // extra.
                OuBaApplication.Companion.getAppContext().startForegroundService(new Intent(OuBaApplication.Companion.getAppContext(), OfflineCallService.class)
                        .putExtra("title", extra.get("title"))
                        .putExtra("text", extra.get("text"))
                        .putExtra("avMsgType", extra.get("avMsgType"))
                );

            }
        } catch (Throwable e) {
            ALog.e("XiaomiMsgReceiver", "onReceivePassThroughMessage", e);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only the first command argument is used. A null or empty list leaves cmdArg1 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // A result code of 0 means success. On any other result or command, mRegId keeps its
            // previous value, possibly null, and that value still goes to the token manager below.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }


        ThirdPushTokenMgr.getInstance().setThirdPushToken(mRegId);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();

        // TextUtils.isEmpty treats null and "" alike, so nothing is subscribed, saved or uploaded
        // without a usable ID.
        if (!TextUtils.isEmpty(mRegId)) {
            Logger.i("XiaomiMsgReceiver mRegId=" + mRegId);
            MiPushClient.subscribe(OuBaApplication.Companion.getAppContext(), "PRO", null);

            SPUtil.put("regId", mRegId);

            if (OuBaApplication.Companion.getInstance().isLogin()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("clientType", "1");
                // Unlike the vivo body, this one has no regId field. It carries clientType,
                // phoneType "3", token and userId.
                map.put("phoneType", "3");
                map.put("token", mRegId);
                map.put("userId", OuBaApplication.Companion.getInstance().getTokenInfo().getUserId());

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));

                Api.getInstance().service.updatePushInfo(requestBody,OuBaApplication.Companion.getInstance().getTokenInfo().getJwtToken()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((ResultBean bean) -> {
                        }, (Throwable e) -> {
                            Logger.e(e, "XiaomiMsgReceiver updatePushInfo failed");
                        });
            }


        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
    }


}
