/*
 * Holds a custom message's order number and optional fields; only orderNo is non-null.
 */
package com.caltevel.ouba.data

data class CustomMessageBean(
    val call_type: String?,
    val orderNo: String,
    val type: String?,
    val conditionInfo: String?,
    val conditionPictureList: List<String>?,
    val inquiryResult: String?,
    val docAdvice: String?,
    val message: String?
)
