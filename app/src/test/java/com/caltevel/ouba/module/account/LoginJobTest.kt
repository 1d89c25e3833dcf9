package com.caltevel.ouba.module.account

import android.app.Activity
import android.os.Build
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.data.TokenInfo
import com.caltevel.ouba.module.push.OPPOCallbackResultService
import com.caltevel.ouba.utils.LoginUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** Jobs: log in by password, SMS code or WeChat, register by phone, the session the login starts and log out. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    private val store get() = TestApp.server.store

    @After
    fun restore() {
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "robolectric")
        System.clearProperty("umeng.openid")
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) {
        findViewById<TextView>(id).performClick()
        TestApp.settle(800)
    }

    private fun passwordLogin(phone: String, password: String): LoginActivity {
        val login = TestApp.launch(LoginActivity::class.java)
        login.click(R.id.tv_switch_login)
        login.type(R.id.et_username, phone)
        login.type(R.id.et_password, password)
        login.click(R.id.btn_next)
        return login
    }

    /** The screen [from] started, once the server has answered. */
    private fun next(from: Activity): Activity {
        repeat(25) { TestApp.follow(from)?.let { return it }; TestApp.settle(200) }
        throw AssertionError("nothing started")
    }

    /** Follows [from] to the captcha screen and enters the code the server "sent". */
    private fun enterCode(from: Activity, key: String): CaptchaActivity {
        val captcha = next(from) as CaptchaActivity
        captcha.type(R.id.et_code, store.smsCodes[key]!!)
        assertTrue(captcha.findViewById<Button>(R.id.btn_next).isEnabled)
        captcha.click(R.id.btn_next)
        return captcha
    }

    @Test
    fun passwordLoginStartsSessionWithOppoTokenLogoutClearsIt() {
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "OPPO")
        OPPOCallbackResultService().onRegister(0, "oppo-reg-2")
        val login = passwordLogin("13800000002", "123456")
        val token = OuBaApplication.instance.tokenInfo
        assertTrue(login.isFinishing)
        assertEquals("1002", store.tokens[token.jwtToken])
        assertEquals("李娜", OuBaApplication.instance.userInfo!!.nickname)
        val push = store.data("accounts").getAsJsonArray("pushUsers").map { it.asJsonObject }
            .single { it["userId"].asString == "1002" }
        assertEquals("oppo-reg-2", push["token"].asString)
        assertEquals("5", push["phoneType"].asString)

        LoginUtils.logoutTransaction()
        TestApp.settle(500)
        assertFalse(OuBaApplication.instance.isLogin())
        assertTrue(store.data("accounts").getAsJsonArray("pushUsers").none { it.asJsonObject["userId"].asString == "1002" })
    }

    @Test
    fun wrongPasswordStaysAndUnknownPhoneOffersRegistration() {
        val login = passwordLogin("13800000002", "654321")
        assertFalse(OuBaApplication.instance.isLogin())
        assertFalse(login.isFinishing)
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())

        login.type(R.id.et_username, "13911110000")
        login.click(R.id.btn_next)
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("此手机号尚未注册"))
    }

    @Test
    fun smsLoginThroughCaptcha() {
        val login = TestApp.launch(LoginActivity::class.java)
        login.type(R.id.et_username, "13800000003")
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
        val setPwd = next(captcha) as SetPasswordActivity
        setPwd.type(R.id.et_password, "abc12345")
        setPwd.type(R.id.et_password_confirm, "abc12345")
        setPwd.click(R.id.btn_next)
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        assertNotNull(store.userByPhone(phone))
        assertEquals("abc12345", store.userByPhone(phone)!!["password"].asString)
    }

    @Test
    fun wechatLoginBoundLogsInUnboundAsksForPhone() {
        System.setProperty("umeng.openid", "wx-openid-1005")
        val login = TestApp.launch(LoginActivity::class.java)
        login.click(R.id.wechat)
        assertTrue(login.isFinishing)
        assertEquals("1005", store.tokens[OuBaApplication.instance.tokenInfo.jwtToken])

        OuBaApplication.instance.tokenInfo = TokenInfo()
        System.setProperty("umeng.openid", "wx-openid-new")
        val again = TestApp.launch(LoginActivity::class.java)
        again.click(R.id.wechat)
        val register = shadowOf(again).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        assertEquals("wx-openid-new", register.getStringExtra("openId"))
        assertEquals("1", register.getStringExtra("openIdType"))
    }
}
