package com.caltevel.ouba.data

/**
 * Both fields are non-null strings; level is stored as text.
 */
data class GuideBean(
         val realName: String,
         val level: String)
