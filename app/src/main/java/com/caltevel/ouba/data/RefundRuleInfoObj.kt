/*
 * Same day bounds and scale fields as the refund rule, but each may be null.
 */
package com.caltevel.ouba.data

data class RefundRuleInfoObj(
    val dayStart: String?,
    val dayEnd: String?,
    val scale: String?
)
