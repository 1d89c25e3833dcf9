/*
 * Carries the two string arguments of the cancellation description screen between a navigation
 * Bundle and a typed value. toBundle writes both under fixed keys, and fromBundle reads them back
 * into a new instance.
 */
package com.caltevel.ouba.module.settings

import android.os.Bundle
import androidx.navigation.NavArgs

data class CancelAccountDescFragmentArgs(
    val destroyType: String = "",
    val destroyTypeDesc: String = ""
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("destroyType", this.destroyType)
        result.putString("destroyTypeDesc", this.destroyTypeDesc)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CancelAccountDescFragmentArgs {
            bundle.classLoader = CancelAccountDescFragmentArgs::class.java.classLoader
            val __destroyType : String
            // A missing key falls back to the empty default, but a key present with a null value
            // throws IllegalArgumentException; for example, a bundle holding only destroyTypeDesc
            // yields destroyType "".
            if (bundle.containsKey("destroyType")) {
                __destroyType = bundle.getString("destroyType") ?: throw IllegalArgumentException("Argument \"destroyType\" is marked as non-null but was passed a null value.")
            } else {
                __destroyType = ""
            }
            val __destroyTypeDesc : String
            if (bundle.containsKey("destroyTypeDesc")) {
                __destroyTypeDesc = bundle.getString("destroyTypeDesc") ?: throw IllegalArgumentException("Argument \"destroyTypeDesc\" is marked as non-null but was passed a null value.")
            } else {
                __destroyTypeDesc = ""
            }
            return CancelAccountDescFragmentArgs(__destroyType, __destroyTypeDesc)
        }
    }
}
