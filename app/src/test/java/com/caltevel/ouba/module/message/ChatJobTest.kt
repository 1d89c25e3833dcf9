package com.caltevel.ouba.module.message

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.module.friend.logIn
import com.caltevel.ouba.module.home.MainActivity
import com.tencent.imsdk.v2.IMServer
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job: messages. One-to-one chat with the remark and unread count in the conversation list; the family group chat. */
@RunWith(RobolectricTestRunner::class)
class ChatJobTest {
    private fun send(chat: Activity, text: String) {
        val layout = chat.findViewById<ChatLayout>(R.id.chat_layout)
        layout.inputLayout.inputText.setText(text)
        layout.inputLayout.sendButton.performClick()
        TestApp.settle()
    }

    private fun main(tab: Int): MainActivity {
        val main = TestApp.launch(MainActivity::class.java)
        TestApp.settle()
        main.findViewById<RadioButton>(tab).performClick()
        TestApp.settle(600, 100)
        return main
    }

    @Test
    fun oneToOneWithRemarkAndUnread() {
        logIn("13800000002")
        val info = ChatInfo().apply { type = 1; id = "1001"; chatName = "老公" }
        val chat = TestApp.launch(ChatActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("chatInfo", info))
        send(chat, "晚上回来吃饭吗")
        assertTrue(TestApp.texts(chat.window.decorView).contains("晚上回来吃饭吗"))

        logIn("13800000001")
        val main = main(R.id.rb_message)
        val list = main.findViewById<ConversationLayout>(R.id.conversation_layout).conversationList
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { TestApp.texts(it).contains("老婆") }
        assertEquals(listOf("老婆", "晚上回来吃饭吗", "1"), TestApp.texts(row))
        row.performClick()
        val opened = TestApp.follow(main) as ChatActivity
        TestApp.settle()
        assertTrue(TestApp.texts(opened.window.decorView).contains("晚上回来吃饭吗"))
        assertEquals(0, IMServer.conversations("1001").first { it.userID == "1002" }.unreadCount)
    }

    @Test
    fun familyGroupChat() {
        logIn("13800000001")
        val main = main(R.id.rb_family)
        main.findViewById<View>(R.id.tv_group).performClick()
        TestApp.settle()
        val chat = TestApp.follow(main) as ChatActivity
        assertEquals("2001", chat.chatInfo.id)
        send(chat, "周末回家吃饭")
        val mine = IMServer.conversations("1002").first { it.groupID == "2001" }
        assertEquals("周末回家吃饭", mine.lastMessage.textElem.text)
        assertTrue(mine.unreadCount > 0)
    }
}
