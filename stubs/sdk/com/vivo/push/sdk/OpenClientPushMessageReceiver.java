// Stand-in for vivo push's OpenClientPushMessageReceiver: the app's receiver, declared in the
// manifest with action com.vivo.pushclient.action.RECEIVE; PushClient hands it the reg id.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("regId")) onReceiveRegId(context, intent.getStringExtra("regId"));
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
