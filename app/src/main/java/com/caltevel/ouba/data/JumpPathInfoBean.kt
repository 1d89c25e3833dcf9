/*
 * Immutable pair of jump paths, one for android and one for web.
 */
package com.caltevel.ouba.data

data class JumpPathInfoBean(
    val android: String,
    val web: String
)
