package com.caltevel.ouba.data

import java.io.Serializable

// type, goodsType, urlType, storeId, baseId, goodsId, url
data class BannerInfo(
    var type: String,
    var goodsType: String?,
    var urlType: String?,
    var storeId: String?,
    var baseId: String?,
    var goodsId: String?,
    var url: String? = null,
    var picture: String? = null
): Serializable
