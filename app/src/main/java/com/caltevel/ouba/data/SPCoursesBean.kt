/*
 * Holds one course's details, lecturer fields and chapter and video ids as an immutable
 * Serializable value.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class SPCoursesBean(
    val id: String,
    val name: String,
    val descr: String,
    val coverPicture: String,
    val lecturerStatus: String,
    val lecturerName: String,
    val lecturerTitle: String,
    val chapterId: String,
    val videoId: String
) : Serializable
