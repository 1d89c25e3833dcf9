/*
 * Immutable record of eight non-null String fields for one entry. As a data class, it compares by
 * value, and copy and componentN follow this declared order.
 */
package com.caltevel.ouba.data

data class HomeItemInfoBean(val picture: String,
                            val type: String,
                            val urlType: String,
                            val url: String,
                            val title: String,
                            val goodsType: String,
                            val storeId: String,
                            val goodsId: String)
