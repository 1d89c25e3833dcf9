/*
 * Converts the fail screen's single failedType argument between a navigation Bundle and a typed
 * value. fromBundle defaults a missing key to "" and throws IllegalArgumentException when the key
 * holds null, while toBundle writes the same key back.
 */
package com.caltevel.ouba.module.settings

import android.os.Bundle
import androidx.navigation.NavArgs

data class CancelAccountFailFragmentArgs(
    val failedType: String = ""
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("failedType", this.failedType)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CancelAccountFailFragmentArgs {
            bundle.classLoader = CancelAccountFailFragmentArgs::class.java.classLoader
            val __failedType : String
            if (bundle.containsKey("failedType")) {
                // For example, an empty bundle gives failedType "", which matches no branch in the
                // fail screen's when.
                __failedType = bundle.getString("failedType") ?: throw IllegalArgumentException("Argument \"failedType\" is marked as non-null but was passed a null value.")
            } else {
                __failedType = ""
            }
            return CancelAccountFailFragmentArgs(__failedType)
        }
    }
}
