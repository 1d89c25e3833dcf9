package com.caltevel.ouba.data

import java.io.Serializable

// 填写收货人地址的bean
data class Shipping(
    var shippingName: String? = null, //收货人姓名
    var shippingPhone: String? = null,//收货人电话
    var provinceCode: String? = null,//省行政编码
    var provinceName: String? = null,//省名字
    var cityCode: String? = null,//市 行政编码
    var cityName: String? = null,//市名字
    var countyCode: String? = null,//区县行政编码
    var countyName: String? = null,//区县名字
    var townCode: String? = null,//乡镇 行政编码
    var townName: String? = null,//乡镇名字
    var shippingAddress: String? = null,//详细地址
    var postalCode: String? = null   //邮编
):Serializable
