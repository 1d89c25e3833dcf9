/*
 * Robolectric tests that open WebViewActivity on a bundled page and then act as the page by
 * calling the DSBridge JavaScript interface directly. They check the bridge's answers, the
 * activities it starts, toasts, share log lines and the JavaScript it evaluates back into the web
 * view. open keeps the activity's controller in ctl, which page and web read, so open must run
 * before either is used. call invokes the _dsbridge object's call method by reflection with a
 * message shaped like the page's, and fails the test on any non-zero answer code.
 */
package com.caltevel.ouba.module.webview

import android.content.Intent
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.friend.ContactSelectActivity
import com.caltevel.ouba.module.message.ChatActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.caltevel.ouba.module.settings.IdUploadActivity
import com.caltevel.ouba.module.settings.loginAs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import android.os.Environment
import java.io.File
import wendu.dsbridge.DWebView

/** Jobs: a web page in WebViewActivity and the JsApi methods a page calls through DSBridge. */
@RunWith(RobolectricTestRunner::class)
class WebPageJobTest {
    @get:Rule val settled = TestApp.settledAfter

    private lateinit var ctl: ActivityController<WebViewActivity>
    private val page get() = ctl.get()
    /**
     * The DWebView's view is cast to WebView so its shadow can report loaded URLs, evaluated
     * JavaScript and registered interfaces.
     */
    private val web get() = shadowOf(page.findViewById<DWebView>(R.id.mWebView).view as android.webkit.WebView)

    private fun open(url: String) {
        TestApp.server
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra(WebViewActivity.TITLE, "title").putExtra(WebViewActivity.URL, url)
        // Built with setup(), so the activity is created, started and resumed before the first
        // bridge call.
        ctl = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup()
        TestApp.settle(300)
    }

    /** What the page's dsBridge.call(name, arg[, cb]) sends to the native side, and the answer's data. */
    private fun call(name: String, arg: Any?, cb: String? = null): Any? {
        val bridge = web.getJavascriptInterface("_dsbridge")
        // Looked up by name and made accessible, since it is invoked from the test rather than
        // from JavaScript.
        val m = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        // The argument goes under data, with JSONObject.NULL standing for null; _dscbstub is added
        // only when a callback name is given.
        val msg = JSONObject().put("data", arg ?: JSONObject.NULL).apply { if (cb != null) put("_dscbstub", cb) }
        val answer = JSONObject(m.invoke(bridge, name, msg.toString()) as String)
        // The whole answer is the failure message, so a non-zero code shows what the bridge
        // returned.
        assertEquals(answer.toString(), 0, answer.getInt("code"))
        TestApp.settle(100)
        // opt gives null if data is absent; a JSON null comes back as JSONObject.NULL.
        return answer.opt("data")
    }

    /**
     * Builds a JSONObject from pairs; a later pair with the same key overwrites an earlier one.
     */
    private fun j(vararg kv: Pair<String, Any>) = JSONObject().apply { kv.forEach { put(it.first, it.second) } }

    /**
     * Each call takes the next started activity intent, so two calls read two different intents.
     */
    private fun started() = shadowOf(page).nextStartedActivity

    @Test
    fun pageLoadsAndBridgeAnswers() {
        open("file:///android_asset/www/index.html#/pages/store/address")
        assertEquals("file:///android_asset/www/index.html#/pages/store/address", web.lastLoadedUrl)
        // Before login, getUser answers JSON null.
        assertEquals(JSONObject.NULL, call("getUser", ""))
        // Once pageBack is registered, a back press is passed to the page as a JavaScript call
        // naming that method.
        call("onRegisterPopBack", "pageBack")
        page.onBackPressed()
        assertTrue(web.lastEvaluatedJavascript.contains("\"method\":\"pageBack\""))

        // goLogin with a callback opens LoginActivity. Logging in while paused and then resuming
        // makes the page receive refreshToken, and getUser then answers a JSON string with userId
        // 1001.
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
        // The dialled number keeps only the digits: the dash and slash are dropped.
        call("takePhone", JSONObject().put("phone", "010-1234/5678"))
        started().let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:01012345678", it.dataString)
        }
        // After onDestory is called, a back press finishes the activity.
        call("onDestory", "")
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun loginCancelledAnswersZero() {
        open("file:///android_asset/www/index.html#/")
        call("goLogin", "", cb = "dscb7")
        // Pausing and resuming with no login answers the pending callback dscb7 with data 0.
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
        // Before login, an order-list call opens LoginActivity instead.
        call("toOrderList", JSONObject().put("type", 2))
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        loginAs("13800000001")
        // Each triple is a bridge method, its argument and the expected simple class name and
        // extra, joined by a colon.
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
            // extra is the first present of the type, id, index and url extras, or empty if there
            // are no extras.
            val extra = it.extras?.let { b -> listOf("type", "id", "index", WebViewActivity.URL).mapNotNull { k -> b.get(k) }.firstOrNull() } ?: ""
            assertEquals(name, want, it.component!!.className.substringAfterLast('.') + ":" + extra)
        }
        // A page may send the order type as a number: the pay screen of that type opens after the order list.
        call("goOrderPay", j("type" to 6, "Nos" to "MC1001"))
        // goOrderPay starts two activities whose order isn't asserted, so they are keyed by simple
        // class name.
        val two = listOf(started(), started()).associateBy { it.component!!.className.substringAfterLast('.') }
        assertEquals(setOf("OrderActivity", "MedicalDetailActivity"), two.keys)
        assertEquals("MC1001", two["MedicalDetailActivity"]!!.getStringExtra("orderNo"))
        call("toOrderDetail", j("type" to 6, "Nos" to "MC1001"))
        assertEquals(listOf("MedicalDetailActivity", "MC1001"), started().let { listOf(it.component!!.className.substringAfterLast('.'), it.getStringExtra("orderNo")) })
        // getDeviceInfo answers with os set to android.
        assertTrue(call("getDeviceInfo", "").toString().contains("\"os\":\"android\""))
    }

    /**
     * Clicks the view with this id under root, then settles.
     */
    private fun tap(root: android.view.View, id: Int) {
        root.findViewById<android.view.View>(id).performClick()
        TestApp.settle(300)
    }

    @Test
    fun shareToWechatPosterAndContact() {
        loginAs("13800000002")
        open("file:///android_asset/www/index.html#/pages/store/goods")
        val goods = j("shareParams" to j("type" to "1", "goodsId" to "9101", "storeId" to "9001"),
            "name" to "东北五常大米", "picture" to "goods_rice.jpg", "minPrice" to "59.90", "maxPrice" to "")
        // Each share calls showShare again with the same goods, then taps one target in the
        // activity's window.
        val share = { id: Int -> call("showShare", goods); tap(page.window.decorView, id) }
        share(R.id.ll_wx)
        // The WeChat share is checked through the ShareAction log line, whose web link is built
        // from the shareParams fields.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").last().msg
            .startsWith("share to WEIXIN: UMWeb(http://share.sharehost.example/?type=1&goodsId=9101&storeId=9001, 东北五常大米"))
        // The camera folder is created first so the poster can be saved into it.
        File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs()
        share(R.id.ll_img)
        val poster = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(TestApp.texts(poster).containsAll(listOf("推荐了一个商品", "59.90")))
        tap(poster, R.id.iv_download)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // The saved file name is ouba followed by the goods name.
        assertTrue(File(Environment.getExternalStorageDirectory(), "DCIM/Camera/ouba东北五常大米.png").length() > 0)
        share(R.id.ll_contact)
        val contact = started()
        assertEquals(ContactSelectActivity::class.java.name, contact.component!!.className)
        // Sharing to a contact passes the goods as the data extra with type 5.
        assertEquals(listOf("5", "9101"), JSONObject(contact.getStringExtra("data")!!).let {
            listOf(it.getString("type"), it.getJSONObject("shareParams").getString("goodsId")) })
    }

    @Test
    fun communityAndHelpSharesGoWhereTheirLabelsSay() {
        loginAs("13800000002")
        open("file:///android_asset/www/index.html#/pages/bbs/index")
        // After both passes, the first help share's sharers array must hold two entries.
        val help = TestApp.server.store.seed["home"]!!.getAsJsonArray("helpShares")[0].asJsonObject.getAsJsonArray("sharers")
        for ((label, target) in listOf("微信" to "WEIXIN", "朋友圈" to "WEIXIN_CIRCLE")) {
            call("shareBBS", j("url" to "http://bbs.example/c/1", "desc" to "夕阳红"))
            // Share targets are tapped by their visible label; each label must post a share to the
            // target it is paired with.
            TestApp.tap(page.window.decorView, label)
            assertTrue(ShadowLog.getLogsForTag("ShareAction").last().msg.startsWith("share to $target: UMWeb(http://bbs.example/c/1, 偶爸互助社区"))
            call("showHelpShare", j("helpId" to "H1001", "pic" to "", "name" to "敬老"))
            TestApp.tap(page.window.decorView, label)
            assertTrue(ShadowLog.getLogsForTag("ShareAction").last().msg.startsWith("share to $target: UMWeb(http://share.media-host.example/help/"))
        }
        assertEquals(2, help.size())
    }

    @Test
    fun mapLocationAndTalk() {
        open("file:///android_asset/www/index.html#/pages/store/storeDetail")
        call("openMap", j("type" to "baidu", "lat" to "39.915", "lon" to "116.404"))
        // The Baidu map intent starts although no app handles it, because activity checking is
        // off.
        assertEquals("baidumap://map/direction?destination=39.915,116.404&coord_type=bd09ll&src=com.caltevel.ouba", started().dataString)
        // With checkActivities on, starting an activity that nothing handles fails, so the Amap
        // path shows its not-installed toast; checking is switched off again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        call("openMap", j("type" to "amap", "lat" to "39.915", "lon" to "116.404"))
        assertEquals("您没有安装高德地图哦！", ShadowToast.getTextOfLatestToast())
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)

        // Location values come from these system properties, set only around the permission result
        // and cleared right after.
        listOf("lat" to "39.93", "lng" to "116.42", "adCode" to "110105").forEach { System.setProperty("baidu.location." + it.first, it.second) }
        call("startLocationServer", "")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // The permission result is delivered by hand; grant code 0 is PERMISSION_GRANTED.
        page.onRequestPermissionsResult(0, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(0))
        TestApp.settle(800)
        listOf("lat", "lng", "adCode").forEach { System.clearProperty("baidu.location.$it") }
        // The page is told the location was reset, and getRealLocation then answers with a city
        // name and the latitude from the properties.
        assertTrue(web.lastEvaluatedJavascript.contains("resetRealLocationSuccess"))
        val real = JSONObject(call("getRealLocation", "") as String)
        assertEquals(listOf("北京市", "39.93"), listOf(real.getString("cityName"), real.getString("latitude")))
        // requestRealLocation opens the app's own settings page, given as a package URI.
        call("requestRealLocation", "")
        assertEquals("package:" + page.packageName, started().dataString)

        // talkOuba before login opens LoginActivity.
        call("talkOuba", "")
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        loginAs("13800000001")
        // Runs a bridge call, asserts that a ChatActivity was started and returns its ChatInfo.
        val chat = { name: String, arg: Any ->
            call(name, arg)
            started().also { assertEquals(ChatActivity::class.java.name, it.component!!.className) }.getSerializableExtra("chatInfo") as ChatInfo
        }
        assertEquals("store9001", chat("talkStore", j("storeImId" to "store9001", "storeImName" to "欧巴粮油旗舰店")).id)
        assertEquals("SYSTEM_IM", chat("talkOuba", "").id)
        // Joining an activity group gives a ChatInfo of type 2.
        assertEquals(2, chat("joinActGroup", j("groupId" to "act7001")).type)
    }
}
