package com.caltevel.ouba.module.order

import com.orhanobut.logger.Logger

import io.reactivex.functions.Consumer

object OrderDetailErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // A throwable with a null message throws NullPointerException here instead of being
        // logged.
        Logger.e(e, e.message!!)
    }
}
