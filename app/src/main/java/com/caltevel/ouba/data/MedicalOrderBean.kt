/*
 * Holds one medical order's advice, doctor, status and patient details as plain values, mostly
 * nullable strings, so the whole order can go through Java serialization.
 */
package com.caltevel.ouba.data

import java.io.Serializable

/**
 * Only patientInfo is non-null, so every instance needs it; serializing an instance also writes
 * user and patientInfo, whose types must then be Serializable too.
 */
data class MedicalOrderBean(
    val adviceId: String?,
    val adviceNo: String?,
    val adviceFee: String?,
    val adviceTypeDesc: String?,
    val conditionInfo: String?,
    val docAvatar: String?,
    val user: UserInfo?,
    val docId: String?,
    val docInstitution: String?,
    val docName: String?,
    val docTitleTypeDesc: String?,
    val evaluateStatus: String?,
    val firstCategoryDesc: String?,
    val secondCategoryDesc: String?,
    val id: String?,
    val orderNo: String?,
    val orderStatus: String?,
    val orderStatusDesc: String?,
    val orderTime: String?,
    val version: String?,
    val storeId: String?,
    val patientInfo: PatientInfoBean,
) : Serializable
