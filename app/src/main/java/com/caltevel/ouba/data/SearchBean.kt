/*
 * Carries one search result as an immutable value; every field except dayMinPrice and minPrice is
 * nullable and may be absent.
 */
package com.caltevel.ouba.data

import java.io.Serializable

/**
 * Java serialization of this bean succeeds only if any non-null HouseServiceTypeInfoBean, Store
 * and GuideBean values are serializable too.
 */
data class SearchBean(
    val title: String?,
    val titleHighLight: String?,
    val price: String?,
    val id: String?,
    val storeId: String?,
    val goodsTitle: String?,
    val goodsTitleHighLight: String?,
    val priceUnit: String?,
    val goodsTypeDesc: String?,
    val orderStatusDesc: String?,
    val goodsNo: String?,
    val reserveTypeDesc: String?,
    val reserveType: String?,
    val deposit: String?,
    val storeName: String?,
    val storeNameHighLight: String?,
    val houseServiceTypeInfo: List<HouseServiceTypeInfoBean>?,
    val billingStandardType: String?,
    val dayMinPrice: String,
    val name: String?,
    val nameHighLight: String?,
    val store: Store?,
    val minPrice: String,
    val serviceName: String?,
    val serviceNameHighLight: String?,
    val guide: GuideBean?
) : Serializable
