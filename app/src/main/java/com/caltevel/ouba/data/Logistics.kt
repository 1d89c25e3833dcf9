/*
 * Holds a shipment's method, logistics code, logistics name and tracking number, all nullable, and
 * is Serializable.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class Logistics(
    var shippingMethod:String?=null,
    var logisticsCode:String?=null,
    var logisticsName:String?=null,
    var trackingNo:String?=null
):Serializable
