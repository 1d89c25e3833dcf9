/*
 * Holds immutable store data whose four fields are all non-null strings.
 */
package com.caltevel.ouba.data

data class ShopInfoBean(val storeId: String, val storeType: String, val userId: String, val userImId: String)
