/*
 * All fields default to null, so it can be built with no arguments.
 */
package com.caltevel.ouba.data

data class StoreRankBean(
    val name: String? = null,
    val type: String? = null,
    val data: String? = null,
    val logo: String? = null
)
