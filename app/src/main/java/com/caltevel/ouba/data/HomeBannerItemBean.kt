package com.caltevel.ouba.data

/**
 * 首页单独一个banner的展示
 */
data class HomeBannerItemBean(
     val background: String,
     val bannerList: List<BannerInfo>
)
