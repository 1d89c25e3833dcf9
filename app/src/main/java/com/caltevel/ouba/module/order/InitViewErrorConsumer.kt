/*
 * Logs an Rx error with its stack trace; a null message becomes empty.
 */
package com.caltevel.ouba.module.order

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

object InitViewErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Logger.e(e, e.message ?: "")
    }
}
