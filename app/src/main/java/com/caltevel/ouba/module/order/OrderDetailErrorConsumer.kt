package com.caltevel.ouba.module.order

import com.orhanobut.logger.Logger

import io.reactivex.functions.Consumer

object OrderDetailErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // A throwable with a null message is logged with its string description.
        Logger.e(e, e.message ?: e.toString())
    }
}
