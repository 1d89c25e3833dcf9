/*
 * Serializable patient summary where every field is a nullable string.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class PatientInfoBean(
    val age: String?,
    val patientId: String?,
    val patientName: String?,
    val sex: String?
): Serializable
