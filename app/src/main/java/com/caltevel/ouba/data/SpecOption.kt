/*
 * One spec option; pic may be null, smPic not; isSelect starts false.
 */
package com.caltevel.ouba.data

data class SpecOption(
    val pic: String?,
    val smPic: String,
    val text: String,
    var isSelect: Boolean = false
)
