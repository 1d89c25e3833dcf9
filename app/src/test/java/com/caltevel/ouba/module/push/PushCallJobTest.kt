/*
 * Robolectric tests that drive the app through two push flows and check the results in the test
 * server's store, the shadow NotificationManager and the call singleton. The first test sets
 * Build.MANUFACTURER to HUAWEI before a lazily created application starts. It then logs in through
 * the UI, delivers HMS data messages, and builds OfflineCallService from the next started service
 * intent so its foreground state can be read. The second test logs in straight through the API and
 * stops MainActivity. It sends IM text and call-signal messages from another user, then restarts
 * the activity so the pending call is picked up. restoreMaker resets the manufacturer after each
 * test.
 */
package com.caltevel.ouba.module.push

import android.app.Notification
import android.app.NotificationManager
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.caltevel.ouba.AppStartRunner
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.home.MainActivity
import com.caltevel.ouba.module.launcher.WelcomeActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.SPUtil
import com.google.gson.Gson
import com.huawei.hms.push.HmsMessaging
import com.huawei.hms.push.RemoteMessage
import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.liteav.model.TRTCAVCallImpl
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.util.ReflectionHelpers

/** Jobs: Huawei push registration and offline call pushes; IM alerts in the background and the incoming-call hand-off. */
@RunWith(AppStartRunner::class)
class PushCallJobTest {
    @get:Rule val settled = TestApp.settledAfter

    /**
     * Getters, so each access reads the application and shadow of the test that is running, not
     * one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Logs in without the UI by calling the password-login endpoint and storing the token info on
     * the application; the !! fails the test at once if the response has no data.
     */
    private fun login(phone: String) {
        TestApp.server
        val body = mapOf("account" to phone, "password" to "123456", "clientType" to "CA")
        OuBaApplication.instance.tokenInfo = Api.instance.service
            .pwdLogin(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(body)))
            .blockingFirst().data!!
    }

    /**
     * Runs after each test, even a failing one, and writes the static MANUFACTURER back to the
     * value given here, undoing the HUAWEI set by the first test.
     */
    @After
    fun restoreMaker() = ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "robolectric")

    /** The app starts (lazily, once the maker is HUAWEI) from the launcher, then the user logs in by password. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    fun huaweiTokenIsUploadedAndCallPushesRunTheCallServiceInTheForeground() {
        // Set before anything launches: with lazy loading on, the application is created only when
        // first needed, so it starts seeing HUAWEI as the maker.
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "HUAWEI")
        TestApp.launch(WelcomeActivity::class.java)
        TestApp.settle(300)
        val login = TestApp.launch(LoginActivity::class.java)
        // Switches the login screen to password mode before the fields are filled.
        login.findViewById<TextView>(R.id.tv_switch_login).performClick()
        login.findViewById<EditText>(R.id.et_username).setText("13800000004")
        login.findViewById<EditText>(R.id.et_password).setText("123456")
        login.findViewById<TextView>(R.id.btn_next).performClick()
        TestApp.settle(800)
        // single throws unless the store holds exactly one pushUsers record for user 1004; its
        // phoneType must be 2 and its token must equal the regId saved in SPUtil.
        val upload = TestApp.server.store.data("accounts").getAsJsonArray("pushUsers").map { it.asJsonObject }
            .single { it["userId"].asString == "1004" }
        assertEquals(listOf("2", SPUtil.getString("regId")), listOf(upload["phoneType"].asString, upload["token"].asString))

        ActivityManager.popAll()
        // Delivers one HMS data message with the given avMsgType and settles. It then builds the
        // next service the app started as OfflineCallService and runs onCreate and onStartCommand
        // on it. The service is returned so its shadow can be checked.
        val push = { type: String ->
            val data = """{"forAudioOrVideo":"1","title":"李娜","text":"语音通话","avMsgType":"$type"}"""
            HmsMessaging.getInstance(app).deliver(RemoteMessage(Bundle().apply { putString("data", data) }))
            TestApp.settle(100)
            Robolectric.buildService(OfflineCallService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        }
        // Type 1 puts the service in the foreground with notification id 1.
        assertEquals(1, shadowOf(push("1")).lastForegroundNotificationId)
        // Type 2 also enters the foreground with id 1 and then leaves it; the notification tagged
        // NOTIFICATION_PUSH_MESSAGE with id 1 carries the push text.
        val cancel = shadowOf(push("2"))
        assertEquals(1, cancel.lastForegroundNotificationId)
        assertTrue(cancel.isForegroundStopped)
        assertEquals("语音通话", notifications.getNotification("NOTIFICATION_PUSH_MESSAGE", 1).extras.getString(Notification.EXTRA_TEXT))
        // A call push of a type the app does not know still meets startForegroundService's duty.
        val other = shadowOf(push("5"))
        assertEquals(1, other.lastForegroundNotificationId)
        assertTrue(other.isForegroundStopped)
    }

    @Test
    fun backgroundMessagesNotifyAndAnIncomingCallIsHandedOverOnReturn() {
        // stopCall is run first so the checks on currentCall start from a stopped call.
        val call = TRTCAVCallImpl.sharedInstance(app).apply { stopCall() }
        login("13800000002")
        // MainActivity is set up, given time to settle, then paused and stopped, so the messages
        // below arrive with no activity in front.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestApp.settle(1500)
        main.pause().stop()
        // Sends from user 1003 to 1002 either a text message or a custom message carrying the
        // string's bytes, then settles; the custom form carries the JSON call signals.
        val send = { data: String, custom: Boolean ->
            val manager = V2TIMManager.getMessageManager()
            IMServer.send("1003", if (custom) manager.createCustomMessage(data.toByteArray()) else manager.createTextMessage(data), "1002", null)
            TestApp.settle(300, 300)
        }
        send("晚上回家吃饭", false)
        assertTrue(notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "晚上回家吃饭" })
        // Builds a call signal for call id core-call in room 7 inviting 1002; only the action
        // number changes between uses.
        val signal = { action: Int -> """{"call_type":1,"action":$action,"call_id":"core-call","room_id":7,"invited_list":["1002"]}""" }
        // Action 1 followed by action 2 for the same call id leaves no callModel on the
        // application.
        send(signal(1), true)
        send(signal(2), true)
        assertNull(OuBaApplication.instance.callModel)
        // A fresh action 1 while still in the background posts the notification tagged
        // tuikit_call_msg with id 521, but currentCall is not set yet.
        send(signal(1), true)
        assertNotNull(notifications.getNotification("tuikit_call_msg", 521))
        assertNull(call.currentCall)

        // Restarting MainActivity takes over the pending call: currentCall gets the call id, the
        // caller is 1003, and notification 521 is removed.
        main.restart()
        TestApp.settle(100)
        assertEquals(listOf("core-call", "1003"), listOf(call.currentCall?.callId, call.caller))
        assertNull(notifications.getNotification("tuikit_call_msg", 521))
        // With the activity back in front, a new text message posts no notification with its text.
        send("到家了吗", false)
        assertTrue(notifications.allNotifications.none { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "到家了吗" })
    }
}
