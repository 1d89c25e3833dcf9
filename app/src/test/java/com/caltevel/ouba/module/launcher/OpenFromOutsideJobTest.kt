package com.caltevel.ouba.module.launcher

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.data.TokenInfo
import com.caltevel.ouba.module.friend.NewFriendListActivity
import com.caltevel.ouba.module.home.MainActivity
import com.caltevel.ouba.module.order.aged.AgedHouseDetailActivity
import com.caltevel.ouba.module.push.XiaomiMsgReceiver
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.SPUtil
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Jobs: a shared link and a tapped push notification open their screen through the launcher. */
@RunWith(RobolectricTestRunner::class)
class OpenFromOutsideJobTest {
    @get:Rule val settled = TestApp.settledAfter

    @Before
    fun notFirstRunAppNotRunning() {
        ActivityManager.popAll()
        SPUtil.put("NotFirst", true)
        OuBaApplication.instance.tokenInfo = TokenInfo("1001", "t-open")
    }

    @After
    fun restoreMaker() = ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "robolectric")

    /** Runs the launcher with [intent] through its countdown; what it started, in order. */
    private fun started(intent: Intent): List<Intent> {
        // The given intent is retargeted at WelcomeActivity, keeping its action, data and extras.
        val welcome: Activity = TestApp.launch(WelcomeActivity::class.java, intent.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity::class.java))
        // Settles long enough for the launcher's countdown to run out and its starts to happen.
        TestApp.settle(500, 4000)
        // nextStartedActivity pops the newest start first, so the drained sequence is reversed to
        // get start order.
        return generateSequence { shadowOf(welcome).nextStartedActivity }.toList().reversed()
    }

    private fun screens(intent: Intent) = started(intent).map { it.component!!.className }

    @Test
    fun sharedLinksOpenTheirScreens() {
        // A friend link starts MainActivity first and then the new-friend list on top of it.
        assertEquals(listOf(MainActivity::class.java.name, NewFriendListActivity::class.java.name),
            screens(Intent(Intent.ACTION_VIEW, Uri.parse("ouba://welcome/?type=friend"))))
        // The stack is cleared again so the second link is handled as on a fresh start; its last
        // start is the store detail web page with both ids.
        ActivityManager.popAll()
        val web = started(Intent(Intent.ACTION_VIEW, Uri.parse("ouba://welcome/?type=1&goodsId=5&storeId=6"))).last()
        assertEquals("file:///android_asset/www/index.html#/pages/store/detail?goodsId=5&storeId=6", web.getStringExtra(WebViewActivity.URL))
    }

    @Test
    fun xiaomiNotificationTapIsRouted() {
        // With MANUFACTURER set to Xiaomi, the receiver turns the tap into a start on the
        // application, and that intent is fed to the launcher.
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "Xiaomi")
        val app = RuntimeEnvironment.getApplication()
        XiaomiMsgReceiver().onNotificationMessageClicked(app, MiPushMessage().apply { extra = mapOf("type" to "friend") })
        val tap = shadowOf(app).nextStartedActivity
        assertEquals(listOf(MainActivity::class.java.name, NewFriendListActivity::class.java.name), screens(tap))
    }

    @Test
    fun umengNotificationTapIsRoutedWhenLoggedIn() {
        // A jumpPathInfo dispatcher path, while logged in, opens only the new-friend list, with no
        // MainActivity beneath it.
        val tap = Intent().putExtra("jumpPathInfo", """{"android":"oubabuyer://dispatcher/friend/new"}""")
        assertEquals(listOf(NewFriendListActivity::class.java.name), screens(tap))
    }

    @Test
    fun agedOrderPushesOpenTheAgedOrderDetail() {
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "HUAWEI")
        // The same aged order is reached as a type/orderNo push under HUAWEI and as a dispatcher
        // path; both must give one detail intent with the order, user 1001 and type 1.
        val huawei = started(Intent().putExtra("type", "aged").putExtra("orderNo", "AH1002")).last()
        // Reset here so the second push runs with the default manufacturer; it must start exactly
        // one screen.
        restoreMaker()
        ActivityManager.popAll()
        val umeng = started(Intent().putExtra("jumpPathInfo", """{"android":"oubabuyer://dispatcher/order/persion/detail?orderNo=AH1002"}""")).single()
        for (tap in listOf(huawei, umeng)) {
            assertEquals(AgedHouseDetailActivity::class.java.name, tap.component!!.className)
            assertEquals(listOf("AH1002", "1001"), listOf(tap.getStringExtra("orderNo"), tap.getStringExtra("userId")))
            assertEquals(1, tap.getIntExtra("type", 0))
        }
    }
}
