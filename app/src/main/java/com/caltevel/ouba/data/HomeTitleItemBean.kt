package com.caltevel.ouba.data

/**
 * Holds three non-null String values, compared by value as a data class.
 */
data class HomeTitleItemBean(val screenBackground: String,
                             val statusBarBackColour: String,
                             val statusBarBackground: String)
