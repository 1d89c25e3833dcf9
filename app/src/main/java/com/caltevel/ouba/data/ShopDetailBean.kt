package com.caltevel.ouba.data

//获取门店的电话
data class ShopDetailBean(val tel: String, val name: String, val userId: String)
