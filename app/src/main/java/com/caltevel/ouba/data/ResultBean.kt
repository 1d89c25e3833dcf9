package com.caltevel.ouba.data

/**
 * Only message defaults to null; data has none, so T decides nullability.
 */
data class ResultBean<T>(
    var code: String,
    var success: Boolean,
    var message: String? = null,
    var data: T
)
