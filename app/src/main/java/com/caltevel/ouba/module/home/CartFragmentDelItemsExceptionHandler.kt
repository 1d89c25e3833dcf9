/*
 * Coroutine exception handler that hides the cart fragment's loading indicator and prints the
 * failure.
 */
package com.caltevel.ouba.module.home

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class CartFragmentDelItemsExceptionHandler(key: CoroutineContext.Key<*>, private val parent: CartFragment) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * Keeps the fragment from staying in a loading state when the coroutine fails.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        parent.dismissLoading()
        exception.printStackTrace()
    }
}
