package com.caltevel.ouba.data

/**
 * Only type and userId may be null; the other five fields are required.
 */
data class ShareParams (
        val activityNo: String,//营销编号
        val type: String?,//营销类型
        val goodsId: String, //商品id
        val goodsNo: String,//商品编号
        val baseId: String,//基地id
        val storeId: String,//商品门店id
        val userId: String? //商品用户id
        )
