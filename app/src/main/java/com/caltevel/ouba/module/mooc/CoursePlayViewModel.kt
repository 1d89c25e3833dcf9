/*
 * Keeps the playing course and its current chapter and video ids across configuration changes.
 */
package com.caltevel.ouba.module.mooc

import androidx.lifecycle.ViewModel
import com.caltevel.ouba.data.CourseInfoBean

class CoursePlayViewModel:ViewModel() {
    lateinit var info:CourseInfoBean
    var currentChapterId:String?=null
    var currentVideoId:String?=null
}
