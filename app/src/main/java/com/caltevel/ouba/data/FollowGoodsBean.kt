package com.caltevel.ouba.data

/**
 * Every field may be null, so use cover and string for display. string is never null: if all four
 * titles are null it joins the three doctor fields, and a null one prints as "null".
 */
data class FollowGoodsBean(
    val storeId: String?,
    val goodsId: String?,
    val price: String?,
    val coverPicture: String?,
    val title: String?,
    val logo: String?,
    val name: String?,
    val storeType: String?,
    val minPrice: String?,
    val serviceName: String?,
    val docName: String?,
    val secondCategoryDesc: String?,
    val docTitleTypeDesc: String?,
    val docAvatar: String?,
    val docInstitution: String?,
    val goodsNo: String?,
    val goodsTitle: String?,
    val reserveTypeDesc: String?,
    val priceUnit: String?,
    val activityNo: String?,
    val typeDesc: String?,
    val userId: String?
) {
    // First available image: cover picture, then logo, then doctor avatar
    val cover: String?
        get() = coverPicture ?: logo ?: docAvatar

    // First available title; falls back to the doctor's name, category and title type
    val string: String?
        get() = title ?: name ?: serviceName ?: goodsTitle
        ?: "$docName $secondCategoryDesc $docTitleTypeDesc"

}
