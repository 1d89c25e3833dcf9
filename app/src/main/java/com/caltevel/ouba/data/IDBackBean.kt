/*
 * A mutable serializable record in which only backFileId is required; the other fields default to
 * null.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class IDBackBean (
    var issue : String? = null,
    var backFileId : String,
    var end_date : String? = null,
    var start_date : String? = null):Serializable
