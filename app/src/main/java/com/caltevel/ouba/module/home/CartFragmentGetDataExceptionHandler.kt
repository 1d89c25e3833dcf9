/*
 * Coroutine exception handler for cart data loading that hides the fragment's loading indicator
 * and prints the failure.
 */
package com.caltevel.ouba.module.home

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class CartFragmentGetDataExceptionHandler(key: CoroutineContext.Key<*>, private val parent: CartFragment) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * Without this, a failed load would leave the indicator showing.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        parent.dismissLoading()
        exception.printStackTrace()
    }
}
