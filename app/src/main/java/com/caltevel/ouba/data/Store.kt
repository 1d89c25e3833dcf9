/*
 * Serializable store record; storeId and storeName are non-null, while logo and addresses are
 * nullable.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class Store(
    var storeId: String,//商家id
    var storeName: String,//商家名称
    var logo: String?,
    var deliveryAddress: String?,
    val storeAddress: String?,
    var refundAddress: String?,
) : Serializable
