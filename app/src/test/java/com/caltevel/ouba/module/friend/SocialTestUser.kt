package com.caltevel.ouba.module.friend

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.data.TokenInfo
import com.caltevel.ouba.utils.LoginUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/** Logs a seed user in through the server's password login and the app's LoginUtils (server session and IM); returns the user id. */
internal fun logIn(phone: String): String {
    val body = RequestBody.create(MediaType.parse("application/json"), "{\"account\":\"$phone\",\"password\":\"123456\"}")
    val call = Request.Builder().url(TestApp.server.baseUrl() + "auth/token/token-by-password").post(body).build()
    val data = JsonParser.parseString(OkHttpClient().newCall(call).execute().body()!!.string()).asJsonObject["data"].asJsonObject
    OuBaApplication.instance.tokenInfo = TokenInfo(data["userId"].asString, data["jwtToken"].asString, data["userSig"].asString)
    LoginUtils.loginTransaction()
    TestApp.settle(600)
    return data["userId"].asString
}

/** The server's relation record userId -> relId (family and friend sides), or null. */
internal fun relation(userId: String, relId: String): JsonObject? =
    TestApp.server.store.data("social").getAsJsonArray("relations").map { it.asJsonObject }
        .firstOrNull { it["userId"]?.takeIf { v -> !v.isJsonNull }?.asString == userId && it["relId"]?.takeIf { v -> !v.isJsonNull }?.asString == relId }
