/*
 * Posts system notifications for IM messages, with TUIKitUtils deciding whether a message is an
 * incoming call. Every call notification uses the same tag and id, so a new call replaces the
 * previous one. A main-thread Runnable removes it after 30 s unless cancelTimeout() runs first.
 * Other messages get one notification per group or sender. On Android 8.0 and later,
 * createNotificationChannel() for the matching kind must run before notify(), since notifications
 * on a missing channel are not shown.
 */
package com.caltevel.ouba.module.trtc

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.module.launcher.WelcomeActivity
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitUtils

/**
 * Notifications for IM messages received in the background: calls on the call channel (tag
 * "tuikit_call_msg", id 521, withdrawn when the call times out), other messages on the common
 * channel. A tap opens the app.
 */
class MessageNotification private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private val callTimeout = Runnable { manager().cancel(CALL_TAG, CALL_ID) }

    private fun manager() =
        OuBaApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createNotificationChannel(isCall: Boolean) {
        // Notification channels exist only from API 26; on earlier versions the builder's
        // setPriority decides how prominent the notification is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = if (isCall) {
            NotificationChannel(CALL_CHANNEL, "音视频通话", NotificationManager.IMPORTANCE_HIGH).apply {
                enableVibration(true)
            }
        } else {
            NotificationChannel(COMMON_CHANNEL, "新消息", NotificationManager.IMPORTANCE_DEFAULT)
        }
        manager().createNotificationChannel(channel)
    }

    fun notify(msg: V2TIMMessage) {
        val context = OuBaApplication.appContext
        val isCall = TUIKitUtils.isComingCall(msg)
        val text = if (isCall) "邀请您音视频通话"
        else MessageInfoUtil.createMessageInfo(msg)?.extra?.toString() ?: ""
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, which opens WelcomeActivity.
        val open = PendingIntent.getActivity(
            context, 0,
            Intent(context, WelcomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(context, if (isCall) CALL_CHANNEL else COMMON_CHANNEL)
            .setContentTitle(msg.nickName ?: msg.sender)
            .setContentText(text)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setContentIntent(open)
            .setPriority(if (isCall) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_DEFAULT)
            .build()
        if (isCall) {
            manager().notify(CALL_TAG, CALL_ID, notification)
            // Clearing any pending removal first means only the newest call's 30 s timer runs;
            // otherwise an older call's timer could remove the new notification early.
            cancelTimeout()
            handler.postDelayed(callTimeout, CALL_TIMEOUT_MS)
        } else {
            // The id is the hash of the group ID, or else the sender, so a later message from the
            // same conversation replaces the earlier notification.
            manager().notify(COMMON_CHANNEL, (msg.groupID ?: msg.sender ?: "").hashCode(), notification)
        }
    }

    /** Stops the pending withdrawal of the call notification. */
    fun cancelTimeout() = handler.removeCallbacks(callTimeout)

    companion object {
        private const val CALL_CHANNEL = "tuikit_call_msg"
        private const val COMMON_CHANNEL = "tuikit_common_msg"
        private const val CALL_TAG = "tuikit_call_msg"
        private const val CALL_ID = 521
        private const val CALL_TIMEOUT_MS = 30_000L
        private val INSTANCE = MessageNotification()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
