package com.caltevel.ouba.data

import java.io.Serializable

/**
 * Both sides of an ID card as read by OCR, gathered for the confirm step.
 */
class IdCardInfo : Serializable {
    var address: String? = null
    var birth: String? = null
    var name: String? = null
    var sex: String? = null
    var nationality: String? = null
    var num: String? = null
    var faceFileId: String? = null
    var issue: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var backFileId: String? = null
}
