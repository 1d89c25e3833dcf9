/*
 * Holds a success flag plus a nullable failure type for account cancellation.
 */
package com.caltevel.ouba.data

data class CancelAccountBean(
    val failedType: String?,
    val isSuccess: Boolean
)
