package com.caltevel.ouba.data

import java.io.Serializable

/**
 * The user an order belongs to.
 */
data class UserInfo(
    var userId: String? = null
) : Serializable
