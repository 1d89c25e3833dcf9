/*
 * Groups several untyped Gson JSON arrays under fixed keys.
 */
package com.caltevel.ouba.data

import com.google.gson.JsonArray

/**
 * Every array defaults to null, so an absent list stays null rather than empty.
 */
data class AggBean (
    val topCid2:JsonArray?=null,
    val topCid3:JsonArray? = null,
    val destinationId:JsonArray? = null,
    val cityCode:JsonArray? = null,
    val topCid1:JsonArray? = null,
    val baseType:JsonArray? = null
)
