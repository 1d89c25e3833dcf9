/*
 * Coroutine context element that handles uncaught coroutine exceptions only by printing their
 * stack trace; pass CoroutineExceptionHandler.Key so coroutines find it.
 */
package com.caltevel.ouba.module.discount

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
