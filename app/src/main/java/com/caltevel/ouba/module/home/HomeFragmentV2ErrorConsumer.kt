/*
 * Receives a Throwable and does nothing with it, so such errors are dropped.
 */
package com.caltevel.ouba.module.home

import io.reactivex.functions.Consumer

object HomeFragmentV2ErrorConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable) {
    }
}
