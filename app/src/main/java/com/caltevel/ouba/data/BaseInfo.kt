/*
 * Wraps one non-null base id in a Serializable data class.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class BaseInfo(
    val baseId : String
) : Serializable
