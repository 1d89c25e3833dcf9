/*
 * Bundles eight non-null, read-only item fields, five of them sharing HomeItemBean, plus a type
 * string.
 */
package com.caltevel.ouba.data

data class HomeBean(
    val bannerItem: HomeBannerItemBean,
    val fourPicItem: HomeItemBean,
    val kingItem: HomeItemBean,
    val onePicItem: HomeItemInfoBean,
    val threePicOneItem: HomeItemBean,
    val threePicTwoItem: HomeItemBean,
    val titleItem: HomeTitleItemBean,
    val twoPicItem: HomeItemBean,
    val type: String
)
