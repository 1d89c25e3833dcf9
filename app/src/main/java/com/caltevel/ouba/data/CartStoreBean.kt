/*
 * Non-null store name, id and logo, referenced by CartGroupsBean.store.
 */
package com.caltevel.ouba.data

data class CartStoreBean(
    val name: String,
    val id: String,
    val logo: String
)
