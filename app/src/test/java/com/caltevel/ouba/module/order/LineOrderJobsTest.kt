package com.caltevel.ouba.module.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.order.aged.AgedHouseDetailActivity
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs: one flow of each other line, from its tab of the order hub and its row buttons; the lines' detail and empty states. */
@RunWith(RobolectricTestRunner::class)
class LineOrderJobsTest {

    @Before
    fun login() = login("13800000001")

    private fun login(phone: String) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(mapOf("account" to phone, "password" to "123456", "clientType" to "CA")))
        TestApp.server
        OuBaApplication.instance.tokenInfo = Api.getInstance().service.pwdLogin(body).blockingFirst().data!!
        SPUtil.put("isShowMedical", true)
    }

    @Test
    fun travelRouteCancelsWithAReason() {
        val hub = hub(1)
        row(hub, "TR1001", R.id.tvCancel).performClick()
        val cancel = TestApp.follow(hub) as TravelCancelActivity
        TestApp.settle(1000)
        cancel.findViewById<RadioButton>(R.id.rb1).isChecked = true
        cancel.findViewById<View>(R.id.btn_cancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle(1000)
        assertEquals("4", order("route", "TR1001").get("orderStatus").asString)
        assertEquals("计划有变，去不了", order("route", "TR1001").get("cancelCause").asString)
    }

    @Test
    fun agedStayConfirmsCheckIn() {
        val hub = hub(3)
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
        TestApp.settle(1000, 2500)
        val list = views(hub.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.rv_order_list }
        assertFalse((list.adapter as BaseQuickAdapter<*, *>).data.any { it.toString().contains("HK1005") })
    }

    @Test
    fun consultationEnds() {
        val hub = hub(6)
        row(hub, "MC1003", R.id.tvCancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle(1000)
        assertEquals("5", order("medical", "MC1003").get("orderStatus").asString)
    }

    @Test
    fun viewedReservationNotYetRatedOffersAReview() {
        val detail = TestApp.launch(AgedHouseDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AgedHouseDetailActivity::class.java)
                .putExtra("type", 2).putExtra("orderNo", "AR1002").putExtra("userId", "1001"))
        TestApp.settle(1000)
        assertEquals("点评", detail.findViewById<Button>(R.id.btn_goPay).text)
    }

    @Test
    fun emptyListButtonOpensTheLinePage() {
        login("13800000003")
        val hub = hub(1)
        views(hub.window.decorView).first { it.id == R.id.mLoadAgain && it.isShown }.performClick()
        val page = shadowOf(hub).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertTrue(page.extras.toString().contains("pages/travel/index"))
    }

    private fun hub(tab: Int): Activity {
        val hub = TestApp.launch(OrderActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderActivity::class.java).putExtra("type", tab))
        TestApp.settle(1500)
        return hub
    }

    /** The row button of [orderNo] in the list shown first (the "all" tab of the hub's current line). */
    private fun row(hub: Activity, orderNo: String, id: Int): View {
        val list = views(hub.window.decorView).filterIsInstance<RecyclerView>()
            .first { it.id == R.id.rv_order_list && it.isShown && it.adapter != null }
        val position = (list.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { Regex("orderNo=$orderNo[,)]").containsMatchIn(it.toString()) }
        list.scrollToPosition(position)
        TestApp.settle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    private fun order(line: String, no: String): JsonObject = TestApp.server.store.seed["orders"]!!.getAsJsonArray(line)
        .map { it.asJsonObject }.first { it.get("orderNo").asString == no }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
