/*
 * Holds one course video record as plain strings and is Java-serializable, since every field is a
 * String.
 */
package com.caltevel.ouba.data

import java.io.Serializable

/**
 * Every property is non-null, so a missing value must be given as some string.
 */
data class CoursesVideoInfoBean(
    val callbackInfo: String,
    val chapterId: String,
    val coverPicture: String,
    val fileId: String,
    val id: String,
    val moocId: String,
    val sendTranResInfo: String,
    val title: String,
    val tranStatus: String,
    val tranStatusDesc: String,
    val version: String
) : Serializable
