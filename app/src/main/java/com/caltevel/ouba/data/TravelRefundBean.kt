/*
 * Serializable record of paid and refunded amounts, both kept as strings, plus a refundRule that
 * may be null.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class TravelRefundBean(val payAmount: String, val refundAmount: String, val refundRule: RefundRuleBean?) : Serializable
