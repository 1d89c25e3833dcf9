/*
 * Holds the fields of one order message as an immutable value. Being a data class, it gets equals,
 * hashCode, toString, copy and componentN from its constructor fields, so two beans with the same
 * values compare equal.
 */
package com.caltevel.ouba.data

/**
 * Only orderNo, fromImId, goodsType, payAmount, minPrice, name and title are non-null; all other
 * fields, shareParams included, may be null, and amounts are kept as strings.
 */
data class CustomOrderMessageBean(
        val tips: String?,
        val call_type: String?,
        val orderNo: String,
        val fromImId: String,
        val goodsType: String,
        val type: String?,
        val orderPicture: String?,
        val goodsDesc: String?,
        val payAmount: String,
        val orderDesc: String?,
        val minPrice: String,
        val picture: String?,
        val name: String,
        val shareDesc: String?,
        val shareParams: ShareParams?,
        val certId: String?,
        val helpId: String?,
        val pic: String?,
        val title: String,
        val moocId: String?,
        val layout: String?,
        val froms: String?,
        val no: String?,
        val id: String?,
        val desc: String?
)
