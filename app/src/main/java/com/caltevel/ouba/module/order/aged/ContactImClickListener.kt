/*
 * Works in two steps. First, an RxJava request for the order detail runs on the IO scheduler and
 * delivers the storeId on the main thread. Then chat launches a coroutine that fetches the shop by
 * that id and opens ChatActivity. A failure in the first step is only logged by
 * InitViewErrorConsumer. In the second step, a thrown error goes to CoroutineErrorHandler and an
 * unsuccessful result shows its message.
 */
package com.caltevel.ouba.module.order.aged

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.discount.CoroutineErrorHandler
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.module.order.InitViewErrorConsumer
import com.caltevel.ouba.utils.ToastUtils
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Opens a one-to-one chat with the store of the order shown. The store is found from the order
 * named by the screen's extras (type 1 house order, type 2 reservation).
 */
class ContactImClickListener(private val activity: AgedHouseDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // A signed-in token must be present; !! throws when it is null.
        val token = OuBaApplication.getInstance().tokenInfo.jwtToken!!
        val orderNo = activity.intent.getStringExtra("orderNo") ?: ""
        val service = Api.getInstance().service
        // Any type other than 1, including a missing extra read as 0, takes the reservation
        // request.
        val storeId: Observable<String> = if (activity.intent.getIntExtra("type", 0) == 1) {
            service.getHouseOrderDetail(activity.intent.getStringExtra("userId") ?: "", orderNo, token).map { it.data.storeId }
        } else {
            service.getReserveOrderDetail(orderNo, token).map { it.data.storeId }
        }
        storeId.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ chat(it, token) }, InitViewErrorConsumer)
    }

    private fun chat(storeId: String, token: String) {
        activity.lifecycleScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler.Key)) {
            val result = Api.getInstance().service.getREShopInfoByIdAsync(storeId, token).await()
            if (result.success) {
                val chatInfo = ChatInfo()
                chatInfo.type = 1
                // The chat peer is the shop's userId, not its storeId, and the shop name becomes
                // the chat title.
                chatInfo.id = result.data.userId
                chatInfo.chatName = result.data.name
                activity.startActivity(Intent(activity, ChatActivity::class.java).putExtra("chatInfo", chatInfo))
            } else {
                ToastUtils.show(result.message)
            }
        }
    }
}
