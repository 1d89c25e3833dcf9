// Stand-in for Xiaomi push's MiPushClient. registerPush gives the install a reg id and reports the
// register command, subscribe the subscribe command; both reach the manifest's PushMessageReceiver
// (action PushMessageReceiver.ACTION) on the main thread.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences sp = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = sp.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("regId", regId).apply();
        }
        toReceivers(context, new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L));
    }

    public static void subscribe(Context context, String topic, String category) {
        toReceivers(context, new MiPushCommandMessage(COMMAND_SUBSCRIBE_TOPIC, Arrays.asList(topic, category), 0L));
    }

    /**
     * Cancels every notification the app has posted, not only the pushed ones that Xiaomi's
     * clearNotification removes.
     */
    public static void clearNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void clearNotification(Context context, int notifyId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }

    private static void toReceivers(Context ctx, MiPushCommandMessage message) {
        final Context context = ctx.getApplicationContext();
        final Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("message", message);
        // Calls each matching receiver class directly on the main thread, all sharing one intent,
        // instead of sending a broadcast as Xiaomi's SDK does after its server answers.
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            final String name = info.activityInfo.name;
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    ((PushMessageReceiver) Class.forName(name).newInstance()).onReceive(context, intent);
                } catch (ReflectiveOperationException e) {
                    Log.e("MiPushClient", "cannot start " + name, e);
                }
            });
        }
    }
}
