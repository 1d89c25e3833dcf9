/*
 * Robolectric tests of the settings area. Each test creates its own account in the test server's
 * store with newUser and logs in with loginAs. It then drives SettingsActivity and its child
 * screens by clicking views, and checks the screen texts or toasts as well as the JSON records in
 * the store. loginAs, newUser and confirmDialog are internal top-level functions so other tests in
 * the module can reuse them. The private click helper settles after every click, so the app's
 * answers have landed before the next assertion. Reflection stands in for device steps the test
 * cannot perform: the ID photo paths are set straight on the private fields, and the Alipay result
 * is sent straight to the private handler.
 */
package com.caltevel.ouba.module.settings

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.data.IdCardInfo
import com.caltevel.ouba.module.order.OrderActivity
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.LoginUtils
import com.google.gson.JsonObject
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.app.album.AlbumActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** Logs in through the server's password endpoint and LoginUtils, as the login screen does. */
internal fun loginAs(phone: String) {
    TestApp.server
    // The body is raw JSON built by string interpolation with the fixed test password.
    val body = RequestBody.create(MediaType.parse("application/json"), "{\"account\":\"$phone\",\"password\":\"123456\"}")
    OuBaApplication.instance.tokenInfo = Api.getInstance().service.pwdLogin(body).blockingFirst().data!!
    // Unlike a bare token login, this also runs LoginUtils.loginTransaction and settles, so the
    // app's post-login work is done before the helper returns.
    LoginUtils.loginTransaction()
    TestApp.settle(600)
}

/** A fresh account (a copy of a seed user without bindings or certification), so the seed users stay as they are. */
internal fun newUser(phone: String, identityOf: Int = 2): JsonObject {
    val st = TestApp.server.store
    // identityOf is an index into the seed users array and must be in range; deepCopy keeps later
    // edits to the new user from changing the seed user it was copied from.
    val u = st.users()[identityOf].asJsonObject.deepCopy()
    // A fresh id from the store keeps the copy from sharing the seed user's id.
    u.addProperty("id", st.nextId())
    u.addProperty("phone", phone)
    u.addProperty("account", phone)
    // Written as explicit JSON nulls, not removed keys, so tests can check isJsonNull and set the
    // keys again later.
    u.add("wechatOpenId", null)
    u.add("alipayOpenId", null)
    st.users().add(u)
    // Returned live: the object sits in the store, so tests read the server's later changes from
    // it and can also change it directly.
    return u
}

/**
 * Presses btn_yes in the most recently shown dialog and settles; the latest dialog must be the
 * confirmation with that button.
 */
internal fun confirmDialog() {
    ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
    TestApp.settle(600)
}

/** Jobs: settings, real-name verification, account security. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    @get:Rule val settled = TestApp.settledAfter

    private val st get() = TestApp.server.store

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)

    /**
     * Every click is followed by a settle, so the tests can assert right after a click.
     */
    private fun Activity.click(id: Int) {
        findViewById<android.view.View>(id).performClick()
        TestApp.settle(600)
    }

    /**
     * Settles before returning, so the texts asserted next have been filled in.
     */
    private fun settings(): SettingsActivity = TestApp.launch(SettingsActivity::class.java).also { TestApp.settle(800) }

    @Test
    fun overviewClearCacheAndLogout() {
        // Seed index 1 is copied, and then a certification record of type 01 with reviewStatus 1
        // is added for it, so settings shows the certified state.
        val u = newUser("13900000100", identityOf = 1)
        val content = "{\"name\":\"李娜\",\"num\":\"110101198201021226\",\"sex\":\"女\",\"nationality\":\"汉\",\"endDate\":\"20360301\"}"
        // The record's content is a JSON string stored inside the record, not a nested object.
        st.seed["accounts"]!!.getAsJsonArray("certifications").add(JsonObject().apply {
            listOf("id" to st.nextId(), "userId" to u.get("id").asString, "type" to "01", "reviewStatus" to "1", "content" to content)
                .forEach { (k, v) -> addProperty(k, v) }
        })
        loginAs("13900000100")
        val s = settings()
        assertEquals("李娜", s.text(R.id.tv_nickname))
        assertEquals("未绑定", s.text(R.id.tv_wechat))
        assertEquals("已认证", s.text(R.id.tv_real))
        s.click(R.id.ll_address)
        // The address row starts a screen whose url extra is the bundled address page.
        assertEquals("file:///android_asset/www/index.html#/pages/store/address", shadowOf(s).nextStartedActivity.getStringExtra("url"))
        s.click(R.id.ll_about)
        assertTrue(TestApp.texts(TestApp.follow(s)!!.window.decorView).contains("关于偶爸"))
        // A 4096-byte file is placed in the cache dir so clearing has something to delete; the
        // file is checked again after the confirmation.
        File(s.cacheDir, "junk.bin").writeBytes(ByteArray(4096))
        s.click(R.id.ll_clear)
        confirmDialog()
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast())
        assertFalse(File(s.cacheDir, "junk.bin").exists())
        s.click(R.id.ll_real)
        val info = TestApp.follow(s)!!
        // The verification page masks the stored values: the name keeps its first character, and
        // the number keeps its first three and last character with stars between. endDate 20360301
        // is shown as 2036-03-01.
        assertEquals("李*", info.text(R.id.tv_nickname))
        assertTrue(Regex("110\\*+6").matches(info.text(R.id.tv_idNo)))
        assertEquals("2036-03-01", info.text(R.id.tv_endTime))
        // Logging out after confirmation clears the login and finishes settings.
        s.click(R.id.btn_logout)
        confirmDialog()
        assertFalse(OuBaApplication.instance.isLogin())
        assertTrue(s.isFinishing)
    }

    @Test
    fun bindAndUnbindWechatAndAlipay() {
        // Uses the default seed index 2, which has no bindings once newUser clears the open ids.
        val u = newUser("13900000101")
        loginAs("13900000101")
        // The WeChat open id that binding stores is taken from this system property, as the
        // assertion below shows; it is cleared before the Alipay part.
        System.setProperty("umeng.openid", "wx-open-101")
        val s = settings()
        s.click(R.id.ll_wechat)
        confirmDialog()
        assertEquals("wx-open-101", u.get("wechatOpenId").asString)
        assertEquals("已绑定", s.text(R.id.tv_wechat))
        // Clicking the bound row again and confirming unbinds, turning the key back into JSON
        // null.
        s.click(R.id.ll_wechat)
        confirmDialog()
        assertTrue(u.get("wechatOpenId").isJsonNull)
        assertEquals("未绑定", s.text(R.id.tv_wechat))
        System.clearProperty("umeng.openid")
        // The Alipay auth result as its handler gets it: the open id follows its 15-character key.
        val handler = SettingsActivity::class.java.getDeclaredField("mHandler").apply { isAccessible = true }.get(s) as android.os.Handler
        // Sent straight to the private mHandler, fetched by reflection, with message what 2 and a
        // result map in the shape the auth result has.
        handler.sendMessage(handler.obtainMessage(2, mapOf("resultStatus" to "9000", "result" to "success=true&alipay_open_id=2088101&user_id=1")))
        TestApp.settle(800)
        assertEquals("2088101", u.get("alipayOpenId").asString)
        assertEquals("已绑定", s.text(R.id.tv_alipay))
    }

    @Test
    fun realNameUploadOcrConfirmAndSubmit() {
        val u = newUser("13900000102", identityOf = 0)
        loginAs("13900000102")
        val s = settings()
        assertEquals("未认证", s.text(R.id.tv_real))
        s.click(R.id.ll_real)
        val upload = TestApp.follow(s) as IdUploadActivity
        // Both photo paths are set by reflection on the private fields, as if both sides had been
        // chosen; each file holds the 64 bytes 0 to 63.
        for (side in listOf("id_face_path", "id_back_path")) {
            val f = File.createTempFile(side, ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
            IdUploadActivity::class.java.getDeclaredField(side).apply { isAccessible = true }.set(upload, f.path)
        }
        upload.click(R.id.btn_upload)
        TestApp.settle(800)
        // The confirm screen is filled from the recognition result returned for the upload.
        val confirm = TestApp.follow(upload) as IdConfirmActivity
        assertEquals("张伟", confirm.text(R.id.et_name))
        assertEquals("110101198001011234", confirm.text(R.id.et_num))
        confirm.click(R.id.btn_submit)
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast())
        // single demands exactly one certification for the new user, and it must carry
        // reviewStatus 1.
        val cert = st.seed["accounts"]!!.getAsJsonArray("certifications").map { it.asJsonObject }
            .single { it.get("userId").asString == u.get("id").asString }
        assertEquals("1", cert.get("reviewStatus").asString)
    }

    @Test
    fun realNameMismatchIsRejectedAndEditedAgain() {
        val u = newUser("13900000103", identityOf = 0)
        loginAs("13900000103")
        // The upload step is skipped: IdConfirmActivity is launched directly with an IdCardInfo
        // whose number is rejected on submit.
        val info = IdCardInfo().apply { name = "张伟"; num = "110101198001019999" }
        val intent = android.content.Intent(OuBaApplication.appContext, IdConfirmActivity::class.java).putExtra("idCardInfo", info)
        TestApp.launch(IdConfirmActivity::class.java, intent).click(R.id.btn_submit)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("认证失败"))
        // After the rejection, settings shows the failed state, and the row starts a screen with
        // isEdit set.
        val s = settings()
        assertEquals("审核失败", s.text(R.id.tv_real))
        s.click(R.id.ll_real)
        val next = shadowOf(s).nextStartedActivity
        assertTrue(next.getBooleanExtra("isEdit", false))
        // The edit screen gets the original intent's extras plus the started intent's, so it keeps
        // idCardInfo and also has isEdit and id.
        val edit = TestApp.launch(IdConfirmActivity::class.java, android.content.Intent(intent).putExtras(next))
        edit.type(R.id.et_num, "110101198001011234")
        edit.click(R.id.btn_submit)
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast())
        // The resubmitted certification is found by the id extra and belongs to the new user.
        assertEquals(u.get("id").asString, st.seed["accounts"]!!.getAsJsonArray("certifications").map { it.asJsonObject }
            .single { it.get("id").asString == next.getStringExtra("id") }.get("userId").asString)
    }

    @Test
    fun changePasswordThenPhone() {
        val u = newUser("13900000104")
        loginAs("13900000104")
        val pwd = TestApp.launch(ResetPWDActivity::class.java).also { TestApp.settle(300) }
        // The first code is wrong on purpose to get the error toast; the right one is read from
        // the store's smsCodes under reset followed by the phone.
        pwd.click(R.id.tv_send)
        pwd.type(R.id.et_code, "000000")
        pwd.click(R.id.btn_next)
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast())
        pwd.type(R.id.et_code, st.smsCodes["reset:13900000104"]!!)
        pwd.click(R.id.btn_next)
        pwd.type(R.id.et_password, "abc12345")
        pwd.type(R.id.et_password_confirm, "abc12345")
        pwd.click(R.id.btn_submit)
        assertEquals("abc12345", u.get("password").asString)
        assertTrue(pwd.isFinishing)

        val phone = TestApp.launch(ResetPhoneActivity::class.java).also { TestApp.settle(300) }
        // 13800000001 is a number used by other tests to log in, so it is refused as already
        // registered.
        phone.type(R.id.et_phone, "13800000001")
        phone.click(R.id.btn_next)
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast())
        phone.type(R.id.et_phone, "13900000105")
        phone.click(R.id.btn_next)
        assertTrue(phone.text(R.id.tv_phone).endsWith("13900000105"))
        // The change-phone code is keyed by the new number, not the old one.
        phone.type(R.id.et_code, st.smsCodes["change-phone:13900000105"]!!)
        phone.click(R.id.btn_next)
        assertEquals("13900000105", u.get("phone").asString)
        assertTrue(phone.isFinishing)
    }

    /**
     * Runs the cancellation flow on c. A first press with no reason must show the choose-a-reason
     * toast. Then the 1-based reason row is picked (reason 2 picks ll_2) and btn is pressed twice.
     * reason outside 1 to 6 throws on the list index. The caller reads the outcome from the same
     * activity.
     */
    private fun cancelAccount(c: CancelAccountActivity, reason: Int): CancelAccountActivity {
        c.click(R.id.btn)
        assertEquals("请选择注销原因", ShadowToast.getTextOfLatestToast())
        c.click(listOf(R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6)[reason - 1])
        c.click(R.id.btn)
        c.click(R.id.btn)
        return c
    }

    /**
     * Overload that launches a fresh CancelAccountActivity first.
     */
    private fun cancelAccount(reason: Int) = cancelAccount(TestApp.launch(CancelAccountActivity::class.java), reason)

    @Test
    fun cancelAccountFailPathsThenSuccess() {
        val u = newUser("13900000106")
        // A WeChat open id is set so the first attempt fails on the third-party binding check.
        u.addProperty("wechatOpenId", "wx-open-106")
        loginAs("13900000106")
        val edit = TestApp.launch(EditAccountActivity::class.java)
        edit.click(R.id.ll_cancel_account)
        var c = cancelAccount(TestApp.follow(edit) as CancelAccountActivity, 2)
        assertEquals("存在未解绑的第三方关联账号", c.text(R.id.tv_cause))
        c.click(R.id.ll_cause)
        // The cause row leads to SettingsActivity, where the binding can be removed.
        assertEquals(SettingsActivity::class.java.name, shadowOf(c).nextStartedActivity.component!!.className)
        // The binding is cleared straight in the store.
        u.add("wechatOpenId", null)
        // A shop order with orderStatus 4 triggers the unfinished-order cause; changing it to 5
        // later clears that cause.
        val order = JsonObject().apply { addProperty("userId", u.get("id").asString); addProperty("orderStatus", "4") }
        st.seed["orders"]!!.getAsJsonArray("shop").add(order)
        c = cancelAccount(1)
        assertEquals("存在未完结的交易/服务/售后订单", c.text(R.id.tv_cause))
        c.click(R.id.ll_cause)
        assertEquals(OrderActivity::class.java.name, shadowOf(c).nextStartedActivity.component!!.className)
        order.addProperty("orderStatus", "5")
        // A store owned by the user gives the third cause; it is removed again afterwards.
        val shop = JsonObject().apply { addProperty("storeId", "9999"); addProperty("userId", u.get("id").asString) }
        st.seed["home"]!!.getAsJsonArray("stores").add(shop)
        assertEquals("账号下存在尚未注销的店铺", cancelAccount(3).text(R.id.tv_cause))
        st.seed["home"]!!.getAsJsonArray("stores").remove(shop)
        // delflag still 0 shows that none of the failed attempts cancelled the account.
        assertEquals("0", u.get("delflag").asString)

        // Built through a controller instead of TestApp.launch so the same activity can be
        // recreated after the success.
        val ctl = Robolectric.buildActivity(CancelAccountActivity::class.java).setup()
        cancelAccount(ctl.get(), 2)
        assertEquals("1", u.get("delflag").asString)
        assertFalse(OuBaApplication.instance.isLogin())
        // The success page built again (rotation) finds the user logged out and does not log out twice.
        ctl.recreate()
        TestApp.settle(300)
        ctl.get().click(R.id.btn_goMain)
        assertEquals("home", shadowOf(ctl.get()).nextStartedActivity.getStringExtra("type"))
    }

    @Test
    fun editNicknameAndSendFeedback() {
        val u = newUser("13900000107")
        loginAs("13900000107")
        val e = TestApp.launch(EditInfoActivity::class.java)
        e.click(R.id.ll_name)
        // The name screen is launched with the intent EditInfoActivity sent for a result, and its
        // result is passed back by hand with receiveResult.
        val req = shadowOf(e).nextStartedActivityForResult
        val input = TestApp.launch(InputNameActivity::class.java, req.intent)
        assertEquals(u.get("nickname").asString, input.text(R.id.et))
        // Whitespace-only input is refused; the next input's surrounding spaces are trimmed, as
        // the saved nickname shows.
        input.type(R.id.et, "  ")
        TestApp.tap(input.window.decorView, "保存")
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        input.type(R.id.et, " 新名字 ")
        TestApp.tap(input.window.decorView, "保存")
        // 200 is the result code the name screen sets, not RESULT_OK (which is -1).
        assertEquals(200, shadowOf(input).resultCode)
        shadowOf(e).receiveResult(req.intent, shadowOf(input).resultCode, shadowOf(input).resultIntent)
        TestApp.settle(800)
        assertEquals("新名字", u.get("nickname").asString)
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast())
        // The application's cached userInfo is updated as well as the store.
        assertEquals("新名字", OuBaApplication.instance.userInfo!!.nickname)

        val f = TestApp.launch(FeedbackReportActivity::class.java)
        // Submitting with no type selected shows the choose-a-type toast.
        f.click(R.id.btn_submit)
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast())
        TestApp.tap(f.window.decorView, "功能故障")
        f.type(R.id.et_input, "闪退了")
        f.click(R.id.btn_submit)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // The newest feedback record must hold the content, type 3 for the tapped type label, that
        // label and the user id.
        val fb = st.seed["accounts"]!!.getAsJsonArray("feedback").map { it.asJsonObject }.last()
        assertEquals(listOf("闪退了", "3", "功能故障", u.get("id").asString),
            listOf("content", "type", "typeDesc", "userId").map { fb.get(it).asString })
    }

    /** Clicks, in the latest dialog (a bottom sheet, a picker), the item showing [text] or carrying [tag]. */
    private fun dialogClick(text: String? = null, tag: String? = null) {
        // Depth-first search in child order. A tag match is checked before a text match, and the
        // first match found wins.
        fun find(v: android.view.View): android.view.View? = when {
            tag != null && v.tag == tag -> v
            text != null && v is TextView && v.text.toString() == text -> v
            v is android.view.ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        var v = find(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Climbs from the matched view to the nearest clickable ancestor, since a label can sit
        // inside a clickable row; some view on that path must be clickable.
        while (!v.isClickable) v = v.parent as android.view.View
        v.performClick()
        TestApp.settle(800)
    }

    /** What the album library hands back when the user picks [files]. */
    private fun pick(vararg files: File) = AlbumActivity.sResult.onAction(ArrayList(files.map { AlbumFile().apply { path = it.path } }))

    /**
     * A temp file of the given size, with bytes cycling 0 to 96 (byte 97 is 0 again), so files of
     * different sizes have different contents.
     */
    private fun image(bytes: Int) = File.createTempFile("img", ".jpg").apply { writeBytes(ByteArray(bytes) { (it % 97).toByte() }) }

    @Test
    fun editAvatarSexAndBirthday() {
        val u = newUser("13900000108")
        loginAs("13900000108")
        val e = TestApp.launch(EditInfoActivity::class.java)
        e.click(R.id.iv_head)
        dialogClick("系统头像")
        // System avatars are picked by tag, and the stored avatar is that same file name.
        dialogClick(tag = "000400bbec5c42d0b28df9c808496941.png")
        assertEquals("000400bbec5c42d0b28df9c808496941.png", u.get("avatar").asString)
        e.click(R.id.iv_head)
        dialogClick("从手机相册选择")
        pick(image(300))
        // Pops started-for-result intents until one has request code 200; first throws if they run
        // out before one is found.
        val crop = generateSequence { shadowOf(e).nextStartedActivityForResult }.first { it.requestCode == 200 }
        val cropped = image(120)
        // The crop result is handed back as a list under the AlbumCrop key; the uploaded avatar
        // must be the 120-byte cropped file, not the 300-byte pick.
        shadowOf(e).receiveResult(crop.intent, Activity.RESULT_OK,
            android.content.Intent().putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", arrayListOf(cropped.path)))
        TestApp.settle(800)
        assertEquals(cropped.readBytes().toList(), st.files[u.get("avatar").asString]!!.data.toList())
        e.click(R.id.ll_sex)
        dialogClick("女")
        assertEquals("2", u.get("sex").asString)
        e.click(R.id.ll_birth)
        // Pressing done without moving the picker saves today.
        dialogClick("完成")
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast())
        // Formatting then parsing today's date gives today's local midnight; the birthday is
        // stored as that time in milliseconds.
        val today = SimpleDateFormat("yyyy-MM-dd").parse(SimpleDateFormat("yyyy-MM-dd").format(Date()))!!
        assertEquals(today.time.toString(), u.get("birthday").asString)
        val again = TestApp.launch(EditInfoActivity::class.java)
        assertEquals(listOf("女", SimpleDateFormat("yyyy-MM-dd").format(today)), listOf(again.text(R.id.tv_sex), again.text(R.id.tv_birth)))
        // A save the server refuses (the session is gone) closes the loading dialog.
        st.tokens.remove(OuBaApplication.instance.tokenInfo.jwtToken)
        again.click(R.id.ll_sex)
        dialogClick("男")
        // The loading dialog is closed, and sex stays 2, so the refused save changed nothing.
        assertFalse(again.progressDialog.isShowing)
        assertEquals("2", u.get("sex").asString)
    }

    @Test
    fun feedbackWithPictures() {
        val u = newUser("13900000109")
        loginAs("13900000109")
        val f = TestApp.launch(FeedbackReportActivity::class.java)
        f.click(R.id.ll1)
        f.type(R.id.et_input, "希望增加夜间模式")
        // Measured and laid out by hand so the holder at position 0 exists; clicking it leads to
        // the album pick that follows.
        val rv = f.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_img).apply { measure(0, 0); layout(0, 0, 1080, 1200) }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val pics = listOf(image(10), image(20))
        pick(*pics.toTypedArray())
        TestApp.settle(300)
        f.click(R.id.btn_submit)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val fb = st.seed["accounts"]!!.getAsJsonArray("feedback").map { it.asJsonObject }.last()
        assertEquals(u.get("id").asString, fb.get("userId").asString)
        // The record's picture ids map to stored files whose bytes match the picked files, in the
        // same order.
        assertEquals(pics.map { it.readBytes().toList() }, fb.getAsJsonArray("pictures").map { st.files[it.asString]!!.data.toList() })
    }

    @Test
    fun realNameWithOneSideUnreadAndARefusedUpload() {
        newUser("13900000110", identityOf = 0)
        loginAs("13900000110")
        val upload = TestApp.launch(IdUploadActivity::class.java)
        // The back side is an empty file, giving the one-unread-side case.
        for ((side, f) in listOf("id_face_path" to image(64), "id_back_path" to File.createTempFile("empty", ".jpg"))) {
            IdUploadActivity::class.java.getDeclaredField(side).apply { isAccessible = true }.set(upload, f.path)
        }
        upload.click(R.id.btn_upload)
        TestApp.settle(800)
        // Recognition failure still opens the confirm screen, with name and number filled and the
        // issue field empty.
        assertEquals("识别失败，请手动填写", ShadowToast.getTextOfLatestToast())
        val confirm = TestApp.follow(upload) as IdConfirmActivity
        assertEquals(listOf("张伟", "110101198001011234", ""), listOf(R.id.et_name, R.id.et_num, R.id.et_issue).map { confirm.text(it) })
        val again = TestApp.launch(IdUploadActivity::class.java)
        IdUploadActivity::class.java.getDeclaredField("id_face_path").apply { isAccessible = true }.set(again, image(64).path)
        IdUploadActivity::class.java.getDeclaredField("id_back_path").apply { isAccessible = true }.set(again, image(64).path)
        // Removing the session token makes the next upload be refused; the loading dialog must
        // close and the screen must stay open.
        st.tokens.remove(OuBaApplication.instance.tokenInfo.jwtToken)
        again.click(R.id.btn_upload)
        TestApp.settle(800)
        assertFalse(again.progressDialog.isShowing)
        assertFalse(again.isFinishing)
    }

    @Test
    fun myQrCardAndScan() {
        // This account is user 1003, as the self-scan check below shows.
        loginAs("13800000003")
        val card = TestApp.launch(Mine2VCardActivity::class.java).also { TestApp.settle(300) }
        val bmp = (card.findViewById<android.widget.ImageView>(R.id.iv_code).drawable as android.graphics.drawable.BitmapDrawable).bitmap
        assertEquals(300, bmp.width)
        card.click(R.id.btn_scan)
        val req = shadowOf(card).nextStartedActivityForResult
        // Passes a scan result back to the request started by btn_scan; null leaves SCAN_RESULT
        // out.
        fun scan(text: String?) = shadowOf(card).receiveResult(req.intent, Activity.RESULT_OK,
            android.content.Intent().apply { if (text != null) putExtra("SCAN_RESULT", text) })
        // A user link with another id opens a screen with that id, the own id gives a toast, and
        // other text is reported with the raw text after a plus.
        scan("http://link.app.example/user?id=1002")
        assertEquals("1002", shadowOf(card).nextStartedActivity.getStringExtra("id"))
        scan("http://link.app.example/user?id=1003")
        assertEquals("不可添加自己为好友", ShadowToast.getTextOfLatestToast())
        scan("hello")
        assertEquals("无法识别的二维码+hello", ShadowToast.getTextOfLatestToast())
    }
}
