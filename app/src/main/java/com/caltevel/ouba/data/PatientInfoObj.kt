/*
 * Immutable patient record holding each attribute, including dates, statuses and weight, as a
 * non-null string.
 */
package com.caltevel.ouba.data

/**
 * Unlike PatientInfoBean, this is not Serializable and no field accepts null, so every value must
 * be supplied at construction.
 */
data class PatientInfoObj(
    val age: String,
    val allergyHisInfo: String,
    val allergyHisStatus: String,
    val birthday: String,
    val createTime: String,
    val createrCode: String,
    val delflag: String,
    val id: String,
    val liverStatus: String,
    val medicalHisInfo: String,
    val medicalHisStatus: String,
    val name: String,
    val operateTime: String,
    val operaterCode: String,
    val pregnancyInfo: String,
    val pregnancyStatus: String,
    val renalStatus: String,
    val sex: String,
    val userId: String,
    val version: String,
    val weight: String
)
