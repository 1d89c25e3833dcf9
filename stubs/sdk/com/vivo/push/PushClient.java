// Stand-in for vivo push's PushClient. turnOnPush gives the install a reg id, answers state 0 and
// hands the id to the app's receivers (those of the manifest with action
// OpenClientPushMessageReceiver.ACTION); calls run on the main thread.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private final Context context;
    private final SharedPreferences sp;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
        sp = this.context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient(context);
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(final IPushActionListener listener) {
        if (!initialized) {
            post(() -> listener.onStateChanged(1));
            return;
        }
        boolean isNew = getRegId() == null;
        if (isNew) sp.edit().putString("regId", UUID.randomUUID().toString().replace("-", "")).apply();
        post(() -> listener.onStateChanged(0));
        if (isNew) toReceivers(new Intent().putExtra("regId", getRegId()));
    }

    public String getRegId() {
        return sp.getString("regId", null);
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void toReceivers(final Intent extras) {
        Intent query = new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(context.getPackageName());
        // Calls each matching receiver class directly, a fresh instance per call on the main
        // thread, instead of sending a broadcast as the vivo SDK does.
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(query, 0)) {
            final String name = info.activityInfo.name;
            post(() -> {
                try {
                    OpenClientPushMessageReceiver r = (OpenClientPushMessageReceiver) Class.forName(name).newInstance();
                    r.onReceive(context, new Intent(extras).setAction(OpenClientPushMessageReceiver.ACTION));
                } catch (ReflectiveOperationException e) {
                    Log.e("PushClient", "cannot start " + name, e);
                }
            });
        }
    }
}
