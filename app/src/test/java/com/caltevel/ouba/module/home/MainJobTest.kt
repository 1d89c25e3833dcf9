package com.caltevel.ouba.module.home

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.module.NoNetActivity
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.family.FamilyPayActivity
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.module.settings.SettingsActivity
import com.caltevel.ouba.module.webview.WebViewActivity
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs: the main screen and its tabs (home recommendations, template and search, family, mine), logged out and in; no network. */
@RunWith(RobolectricTestRunner::class)
class MainJobTest {
    /** Logs in as the login screen does: the server's password endpoint, then the main screen starts the session. */
    private fun login(phone: String) {
        TestApp.server
        val body = mapOf("account" to phone, "password" to "123456", "clientType" to "CA")
        OuBaApplication.instance.tokenInfo = Api.instance.service
            .pwdLogin(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(body)))
            .blockingFirst().data!!
    }

    private fun main(): MainActivity = TestApp.launch(MainActivity::class.java).also { TestApp.settle(1500) }

    private inline fun <reified T : Fragment> MainActivity.tab(id: Int): T {
        findViewById<View>(id).performClick()
        TestApp.settle(800)
        return supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    private fun MainActivity.started(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun loggedOutMainOffersCouponsShowsGoodsAndAsksLogin() {
        val main = main()
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("新人专享10元券"))
        ShadowDialog.getLatestDialog().dismiss()

        val goods = main.supportFragmentManager.fragments.filterIsInstance<HomeFragmentV2>().single()
            .childFragmentManager.fragments.filterIsInstance<HotGoodsListFragment>().first()
        val list = goods.requireView().findViewById<RecyclerView>(R.id.rv_order_list)
        assertTrue(list.adapter!!.itemCount > 0)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(main.started().getStringExtra(WebViewActivity.URL)!!.contains("pages/store/detail?goodsId="))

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
        assertEquals(3, blocks.childCount)
        blocks.getChildAt(2).performClick()
        assertTrue(main.started().getStringExtra(WebViewActivity.URL)!!.endsWith("pages/store/detail?goodsId=9103&storeId=9002"))
        home.initData()
        TestApp.settle(800)
        assertEquals(3, blocks.childCount)

        val family = main.tab<FamilyFragment>(R.id.rb_family)
        val rows = TestApp.texts(family.requireView())
        assertTrue(rows.toString(), rows.containsAll(listOf("老婆", "妻子", "小明", "聊天")))
        val members = family.requireView().findViewById<RecyclerView>(R.id.rv_member)
        val wife = (0 until members.childCount).map { members.getChildAt(it) }.first { TestApp.texts(it).contains("老婆") }
        wife.findViewById<View>(R.id.tv_btn1).performClick()
        assertEquals(ChatActivity::class.java.name, main.started().component!!.className)
        family.requireView().findViewById<View>(R.id.tv_pay).performClick()
        assertEquals(FamilyPayActivity::class.java.name, main.started().component!!.className)

        val mine = main.tab<MineFragment>(R.id.rb_mine)
        assertTrue(TestApp.texts(mine.requireView()).contains("张伟"))
        assertEquals(View.VISIBLE, mine.requireView().findViewById<View>(R.id.cl_discount).visibility)
        assertTrue(mine.requireView().findViewById<RecyclerView>(R.id.rv_discount).adapter!!.itemCount > 0)
        mine.requireView().findViewById<View>(R.id.settings).performClick()
        assertEquals(SettingsActivity::class.java.name, main.started().component!!.className)

        main.findViewById<View>(R.id.rb_cart).performClick()
        assertTrue(main.started().getStringExtra(WebViewActivity.URL)!!.endsWith("pages/store/shopCart"))
    }

    @Test
    fun homeSearchFindsGoodsOrSaysNothingFound() {
        val main = main()
        main.supportFragmentManager.fragments.filterIsInstance<HomeFragmentV2>().single()
            .requireView().findViewById<View>(R.id.ll_search).performClick()
        val search = TestApp.launch(SearchActivity::class.java, main.started())
        val input = search.findViewById<EditText>(R.id.et_search)
        input.setText("保温杯")
        search.findViewById<View>(R.id.tv_search).performClick()
        TestApp.settle(1500)
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.ll_mall).visibility)
        assertTrue(TestApp.texts(search.findViewById(R.id.rv_mall)).any { it.contains("不锈钢保温杯") })
        input.setText("无此商品")
        search.findViewById<View>(R.id.tv_search).performClick()
        TestApp.settle(1500)
        assertEquals("没有找到与“无此商品”相关的结果", search.findViewById<TextView>(R.id.tv_empty).text.toString())
    }

    @Test
    fun lostNetworkOpensNoNetScreenUntilItIsBack() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        TestApp.settle(100)
        val noNet = TestApp.launch(NoNetActivity::class.java, shadowOf(app).nextStartedActivity)
        noNet.findViewById<View>(R.id.btn_retry).performClick()
        assertFalse(noNet.isFinishing)
        shadowOf(manager).setActiveNetworkInfo(network)
        noNet.findViewById<View>(R.id.btn_retry).performClick()
        assertTrue(noNet.isFinishing)
    }
}
