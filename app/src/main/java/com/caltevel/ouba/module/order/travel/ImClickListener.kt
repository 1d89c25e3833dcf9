/*
 * Fetches the travel shop by the order's storeId in the activity's lifecycle scope. It then opens
 * ChatActivity with a ChatInfo of type 1, whose id is the shop's userId and whose name is the shop
 * name. A failed result shows the server message, and a thrown error goes to
 * CoroutineErrorHandler.
 */
package com.caltevel.ouba.module.order.travel

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.TravelOrderBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.discount.CoroutineErrorHandler
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.utils.ToastUtils
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Opens a one-to-one chat with the travel store of the order.
 */
class ImClickListener(private val activity: TravelDetailActivity, private val orderBean: TravelOrderBean) :
    View.OnClickListener {

    override fun onClick(v: View) {
        activity.lifecycleScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler.Key)) {
            // A signed-in token must be present; !! throws if it is null.
            val result = Api.getInstance().service
                .getTRShopInfoByIdAsync(orderBean.storeId, OuBaApplication.getInstance().tokenInfo.jwtToken!!).await()
            if (result.success) {
                val chatInfo = ChatInfo()
                chatInfo.type = 1
                chatInfo.id = result.data.userId
                chatInfo.chatName = result.data.name
                activity.startActivity(Intent(activity, ChatActivity::class.java).putExtra("chatInfo", chatInfo))
            } else {
                ToastUtils.show(result.message)
            }
        }
    }
}
