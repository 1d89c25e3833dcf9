/*
 * Runs the account flows end to end against the seeded test server. Each test launches the real
 * login, register, captcha, password and reset screens, types into their fields, taps their
 * buttons and follows the activities they start. Assertions read both the app state
 * (OuBaApplication token and user, toasts, dialogs) and the server store (tokens, SMS codes,
 * users, push records). The helpers keep a fixed order: type, then click with a settle so the
 * reply lands, then next to wait for the screen that was started. restore undoes the system
 * properties and the Build manufacturer that tests change.
 */
package com.caltevel.ouba.module.account

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.data.TokenInfo
import com.caltevel.ouba.module.home.MainActivity
import com.caltevel.ouba.module.push.OPPOCallbackResultService
import com.caltevel.ouba.module.settings.newUser
import com.caltevel.ouba.utils.LoginUtils
import com.caltevel.ouba.utils.RxBus
import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMManager
import io.reactivex.functions.Consumer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** Jobs: log in by password, SMS code, WeChat or Alipay, register by phone, reset the password, the session, log out and forced offline. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    @get:Rule val settled = TestApp.settledAfter

    /**
     * A getter, so each read goes through TestApp.server, which starts the test server on first
     * use.
     */
    private val store get() = TestApp.server.store

    @After
    fun restore() {
        // Puts back Robolectric's own manufacturer value, which the OPPO test overwrites.
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "robolectric")
        // Removes the open ids that thirdLogin sets, so a later test's sign-ins don't answer with
        // them.
        System.clearProperty("umeng.openid")
        System.clearProperty("alipay.openid")
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) {
        findViewById<TextView>(id).performClick()
        // 800 ms lets the server's answer to the click reach the main looper before the caller
        // asserts.
        TestApp.settle(800)
    }

    private fun passwordLogin(phone: String, password: String): LoginActivity {
        val login = TestApp.launch(LoginActivity::class.java)
        // The screen opens in code mode, where btn_next leads to the captcha screen (as
        // smsLoginThroughCaptcha shows), so the switch comes first.
        login.click(R.id.tv_switch_login)
        login.type(R.id.et_username, phone)
        login.type(R.id.et_password, password)
        login.click(R.id.btn_next)
        return login
    }

    /** The screen [from] started, once the server has answered. */
    private fun next(from: Activity): Activity {
        // Polls up to 25 times with 200 ms settles, about 5 s in all, because a screen starts the
        // next one only after the server replies.
        repeat(25) { TestApp.follow(from)?.let { return it }; TestApp.settle(200) }
        throw AssertionError("nothing started")
    }

    /** Follows [from] to the captcha screen and enters the code the server "sent". */
    private fun enterCode(from: Activity, key: String): CaptchaActivity {
        val captcha = next(from) as CaptchaActivity
        // SMS codes are stored by purpose and phone, for example "login:13800000003", so the test
        // types the code the server issued.
        captcha.type(R.id.et_code, store.smsCodes[key]!!)
        // The next button must be enabled once the code is entered.
        assertTrue(captcha.findViewById<Button>(R.id.btn_next).isEnabled)
        captcha.click(R.id.btn_next)
        return captcha
    }

    @Test
    fun passwordLoginStartsSessionWithOppoTokenLogoutClearsIt() {
        // Poses as an OPPO phone and gives the push callback a registration id before logging in,
        // so the login registers that id.
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "OPPO")
        OPPOCallbackResultService().onRegister(0, "oppo-reg-2")
        val login = passwordLogin("13800000002", "123456")
        val token = OuBaApplication.instance.tokenInfo
        assertTrue(login.isFinishing)
        // The store maps the issued token to user 1002, the account seeded for this phone.
        assertEquals("1002", store.tokens[token.jwtToken])
        assertEquals("李娜", OuBaApplication.instance.userInfo!!.nickname)
        // Exactly one push record must exist for user 1002, carrying the OPPO id as its token.
        val push = store.data("accounts").getAsJsonArray("pushUsers").map { it.asJsonObject }
            .single { it["userId"].asString == "1002" }
        assertEquals("oppo-reg-2", push["token"].asString)
        assertEquals("5", push["phoneType"].asString)

        // Logging out must drop both the local login and the server's push record.
        LoginUtils.logoutTransaction()
        TestApp.settle(500)
        assertFalse(OuBaApplication.instance.isLogin())
        assertTrue(store.data("accounts").getAsJsonArray("pushUsers").none { it.asJsonObject["userId"].asString == "1002" })
    }

    @Test
    fun wrongPasswordStaysAndUnknownPhoneOffersRegistration() {
        // Right phone, wrong password: the screen stays open and nobody is logged in.
        val login = passwordLogin("13800000002", "654321")
        assertFalse(OuBaApplication.instance.isLogin())
        assertFalse(login.isFinishing)
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())

        // The screen is still in password mode, so this click checks an unregistered phone and
        // gets a dialog offering registration.
        login.type(R.id.et_username, "13911110000")
        login.click(R.id.btn_next)
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("此手机号尚未注册"))
    }

    @Test
    fun smsLoginThroughCaptcha() {
        val login = TestApp.launch(LoginActivity::class.java)
        login.type(R.id.et_username, "13800000003")
        // In the default code mode this click asks the server for a login code and opens the
        // captcha screen.
        login.click(R.id.btn_next)
        val captcha = enterCode(login, "login:13800000003")
        assertTrue(captcha.isFinishing)
        assertEquals("1003", store.tokens[OuBaApplication.instance.tokenInfo.jwtToken])
    }

    @Test
    fun wrongSmsCodeDoesNotLogIn() {
        val login = TestApp.launch(LoginActivity::class.java)
        login.type(R.id.et_username, "13800000004")
        login.click(R.id.btn_next)
        val captcha = next(login) as CaptchaActivity
        // Picks a code that surely differs from the issued one: 111111 if the server sent 000000,
        // otherwise 000000.
        captcha.type(R.id.et_code, if (store.smsCodes["login:13800000004"] == "000000") "111111" else "000000")
        captcha.click(R.id.btn_next)
        assertFalse(OuBaApplication.instance.isLogin())
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun registerByPhoneWithPassword() {
        val phone = "13912345678"
        val register = TestApp.launch(RegisterActivity::class.java)
        register.type(R.id.et_username, phone)
        register.click(R.id.btn_next)
        val captcha = enterCode(register, "register:$phone")
        // With a password chosen, registration goes from the captcha screen to the set-password
        // screen.
        val setPwd = next(captcha) as SetPasswordActivity
        setPwd.type(R.id.et_password, "abc12345")
        setPwd.type(R.id.et_password_confirm, "abc12345")
        setPwd.click(R.id.btn_next)
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        assertNotNull(store.userByPhone(phone))
        assertEquals("abc12345", store.userByPhone(phone)!!["password"].asString)
    }

    /** Signs in with WeChat or Alipay (the stand-ins answer with [openId]); null when it logged in, else the screen it asks the phone on. */
    private fun thirdLogin(button: Int, openId: String): RegisterActivity? {
        // The property chooses which sign-in answers and with which open id: umeng.openid for
        // WeChat, alipay.openid for Alipay.
        System.setProperty(if (button == R.id.wechat) "umeng.openid" else "alipay.openid", openId)
        val login = TestApp.launch(LoginActivity::class.java)
        login.click(button)
        // A bound open id logs in and closes the login screen; an unbound one leads to
        // RegisterActivity, which asks for a phone.
        return if (login.isFinishing) null else next(login) as RegisterActivity
    }

    /**
     * The user id the server store maps the app's current token to; null when the app holds no
     * token the server issued.
     */
    private fun loggedInAs() = store.tokens[OuBaApplication.instance.tokenInfo.jwtToken]

    @Test
    fun registerByPhoneWithoutPasswordLogsInWithLastSixDigits() {
        val events = mutableListOf<String>()
        // Records every String posted on RxBus during the flow, so the "login" event can be
        // checked afterwards.
        val sub = RxBus.getInstance().doSubscribe(String::class.java, Consumer { events += it }, Consumer {})
        val phone = "13912340003"
        val register = TestApp.launch(RegisterActivity::class.java)
        register.type(R.id.et_username, phone)
        register.click(R.id.btn_next)
        val captcha = next(register) as CaptchaActivity
        captcha.type(R.id.et_code, store.smsCodes["register:$phone"]!!)
        // tv_no_pwd completes registration without choosing a password.
        captcha.click(R.id.tv_no_pwd)
        // Disposed before the asserts, so no later posts are recorded.
        sub.dispose()
        assertTrue(captcha.isFinishing)
        val user = store.userByPhone(phone)!!
        // Without a password the account gets the phone's last six digits: 13912340003 gives
        // 340003.
        assertEquals("340003", user["password"].asString)
        assertEquals(user["id"].asString, loggedInAs())
        assertTrue("login" in events)
    }

    @Test
    fun wechatLoginBoundLogsInUnboundRegistersPhone() {
        assertNull(thirdLogin(R.id.wechat, "wx-openid-1005"))
        assertEquals("1005", loggedInAs())

        // Clears the app's token so the second half starts logged out.
        OuBaApplication.instance.tokenInfo = TokenInfo()
        val register = thirdLogin(R.id.wechat, "wx-openid-new")!!
        register.type(R.id.et_username, "13912340001")
        register.click(R.id.btn_next)
        val captcha = next(register) as CaptchaActivity
        // WeChat registration reaches the captcha screen as type "thirdRegister0"; the Alipay
        // binding further down arrives as "thirdRegister1".
        assertEquals("thirdRegister0", captcha.intent.getStringExtra("type"))
        // A phone the server does not know gets its code under "open-id:".
        captcha.type(R.id.et_code, store.smsCodes["open-id:13912340001"]!!)
        captcha.click(R.id.tv_no_pwd)
        val user = store.userByPhone("13912340001")!!
        assertEquals("wx-openid-new", user["wechatOpenId"].asString)
        assertEquals(user["id"].asString, loggedInAs())
    }

    @Test
    fun wechatUnboundRegistersPhoneWithPasswordThenWechatLogsIn() {
        val phone = "13912340006"
        val register = thirdLogin(R.id.wechat, "wx-openid-pwd")!!
        register.type(R.id.et_username, phone)
        register.click(R.id.btn_next)
        val setPwd = next(enterCode(register, "open-id:$phone")) as SetPasswordActivity
        setPwd.type(R.id.et_password, "abc12345")
        setPwd.type(R.id.et_password_confirm, "abc12345")
        setPwd.click(R.id.btn_next)
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        // Registering a WeChat account with a password closes both screens but logs nobody in; the
        // WeChat login that follows does.
        assertTrue(setPwd.isFinishing && register.isFinishing)
        assertFalse(OuBaApplication.instance.isLogin())
        val user = store.userByPhone(phone)!!
        assertEquals("abc12345", user["password"].asString)
        assertEquals("wx-openid-pwd", user["wechatOpenId"].asString)
        assertNull(thirdLogin(R.id.wechat, "wx-openid-pwd"))
        assertEquals(user["id"].asString, loggedInAs())
    }

    @Test
    fun alipayLoginBoundLogsInUnboundBindsRegisteredPhone() {
        assertNull(thirdLogin(R.id.ali, "2088000000001004"))
        assertEquals("1004", loggedInAs())

        OuBaApplication.instance.tokenInfo = TokenInfo()
        val phone = "13912340002"
        // newUser registers the phone first, so the unbound Alipay sign-in binds to an existing
        // account, and its code is stored under "login:".
        val user = newUser(phone)
        val register = thirdLogin(R.id.ali, "2088000000009999")!!
        register.type(R.id.et_username, phone)
        register.click(R.id.btn_next)
        val captcha = enterCode(register, "login:$phone")
        assertEquals("thirdRegister1", captcha.intent.getStringExtra("type"))
        assertTrue(captcha.isFinishing)
        // The record that newUser returned now holds the Alipay open id.
        assertEquals("2088000000009999", user["alipayOpenId"].asString)
        assertEquals(user["id"].asString, loggedInAs())
    }

    @Test
    fun resetForgottenPasswordThenLogInWithIt() {
        val phone = "13912340004"
        newUser(phone)
        val login = TestApp.launch(LoginActivity::class.java)
        login.click(R.id.tv_switch_login)
        login.click(R.id.tv_forget_pwd)
        val forget = next(login) as ForgetPwdActivity
        forget.type(R.id.et_username, phone)
        forget.click(R.id.btn_next)
        // Reset codes are stored under "reset:", and the code screen leads on to
        // SetPasswordActivity.
        val setPwd = next(enterCode(forget, "reset:$phone")) as SetPasswordActivity
        setPwd.type(R.id.et_password, "newpass1")
        setPwd.type(R.id.et_password_confirm, "newpass1")
        setPwd.click(R.id.btn_next)
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast())
        // The new password must work for a password login.
        assertTrue(passwordLogin(phone, "newpass1").isFinishing)
        assertEquals(store.userByPhone(phone)!!["id"].asString, loggedInAs())
    }

    @Test
    fun forcedOfflineLogsOutAndOpensMain() {
        passwordLogin("13800000001", "123456")
        // A password login also signs the user in to the IM SDK.
        assertEquals("1001", V2TIMManager.getInstance().loginUser)
        // IMServer kicks the user off, as another device logging in would.
        IMServer.forceOffline("1001")
        TestApp.settle(500)
        assertTrue(ShadowToast.showedToast("您的账号已在别处登录。"))
        assertFalse(OuBaApplication.instance.isLogin())
        // The main screen is started from the application context, so it is read from the
        // application's shadow and not from the login activity.
        val main = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
    }

    @Test
    fun knownPhoneCannotRegisterUnknownPhoneCannotReset() {
        val register = TestApp.launch(RegisterActivity::class.java)
        register.type(R.id.et_username, "13800000001")
        register.click(R.id.btn_next)
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast())
        // A refused request starts no screen.
        assertNull(TestApp.follow(register))

        val forget = TestApp.launch(ForgetPwdActivity::class.java)
        forget.type(R.id.et_username, "13911119999")
        forget.click(R.id.btn_next)
        assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast())
        assertNull(TestApp.follow(forget))
    }

    @Test
    fun passwordRulesAndWrongCodeStopRegistration() {
        val phone = "13912340005"
        val register = TestApp.launch(RegisterActivity::class.java)
        register.type(R.id.et_username, phone)
        register.click(R.id.btn_next)
        val captcha = next(register) as CaptchaActivity
        // A wrong code still leads on to the password screen; it is rejected only at the final
        // submit further down.
        captcha.type(R.id.et_code, if (store.smsCodes["register:$phone"] == "000000") "111111" else "000000")
        captcha.click(R.id.btn_next)
        val setPwd = next(captcha) as SetPasswordActivity
        // Five characters break the password rule, so the warning shows instead of the form being
        // submitted.
        setPwd.type(R.id.et_password, "12345")
        setPwd.type(R.id.et_password_confirm, "12345")
        setPwd.click(R.id.btn_next)
        assertEquals(View.VISIBLE, setPwd.findViewById<View>(R.id.tv_waring_pwd).visibility)
        // Only the first field changes, so the two fields no longer match.
        setPwd.type(R.id.et_password, "abc12345")
        setPwd.click(R.id.btn_next)
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
        setPwd.type(R.id.et_password_confirm, "abc12345")
        setPwd.click(R.id.btn_next)
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast())
        // No user was registered after the rejected code.
        assertNull(store.userByPhone(phone))
    }
}
