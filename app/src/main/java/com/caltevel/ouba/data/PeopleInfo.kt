/*
 * Immutable record of one person's name and their certificate number, type code and type
 * description.
 */
package com.caltevel.ouba.data

data class PeopleInfo(
    val certNo: String,
    val certType: String,
    val certTypeDesc: String,
    val name: String
)
