/*
 * Holds region data in mutable fields: province, city and county codes and names, a level, an
 * initial, and coordinates kept as text.
 */
package com.caltevel.ouba.data

import java.io.Serializable

/**
 * Every field has a default, so it builds with no arguments; isFirst starts false, not null.
 */
data class CityBean(
    var cityCode: String? = null,
    var cityName: String? = null,
    var provinceCode: String? = null,
    var provinceName: String? = null,
    var code: String? = null,
    var id: String? = null,
    var countyCode: String? = null,
    var countyName: String? = null,
    var initial: String? = null,
    var level: String? = null,
    var name: String? = null,
    var isFirst: Boolean? = false,
    var longitude: String? = null,
    var latitude: String? = null
) : Serializable
