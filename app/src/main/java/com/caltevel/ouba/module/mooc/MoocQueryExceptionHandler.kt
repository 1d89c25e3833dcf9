package com.caltevel.ouba.module.mooc

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A failed question-list request only logs; PlayQueryFragment's spinner stops on the next refresh.
 */
class MoocQueryExceptionHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
