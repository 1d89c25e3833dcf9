/*
 * Holds one order record with its reservation, store, house and user details, kept as plain
 * strings and nested objects, and made Java-serializable.
 */
package com.caltevel.ouba.data

import java.io.Serializable

/**
 * Only reserveType and reserveTypeDesc are non-null. Status, amount and time values stay strings,
 * so callers parse them. Serialization succeeds only if BaseInfo, UserInfo and Store are
 * serializable too.
 */
data class AgedOrderBean(
        val userId: String?,
        val version: String?,
        val baseId: String?,
        val baseInfo: BaseInfo?,
        val houseNo: String?,
        val storeId: String?,
        val user: UserInfo?,
        val orderNo: String?,
        val orderStatus: String?,
        val orderStatusDesc: String?,
        val reserveStatus: String?,
        val reserveStatusDesc: String?,
        val evaluateStatus: String?,
        val orderTime: String?,
        val storeName: String?,
        val coverPicture: String?,
        val payAmount: String?,
        val createTime: String?,
        val houseName: String?,
        val setMealName: String?,
        val reserveDate: String?,
        val store: Store?,
        val reserveType: String,
        val reserveTypeDesc: String
) : Serializable
