/*
 * Exercises the chat screens against in-process fakes. TestApp launches activities and settles
 * queued work, logIn switches the signed-in account, and IMServer holds the conversations. Tests
 * feed IMServer directly with send and inspect its state afterwards. Helpers send text through the
 * real ChatLayout input, open the main screen on a chosen tab, launch a chat with a ChatInfo extra
 * and find list rows by their text. Several tests act as one user and then log in as another to
 * check what the other side sees. The order of logIn calls within a test therefore matters.
 */
package com.caltevel.ouba.module.message

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.module.friend.logIn
import com.caltevel.ouba.module.home.MainActivity
import com.caltevel.ouba.module.order.medical.MedicalCancelActivity
import com.caltevel.ouba.module.settings.FamilyCerActivity
import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job: messages. Chats with remarks and unread counts, group chat and its @-mention picker, the doctor chat, the family certificate. */
@RunWith(RobolectricTestRunner::class)
class ChatJobTest {
    @get:Rule val settled = TestApp.settledAfter

    /**
     * Types into the chat layout's own input and clicks send, then settles. Without the settle,
     * assertions would run before the message reaches IMServer and the message list.
     */
    private fun send(chat: Activity, text: String) {
        val layout = chat.findViewById<ChatLayout>(R.id.chat_layout)
        layout.inputLayout.inputText.setText(text)
        layout.inputLayout.sendButton.performClick()
        TestApp.settle()
    }

    /**
     * Settles once after launch so the tabs exist, clicks the tab's radio button, then waits
     * longer so the tab's content has loaded before the caller reads it.
     */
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
        // Type 1 is used for one-to-one chats and type 2 for the group chats below. The id is the
        // peer's IM id.
        val info = ChatInfo().apply { type = 1; id = "1001"; chatName = "老公" }
        val chat = TestApp.launch(ChatActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("chatInfo", info))
        send(chat, "晚上回来吃饭吗")
        assertTrue(TestApp.texts(chat.window.decorView).contains("晚上回来吃饭吗"))

        // The test now switches to the receiving user. Its conversation row is found by the name
        // this user sees for the sender, not by the chatName the sender used above.
        logIn("13800000001")
        val main = main(R.id.rb_message)
        val list = main.findViewById<ConversationLayout>(R.id.conversation_layout).conversationList
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { TestApp.texts(it).contains("老婆") }
        // Row texts come in order: the name, the last message, and an unread badge of 1 for the
        // single message sent.
        assertEquals(listOf("老婆", "晚上回来吃饭吗", "1"), TestApp.texts(row))
        row.performClick()
        val opened = TestApp.follow(main) as ChatActivity
        TestApp.settle()
        assertTrue(TestApp.texts(opened.window.decorView).contains("晚上回来吃饭吗"))
        // Opening the chat clears the unread count in IMServer's copy of user 1001's conversation
        // with 1002.
        assertEquals(0, IMServer.conversations("1001").first { it.userID == "1002" }.unreadCount)
    }

    @Test
    fun familyGroupChat() {
        logIn("13800000001")
        val main = main(R.id.rb_family)
        main.findViewById<View>(R.id.tv_group).performClick()
        TestApp.settle()
        val chat = TestApp.follow(main) as ChatActivity
        // The group entry on the family tab opens the chat for group 2001.
        assertEquals("2001", chat.chatInfo.id)
        send(chat, "周末回家吃饭")
        // The check is made from the other member's side: user 1002's conversation for group 2001
        // must carry the sent text as its last message and a non-zero unread count.
        val mine = IMServer.conversations("1002").first { it.groupID == "2001" }
        assertEquals("周末回家吃饭", mine.lastMessage.textElem.text)
        assertTrue(mine.unreadCount > 0)
    }

    /**
     * Launches any chat activity with the ChatInfo and an orderNo extra (null when not given),
     * then settles 800 so the screen's loads finish before it is returned.
     */
    private fun chat(cls: Class<out Activity>, info: ChatInfo, no: String? = null) = TestApp.launch(cls,
        Intent(RuntimeEnvironment.getApplication(), cls).putExtra("chatInfo", info).putExtra("orderNo", no)).also { TestApp.settle(800) }

    /**
     * Searches only the children the RecyclerView currently holds. first throws
     * NoSuchElementException when no row contains the text.
     */
    private fun row(rv: RecyclerView, text: String) = (0 until rv.childCount).map { rv.getChildAt(it) }.first { TestApp.texts(it).contains(text) }

    /**
     * Builds an IM custom message whose payload is the JSON string's bytes, so tests can seed
     * typed cards into a chat.
     */
    private fun custom(json: String) = V2TIMManager.getMessageManager().createCustomMessage(json.toByteArray())

    @Test
    fun mentionPickerInFamilyGroup() {
        logIn("13800000001")
        val chat = chat(ChatActivity::class.java, ChatInfo().apply { type = 2; id = "2001"; chatName = "张家" })
        val input = chat.findViewById<ChatLayout>(R.id.chat_layout).inputLayout.inputText
        // Typing a lone @ in a group chat starts the member picker for a result. The test takes
        // that intent and launches the picker itself.
        input.setText("@")
        val pick = shadowOf(chat).nextStartedActivityForResult.intent
        val one = TestApp.launch(StartGroupMemberSelectActivity::class.java, pick).also { TestApp.settle() }
        val rv = one.findViewById<RecyclerView>(R.id.rv_order_list)
        assertEquals(listOf("所有人（1）", "李娜"), (0 until rv.childCount).flatMap { TestApp.texts(rv.getChildAt(it)) })
        // Single-select mode lists an all-members row and the member row, with the checkbox
        // hidden.
        assertEquals(View.GONE, row(rv, "李娜").findViewById<View>(R.id.cb).visibility)
        row(rv, "李娜").findViewById<View>(R.id.ll).performClick()
        // In single mode a row click returns at once with the chosen user's id.
        assertEquals("1002", shadowOf(one).resultIntent.getStringExtra("user_id_select"))
        shadowOf(chat).receiveResult(pick, shadowOf(one).resultCode, shadowOf(one).resultIntent)
        // Feeding the picker's result back to the chat inserts the mention followed by one space.
        assertEquals("@李娜 ", input.text.toString())

        val many = TestApp.launch(StartGroupMemberSelectActivity::class.java, pick).also { TestApp.settle() }
        (views(many.titleBar).first { it is TextView && it.text == "多选" }.parent as View).performClick()
        TestApp.settle()
        val list = many.findViewById<RecyclerView>(R.id.rv_order_list)
        assertEquals(View.VISIBLE, row(list, "李娜").findViewById<View>(R.id.cb).visibility)
        row(list, "李娜").findViewById<View>(R.id.ll).performClick()
        // Ticking one row updates the selected-count label to 1.
        assertEquals("已选择：1人", many.findViewById<TextView>(R.id.tv_select).text.toString())
        many.findViewById<View>(R.id.btn).performClick()
        // Confirming multi-select returns result code 3 and the names, each followed by a space,
        // under a different extra from single mode.
        assertEquals(3 to "李娜 ", shadowOf(many).resultCode to shadowOf(many).resultIntent.getStringExtra("user_namecard_select"))
    }

    /**
     * Depth-first list of a view and all its descendants, with the view itself first.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    @Test
    fun familyCertificateFromChat() {
        // A type 7 custom message from 1003 to 1001 with certId 8801 is seeded before login, so
        // the chat opens with the certificate card already present.
        IMServer.send("1003", custom("{\"type\":\"7\",\"certId\":\"8801\",\"fromImId\":\"1003\"}"), "1001", null)
        logIn("13800000001")
        val chat = chat(ChatActivity::class.java, ChatInfo().apply { type = 1; id = "1003"; chatName = "小明" })
        chat.findViewById<View>(R.id.index_0).performClick()
        val cer = TestApp.follow(chat) as FamilyCerActivity
        TestApp.settle()
        assertTrue(TestApp.texts(cer.window.decorView).containsAll(listOf("小明", "13800000003", "同意")))
        cer.findViewById<View>(R.id.btn_next).performClick()
        TestApp.settle()
        // Agreeing turns the button label into the certified text, and the store's certificate
        // 8801 gets certStatus 2.
        assertEquals("已认证", cer.findViewById<TextView>(R.id.btn_next).text.toString())
        val cert = TestApp.server.store.data("social").getAsJsonArray("relCerts").map { it.asJsonObject }.first { it["id"].asString == "8801" }
        assertEquals("2", cert["certStatus"].asString)
    }

    @Test
    fun doctorConsultationWaitsCancelsAndEnds() {
        logIn("13800000005")
        val doc = ChatInfo().apply { type = 1; id = "doc9511"; chatName = "王医生" }
        // This is the seed order object itself. The edits made to it below are how the test moves
        // order MC1006 forward.
        val order = TestApp.server.store.seed["orders"]!!.getAsJsonArray("medical").map { it.asJsonObject }.first { it["orderNo"].asString == "MC1006" }
        IMServer.send("doc9511", custom("{\"type\":\"3\",\"orderNo\":\"MC1004\",\"docAdvice\":\"多喝水\"}"), "1005", null)
        val waiting = chat(MedicalChatActivity::class.java, doc, "MC1006")
        val text = { a: Activity, id: Int -> a.findViewById<TextView>(id).text.toString() }
        assertTrue(text(waiting, R.id.tv_notice).startsWith("前面还有 0 名患者在排队"))
        assertTrue(text(waiting, R.id.tv_waiting).startsWith("等待中"))
        // While the order waits, the queue notice and waiting label show and the input bar is
        // hidden.
        assertEquals(View.GONE, waiting.findViewById<ChatLayout>(R.id.chat_layout).inputLayout.visibility)
        waiting.findViewById<View>(R.id.tv_notice).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        val cancel = shadowOf(waiting).nextStartedActivity
        // Confirming from the notice requests MedicalCancelActivity for the same order number. The
        // intent is only read, not run.
        assertEquals(MedicalCancelActivity::class.java.name to "MC1006", cancel.component!!.className to cancel.getStringExtra("orderNo"))

        val chat = chat(MedicalChatActivity::class.java, doc, "MC1006")
        order.addProperty("orderStatus", "3")
        order.addProperty("adviceStartTime", "2026-12-16T10:00:00.000+0800")
        IMServer.send("doc9511", V2TIMManager.getMessageManager().createTextMessage("您好，请讲"), "1005", null)
        // Status 3 with a start time, followed by a doctor message and a settle, switches the
        // screen into consultation.
        TestApp.settle(800)
        assertEquals(View.VISIBLE, chat.findViewById<ChatLayout>(R.id.chat_layout).inputLayout.visibility)
        assertTrue(text(chat, R.id.tv_notice).startsWith("咨询中"))
        chat.findViewById<View>(R.id.tv_finish).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle()
        // Ending and confirming writes status 5 into the same order object, and the waiting label
        // changes to the ended text.
        assertEquals("5" to "已结束", order["orderStatus"].asString to text(chat, R.id.tv_waiting))
    }
}
