/*
 * After the dialog is confirmed, posts the selected cart items as a JSON follow list, with a
 * loading state around the request and a toast for the outcome.
 */
package com.caltevel.ouba.module.home

import android.app.Dialog

import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.RequestBody

class CollectCartConfirmListener(val parent: CollectCartListener, private val list: MutableList<CartFragment.FollowItemBean>) : CommonDialog.OnConfirmListener {

    override fun onClick(dialog: Dialog) {
        dialog.dismiss()

        // Runs in the fragment's lifecycle scope, and failures go to CollectCartExceptionHandler,
        // which hides the loading indicator.
        parent.parent.lifecycleScope.launch (CollectCartExceptionHandler(CoroutineExceptionHandler, this)) {
            parent.parent.showLoading()
            val map = hashMapOf<String, Any>()
            map["followingList"] = list
            val json = Gson().toJson(map)

            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            // The jwt token must already be set, or the !! throws and the exception handler takes
            // over.
            val bean = Api.getInstance().service.followMyCartAsync(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!).await()

            parent.parent.dismissLoading()

            // A failed response shows the server's message.
            if (bean.success) ToastUtils.show("移入收藏夹成功")
            else ToastUtils.show(bean.message)
        }
    }
}
