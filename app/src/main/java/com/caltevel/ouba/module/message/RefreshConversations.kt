/*
 * Adds a suspend refresh to MessageFragment: it calls getFriendRemarkAsync with the stored JWT
 * token on the IO dispatcher. On success with non-null data, it passes that data to the
 * conversation manager's load call. The loaded provider is then attached to the fragment's
 * conversation list adapter, and failures show toasts.
 */
package com.caltevel.ouba.module.message

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取好友备注后加载会话列表
 */
suspend fun MessageFragment.refreshConversations() {
    // The network wait runs off the calling thread, and the function resumes on the caller's
    // dispatcher, so the UI calls below run there.
    val bean = withContext(Dispatchers.IO) {
        Api.getInstance().service.getFriendRemarkAsync(
            OuBaApplication.instance.tokenInfo.jwtToken!!
        ).await()
    }
    // A failed response shows the server message and stops, while a successful one with null data
    // returns silently without loading conversations.
    if (!bean.success){ // 获取失败
        ToastUtils.show(bean.message)
        return
    }
    if (bean.data == null) return

    ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {

        override fun onSuccess(data: Any) {
            // If the fragment view is already gone when this callback runs, nothing is updated.
            val layout: ConversationLayout = view
                    ?.findViewById<ConversationLayout>(R.id.conversation_layout) ?: return
            // The untyped callback data is cast to ConversationProvider, and any other type would
            // throw ClassCastException here.
            layout.conversationList.adapter?.setDataProvider(data as ConversationProvider)
        }

        override fun onError(module: String, errCode: Int, errMsg: String) {
            ToastUtil.toastLongMessage("加载消息失败")
        }
    }, bean.data!!)
}
