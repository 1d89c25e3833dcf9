/*
 * Serializable chapter record whose videoList may be null, which differs from an empty list.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class ChapterInfoBean(
    val createTime: String,
    val id: String,
    val moocId: String,
    val name: String,
    val version: String,
    val videoList: List<CoursesVideoInfoBean>?
): Serializable
