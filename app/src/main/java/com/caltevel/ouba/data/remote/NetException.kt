package com.caltevel.ouba.data.remote

import com.google.gson.JsonParseException
import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Error consumer for network calls: logs the failure and hands the wrapped consumer an
 * exception whose message can be shown to the user (the cause is the original throwable).
 */
class NetException(private val consumer: Consumer<Throwable>) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        Logger.e(t, "network error")
        consumer.accept(Exception(describe(t), t))
    }

    private fun describe(t: Throwable): String = when (t) {
        is HttpException -> if (t.code() == 401) "登录已过期，请重新登录" else "服务器异常(${t.code()})"
        is ConnectException, is UnknownHostException -> "网络连接失败"
        is SocketTimeoutException -> "网络连接超时"
        is JsonParseException -> "数据解析失败"
        else -> t.message ?: "网络连接失败"
    }
}
