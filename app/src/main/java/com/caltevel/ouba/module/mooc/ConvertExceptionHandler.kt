package com.caltevel.ouba.module.mooc

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Dismisses the progress dialog when the convert coroutine fails. The host activity must be a
 * CoursePlayActivity.
 */
class ConvertExceptionHandler(
    key: CoroutineContext.Key<*>,
    private val convert:PlayQueryConvertSubmit
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {

        (convert.adapter.fragment?.activity as CoursePlayActivity).progressDialog.dismiss()

        exception.printStackTrace()
    }
}
