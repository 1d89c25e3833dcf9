/*
 * Immutable, Serializable record of one tourist's name, ID card and adult flag.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class TouristInfo(val name: String, val idcard: String, val adult: Boolean) : Serializable
