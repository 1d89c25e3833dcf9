package com.caltevel.ouba.module.friend

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.TokenInfo
import com.caltevel.ouba.utils.LoginUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.shadows.ShadowDialog

private fun call(path: String, body: String?, token: String? = null): JsonElement {
    val req = Request.Builder().url(TestApp.server.baseUrl() + path)
    if (token != null) req.header("Authorization", token)
    if (body != null) req.post(RequestBody.create(MediaType.parse("application/json"), body))
    val answer = JsonParser.parseString(OkHttpClient().newCall(req.build()).execute().body()!!.string()).asJsonObject
    check(answer["success"].asBoolean) { "$path: ${answer["message"]}" }
    return answer["data"]
}

private fun session(phone: String) = call("auth/token/token-by-password", "{\"account\":\"$phone\",\"password\":\"123456\"}").asJsonObject

/** Logs a seed user in through the server's password login and the app's LoginUtils (server session and IM); returns the user id. */
internal fun logIn(phone: String): String {
    val data = session(phone)
    OuBaApplication.instance.tokenInfo = TokenInfo(data["userId"].asString, data["jwtToken"].asString, data["userSig"].asString)
    LoginUtils.loginTransaction()
    TestApp.settle(600)
    return data["userId"].asString
}

/** The server's relation record userId -> relId (family and friend sides), or null. */
internal fun relation(userId: String, relId: String): JsonObject? =
    TestApp.server.store.data("social").getAsJsonArray("relations").map { it.asJsonObject }
        .firstOrNull { it["userId"]?.takeIf { v -> !v.isJsonNull }?.asString == userId && it["relId"]?.takeIf { v -> !v.isJsonNull }?.asString == relId }

/** A new account, a copy of seed user 1003 under a fresh id, phone and nickname; returns its phone. */
internal fun newUser(nickname: String): String {
    val store = TestApp.server.store
    val id = store.nextId()
    val u = store.user("1003")!!.deepCopy()
    val phone = "139" + id.padStart(8, '0')
    for ((k, v) in listOf("id" to id, "phone" to phone, "account" to phone, "oubaAccount" to "OB$id", "imUserId" to id, "nickname" to nickname)) u.addProperty(k, v)
    store.users().add(u)
    return phone
}

internal fun idOf(phone: String) = TestApp.server.store.userByPhone(phone)!!["id"].asString

/** Set-up through the server as the user: a POST with [body], or a GET when it is null; returns the answer's data. */
internal fun api(phone: String, path: String, body: String? = "{}") = call(path, body, session(phone)["jwtToken"].asString)

/** Makes the two users relatives (a invites, b accepts). */
internal fun family(a: String, b: String) {
    api(a, "family/my-family/add", "{\"relPhone\":\"$b\",\"relRole\":\"03\",\"myRole\":\"01\"}")
    api(b, "family/my-family/agree", "{\"id\":\"${relation(idOf(b), idOf(a))!!["id"].asString}\"}")
}

/** Makes the two users friends (a asks, b approves). */
internal fun friends(a: String, b: String) {
    api(a, "family/my-friend/add", "{\"friendUserId\":\"${idOf(b)}\"}")
    api(b, "family/my-friend/agree", "{\"id\":\"${relation(idOf(b), idOf(a))!!["id"].asString}\"}")
}

/** The list's row showing [text], with the list laid out tall enough for every row. */
internal fun row(rv: RecyclerView, text: String): View {
    TestApp.settle(500, 100)
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 20000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }.first { TestApp.texts(it).contains(text) }
}

/** Taps the title bar's right-hand action. */
internal fun right(screen: BaseActivity) = (screen.titleBar.getChildAt(2) as ViewGroup).performClick()

/** Confirms the dialog shown last. */
internal fun yes() {
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
    TestApp.settle()
}
