/*
 * Runs a repeating keep-alive check on a background timer and logs each result; start and stop
 * manage the single subscription held in pingDisposable.
 */
package com.caltevel.ouba.utils

import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 按keepAlive秒的周期调用checkForActivity，并记录ping结果
 */
class AlarmPingLive(private val keepAlive: Long, private var checkForActivity: ((Boolean, String) -> Unit) -> Unit) {

    var pingDisposable: Disposable? = null


    fun stop() {
        Logger.d("PingLive  stop")
        pingDisposable?.dispose()
        pingDisposable = null

    }

    fun start() {
        // Stopping first means a second start replaces the timer rather than running two at once.
        if (pingDisposable != null)
            stop()
        // The first tick fires at once, then one every keepAlive seconds, so 30 gives ticks at 0,
        // 30 and 60 s on an io thread.
        pingDisposable = Observable.interval(0, keepAlive, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long) {
                        Logger.d("PingLive  start")
                        checkForActivity { isActivity: Boolean, data: String ->
                            Logger.d("PingLive  ping result $isActivity")
                        }
                    }
                })
    }

}
