/*
 * Drives the travel, aged-care, housekeeping and consultation order screens under Robolectric, one
 * user flow per test. Each test starts logged in through the real Api. It opens the order hub on a
 * line's tab with hub() or a detail screen with detail(), clicks rows, buttons and the latest
 * dialog, and lets queued work run with TestApp.settle before asserting. Assertions read the
 * TestApp server's seeded JSON through orders() and order(), so they check what the server stored
 * and not only what the screen shows. row() and views() find widgets by walking the live view
 * tree.
 */
package com.caltevel.ouba.module.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.message.MedicalChatActivity
import com.caltevel.ouba.module.order.aged.AgedHouseDetailActivity
import com.caltevel.ouba.module.order.house.HouseOrderDetailActivity
import com.caltevel.ouba.module.order.medical.MedicalDetailActivity
import com.caltevel.ouba.module.order.travel.TravelDetailActivity
import com.caltevel.ouba.module.order.travel.TravelCancelActivity
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.SPUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Jobs: one flow of each other line, from its tab of the order hub and its row buttons; the lines' detail and empty states. */
@RunWith(RobolectricTestRunner::class)
class LineOrderJobsTest {
    /**
     * TestApp rule wrapped around every test in this class.
     */
    @get:Rule val settled = TestApp.settledAfter


    /**
     * Runs before every test, so each starts as the first seeded account with the medical flag
     * stored. emptyListButtonOpensTheLinePage logs in again over it as another account.
     */
    @Before
    fun login() = login("13800000001")

    /**
     * Posts the account, the fixed password and the client type as a JSON body through Api's
     * pwdLogin, blocks for the first emission and stores its data as the app-wide token. The !!
     * fails the test at once if the answer carries no data.
     */
    private fun login(phone: String) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(mapOf("account" to phone, "password" to "123456", "clientType" to "CA")))
        // Read only for its side effect, so whatever this getter sets up is in place before the
        // Api call below goes out.
        TestApp.server
        OuBaApplication.instance.tokenInfo = Api.getInstance().service.pwdLogin(body).blockingFirst().data!!
        // The flag is stored before any screen of the test is launched.
        SPUtil.put("isShowMedical", true)
    }

    @Test
    fun travelRouteCancelsWithAReason() {
        val hub = hub(1)
        // On a travel row tvCancel opens TravelCancelActivity, not a dialog; the cast fails the
        // test if follow() returns another screen.
        row(hub, "TR1001", R.id.tvCancel).performClick()
        val cancel = TestApp.follow(hub) as TravelCancelActivity
        TestApp.settle(1000)
        cancel.findViewById<RadioButton>(R.id.rb1).isChecked = true
        cancel.findViewById<View>(R.id.btn_cancel).performClick()
        // Travel confirms its cancel with btn_yes, whereas cancelWithReason confirms the other
        // lines' cancel screens with btn_1.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle(1000)
        // The server stores status 4 for this cancel, and the travel detail then shows the first
        // reason in its message line.
        assertEquals("4", order("route", "TR1001").get("orderStatus").asString)
        assertEquals("用户取消，取消原因:计划有变，去不了",
            detail(TravelDetailActivity::class.java, "TR1001", 1).findViewById<TextView>(R.id.tv_message).text.toString())
    }

    @Test
    fun agedStayConfirmsCheckIn() {
        val hub = hub(3)
        // tv_right on this stay asks for check-in in a dialog; once confirmed, the server moves
        // the order to status 5.
        row(hub, "AH1002", R.id.tv_right).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle(1000)
        assertEquals("5", order("aged", "AH1002").get("orderStatus").asString)
    }

    @Test
    fun housekeepingDeletesACancelledOrder() {
        val hub = hub(5)
        row(hub, "HK1005", R.id.tvCancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle(1500, 2500) // the delete's answer, then the list reloads 2 s later
        // A further settle lets the reloaded list bind before its adapter data is read.
        TestApp.settle(1000)
        val list = views(hub.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.rv_order_list }
        // Items are matched by toString, so this checks that no item of the reloaded data mentions
        // the deleted order number.
        assertFalse((list.adapter as BaseQuickAdapter<*, *>).data.any { it.toString().contains("HK1005") })
    }

    @Test
    fun consultationEnds() {
        val hub = hub(6)
        // On a consultation row tvCancel ends the consultation after a dialog, so the order moves
        // to status 5 and not to a cancelled status.
        row(hub, "MC1003", R.id.tvCancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle(1000)
        assertEquals("5", order("medical", "MC1003").get("orderStatus").asString)
    }

    @Test
    fun viewedReservationNotYetRatedOffersAReview() {
        // Type 2 opens a reservation rather than a stay on the aged detail screen. AR1002 is
        // seeded as viewed but not yet rated, so the main button must read as a review action.
        val detail = TestApp.launch(AgedHouseDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AgedHouseDetailActivity::class.java)
                .putExtra("type", 2).putExtra("orderNo", "AR1002").putExtra("userId", "1001"))
        TestApp.settle(1000)
        assertEquals("点评", detail.findViewById<Button>(R.id.btn_goPay).text)
    }

    @Test
    fun travelDetailConfirmsTheTripAndDeletesACancelledOrder() {
        val trip = detail(TravelDetailActivity::class.java, "TR1002", 1)
        // The first half confirms a trip through btn_goPay and its dialog, which gives status 5.
        // The second opens a cancelled trip, checks its reason line and deletes it with
        // btn_cancel.
        trip.findViewById<View>(R.id.btn_goPay).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle(1000)
        assertEquals("5", order("route", "TR1002").get("orderStatus").asString)
        val cancelled = detail(TravelDetailActivity::class.java, "TR1004", 1)
        assertEquals("用户取消，取消原因:行程有变", cancelled.findViewById<TextView>(R.id.tv_message).text.toString())
        cancelled.findViewById<View>(R.id.btn_cancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle(1000, 2500)
        assertFalse(orders("route").any { it.get("orderNo").asString == "TR1004" })
    }

    @Test
    fun agedAndConsultationDetailsDeleteACancelledOrder() {
        // Runs the same delete flow on two lines. Each pair is a line key in the server store and
        // a cancelled order. After the delete the order must be gone from the store and the detail
        // screen must be finishing.
        for ((line, no) in listOf("aged" to "AH1004", "medical" to "MC1005")) {
            val detail = detail(if (line == "aged") AgedHouseDetailActivity::class.java else MedicalDetailActivity::class.java, no, 1)
            detail.findViewById<View>(R.id.btn_cancel).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
            TestApp.settle(1000, 2500)
            assertFalse(orders(line).any { it.get("orderNo").asString == no })
            assertTrue(detail.isFinishing)
        }
    }

    @Test
    fun agedCancelsAStayFromItsRowAndAReservationFromItsDetail() {
        val hub = hub(3)
        // tv_left on an aged stay opens a cancel screen. The reservation is then opened with type
        // 2 and cancelled from its detail. Reservations keep their state in reserveStatus of the
        // reserve array, where this cancel yields 3.
        row(hub, "AH1001", R.id.tv_left).performClick()
        cancelWithReason(TestApp.follow(hub)!!)
        assertEquals("4", order("aged", "AH1001").get("orderStatus").asString)
        val detail = detail(AgedHouseDetailActivity::class.java, "AR1001", 2)
        detail.findViewById<View>(R.id.btn_cancel).performClick()
        cancelWithReason(TestApp.follow(detail)!!)
        assertEquals("3", order("reserve", "AR1001").get("reserveStatus").asString)
    }

    @Test
    fun housekeepingDetailCancelsAndConfirmsTheService() {
        val unconfirmed = detail(HouseOrderDetailActivity::class.java, "HK1002", 0)
        // Housekeeping detail buttons are found by their visible text through TestApp.tap rather
        // than by id.
        TestApp.tap(unconfirmed.window.decorView, "取消订单")
        cancelWithReason(TestApp.follow(unconfirmed)!!)
        assertEquals("4", order("housekeeping", "HK1002").get("orderStatus").asString)
        val booked = detail(HouseOrderDetailActivity::class.java, "HK1003", 0)
        // HK1003 is already booked, so btn_goPay here confirms the service at once, with no
        // dialog, giving status 5.
        booked.findViewById<Button>(R.id.btn_goPay).performClick()
        TestApp.settle(1000)
        assertEquals("5", order("housekeeping", "HK1003").get("orderStatus").asString)
    }

    @Test
    fun housekeepingPaysByWeChatUnpaidThenAsksARelative() {
        val detail = detail(HouseOrderDetailActivity::class.java, "HK1001", 0)
        // WeChat payment leaves the order unpaid at status 1. The second payment goes through a
        // relative picked with pickPayingRelative, and the server records it as the last
        // familyPayMessages entry.
        TestApp.tap(detail.window.decorView, "微信支付")
        TestApp.tap(detail.window.decorView, "立即付款")
        TestApp.settle(1000)
        assertEquals("1", order("housekeeping", "HK1001").get("orderStatus").asString)
        pickPayingRelative(detail, "老婆")
        TestApp.tap(detail.window.decorView, "立即付款")
        TestApp.settle(1000)
        val asked = TestApp.server.store.seed["orders"]!!.getAsJsonArray("familyPayMessages").map { it.asJsonObject }.last()
        // The request must carry the order number, goodsType 4 for this housekeeping order and the
        // relative's IM id 1002.
        assertEquals(listOf("HK1001", "4", "1002"), listOf("orderNo", "goodsType", "toImId").map { asked.get(it).asString })
    }

    @Test
    fun unpaidDetailsPayByAlipayUnpaid() {
        for ((cls, line, no) in listOf(Triple(TravelDetailActivity::class.java, "guide", "TG1001"),
                Triple(AgedHouseDetailActivity::class.java, "aged", "AH1001"), Triple(MedicalDetailActivity::class.java, "medical", "MC1001"))) {
            order(line, no).addProperty("orderStatus", "1") // another test may have cancelled it
            // Cleared each round so the toast checked below can only come from this order's
            // payment.
            ShadowToast.reset()
            // Detail screens take a different type extra per line: 2 for the guide order, 1 for
            // aged and 0 for medical.
            val detail = detail(cls, no, if (line == "guide") 2 else if (line == "aged") 1 else 0)
            TestApp.tap(detail.window.decorView, "更多支付方式")
            TestApp.tap(detail.window.decorView, "支付宝支付")
            TestApp.tap(detail.window.decorView, "立即付款")
            TestApp.settle(1000)
            // The order number is the assertion message, naming the round that failed.
            assertEquals(no, "取消支付", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun consultationOpensTheDoctorChatThenIsCancelled() {
        val detail = detail(MedicalDetailActivity::class.java, "MC1002", 0)
        // btn_goPay on MC1002 starts MedicalChatActivity. Its chatInfo id must equal the docImId
        // stored on the order.
        detail.findViewById<Button>(R.id.btn_goPay).performClick()
        TestApp.settle(1000)
        val chat = shadowOf(detail).nextStartedActivity
        assertEquals(MedicalChatActivity::class.java.name, chat.component!!.className)
        assertEquals(order("medical", "MC1002").get("docImId").asString,
            (chat.getSerializableExtra("chatInfo") as com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo).id)
        detail.findViewById<Button>(R.id.btn_cancel).performClick()
        cancelWithReason(TestApp.follow(detail)!!)
        assertEquals("4", order("medical", "MC1002").get("orderStatus").asString)
    }

    @Test
    fun eachLineRatesADoneOrderFromItsDetail() {
        // Each triple is a detail screen, a finished order and the type extra that screen needs.
        val done = listOf(
            Triple(TravelDetailActivity::class.java, "TR1003", 1), Triple(AgedHouseDetailActivity::class.java, "AH1003", 1),
            Triple(HouseOrderDetailActivity::class.java, "HK1004", 0), Triple(MedicalDetailActivity::class.java, "MC1004", 0))
        for ((cls, no, type) in done) {
            val detail = detail(cls, no, type)
            detail.findViewById<View>(R.id.btn_goPay).performClick()
            val rate = TestApp.follow(detail)!!
            TestApp.settle(300)
            val form = views(rate.window.decorView)
            // Forms differ per line, so every RatingBar gets 4, and only the first RadioButton is
            // checked, and only if the form has one.
            form.filterIsInstance<RatingBar>().forEach { it.rating = 4f }
            form.filterIsInstance<RadioButton>().firstOrNull()?.isChecked = true
            // The text embeds the order number, which tells each submitted comment apart in the
            // shared comments array.
            rate.findViewById<TextView>(R.id.et_content).text = "很满意$no"
            rate.findViewById<View>(R.id.btn_submit).performClick()
            TestApp.settle(1000, 2500)
            assertTrue(no, TestApp.server.store.seed["orders"]!!.getAsJsonArray("comments")
                .any { it.asJsonObject.get("content").asString == "很满意$no" })
        }
    }

    @Test
    fun countsArrivingAfterTheHubClosedAreDropped() {
        // Built directly rather than through TestApp.launch, so the activity can be taken through
        // pause, stop and destroy while its count requests are still pending.
        val hub = Robolectric.buildActivity(OrderActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderActivity::class.java).putExtra("type", 3)).setup()
        ShadowLooper.idleMainLooper()
        hub.pause().stop().destroy()
        // Any pending answers arrive after destruction. The test passes only if none of them shows
        // up as the network-failure toast.
        TestApp.settle(1500)
        assertFalse(ShadowToast.getTextOfLatestToast() == "网络连接失败")
    }

    @Test
    fun emptyListButtonOpensTheLinePage() {
        // This account must have no travel orders, because the hub has to show the empty state
        // with its reload button.
        login("13800000003")
        val hub = hub(1)
        views(hub.window.decorView).first { it.id == R.id.mLoadAgain && it.isShown }.performClick()
        val page = shadowOf(hub).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The page is identified only by the travel path appearing somewhere in the string form of
        // the extras.
        assertTrue(page.extras.toString().contains("pages/travel/index"))
    }

    /**
     * Launches the order hub with the tab index as the type extra and waits for its first lists
     * and counts to load.
     */
    private fun hub(tab: Int): Activity {
        val hub = TestApp.launch(OrderActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderActivity::class.java).putExtra("type", tab))
        TestApp.settle(1500)
        return hub
    }

    /** The row button of [orderNo] in the list shown first (the "all" tab of the hub's current line). */
    private fun row(hub: Activity, orderNo: String, id: Int): View {
        // The filter skips lists with the same id that are hidden or have no adapter yet.
        val list = views(hub.window.decorView).filterIsInstance<RecyclerView>()
            .first { it.id == R.id.rv_order_list && it.isShown && it.adapter != null }
        // The trailing [,)] keeps matches exact: for TR1001 it matches "orderNo=TR1001," but not
        // "orderNo=TR10010". If nothing matches, the index is -1 and the holder lookup below fails
        // on !!.
        val position = (list.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { Regex("orderNo=$orderNo[,)]").containsMatchIn(it.toString()) }
        // Scrolling and then settling makes the RecyclerView bind a holder for that position.
        // Without it, an off-screen row has no holder and the !! fails.
        list.scrollToPosition(position)
        TestApp.settle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    /** Picks the first reason on a cancel screen of the aged, housekeeping or consultation line and confirms. */
    private fun cancelWithReason(cancel: Activity) {
        // Waits for the reasons to load before picking rb1. The confirm dialog uses btn_1, and the
        // screen must be finishing once the server accepts the cancel.
        TestApp.settle(1000)
        cancel.findViewById<RadioButton>(R.id.rb1).isChecked = true
        cancel.findViewById<View>(R.id.btn_cancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_1).performClick()
        TestApp.settle(1000, 2500)
        assertTrue(cancel.isFinishing)
    }

    @Suppress("UNCHECKED_CAST")
    private fun detail(cls: Class<out Activity>, orderNo: String, type: Int): Activity {
        // The cast lets one helper launch any detail class through TestApp.launch. The extras are
        // the order number, the line-specific type and the fixed user 1001.
        val detail = TestApp.launch(cls as Class<Activity>, Intent(RuntimeEnvironment.getApplication(), cls)
            .putExtra("type", type).putExtra("orderNo", orderNo).putExtra("userId", "1001"))
        TestApp.settle(1000)
        return detail
    }

    /**
     * Returns the server store's own Gson objects for one line key, such as route, aged or
     * medical. Server changes therefore show up here, and writes made here, as in
     * unpaidDetailsPayByAlipayUnpaid, change what the server serves.
     */
    private fun orders(line: String) = TestApp.server.store.seed["orders"]!!.getAsJsonArray(line).map { it.asJsonObject }

    /**
     * Throws NoSuchElementException when the order is absent, so deletions are checked through
     * orders() instead.
     */
    private fun order(line: String, no: String): JsonObject = orders(line).first { it.get("orderNo").asString == no }

    /**
     * Flattens the tree depth-first with each parent before its children. For example, a root with
     * children A and B yields the root, then A's subtree, then B's subtree.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
