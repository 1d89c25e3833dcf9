/*
 * Drives the shop side of the order screens under Robolectric. It covers the hub's tabs and unpaid
 * count, keyword search, payment (including asking a relative over IM), cancel, receipt, delete,
 * item rating and the after-sale screens. There is no @Before, so each test logs in as the account
 * it needs and launches a screen with an intent built in a helper. It then acts on views found by
 * id, by text through TestApp.tap or by walking the tree, and settles queued work before
 * asserting. Results are checked against the TestApp server's orders store, its uploaded files and
 * IMServer's message history. pickPayingRelative is top-level and internal, so the line tests
 * share it.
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
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.module.order.search.OrderSearchActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.caltevel.ouba.utils.LoginUtils
import com.caltevel.ouba.utils.SPUtil
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.imsdk.v2.IMServer
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.app.album.AlbumActivity
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Opens the family-pay picker from [screen], picks the relative [name] and hands the choice back, as Android would. */
internal fun pickPayingRelative(screen: Activity, name: String) {
    // Selects family pay and then opens the relative picker from the pay screen.
    screen.findViewById<View>(R.id.ll_familyPay).performClick()
    screen.findViewById<View>(R.id.tv_select).performClick()
    // The request is peeked, not consumed, so TestApp.follow can still launch it. Its intent is
    // kept to match the result delivered below.
    val request = shadowOf(screen).peekNextStartedActivityForResult().intent
    val family = TestApp.follow(screen)!!
    TestApp.settle(1000)
    val relatives = family.findViewById<RecyclerView>(R.id.rv_relations_pay)
    // Relatives are matched by name in each adapter item's toString. Clicking the row sets the
    // picker's result.
    val row = (relatives.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { it.toString().contains(name) }
    relatives.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    // The picker was launched separately, so its result code and intent are handed back to the
    // screen here, the way onActivityResult would receive them.
    shadowOf(screen).receiveResult(request, shadowOf(family).resultCode, shadowOf(family).resultIntent)
}

/** Jobs: the order hub with counts and search; shop orders (pay, cancel, confirm receipt, detail, rate); after-sale. */
@RunWith(RobolectricTestRunner::class)
class ShopOrderJobsTest {
    @get:Rule val settled = TestApp.settledAfter


    @Test
    fun hubHasOneTabPerLineAndShopCounts() {
        // Logs in and stores the medical flag before launching, so the hub can show all seven line
        // tabs.
        login("13800000001")
        SPUtil.put("isShowMedical", true)
        val hub = TestApp.launch(OrderActivity::class.java)
        TestApp.settle(1500)
        assertEquals(7, hub.findViewById<TabLayout>(R.id.tabLayout).tabCount)
        // The expected label is computed from the store. For example, two status-1 shop orders of
        // user 1001 give the unpaid label, a space and 2.
        val unpaid = shopOrders("1001").count { it.get("orderStatus").asString == "1" }
        // The shop's sub-tab bar is found as the TabLayout with six tabs; its tab 1 is the unpaid
        // one.
        val sub = all<TabLayout>(hub.window.decorView).first { it.tabCount == 6 }
        assertEquals(hub.getString(R.string.order_before_pay) + " " + unpaid, sub.getTabAt(1)!!.text.toString())
    }

    @Test
    fun searchFindsOrdersByKeyword() {
        login("13800000001")
        SPUtil.put("isShowMedical", true)
        val hub = TestApp.launch(OrderActivity::class.java)
        TestApp.settle(1000)
        hub.findViewById<View>(R.id.ll_search).performClick()
        val search = TestApp.follow(hub)!!
        TestApp.settle(1000)
        search(search, "保温杯")
        val texts = TestApp.texts(search.window.decorView)
        // A hit must show the matching product and leave out a product that only appears in other
        // orders.
        assertTrue(texts.contains("不锈钢保温杯"))
        assertTrue(!texts.contains("东北五常大米"))
    }

    @Test
    fun newKeywordAfterLoadMoreSearchesFromPageOne() {
        login("13800000001")
        val search = TestApp.launch(OrderSearchActivity::class.java)
        TestApp.settle(1000)
        search(search, "保温杯")
        val list = all<RecyclerView>(search.window.decorView).first { it.id == R.id.rv_order_list && it.isShown }
        (list.adapter as BaseQuickAdapter<*, *>).loadMoreModule!!.loadMoreToLoading()
        TestApp.settle(1000)
        search(search, "大米")
        assertTrue(TestApp.texts(search.window.decorView).contains("东北五常大米"))
    }

    @Test
    fun payDeadlineReloadsTheOrderOnce() {
        login("13800000001")
        // The deadline is 8 s from now, formatted with milliseconds and a zone offset. It is
        // written onto SO1001 before the pay screen loads the order, so the countdown runs out
        // while the test waits.
        val deadline = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date(System.currentTimeMillis() + 8000))
        shopOrder("SO1001").addProperty("responseEndTime", deadline)
        val pay = prePay("SO1001")
        assertEquals("共3件", pay.findViewById<TextView>(R.id.tv_totalAmount).text.toString())
        // Waits past the deadline so that the screen's timeout reload fires. An unchanged total
        // and a single child in fl_orders then show that the order was loaded once and not
        // appended again.
        TestApp.settle(300, 10_000)
        TestApp.settle(1000)
        assertEquals("共3件", pay.findViewById<TextView>(R.id.tv_totalAmount).text.toString())
        assertEquals(1, pay.findViewById<ViewGroup>(R.id.fl_orders).childCount)
    }

    @Test
    fun familyPayAsksTheChosenRelative() {
        login("13800000001")
        val pay = prePay("SO1001")
        pickPayingRelative(pay, "老婆")
        // After the picker returns, the chosen relative's name appears on the pay screen.
        assertEquals("老婆", pay.findViewById<TextView>(R.id.tv_name).text.toString())
        pay.findViewById<View>(R.id.btn_goPay).performClick()
        TestApp.settle(1000)
        // The request travels as an IM custom message from 1001 to 1002. Its data bytes are JSON
        // holding the message type, the order number and goodsType 1 for this shop order.
        val card = JsonParser.parseString(String(IMServer.history("1002", "c2c_1001").last().customElem.data)).asJsonObject
        assertEquals(listOf("1", "SO1001", "1"), listOf("type", "orderNo", "goodsType").map { card.get(it).asString })
        assertEquals("已通过消息通知您的亲友", ShadowToast.getTextOfLatestToast())
        // Logs in as the relative's account and opens the chat with 1001, where the request must
        // render as an order card with its number and note lines.
        login("13800000002")
        TestApp.settle()
        val info = ChatInfo().apply { type = 1; id = "1001"; chatName = "老公" }
        val chat = TestApp.launch(ChatActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("chatInfo", info))
        TestApp.settle()
        assertTrue(TestApp.texts(chat.window.decorView).containsAll(listOf("订单编号：SO1001", "备注：")))
    }

    @Test
    fun payWithAlipayEndsUnpaid() {
        login("13800000001")
        val hub = TestApp.launch(OrderActivity::class.java)
        TestApp.settle(1500)
        // btn_1 on an unpaid shop row opens the pay screen.
        rowButton(hub, "SO1001", R.id.btn_1).performClick()
        val pay = TestApp.follow(hub) as PrePayActivity
        TestApp.settle(1000)
        assertTrue(TestApp.texts(pay.window.decorView).contains("东北五常大米"))
        TestApp.tap(pay.window.decorView, "更多支付方式")
        TestApp.tap(pay.window.decorView, "支付宝支付")
        pay.findViewById<View>(R.id.btn_goPay).performClick()
        TestApp.settle(1500)
        // Alipay ends as cancelled here. WeChat then also leaves the screen open and the order
        // unpaid at status 1.
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast())
        pay.findViewById<View>(R.id.ll_wechat).performClick()
        pay.findViewById<View>(R.id.btn_goPay).performClick()
        TestApp.settle(1500)
        assertFalse(pay.isFinishing)
        assertEquals("1", shopOrder("SO1001").get("orderStatus").asString)
    }

    @Test
    fun detailPaysAnUnpaidOrderAndDeletesAClosedOne() {
        login("13800000001")
        val unpaid = detail("SO1001")
        unpaid.findViewById<Button>(R.id.btn_action).performClick()
        // btn_action on an unpaid order starts PrePayActivity; the started intent is only
        // inspected, not launched.
        assertEquals(PrePayActivity::class.java.name, shadowOf(unpaid).nextStartedActivity.component!!.className)
        val closed = detail("SO1005")
        // SO1005 is closed, so the same button reads as delete. After the dialog it removes the
        // order and finishes the screen.
        assertEquals("删除订单", closed.findViewById<Button>(R.id.btn_action).text)
        closed.findViewById<Button>(R.id.btn_action).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle(1000, 2500)
        assertFalse(orders().getAsJsonArray("shop").any { it.asJsonObject.get("orderNo").asString == "SO1005" })
        assertTrue(closed.isFinishing)
    }

    @Test
    fun cancelUnpaidOrderWithReason() {
        login("13800000002")
        val hub = TestApp.launch(OrderActivity::class.java)
        TestApp.settle(1500)
        // btn_2 on an unpaid row opens the cancel-reason popup in the hub's own window, so its
        // views are searched from the hub's decor view.
        rowButton(hub, "SO2001", R.id.btn_2).performClick()
        TestApp.settle()
        all<RadioButton>(hub.window.decorView).first { it.id == R.id.rb1 }.isChecked = true
        // last() takes the btn_y that comes latest in tree order, so the popup's button wins if
        // another view shares that id.
        last(hub, R.id.btn_y).performClick()
        TestApp.settle(1000, 2500)
        // A cancelled shop order is stored with status 2, unlike the line orders' 4.
        assertEquals("2", shopOrder("SO2001").get("orderStatus").asString)
    }

    @Test
    fun confirmReceiptShowsTheDoneDialog() {
        login("13800000001")
        val hub = TestApp.launch(OrderActivity::class.java)
        TestApp.settle(1500)
        // btn_1 on a shipped row confirms receipt after a dialog. The hub then shows the done
        // dialog, whose btn_2 carries the back-to-shop text.
        rowButton(hub, "SO1003", R.id.btn_1).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle(1000)
        assertEquals("5", shopOrder("SO1003").get("orderStatus").asString)
        assertTrue(all<Button>(hub.window.decorView).any { it.id == R.id.btn_2 && it.text == "返回商城首页" })
    }

    @Test
    fun detailConfirmsReceipt() {
        login("13800000004")
        // SO4001 belongs to user 1004, so the detail is opened with that user id after logging in
        // as the fourth account.
        val detail = detail("SO4001", "1004")
        val action = detail.findViewById<Button>(R.id.btn_action)
        assertEquals("确认收货", action.text)
        action.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle(1000)
        assertEquals("5", shopOrder("SO4001").get("orderStatus").asString)
        assertEquals("已完成", detail.findViewById<TextView>(R.id.tv_orderStatusDesc).text.toString())
        // After the confirm, the status text updates in place and the action button is hidden.
        assertEquals(View.GONE, action.visibility)
    }

    @Test
    fun detailItemAppliesForAfterSale() {
        login("13800000001")
        val detail = detail("SO1002")
        // The first goods row of this paid order offers after-sale.
        val item = detail.findViewById<RecyclerView>(R.id.rv_goods).findViewHolderForAdapterPosition(0)!!.itemView
        val apply = item.findViewById<Button>(R.id.btn_afterSale)
        assertEquals("申请售后", apply.text)
        apply.performClick()
        TestApp.settle(1000)
        val refund = TestApp.follow(detail) as RefundActivity
        TestApp.settle()
        // last() picks the ll_type1 option of the type popup drawn over the refund form.
        last(refund, R.id.ll_type1).performClick()
        TestApp.settle()
        refund.findViewById<View>(R.id.ll_refundCauseType).performClick()
        TestApp.settle()
        TestApp.tap(refund.window.decorView, "商品信息描述不符")
        refund.findViewById<View>(R.id.btn_submit).performClick()
        TestApp.settle(1000)
        // The new refund record is found by the order-detail id of that first item.
        assertEquals("商品信息描述不符", refunds().first { it.get("orderDetailsId").asString == "D10021" }.get("refundCauseTypeDesc").asString)
        assertTrue(refund.isFinishing)
    }

    @Test
    fun detailItemIsRated() {
        login("13800000001")
        val detail = detail("SO1004")
        val item = detail.findViewById<RecyclerView>(R.id.rv_goods).findViewHolderForAdapterPosition(0)!!.itemView
        item.findViewById<Button>(R.id.btn_rate).performClick()
        val rate = TestApp.follow(detail) as RatedActivity
        rate.findViewById<RadioButton>(R.id.rb_good).isChecked = true
        rate.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        rate.findViewById<TextView>(R.id.et_content).text = "米很好吃"
        rate.findViewById<View>(R.id.btn_submit).performClick()
        TestApp.settle(1000, 2500)
        assertTrue(orders().getAsJsonArray("comments").any { it.asJsonObject.get("content").asString == "米很好吃" })
    }

    @Test
    fun afterSaleAsksThePlatformAndAddsAMessage() {
        login("13800000001")
        val details = refundDetails("RF1002")
        details.findViewById<View>(R.id.ll_history).performClick()
        val history = TestApp.follow(details)!!
        TestApp.settle(1000)
        history.findViewById<View>(R.id.btn_addMessage).performClick()
        val add = TestApp.follow(history)!!
        add.findViewById<TextView>(R.id.et_content).text = "请平台看一下"
        // The image grid has no size in the test window, so it is measured and laid out by hand.
        // That creates a holder for position 0, the add-image cell.
        add.findViewById<RecyclerView>(R.id.rv_img).apply { measure(0, 0); layout(0, 0, 1080, 1200) }
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val photo = File.createTempFile("img", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Delivers the picked file straight to the album library's static result callback, without
        // running the album screen.
        AlbumActivity.sResult.onAction(arrayListOf(AlbumFile().apply { path = photo.path }))
        add.findViewById<View>(R.id.btn_addMessage).performClick()
        TestApp.settle(1000)
        val msg = orders().getAsJsonArray("refundMessages").map { it.asJsonObject }.first { it.get("msgDesc")?.asString == "请平台看一下" }
        // The message refers to the upload by key. The file kept under that key must hold exactly
        // the three bytes written above.
        assertEquals(photo.readBytes().toList(), TestApp.server.store.files[msg.get("msgPictures").asString]!!.data.toList())

        // btn_3 on the same details screen now asks for platform intervention, which sets
        // after-sale status 07.
        val plat = details.findViewById<Button>(R.id.btn_3)
        assertEquals("申请平台介入", plat.text)
        plat.performClick()
        TestApp.settle(1000)
        assertEquals("07", refunds().first { it.get("refundNo").asString == "RF1002" }.get("afterSaleStatus").asString)
    }

    @Test
    fun afterSaleSendsGoodsBackWithALogisticsCompany() {
        login("13800000001")
        val details = refundDetails("RF1001")
        assertEquals("商品信息描述不符", details.findViewById<TextView>(R.id.tv_refundCauseTypeDesc).text.toString())
        // A return awaiting shipment must show its response deadline.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.tv_responseEndTime).visibility)
        details.findViewById<View>(R.id.tv_logistics_company).performClick()
        TestApp.settle(1000)
        val picker = ShadowDialog.getLatestDialog()
        // Confirms the company picker's current selection by clicking its confirm text.
        all<TextView>(picker.window!!.decorView).first { it.text == "确定" }.performClick()
        details.findViewById<TextView>(R.id.tv_logistics_num).text = "SF20261217"
        // btn_3 submits the return shipment. Status 03 and the stored tracking number show that
        // the server took it.
        details.findViewById<Button>(R.id.btn_3).performClick()
        TestApp.settle(1000)
        val refund = refunds().first { it.get("refundNo").asString == "RF1001" }
        assertEquals("03", refund.get("afterSaleStatus").asString)
        assertEquals("SF20261217", refund.get("trackingNo").asString)
    }

    @Test
    fun afterSaleIsEditedThenCancelled() {
        login("13800000001")
        val details = refundDetails("RF1003")
        // On RF1003 btn_3 opens RefundActivity to edit the request.
        details.findViewById<Button>(R.id.btn_3).performClick()
        val edit = TestApp.follow(details) as RefundActivity
        TestApp.settle()
        TestApp.tap(edit.window.decorView, "补寄")
        assertEquals("补寄", edit.findViewById<TextView>(R.id.tv_afterSaleType).text.toString())
        TestApp.settle()
        edit.findViewById<View>(R.id.ll_refundCauseType).performClick()
        TestApp.settle()
        // tv_4 of the cause popup must be stored as refundCauseType 04.
        last(edit, R.id.tv_4).performClick()
        edit.findViewById<View>(R.id.btn_submit).performClick()
        TestApp.settle(1000)
        assertEquals("04", refunds().first { it.get("refundNo").asString == "RF1003" }.get("refundCauseType").asString)
        // Reopening the details must show the edited type. btn_2 there cancels the request, giving
        // status 05.
        val edited = refundDetails("RF1003")
        assertEquals("补寄", edited.findViewById<TextView>(R.id.tv_afterSaleType).text.toString())
        edited.findViewById<Button>(R.id.btn_2).performClick()
        TestApp.settle(1000)
        assertEquals("05", refunds().first { it.get("refundNo").asString == "RF1003" }.get("afterSaleStatus").asString)
    }

    @Test
    fun afterSaleExchangeIsConfirmed() {
        login("13800000001")
        val details = refundDetails("RF1004")
        // On RF1004 btn_3 confirms the exchange without a dialog, giving a success toast and
        // status 12.
        details.findViewById<Button>(R.id.btn_3).performClick()
        TestApp.settle(1000)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertEquals("12", refunds().first { it.get("refundNo").asString == "RF1004" }.get("afterSaleStatus").asString)
    }

    /**
     * Each screen helper launches with the extras that screen reads and waits a fixed time for its
     * first load.
     */
    private fun refundDetails(refundNo: String): Activity {
        val details = TestApp.launch(RefundDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), RefundDetailsActivity::class.java).putExtra("refundNo", refundNo))
        TestApp.settle(1000)
        return details
    }

    /**
     * nos carries the order numbers to pay; each test here passes a single one.
     */
    private fun prePay(nos: String): PrePayActivity {
        val pay = TestApp.launch(PrePayActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PrePayActivity::class.java).putExtra("nos", nos).putExtra("userId", "1001"))
        TestApp.settle(1000)
        return pay
    }

    private fun search(screen: Activity, keyword: String) {
        screen.findViewById<TextView>(R.id.et_search).text = keyword
        screen.findViewById<View>(R.id.tv_submit).performClick()
        TestApp.settle(1500)
    }

    /**
     * userId defaults to 1001; pass the owner when opening another account's order.
     */
    private fun detail(orderNo: String, userId: String = "1001"): Activity {
        val detail = TestApp.launch(OrderDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java)
                .putExtra("orderNo", orderNo).putExtra("userId", userId))
        TestApp.settle(1500)
        return detail
    }

    /**
     * Same login as in the line tests, plus LoginUtils.loginTransaction once the token is stored.
     */
    private fun login(phone: String) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(mapOf("account" to phone, "password" to "123456", "clientType" to "CA")))
        TestApp.server
        OuBaApplication.instance.tokenInfo = Api.getInstance().service.pwdLogin(body).blockingFirst().data!!
        LoginUtils.loginTransaction()
    }

    /** The row button of [orderNo] in the shop list shown first (the "all" tab). */
    private fun rowButton(hub: Activity, orderNo: String, id: Int): View {
        val list = all<RecyclerView>(hub.window.decorView).first { it.id == R.id.rv_order_list }
        // The shop adapter is typed, so rows are matched on orderNo exactly. A missing order gives
        // -1, and the holder lookup below then fails on !!.
        val adapter = list.adapter as com.caltevel.ouba.data.adapter.OrderAdapter
        val position = adapter.data.indexOfFirst { it.orderNo == orderNo }
        // Scrolling and then settling binds a holder for an off-screen row before it is looked up.
        list.scrollToPosition(position)
        TestApp.settle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    /**
     * The server's orders seed object. Its shop, refunds, comments and refundMessages arrays are
     * read afresh after each action.
     */
    private fun orders() = TestApp.server.store.seed["orders"]!!
    /**
     * Keeps only the shop orders whose userId equals the given user.
     */
    private fun shopOrders(user: String) = orders().getAsJsonArray("shop").map { it.asJsonObject }.filter { it.get("userId").asString == user }
    private fun shopOrder(no: String) = orders().getAsJsonArray("shop").map { it.asJsonObject }.first { it.get("orderNo").asString == no }
    private fun refunds(): List<JsonObject> = orders().getAsJsonArray("refunds").map { it.asJsonObject }

    /**
     * Last match in pre-order, so a popup added after the screen's own views wins over a same-id
     * view of the screen.
     */
    private fun last(activity: Activity, id: Int): View = views(activity.window.decorView).last { it.id == id }

    private inline fun <reified T : View> all(view: View): List<T> = views(view).filterIsInstance<T>()

    /**
     * Depth-first flattening with each parent before its children; last() and all() build on this
     * order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
