// Stand-in for HMS push's HmsMessageService: the app's push service, which HmsMessaging hands
// tokens and messages to.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";

    void attach(Context context) {
        attachBaseContext(context);
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
