/*
 * Drives the main screen under Robolectric against TestApp's server. Each test launches
 * MainActivity and switches tabs by clicking their bottom buttons, then settles the looper with
 * TestApp.settle. It then checks views, toasts, dialogs or the start intent the screen recorded,
 * without following into other screens. Logged-in tests first put a TokenInfo from the server's
 * password endpoint on OuBaApplication, so the session exists before MainActivity starts. Tests
 * that need extra server data add it to the shared server store and remove it in a finally block,
 * so later tests see the seed data again.
 */
package com.caltevel.ouba.module.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.data.CityBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.NoNetActivity
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.family.FamilyAddActivity
import com.caltevel.ouba.module.family.FamilyDealInvitationActivity
import com.caltevel.ouba.module.family.FamilyPayActivity
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.module.settings.SettingsActivity
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.SPUtil
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.client.android.Intents
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMManager
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Jobs: the main screen and its tabs (home recommendations, template and search, family, mine), logged out and in; no network. */
@RunWith(RobolectricTestRunner::class)
class MainJobTest {
    @get:Rule val settled = TestApp.settledAfter

    /** Logs in as the login screen does: the server's password endpoint, then the main screen starts the session. */
    private fun login(phone: String) {
        // Evaluated only for its side effect of reading TestApp.server before Api sends the login
        // request.
        TestApp.server
        // The same body the login screen sends, with the seed users' shared password and client
        // type CA.
        val body = mapOf("account" to phone, "password" to "123456", "clientType" to "CA")
        // blockingFirst waits for the first answer, and data!! throws when it carries no data, so
        // a failed login fails the test here rather than in a later assertion.
        OuBaApplication.instance.tokenInfo = Api.instance.service
            .pwdLogin(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(body)))
            .blockingFirst().data!!
    }

    /**
     * Settles for 1500 after launch so the screen's first server loads have finished before any
     * assertion reads the views.
     */
    private fun main(): MainActivity = TestApp.launch(MainActivity::class.java).also { TestApp.settle(1500) }

    /**
     * Switches tab the way a user does, by clicking its bottom button, then returns the one
     * attached fragment of type T; single() fails if the tab's fragment is missing or attached
     * twice.
     */
    private inline fun <reified T : Fragment> MainActivity.tab(id: Int): T {
        findViewById<View>(id).performClick()
        TestApp.settle(800)
        return supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /**
     * Robolectric records every startActivity, and nextStartedActivity pops the most recent one,
     * so each call consumes an intent and returns null when none is left.
     */
    private fun MainActivity.started(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun loggedOutMainOffersCouponsShowsGoodsAndAsksLogin() {
        val main = main()
        // Without a session the first launch shows a dialog holding the new-user coupon text; it
        // is dismissed before the rest of the test.
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("新人专享10元券"))
        ShadowDialog.getLatestDialog().dismiss()

        // The goods list lives in a child fragment of the home fragment; first() takes the first
        // such child, since the home's tabs can hold more than one.
        val goods = main.supportFragmentManager.fragments.filterIsInstance<HomeFragmentV2>().single()
            .childFragmentManager.fragments.filterIsInstance<HotGoodsListFragment>().first()
        val list = goods.requireView().findViewById<RecyclerView>(R.id.rv_order_list)
        assertTrue(list.adapter!!.itemCount > 0)
        // Tapping the first goods row starts a WebViewActivity whose URL extra carries the store
        // detail path with a goodsId query.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(main.started().getStringExtra(WebViewActivity.URL)!!.contains("pages/store/detail?goodsId="))

        // While logged out, both the cart button and the settings entry on the mine tab open
        // LoginActivity instead of their own screens.
        main.findViewById<View>(R.id.rb_cart).performClick()
        assertEquals(LoginActivity::class.java.name, main.started().component!!.className)
        val family = main.tab<FamilyFragment>(R.id.rb_family)
        assertTrue(TestApp.texts(family.requireView()).any { it.contains("当前尚未登录") })
        val mine = main.tab<MineFragment>(R.id.rb_mine)
        assertEquals(View.VISIBLE, mine.requireView().findViewById<View>(R.id.btn_login).visibility)
        mine.requireView().findViewById<View>(R.id.settings).performClick()
        assertEquals(LoginActivity::class.java.name, main.started().component!!.className)
    }

    @Test
    fun loggedInMainShowsTemplateRelativesAndProfile() {
        login("13800000001")
        val main = main()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragmentV2>().single()
        val blocks = home.requireView().findViewById<LinearLayout>(R.id.ll_content)
        // For this seed user the home shows three content blocks, and the third opens the detail
        // page of goods 9103 in store 9002 in a web view.
        assertEquals(3, blocks.childCount)
        blocks.getChildAt(2).performClick()
        assertTrue(main.started().getStringExtra(WebViewActivity.URL)!!.endsWith("pages/store/detail?goodsId=9103&storeId=9002"))
        // Reloading must replace the blocks rather than append to them, so the count is still
        // three after initData and a settle.
        home.initData()
        TestApp.settle(800)
        assertEquals(3, blocks.childCount)

        val family = main.tab<FamilyFragment>(R.id.rb_family)
        val rows = TestApp.texts(family.requireView())
        // rows.toString() is the assertion message, so a failure prints every text found on the
        // family tab.
        assertTrue(rows.toString(), rows.containsAll(listOf("老婆", "妻子", "小明", "聊天")))
        val members = family.requireView().findViewById<RecyclerView>(R.id.rv_member)
        // Picks the member row by its remark text among the laid-out children; tv_btn1 on that row
        // starts ChatActivity.
        val wife = (0 until members.childCount).map { members.getChildAt(it) }.first { TestApp.texts(it).contains("老婆") }
        wife.findViewById<View>(R.id.tv_btn1).performClick()
        assertEquals(ChatActivity::class.java.name, main.started().component!!.className)
        family.requireView().findViewById<View>(R.id.tv_pay).performClick()
        assertEquals(FamilyPayActivity::class.java.name, main.started().component!!.className)

        val mine = main.tab<MineFragment>(R.id.rb_mine)
        // Logged in, the profile shows the seed user's nickname and the discount block with at
        // least one coupon.
        assertTrue(TestApp.texts(mine.requireView()).contains("张伟"))
        assertEquals(View.VISIBLE, mine.requireView().findViewById<View>(R.id.cl_discount).visibility)
        assertTrue(mine.requireView().findViewById<RecyclerView>(R.id.rv_discount).adapter!!.itemCount > 0)
        mine.requireView().findViewById<View>(R.id.settings).performClick()
        assertEquals(SettingsActivity::class.java.name, main.started().component!!.className)

        // Logged in, the cart button opens the shop-cart page in a web view instead of
        // LoginActivity.
        main.findViewById<View>(R.id.rb_cart).performClick()
        assertTrue(main.started().getStringExtra(WebViewActivity.URL)!!.endsWith("pages/store/shopCart"))
    }

    @Test
    fun homeSearchFindsGoodsOrSaysNothingFound() {
        val main = main()
        main.supportFragmentManager.fragments.filterIsInstance<HomeFragmentV2>().single()
            .requireView().findViewById<View>(R.id.ll_search).performClick()
        // The search entry only records a start intent; the test launches SearchActivity itself
        // with that same intent, so any extras it carries reach the screen.
        val search = TestApp.launch(SearchActivity::class.java, main.started())
        val input = search.findViewById<EditText>(R.id.et_search)
        input.setText("保温杯")
        search.findViewById<View>(R.id.tv_search).performClick()
        TestApp.settle(1500)
        // A match shows the mall section with a row holding the full goods name; a term with no
        // match instead fills tv_empty with a message quoting the term.
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.ll_mall).visibility)
        assertTrue(TestApp.texts(search.findViewById(R.id.rv_mall)).any { it.contains("不锈钢保温杯") })
        input.setText("无此商品")
        search.findViewById<View>(R.id.tv_search).performClick()
        TestApp.settle(1500)
        assertEquals("没有找到与“无此商品”相关的结果", search.findViewById<TextView>(R.id.tv_empty).text.toString())
    }

    @Test
    fun lostNetworkOpensNoNetScreenUntilItIsBack() {
        // The active network is saved so it can be put back later, then cleared, and the legacy
        // connectivity broadcast tells the app's receiver it is offline.
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        TestApp.settle(100)
        // The receiver starts NoNetActivity from the application, so its intent is taken from the
        // application shadow and launched by hand.
        val noNet = TestApp.launch(NoNetActivity::class.java, shadowOf(app).nextStartedActivity)
        // Retry while still offline keeps the screen open; once the saved network is restored,
        // retry finishes it.
        noNet.findViewById<View>(R.id.btn_retry).performClick()
        assertFalse(noNet.isFinishing)
        shadowOf(manager).setActiveNetworkInfo(network)
        noNet.findViewById<View>(R.id.btn_retry).performClick()
        assertTrue(noNet.isFinishing)
    }

    @Test
    fun coldStartWithATabTypeOpensThatTabOnceLoaded() {
        val app = RuntimeEnvironment.getApplication()
        // The extra type=user on a cold start asks MainActivity to open the mine tab once loaded,
        // so its button is checked and MineFragment is visible.
        val main = TestApp.launch(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("type", "user"))
        TestApp.settle(1500)
        assertTrue(main.findViewById<RadioButton>(R.id.rb_mine).isChecked)
        assertTrue(main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().isVisible)
    }

    @Test
    fun recommendationsLoadMorePagesAndRefreshStartsAgain() {
        // Eight copies of the first goods item with distinct ids give the list more than one page;
        // they are removed in finally because the store is shared with other tests.
        val goods = TestApp.server.store.data("shop").getAsJsonArray("goods")
        val extra = (1..8).map { n -> goods[0].asJsonObject.deepCopy().apply { addProperty("id", "core-page-$n") } }
        extra.forEach { goods.add(it) }
        try {
            val home = main().supportFragmentManager.fragments.filterIsInstance<HomeFragmentV2>().single()
            val list = home.childFragmentManager.fragments.filterIsInstance<HotGoodsListFragment>().first()
                .requireView().findViewById<RecyclerView>(R.id.rv_order_list)
            val shown = { (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size }
            // The first page holds 10 items; scrolling to the last row loads the next page,
            // bringing the adapter's data to 12.
            assertEquals(10, shown())
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            TestApp.settle(1000, 100)
            assertEquals(12, shown())
            list.scrollToPosition(0)
            TestApp.settle(300, 100)
            // A pull-to-refresh starts again from the first page, so the data drops back to 10.
            home.requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
            TestApp.settle(1500, 2000)
            assertEquals(10, shown())
            val tabs = home.requireView().findViewById<TabLayout>(R.id.tabLayout)
            // A tab title is bold only while its tab is selected: tab 0 starts bold, and selecting
            // tab 1 moves the bold to it.
            val bold = { i: Int -> tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tvTitle).typeface == Typeface.DEFAULT_BOLD }
            assertEquals(listOf(true, false), listOf(bold(0), bold(1)))
            tabs.getTabAt(1)!!.select()
            assertEquals(listOf(false, true), listOf(bold(0), bold(1)))
        } finally {
            extra.forEach { goods.remove(it) }
        }
    }

    @Test
    fun cityIsLocatedChosenAndShownOnHome() {
        val app = RuntimeEnvironment.getApplication()
        // The location to report is passed in through system properties with the baidu.location.
        // prefix; finally clears them so no other test sees them.
        mapOf("lat" to "31.231", "lng" to "121.484", "adCode" to "310101")
            .forEach { (k, v) -> System.setProperty("baidu.location.$k", v) }
        try {
            TestApp.server
            // Kept as a controller, started with from=home, so it can be destroyed after a
            // district is chosen.
            val screen = Robolectric.buildActivity(CitySelectedActivity::class.java, Intent(app, CitySelectedActivity::class.java).putExtra("from", "home")).setup()
            val city = screen.get()
            TestApp.settle(800)
            val located = city.findViewById<TextView>(R.id.tv_locCity)
            located.performClick()
            // Clicking the located-city view asks for fine location; the test grants it and calls
            // onRequestPermissionsResult itself with result 0, which is PERMISSION_GRANTED.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            city.onRequestPermissionsResult(0, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(0))
            TestApp.settle(800)
            assertEquals("上海市", located.text.toString())
            // Right after locating, the saved realLocation has no county code; once MainActivity
            // has loaded it holds the adCode given above, as the last assertion checks.
            assertEquals(null, (SPUtil.getObject("Ouba_token", "realLocation") as CityBean).countyCode)

            // Typing filters the district list after a settle; the only match reads district,
            // city, province, and tapping it finishes the screen.
            city.findViewById<EditText>(R.id.et_search).setText("西湖")
            TestApp.settle(800)
            val rows = city.findViewById<RecyclerView>(R.id.rv_order_list)
            assertEquals(listOf("西湖区，杭州市，浙江省"), TestApp.texts(rows))
            rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            assertTrue(city.isFinishing)
            screen.destroy()

            // A fresh MainActivity picks up the chosen district and shows its name in the home
            // city label.
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            TestApp.settle(1500)
            val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragmentV2>().single()
            assertEquals("西湖区", home.requireView().findViewById<TextView>(R.id.tv_city).text.toString())
            assertEquals("310101", (SPUtil.getObject("Ouba_token", "realLocation") as CityBean).countyCode)
        } finally {
            listOf("lat", "lng", "adCode").forEach { System.clearProperty("baidu.location.$it") }
        }
    }

    @Test
    fun scannedFriendCardOpensTheirProfileOtherCodesAreRefused() {
        login("13800000001")
        val main = main()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragmentV2>().single()
        // Each scan taps the scan icon, checks that the capture screen was requested, and feeds
        // back RESULT_OK with the code as the scan result, or RESULT_CANCELED when the code is
        // null.
        val scan = { code: String? ->
            home.requireView().findViewById<View>(R.id.iv_scan).performClick()
            val capture = main.started()
            assertEquals(CustomCaptureActivity::class.java.name, capture.component!!.className)
            shadowOf(main).receiveResult(capture, if (code == null) Activity.RESULT_CANCELED else Activity.RESULT_OK,
                Intent().putExtra(Intents.Scan.RESULT, code))
        }
        // takeIf yields null when some other screen was started, so the !! fails the test unless
        // the other user's profile opened with their id.
        scan("http://link.app.example/user?id=1002")
        assertEquals("1002", main.started().takeIf { it.component!!.className == OtherUserDetailActivity::class.java.name }!!.getStringExtra("id"))
        // A code with the logged-in user's own id is refused with a toast, plain text is reported
        // as unrecognised, and a cancelled scan gets its own toast.
        scan("http://link.app.example/user?id=1001")
        assertEquals("不可添加自己为好友", ShadowToast.getTextOfLatestToast())
        scan("hello")
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法识别的二维码"))
        scan(null)
        assertEquals("扫码取消", ShadowToast.getTextOfLatestToast())
    }

    /** Relatives of user 1005 in each invitation state, added for a test and removed after it. */
    private fun withRelatives(block: () -> Unit) {
        // Each entry is an id and a space-separated status, remark and phone; "c902" to "3 …
        // 13900000102" gives relAddStatus "3", that remark and relPhone 13900000102. A remark must
        // not contain a space, or the split gives more than three words and the remark and phone
        // shift.
        val relations = TestApp.server.store.data("social").getAsJsonArray("relations")
        val added = listOf("c901" to "1 表哥 13900000101", "c902" to "3 表姐 13900000102", "c903" to "5 舅舅 13900000103", "c904" to "2 姑姑 13900000104")
            .map { (id, v) ->
                val (status, name, phone) = v.split(" ")
                // relId is null, so each record is an invitation to a phone number, not a link to
                // a stored user.
                JsonParser.parseString("""{"id":"$id","version":"1","userId":"1005","relId":null,"relPhone":"$phone","relRole":"02",
                    "remarks":"$name","relAddStatus":"$status","relRefuseReason":"不认识你","friAddStatus":"0","createTime":"2021-06-01 10:00:00"}""").asJsonObject
            }
        // Added to the shared store and removed in finally even if block fails; a record the test
        // already deleted is simply not found by remove.
        added.forEach { relations.add(it) }
        try {
            block()
        } finally {
            added.forEach { relations.remove(it) }
        }
    }

    /**
     * The relation with this id in the server store, or null once it has been deleted.
     */
    private fun rel(id: String): JsonObject? = TestApp.server.store.data("social").getAsJsonArray("relations")
        .map { it.asJsonObject }.firstOrNull { it["id"].asString == id }

    @Test
    fun loggedInBadgeCountsUnreadMessagesAndFamilyInvitations() = withRelatives {
        login("13800000005")
        val main = main()
        // With the added relatives present, user 1005 gets the dot on the family button.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.dot_family).visibility)
        val badge = (main.findViewById<View>(R.id.rb_message).parent as View).findViewById<TextView>(R.id.mMsgUnread)
        // The badge is checked against the IM server's count taken before sending, so seed unread
        // messages do not matter. Two more messages raise it by exactly two, and past 99 it reads
        // 99+.
        val before = IMServer.unreadTotal("1005")
        repeat(2) { IMServer.send("1003", V2TIMManager.getMessageManager().createTextMessage("在吗"), "1005", null) }
        TestApp.settle(300)
        assertEquals((before + 2).toString(), badge.text.toString())
        assertEquals(View.VISIBLE, badge.visibility)
        repeat(100) { IMServer.send("1003", V2TIMManager.getMessageManager().createTextMessage("在吗"), "1005", null) }
        TestApp.settle(300)
        assertEquals("99+", badge.text.toString())
    }

    @Test
    fun familyRowsActOnTheirInvitationState() = withRelatives {
        login("13800000005")
        val main = main()
        val family = main.tab<FamilyFragment>(R.id.rb_family)
        // Finds the row by remark in the adapter's data, not among laid-out children, and scrolls
        // to it so its view holder exists. It then taps whichever of the row's three buttons
        // carries the label.
        val press = { name: String, label: String ->
            val list = family.requireView().findViewById<RecyclerView>(R.id.rv_member)
            val at = (list.adapter as FamilyMemberAdapter).data.indexOfFirst { it.remarks == name }
            list.scrollToPosition(at)
            TestApp.settle(100, 50)
            val row = list.findViewHolderForAdapterPosition(at)!!.itemView
            listOf(R.id.tv_btn1, R.id.tv_btn2, R.id.tv_btn3).map { row.findViewById<TextView>(it) }.first { it.text == label }.performClick()
            TestApp.settle(800)
        }
        // Cancelling sets the stored relAddStatus to 4 and the row shows the cancelled text;
        // deleting then removes the record from the store and the row from the list.
        press("表哥", "取消邀请")
        assertEquals("4", rel("c901")!!["relAddStatus"].asString)
        assertTrue(TestApp.texts(family.requireView()).contains("已取消邀请"))
        press("表哥", "删除")
        assertEquals(null, rel("c901"))
        assertFalse(TestApp.texts(family.requireView()).contains("表哥"))

        // For the status-3 relative the reason dialog shows the record's relRefuseReason, and its
        // confirm button opens FamilyAddActivity.
        press("表姐", "查看原因")
        val reason = ShadowDialog.getLatestDialog()
        assertTrue(TestApp.texts(reason.window!!.decorView).contains("不认识你"))
        reason.findViewById<View>(R.id.btn_yes).performClick()
        assertEquals(FamilyAddActivity::class.java.name, main.started().component!!.className)

        // An SMS invitation starts an smsto intent for the relative's phone with a body naming the
        // inviter; the WeChat one is checked through the last ShareAction log line.
        press("舅舅", "短信邀请")
        val sms = main.started()
        assertEquals("smsto:13900000103", sms.dataString)
        assertTrue(sms.getStringExtra("sms_body")!!.startsWith("您的亲友赵强正在邀请您"))
        press("舅舅", "微信邀请")
        assertTrue(ShadowLog.getLogsForTag("ShareAction").last().msg.startsWith("share to WEIXIN: UMWeb(https://a.app.qq.com/"))

        // For the status-2 relative, accepting starts a screen with the relation id and
        // agree=true, and refusing opens FamilyDealInvitationActivity.
        press("姑姑", "接受")
        assertEquals(Pair("c904", true), main.started().let { Pair(it.getStringExtra("id"), it.getBooleanExtra("agree", false)) })
        press("姑姑", "拒绝")
        assertEquals(FamilyDealInvitationActivity::class.java.name, main.started().component!!.className)
    }

    @Test
    fun mineSharesTheAppAndEachEntryOpensItsScreen() {
        login("13800000001")
        val main = main()
        val mine = main.tab<MineFragment>(R.id.rb_mine)
        // Each target is picked by tapping its label in the share sheet on the activity window,
        // then checked through the last ShareAction log line.
        for ((label, target) in listOf("微信" to "WEIXIN", "朋友圈" to "WEIXIN_CIRCLE")) {
            mine.requireView().findViewById<View>(R.id.iv_share).performClick()
            TestApp.tap(main.window.decorView, label)
            assertTrue(ShadowLog.getLogsForTag("ShareAction").last().msg.startsWith("share to $target: UMWeb(https://a.app.qq.com/"))
        }
        // Each entry view maps to the simple class name of the screen it starts; the comparison
        // drops the package.
        val entries = mapOf(R.id.ll_activity to "WebViewActivity", R.id.tv_mine_add_friends to "FriendAddActivity",
            R.id.tv_my_moments to "FriendMomentActivity", R.id.tv_mine_new_friends to "NewFriendListActivity",
            R.id.tv_mine_friends to "ContactListActivity", R.id.tv_scan to "Mine2VCardActivity",
            R.id.ll_familyMoments to "FamilyMomentV2Activity", R.id.ll_friendsMoments to "MomentsListActivity",
            R.id.ll_follow to "FollowListActivity", R.id.cl_order to "OrderActivity", R.id.iv_head to "EditInfoActivity",
            R.id.tv_discount_all to "DiscountMineActivity")
        entries.forEach { (id, screen) ->
            mine.requireView().findViewById<View>(id).performClick()
            assertEquals(screen, main.started().component!!.className.substringAfterLast('.'))
        }
        // The shop order tab sends no type extra, so getIntExtra falls back to -1; the other five
        // send types 1 to 5 in order.
        val orderTabs = listOf(R.id.tv_order_shop, R.id.tv_order_traveling1, R.id.tv_order_traveling2, R.id.tv_order_pension1,
            R.id.tv_order_pension2, R.id.tv_order_housekeeping).map {
            mine.requireView().findViewById<View>(it).performClick()
            main.started().getIntExtra("type", -1)
        }
        assertEquals(listOf(-1, 1, 2, 3, 4, 5), orderTabs)
    }
}
