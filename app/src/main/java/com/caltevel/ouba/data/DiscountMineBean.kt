/*
 * Holds a single id String, so two instances are equal when their ids match.
 */
package com.caltevel.ouba.data

data class DiscountMineBean(
    val id:String,
)
