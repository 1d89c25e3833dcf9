package com.caltevel.ouba.data

import java.io.Serializable

/**
 * chapterList may be null; Java serialization also needs LecturerInfoBean and
 * ChapterInfoBean to be Serializable.
 */
data class CourseInfoBean(
    val id: String,
    val version: String,
    val name: String,
    val descr: String,
    val coverPicture: String,
    val intro: String,
    val lecturerStatus: String,
    val lecturerId: String,
    val lecturerName: String,
    val lecturerTitle: String,
    val status: String,
    val statusDesc: String,
    val reviewStatus: String,
    val lecturerInfo: LecturerInfoBean?,
    val chapterList: List<ChapterInfoBean>?,
    val playCnt: Int,
    val playCntStr: String
) : Serializable
