/*
 * Holds an order's number, time and paid amount, each as plain text.
 */
package com.caltevel.ouba.data

data class FamilyMomentsOrderInfo(
    val orderNo: String,
    val orderTime: String,
    val payAmount: String
)
