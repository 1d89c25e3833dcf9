/*
 * Coroutine exception handler for the collect request that hides the cart fragment's loading
 * indicator and prints the failure.
 */
package com.caltevel.ouba.module.home

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class CollectCartExceptionHandler(key: CoroutineContext.Key<*>, private val parent: CollectCartConfirmListener) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Goes through CollectCartListener to reach the fragment.
        parent.parent.parent.dismissLoading()
        exception.printStackTrace()
    }
}
