/*
 * Immutable serializable lecturer profile whose eight fields are all required non-null strings,
 * including sex and version.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class LecturerInfoBean(
    val id: String,
    val avatar: String,
    val intro: String,
    val phone: String,
    val sex: String,
    val title: String,
    val name: String,
    val version: String
): Serializable
