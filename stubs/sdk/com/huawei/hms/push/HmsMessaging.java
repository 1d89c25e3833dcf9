// Stand-in for HMS push's HmsMessaging. subscribe(topic) answers a Task, failed for an empty topic.
// Push itself: setAutoInitEnabled(true), which the init provider calls at start when the manifest
// switches it on, issues the device token, and deliver(message) hands a message in as the push
// server would; both reach the app's HmsMessageService declared in the manifest with action
// MESSAGING_EVENT, on the main thread.
package com.huawei.hms.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hmf.tasks.Task;

import java.util.UUID;

public class HmsMessaging {
    private static HmsMessaging instance;
    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HmsMessaging getInstance(Context context) {
        // A new application is a new process: its instance starts afresh.
        if (instance == null || instance.context != context.getApplicationContext()) instance = new HmsMessaging(context);
        return instance;
    }

    public Task<Void> subscribe(String topic) {
        if (topic == null || topic.trim().isEmpty()) {
            return new Task<>(new IllegalArgumentException("topic is empty"));
        }
        return new Task<>(null);
    }

    public void setAutoInitEnabled(boolean enabled) {
        if (!enabled) return;
        SharedPreferences sp = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        final String t = token;
        toService(service -> service.onNewToken(t));
    }

    public void deliver(final RemoteMessage message) {
        toService(service -> service.onMessageReceived(message));
    }

    private interface Call {
        void run(HmsMessageService service);
    }

    private void toService(final Call call) {
        Intent intent = new Intent(HmsMessageService.ACTION).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            final String name = info.serviceInfo.name;
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    HmsMessageService service = (HmsMessageService) Class.forName(name).newInstance();
                    service.attach(context);
                    call.run(service);
                } catch (ReflectiveOperationException e) {
                    Log.e("HmsMessaging", "cannot start " + name, e);
                }
            });
        }
    }
}
