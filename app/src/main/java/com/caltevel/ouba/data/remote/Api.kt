/*
 * Builds the app server's Retrofit service once, when the companion's instance is created, and
 * shares it through that instance, which is exposed both as a field and through getInstance.
 * Bodies are converted with Gson, and both RxJava 2 and coroutine call adapters are registered, so
 * ApiService methods may return either kind of call.
 */
package com.caltevel.ouba.data.remote

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app server's Retrofit service. The base URL is the system property "ouba.api.url"
 * (default http://127.0.0.1:8765/).
 */
class Api private constructor() {

    @JvmField
    val service: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl())
        .client(
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()
        .create(ApiService::class.java)

    companion object {
        @JvmField
        val instance = Api()

        @JvmStatic
        fun getInstance() = instance

        // Adds a trailing slash when one is missing, because Retrofit's builder rejects a base URL
        // whose path does not end in "/". For example, a property ending in "/api" becomes
        // ".../api/".
        private fun baseUrl(): String {
            val url = System.getProperty("ouba.api.url", "http://127.0.0.1:8765/")!!
            return if (url.endsWith("/")) url else "$url/"
        }
    }
}
