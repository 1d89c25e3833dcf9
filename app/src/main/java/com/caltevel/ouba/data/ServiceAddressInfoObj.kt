/*
 * Holds a service address plus contact name and phone, each nullable.
 */
package com.caltevel.ouba.data

data class ServiceAddressInfoObj(
    val address: AddressInfoObj?,
    val contactName: String?,
    val contactTel: String?
)
