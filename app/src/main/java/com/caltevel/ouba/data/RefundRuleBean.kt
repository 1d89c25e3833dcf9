/*
 * Refund rule whose description, day bounds and scale are all strings, made Serializable for Java
 * serialization.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class RefundRuleBean(
    val ruleDesc: String,
    val dayStart: String,
    val dayEnd: String,
    val scale: String
) : Serializable
