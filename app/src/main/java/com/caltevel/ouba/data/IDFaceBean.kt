/*
 * Holds nullable identity fields that default to null, plus one required faceFileId, and is
 * serializable as a whole.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class IDFaceBean(
    var address: String? = null,
    var birth: String? = null,
    var name: String? = null,
    var nationality: String? = null,
    var num: String? = null,
    var sex: String? = null,
    var faceFileId: String
): Serializable
