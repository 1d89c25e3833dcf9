package com.caltevel.ouba.module.mooc

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Dismisses the progress dialog when the like request fails. The host activity must be a
 * CoursePlayActivity.
 */
class PlayQueryLikeExceptionHandler(
    key: CoroutineContext.Key<*>,
    private val listener: PlayQueryLikeClickListener
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {

        (listener.adapter.fragment?.activity as CoursePlayActivity).progressDialog.dismiss()

        exception.printStackTrace()
    }
}
