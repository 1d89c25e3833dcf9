/*
 * Pairs an address with its longitude and latitude, both kept as strings.
 */
package com.caltevel.ouba.data

data class DestinationInfoObj(
        val address: String,
        val longitude: String,
        val latitude: String
)
