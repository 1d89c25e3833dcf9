/*
 * A foreground service that turns an offline call push into a system notification that opens
 * WelcomeActivity. OubaHmsMessageService starts it with startForegroundService, passing the
 * avMsgType, title and text extras. The avMsgType value picks the notification channel and what
 * happens after startForeground. Every branch calls startForeground with id 1 at least once. The
 * cancel and fallback branches then leave the foreground right away, while the invite branch stays
 * in it. Every path returns START_STICKY_COMPATIBILITY.
 */
package com.caltevel.ouba.module.push

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.module.launcher.WelcomeActivity
import com.caltevel.ouba.utils.ActivityManager
import com.orhanobut.logger.Logger
import com.xiaomi.mipush.sdk.MiPushClient

class OfflineCallService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i("OfflineCallService", "onStartCommand")
        if (ActivityManager.stackSize()>0){
            Logger.i("${ActivityManager.stackSize()}OfflineCallService")
            stopSelf()
        }
        val notificationService = this.applicationContext.getSystemService(
                NOTIFICATION_SERVICE) as NotificationManager
        // "1" and "3" are the invite types and "2" and "4" the cancel types, matching what
        // OfflinePushReceive sends. A null intent or any other value posts nothing: the service
        // only enters the foreground and leaves it, as startForegroundService requires.
        when(intent?.getStringExtra("avMsgType")){
            "2","4"->{
                // Cancel notices use the "tuikit_common_msg" channel, while invites use
                // "customPush". The request code comes from uptimeMillis().toInt(), so it changes
                // from call to call and FLAG_UPDATE_CURRENT usually does not overwrite an earlier
                // notification's PendingIntent.
                val builder: Notification = Notification.Builder(applicationContext, "tuikit_common_msg")
                        .setContentTitle(intent.getStringExtra("title"))
                        .setContentText(intent.getStringExtra("text"))
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(PendingIntent.getActivity(OuBaApplication.getAppContext(), (SystemClock.uptimeMillis()).toInt(), Intent(OuBaApplication.getAppContext(), WelcomeActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                PendingIntent.FLAG_UPDATE_CURRENT)).build()
                // On Xiaomi devices, the MiPush notification with notify id 1 is cleared before
                // the cancel notice is posted.
                if (BrandUtil.isBrandXiaoMi()){
                    MiPushClient.clearNotification(applicationContext,1)
                }
                startForeground(1, builder) // startForegroundService requires it here too
                // stopForeground(true) removes the foreground notification, so the notify call
                // below is what keeps the cancel notice on screen.
                stopForeground(true)
                notificationService.notify(NOTIFICATION_PUSH_MESSAGE,1,builder)
                return START_STICKY_COMPATIBILITY
            }
            "1","3"->{
                Logger.i("OfflineCallService")
                val builder: Notification = Notification.Builder(applicationContext, "customPush")
                        .setContentTitle(intent.getStringExtra("title"))
                        .setContentText(intent.getStringExtra("text"))
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(OuBaApplication.getAppContext(), (SystemClock.uptimeMillis()).toInt(), Intent(OuBaApplication.getAppContext(), WelcomeActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                PendingIntent.FLAG_UPDATE_CURRENT)).build()

                // On Huawei devices this notify call is skipped, and the invite is shown only
                // through the startForeground call below.
                if(!BrandUtil.isBrandHuawei()) {
                    notificationService.notify(NOTIFICATION_PUSH_MESSAGE, 1, builder)
                }
                // No stopForeground follows here, so the service stays in the foreground with this
                // invite notification until the service is stopped.
                startForeground(1,builder)
            }
            else->{
                val builder: Notification = Notification.Builder(applicationContext, "customPush")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .build()
                startForeground(1, builder)
                stopForeground(true)
            }
        }
        return START_STICKY_COMPATIBILITY
    }

    override fun onDestroy() {
        Log.i("OfflineCallService", "onDestroy")
        super.onDestroy()
    }
    /**
     * This is the tag passed to notify. Together with id 1, it makes each new post replace the
     * previous notification with the same tag and id.
     */
    private val NOTIFICATION_PUSH_MESSAGE = "NOTIFICATION_PUSH_MESSAGE"
}
