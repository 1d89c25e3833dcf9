package com.caltevel.ouba.data

/**
 * Wraps one non-null baseId; data class equality compares only that id.
 */
data class BaseInfo(
    val baseId : String
)
