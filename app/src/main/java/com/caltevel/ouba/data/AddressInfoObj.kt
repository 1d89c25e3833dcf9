/*
 * Holds one address record as an immutable value where every field, codes and names alike, is a
 * non-null String, so each one must be supplied when constructing.
 */
package com.caltevel.ouba.data

/**
 * The generated equals and hashCode compare all 23 properties, so two records with the same id but
 * a different version are unequal.
 */
data class AddressInfoObj (
        val account:String,
        val checkedType:String,
        val cityCode:String,
        val cityName:String,
        val countyCode:String,
        val countyName:String,
        val createTime:String,
        val createrCode:String,
        val delflag:String,
        val id:String,
        val operateTime:String,
        val operaterCode:String,
        val postalCode:String,
        val provinceCode:String,
        val provinceName:String,
        val shippingAddress:String,
        val shippingName:String,
        val shippingPhone:String,
        val tag:String,
        val townCode:String,
        val townName:String,
        val userId:String,
        val version:String)
