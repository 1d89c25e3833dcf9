/*
 * Wraps a list of ItemsBean entries, so equality and hashing follow that list.
 */
package com.caltevel.ouba.data

data class FamilyShoppingCartBean(
    val items: List<ItemsBean>
)
