/*
 * Generic result envelope with a code, a success flag, an optional message and a typed payload.
 */
package com.caltevel.ouba.data

data class ResultBean<T>(
    var code: String,
    @get:JvmName("successProp")
    var success: Boolean,
    @get:JvmName("messageProp")
    var message: String? = null,
    @get:JvmName("dataProp")
    var data: T
) {
    /**
     * Generated getters are renamed so these explicit getters do not clash with them on the JVM.
     */
    fun getSuccess() = success
    fun getMessage() = message
    fun getData() = data
}
