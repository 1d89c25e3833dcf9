/*
 * Carries a language name and car type description, and is Serializable so it can be passed whole.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class SetMealInfo(
        val languageName: String?,//语言名字
        val carTypeDesc: String?//车型功能描述
) : Serializable
