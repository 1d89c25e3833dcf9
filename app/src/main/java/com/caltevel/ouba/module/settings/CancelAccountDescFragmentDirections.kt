/*
 * Builds the navigation actions that leave the cancellation description screen: a success action
 * with no arguments and a fail action carrying a failedType string. Callers reach them only
 * through the companion factories, since the outer constructor and the fail action type are
 * private.
 */
package com.caltevel.ouba.module.settings

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.caltevel.ouba.R

class CancelAccountDescFragmentDirections private constructor() {
    private data class ActionCancelAccountDescFragmentToCancelAccountFailFragment(
        val failedType: String = ""
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_cancelAccountDescFragment_to_cancelAccountFailFragment

        /**
         * The "failedType" key must match the one CancelAccountFailFragmentArgs.fromBundle reads,
         * or the fail screen falls back to an empty type.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("failedType", this.failedType)
            return result
        }
    }

    companion object {
        fun actionCancelAccountDescFragmentToCancelAccountSuccessFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_cancelAccountDescFragment_to_cancelAccountSuccessFragment)

        fun actionCancelAccountDescFragmentToCancelAccountFailFragment(failedType: String = ""):
                NavDirections = ActionCancelAccountDescFragmentToCancelAccountFailFragment(failedType)
    }
}
