/*
 * Carries one integer pending count, which alone decides equality and the hash.
 */
package com.caltevel.ouba.data

data class RefundOrderAggsDto(
    val pendingCnt: Int
)
