/*
 * Pair of non-null strings made Serializable so instances can pass through Java object
 * serialization.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class HouseServiceTypeInfoBean(val serviceType: String, val serviceTypeDesc: String) : Serializable
