package com.caltevel.ouba.module.home

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Handles failures from the goods-selection coroutine.
 */
class GoodsSelectExceptionHandler(key: CoroutineContext.Key<*>, private val parent: GoodsSelectListener) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Four parent steps lead to the fragment; without this, loading would stay visible after
        // an error.
        parent.parent.parent.parent.dismissLoading()
        exception.printStackTrace()
    }
}
