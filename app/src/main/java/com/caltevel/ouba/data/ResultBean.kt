package com.caltevel.ouba.data

/**
 * Only message defaults to null; data has none, so T decides nullability.
 */
data class ResultBean<T>(
    var code: String,
    @get:JvmName("successProp")
    var success: Boolean,
    var message: String? = null,
    var data: T
) {
    fun getSuccess() = success
}
