/*
 * Wraps a single integer promotion fee, which alone decides equality and the hash.
 */
package com.caltevel.ouba.data

data class PromotionInfoObj(
    val promotionFee: Int
)
