package com.caltevel.ouba.module.webview

import android.content.Intent
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.settings.IdUploadActivity
import com.caltevel.ouba.module.settings.loginAs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import wendu.dsbridge.DWebView

/** Jobs: a web page in WebViewActivity and the JsApi methods a page calls through DSBridge. */
@RunWith(RobolectricTestRunner::class)
class WebPageJobTest {
    private lateinit var ctl: ActivityController<WebViewActivity>
    private val page get() = ctl.get()
    private val web get() = shadowOf(page.findViewById<DWebView>(R.id.mWebView).view as android.webkit.WebView)

    private fun open(url: String) {
        TestApp.server
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra(WebViewActivity.TITLE, "title").putExtra(WebViewActivity.URL, url)
        ctl = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup()
        TestApp.settle(300)
    }

    /** What the page's dsBridge.call(name, arg[, cb]) sends to the native side, and the answer's data. */
    private fun call(name: String, arg: Any?, cb: String? = null): Any? {
        val bridge = web.getJavascriptInterface("_dsbridge")
        val m = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        val msg = JSONObject().put("data", arg ?: JSONObject.NULL).apply { if (cb != null) put("_dscbstub", cb) }
        val answer = JSONObject(m.invoke(bridge, name, msg.toString()) as String)
        assertEquals(answer.toString(), 0, answer.getInt("code"))
        TestApp.settle(100)
        return answer.opt("data")
    }

    private fun j(vararg kv: Pair<String, Any>) = JSONObject().apply { kv.forEach { put(it.first, it.second) } }

    private fun started() = shadowOf(page).nextStartedActivity

    @Test
    fun pageLoadsAndBridgeAnswers() {
        open("file:///android_asset/www/index.html#/pages/store/address")
        assertEquals("file:///android_asset/www/index.html#/pages/store/address", web.lastLoadedUrl)
        assertEquals(JSONObject.NULL, call("getUser", ""))
        call("onRegisterPopBack", "pageBack")
        page.onBackPressed()
        assertTrue(web.lastEvaluatedJavascript.contains("\"method\":\"pageBack\""))

        call("goLogin", "", cb = "dscb0")
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        ctl.pause()
        loginAs("13800000001")
        ctl.resume()
        TestApp.settle(300, 600)
        assertTrue(web.lastEvaluatedJavascript.contains("\"method\":\"refreshToken\""))
        assertEquals("1001", JSONObject(call("getUser", "") as String).getString("userId"))

        call("goSetRealName", JSONObject().put("type", "1").put("id", "5001"))
        started().let {
            assertEquals(IdUploadActivity::class.java.name, it.component!!.className)
            assertEquals("5001", it.getStringExtra("id"))
        }
        call("openUrl", JSONObject().put("url", "/pages/activity/actIndex"))
        assertEquals("file:///android_asset/www/index.html#/pages/activity/actIndex", started().getStringExtra(WebViewActivity.URL))
        call("takePhone", JSONObject().put("phone", "010-1234/5678"))
        started().let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:01012345678", it.dataString)
        }
        call("onDestory", "")
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun loginCancelledAnswersZero() {
        open("file:///android_asset/www/index.html#/")
        call("goLogin", "", cb = "dscb7")
        ctl.pause().resume()
        TestApp.settle(300, 600)
        assertTrue(web.lastEvaluatedJavascript.startsWith("dscb7("))
        assertEquals("0", JSONObject(web.lastEvaluatedJavascript.removePrefix("dscb7(").removeSuffix(")")).getString("data"))
        call("goFinish", "")
        assertTrue(page.isFinishing)
    }

    @Test
    fun bridgeMethodsOpenTheirScreens() {
        open("file:///android_asset/www/index.html#/")
        call("toOrderList", JSONObject().put("type", 2))
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        loginAs("13800000001")
        val routes = listOf(
            Triple("toOubIndex", "", "MainActivity:home"),
            Triple("goUser", "", "MainActivity:user"),
            Triple("goMessage", "", "MainActivity:message"),
            Triple("toOrderList", j("type" to "3"), "OrderActivity:3"),
            Triple("goFollowList", j("type" to "1"), "FollowListActivity:1"),
            Triple("toUserProfile", j("id" to "1002"), "OtherUserDetailActivity:1002"),
            Triple("toMyCoupon", j("index" to 1), "DiscountMineActivity:1"),
            Triple("goAddFamily", "", "FamilyAddActivity:"),
            Triple("toCouponCenter", "", "DiscountCenterActivity:"),
            Triple("toBBS", "", "WebViewActivity:file:///android_asset/www_bbs/index.html#/"),
        )
        for ((name, arg, want) in routes) {
            call(name, arg)
            val it = started()
            val extra = it.extras?.let { b -> listOf("type", "id", "index", WebViewActivity.URL).mapNotNull { k -> b.get(k) }.firstOrNull() } ?: ""
            assertEquals(name, want, it.component!!.className.substringAfterLast('.') + ":" + extra)
        }
        // A page may send the order type as a number: the pay screen of that type opens after the order list.
        call("goOrderPay", j("type" to 6, "Nos" to "MC1001"))
        val two = listOf(started(), started()).associateBy { it.component!!.className.substringAfterLast('.') }
        assertEquals(setOf("OrderActivity", "MedicalDetailActivity"), two.keys)
        assertEquals("MC1001", two["MedicalDetailActivity"]!!.getStringExtra("orderNo"))
        assertTrue(call("getDeviceInfo", "").toString().contains("\"os\":\"android\""))
    }
}
