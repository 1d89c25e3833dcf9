/*
 * Serializable holder for a user id, JWT and userSig; every field is mutable and defaults to null.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class TokenInfo(var userId : String? = null,
                     var jwtToken : String? = null,
                     var userSig : String? = null) : Serializable
