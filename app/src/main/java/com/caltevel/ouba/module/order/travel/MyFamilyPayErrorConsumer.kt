/*
 * Logs an Rx error with its stack trace; a null message becomes empty.
 */
package com.caltevel.ouba.module.order.travel

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

object MyFamilyPayErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Logger.e(e, e.message ?: "")
    }
}
