/*
 * Holds one liker's entry on a moment; every field is nullable and defaults to null.
 */
package com.caltevel.ouba.data

data class LikeListBean(
    val realName: String? = null,

    val momentsId: String? = null,

    val likerId: String? = null,
    val likerAvatar: String? = null,
    val likerRemarks: String? = null,
    val remarks: String? = null
)
