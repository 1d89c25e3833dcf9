/*
 * Opens a one-to-one chat with the tapped member. The ChatInfo uses the member's relId as the
 * conversation id and remarks as the title, and goes to ChatActivity as the chatInfo extra,
 * started from the adapter's fragment.
 */
package com.caltevel.ouba.module.home

import android.content.Intent
import android.view.View
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.module.message.ChatActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

class ChatWithMemberClickListener(private val adapter: FamilyMemberAdapter, private val item: FamilyMemberBean) : View.OnClickListener {

    override fun onClick(v: View) {
        val chatInfo = ChatInfo()
        // one-to-one conversation
        chatInfo.type = 1
        chatInfo.id = item.relId
        chatInfo.chatName = item.remarks
        adapter.fragment.startActivity(Intent().putExtra("chatInfo", chatInfo)
            .setClass(adapter.context, ChatActivity::class.java))
    }
}
