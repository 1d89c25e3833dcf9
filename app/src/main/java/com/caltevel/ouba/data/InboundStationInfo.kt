/*
 * Immutable serializable station record in which only stationName and description may be null.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class InboundStationInfo(
    val inboundTypeDesc: String,
    val outboundTypeDesc: String,
    val stationName: String?,
    val time: String,
    val description: String?
): Serializable
