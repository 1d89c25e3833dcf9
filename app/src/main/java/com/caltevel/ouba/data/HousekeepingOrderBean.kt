/*
 * Holds one order as read-only values. Because it is Serializable, Java serialization also writes
 * its nested user, address and store objects, so those types must be serializable too.
 */
package com.caltevel.ouba.data

import java.io.Serializable

/**
 * Every field except serviceAddressInfoObj accepts null. A missing address therefore cannot be
 * stored, and callers must null-check the rest.
 */
data class HousekeepingOrderBean(
    val orderNo: String?,
    val goodsNo: String?,
    val version: String?,
    val reserveType: String?,
    val user: UserInfo?,
    val orderStatus: String?,
    val orderStatusDesc: String?,
    val reserveStatus: String?,
    val reserveStatusDesc: String?,
    val evaluateStatus: String?,
    val orderTime: String?,
    val goodsTitle: String?,
    val payAmount: String?,
    val serviceTime: String?,
    val reserveTypeDesc: String?,
    val goodsTypeDesc: String?,
    val goodsType: String?,
    val serviceAddressInfoObj: ServiceAddressInfoObj,
    val store: Store?
): Serializable
