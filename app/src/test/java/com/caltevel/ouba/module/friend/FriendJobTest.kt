package com.caltevel.ouba.module.friend

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.tencent.imsdk.v2.IMServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job: friends. Find a user, send a request, the other side approves it, then a remark and the friend's deletion. */
@RunWith(RobolectricTestRunner::class)
class FriendJobTest {
    private fun profile(id: String): OtherUserDetailActivity {
        val a = TestApp.launch(OtherUserDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OtherUserDetailActivity::class.java).putExtra("id", id))
        TestApp.settle()
        return a
    }

    @Test
    fun requestApproveRemarkDelete() {
        logIn("13800000003")
        val stranger = profile("1005")
        stranger.findViewById<View>(R.id.btn_1).performClick()
        val request = TestApp.follow(stranger) as NewFriendDetailActivity
        request.findViewById<EditText>(R.id.tv_friAddNotes).setText("我是小明")
        request.findViewById<EditText>(R.id.tv_remarks).setText("强哥")
        request.findViewById<View>(R.id.btn_submit).performClick()
        TestApp.settle()
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast())
        assertEquals("1", relation("1003", "1005")!!["friAddStatus"].asString)
        assertEquals("强哥", IMServer.friendRemark("1003", "1005"))

        logIn("13800000005")
        val list = TestApp.launch(NewFriendListActivity::class.java)
        TestApp.settle(500, 100)
        assertTrue(TestApp.texts(list.window.decorView).contains("我是小明"))
        val rv = list.findViewById<RecyclerView>(R.id.rv_order_list)
        val row = (0 until rv.adapter!!.itemCount).first { TestApp.texts(rv.findViewHolderForAdapterPosition(it)!!.itemView).contains("我是小明") }
        rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val approve = TestApp.follow(list) as NewFriendDetailActivity
        approve.findViewById<EditText>(R.id.tv_remarks).setText("小明")
        approve.findViewById<View>(R.id.btn_submit).performClick()
        TestApp.settle()
        assertEquals("申请已通过", ShadowToast.getTextOfLatestToast())
        assertEquals("6", relation("1005", "1003")!!["friAddStatus"].asString)
        assertEquals("6", relation("1003", "1005")!!["friAddStatus"].asString)
        assertEquals("小明", IMServer.friendRemark("1005", "1003"))

        val friend = profile("1003")
        assertEquals("发消息", friend.findViewById<TextView>(R.id.btn_1).text.toString())
        friend.findViewById<View>(R.id.ll_mark).performClick()
        val edit = shadowOf(friend).nextStartedActivityForResult
        shadowOf(friend).receiveResult(edit.intent, 200, Intent().putExtra("name", "  "))
        assertEquals("备注不可为空", ShadowToast.getTextOfLatestToast())
        shadowOf(friend).receiveResult(edit.intent, 200, Intent().putExtra("name", " 小明同学 "))
        TestApp.settle()
        assertEquals("小明同学", relation("1005", "1003")!!["remarks"].asString)
        assertEquals("小明同学", friend.findViewById<TextView>(R.id.tv_mark).text.toString())

        (friend.titleBar.getChildAt(2) as ViewGroup).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertNull(relation("1005", "1003"))
        assertTrue(friend.isFinishing)
    }
}
