/*
 * Carries out a confirmed delete: closes the dialog, sends the delete request on the IO dispatcher
 * inside the activity's lifecycle scope, and on success posts an RxBus event and finishes the
 * activity.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.app.Dialog

import androidx.lifecycle.lifecycleScope

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.RxBus

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteConfirmListener(private val clickListener: DeleteClickListener) : CommonDialog.OnConfirmListener {
    override fun onClick(dialog: Dialog) {
        dialog.dismiss()
        // Any exception, including a null id or token hitting !!, is only printed, so a failed
        // delete leaves the screen open with no message.
        clickListener.toggle.activity.lifecycleScope.launch(CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
        }) {
            val result = withContext(Dispatchers.IO) {
                Api.getInstance().service.delFamilyMomentAsync(clickListener.data.id!!, OuBaApplication.instance.getTokenInfo().jwtToken!!).await()
            }
            if(result.success) {
                RxBus.getInstance().post("DEL_MOMENT_SUCCESS")
                clickListener.toggle.activity.finish()
            }
        }
    }
}
