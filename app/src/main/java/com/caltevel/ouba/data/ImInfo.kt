/*
 * Bundles three required, non-null IM identity strings into one serializable value.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class ImInfo(
    var imUserId: String,
    var imUserSig: String,
    var userId: String
): Serializable
