package com.caltevel.ouba.module.home

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Handles failures from the store-selection coroutine.
 */
class StoreSelectExceptionHandler(key: CoroutineContext.Key<*>, private val parent: StoreSelectListener) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Goes from this listener through CartFragmentAdapter to the fragment to clear loading.
        parent.parent.parent.dismissLoading()
        exception.printStackTrace()
    }
}
