/*
 * Drives the coupon and follow screens under Robolectric against the fake backend behind
 * TestApp.server. Each test first logs a seeded phone number in through the real Api service, then
 * launches an activity and calls TestApp.settle before reading toasts, rendered texts, adapter
 * data or the server's seed store. The private helpers are shared by every test: views flattens a
 * window into a list so a view can be found by id anywhere in it, and item pulls a row's itemView
 * out of the visible list with a given id.
 */
package com.caltevel.ouba.module.discount

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.follow.FollowListActivity
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.data.CouponsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs: the coupon centre (claim), my coupons and using one (goods, SKU, cart); follows. */
@RunWith(RobolectricTestRunner::class)
class CouponFollowJobsTest {
    @get:Rule val settled = TestApp.settledAfter


    @Test
    fun couponCentreClaimsACoupon() {
        // The assertion at the end expects userId 1003, so this phone number and that seeded id
        // must stay paired.
        login("13800000003")
        val centre = TestApp.launch(DiscountCenterActivity::class.java)
        TestApp.settle(2000)
        TestApp.tap(centre.window.decorView, "立即领取")
        TestApp.settle(1000)
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        // This also checks the backend and not only the toast: the shop seed's myCoupons array
        // must now hold an entry for user 1003.
        assertTrue(shop().getAsJsonArray("myCoupons").any { it.asJsonObject.get("userId").asString == "1003" })
    }

    @Test
    fun couponCentreShowsEachTimeSlotAndGroup() {
        login("13800000004")
        val centre = TestApp.launch(DiscountCenterActivity::class.java)
        TestApp.settle(2000)
        val slots = centre.findViewById<TabLayout>(R.id.tabLayoutTime)
        // Expected coupon name per hour label. The test asserts three tabs, but the map has two
        // keys, so for any other hour listOfNotNull gives an empty list and the loop requires that
        // neither name is shown.
        val byHour = mapOf("10" to "限时抢 满199减50", "20" to "晚场抢 满99减20")
        assertEquals(3, slots.tabCount)
        for (i in 0 until slots.tabCount) {
            slots.getTabAt(i)!!.select()
            TestApp.settle(1000)
            val hour = slots.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.hour).text.toString()
            val shown = TestApp.texts(centre.findViewById(R.id.rv_time))
            // The hour is the failure message. The filter keeps the known names found inside any
            // shown text, so for hour "10" the result must be exactly the first entry.
            assertEquals(hour, listOfNotNull(byHour[hour]), byHour.values.filter { name -> shown.any { it.contains(name) } })
        }
        val groups = centre.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals("家居日用", groups.getTabAt(2)!!.text)
        groups.getTabAt(2)!!.select()
        TestApp.settle(1500)
        // Several pages can each hold an rv_order_list, so isShown selects the visible one, and
        // first throws if none is visible.
        val page = views(centre.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.rv_order_list && it.isShown }
        assertEquals(listOf("8102", "8103"), (page.adapter as BaseQuickAdapter<*, *>).data.map { (it as CouponsBean).couponId })
    }

    @Test
    fun myCouponsFilterByTag() {
        login("13800000001")
        val mine = TestApp.launch(DiscountMineActivity::class.java)
        TestApp.settle(1500)
        val list = views(mine.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.rv && it.isShown }
        // This re-reads the adapter on every call, and sorting makes the checks independent of
        // list order.
        fun shown() = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as CouponsBean).couponId }.sorted()
        // containsAll is used instead of equality because the unfiltered list may hold other
        // coupons too.
        assertTrue(shown().containsAll(listOf("8101", "8103")))
        val tags = views(mine.window.decorView).first { it.id == R.id.cl_tag && it.isShown }
        TestApp.tap(tags, "单品券")
        TestApp.settle(1000)
        // With the single-item tag chosen, only coupon 8103 may remain.
        assertEquals(listOf("8103"), shown())
        TestApp.tap(tags, "全部")
        TestApp.settle(1000)
        assertTrue(shown().containsAll(listOf("8101", "8103")))
    }

    @Test
    fun myCouponOpensItsGoodsAndAddsToTheCart() {
        login("13800000001")
        val mine = TestApp.launch(DiscountMineActivity::class.java)
        TestApp.settle(1500)
        item(mine, R.id.rv, 0).performClick()
        // The cast fails if the coupon row opens anything other than DiscountUseActivity.
        val use = TestApp.follow(mine) as DiscountUseActivity
        TestApp.settle(1500)
        item(use, R.id.rv_goods, 0).performClick()
        TestApp.settle(1500)
        // last takes the final match in depth-first order, because more than one view in the
        // window can carry this id.
        views(use.window.decorView).last { it.id == R.id.btn_add_cart }.performClick()
        TestApp.settle(1000)
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast())
        assertTrue(use.findViewById<TextView>(R.id.tv_total).text.startsWith("购物车共"))
    }

    @Test
    fun followsOfMeAndOfAnotherUserOpenTheirPages() {
        login("13800000001")
        val mine = TestApp.launch(FollowListActivity::class.java)
        TestApp.settle(1500)
        assertTrue(TestApp.texts(mine.window.decorView).contains("东北五常大米"))
        item(mine, R.id.rv_order_list, 0).performClick()
        // Robolectric only records the started intent, so the row click is checked through its
        // component class name.
        val page = shadowOf(mine).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)

        // The id extra 1002 makes the same screen show another user's follows instead of the
        // logged-in user's.
        val other = TestApp.launch(FollowListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), FollowListActivity::class.java).putExtra("id", "1002"))
        TestApp.settle(1500)
        val texts = TestApp.texts(other.window.decorView)
        assertTrue(texts.contains("Ta的关注"))
        assertTrue(texts.contains("有机菜籽油"))
    }

    private fun login(phone: String) {
        // This uses OkHttp 3's RequestBody.create(MediaType, String) overload with a JSON login
        // body.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(mapOf("account" to phone, "password" to "123456", "clientType" to "CA")))
        // This bare reference only evaluates TestApp.server before the request is sent; its value
        // is discarded.
        TestApp.server
        // blockingFirst blocks for the first emission, and data!! makes the test fail if the login
        // reply carries no data.
        OuBaApplication.instance.tokenInfo = Api.getInstance().service.pwdLogin(body).blockingFirst().data!!
    }

    private fun item(activity: Activity, listId: Int, position: Int): View {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so !!
        // throws there.
        val list = views(activity.window.decorView).filterIsInstance<RecyclerView>().first { it.id == listId && it.isShown }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun shop() = TestApp.server.store.seed["shop"]!!

    /**
     * This is a pre-order walk: a group with two leaf children yields [group, child0, child1].
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
