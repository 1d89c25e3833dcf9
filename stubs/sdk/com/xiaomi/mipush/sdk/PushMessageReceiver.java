// Stand-in for Xiaomi push's PushMessageReceiver: the app's receiver, declared in the manifest
// with action com.xiaomi.mipush.RECEIVE_MESSAGE; MiPushClient hands it command results.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Casts each broadcast's "message" extra to a command result; register results reach
 * onReceiveRegisterResult, then all reach onCommandResult.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage c = (MiPushCommandMessage) intent.getSerializableExtra("message");
        if (MiPushClient.COMMAND_REGISTER.equals(c.getCommand())) onReceiveRegisterResult(context, c);
        onCommandResult(context, c);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
