// Stand-in for OPPO (Heytap) push's HeytapPushManager: register answers onRegister(0, registerId)
// on the main thread, with an id kept for the install.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static Context context;

    public static void init(Context ctx, boolean debug) {
        context = ctx.getApplicationContext();
    }

    public static void register(Context ctx, String appKey, String appSecret, final ICallBackResultService callback) {
        if (context == null) throw new IllegalStateException("HeytapPushManager.init not called");
        SharedPreferences sp = context.getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
        String id = sp.getString("registerId", null);
        if (id == null) {
            id = "OPPO_" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registerId", id).apply();
        }
        final String registerId = id;
        new Handler(Looper.getMainLooper()).post(() -> callback.onRegister(0, registerId));
    }

    // The system's notification permission prompt is not shown here.
    public static void requestNotificationPermission() {
    }
}
