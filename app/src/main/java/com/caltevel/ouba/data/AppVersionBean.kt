/*
 * Carries an app version, a review status and an optional description.
 */
package com.caltevel.ouba.data

data class AppVersionBean(
    val huaweiReviewStatus: String,
    val appVersion: String,
    val versionDesc: String?
)
