/*
 * Holds one listing record as a flat set of mostly nullable text fields plus nested store, guide
 * and service-type objects, in a data class that implements Serializable so Java serialization can
 * write it whole.
 */
package com.caltevel.ouba.data

import java.io.Serializable

/**
 * Equality, hashCode and copy cover every constructor field, and only totalViewStr and dayMinPrice
 * are non-null. Serializing an instance works only if the nested Store, GuideBean and
 * HouseServiceTypeInfoBean values, and whatever promotionRuleType holds, are serializable too.
 * Otherwise it throws NotSerializableException.
 */
data class HomeHotBean(
    val title: String?,
    val totalGoodRate: String?,
    val coverPicture: String?,
    val price: String?,
    val id: String?,//id
    val storeId: String?,//店铺id
    val totalViewStr: String,
    val goodsTitle: String?,//商品标题
    val priceUnit: String?,//价格 提示 ：日
    val goodsTypeDesc: String?,//房源类型
    val orderStatusDesc: String?,//服务状态
    val goodsNo: String?,
    val reserveTypeDesc: String?,
    val reserveType: String?,
    val deposit: String?,
    val storeName: String?,
    val baseTypeDesc: String?,
    val baseNatureDesc: String?,
    val cityName: String?,
    val countyName: String?,
    val houseServiceTypeInfo: List<HouseServiceTypeInfoBean>?,
    val billingStandardType: String?,
    val dayMinPrice: String,
    val name: String?,
    val totalSale: String?,
    val average: String?,
    val goodsDesc: String?,
    val store: Store?,
    val minPrice: String?,
    val proTypeDesc: String?,
    val serviceName: String?,
    val guide: GuideBean?,
    val distanceStr: String?,
    val promotionTags: List<String?>?,
    val oldPrice: String?,
    val promotionRuleType: Any?
): Serializable
