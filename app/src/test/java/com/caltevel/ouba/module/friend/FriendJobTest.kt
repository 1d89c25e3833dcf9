/*
 * Covers the friend and friend-group flows: each test creates fresh users with newUser, links them
 * with friends or family, logs one in and walks the screens with follow, row and yes. It then
 * checks toasts together with the server relations and IMServer's group, remark and message state.
 * Calling logIn again partway through lets one test act for both sides, for example the requester
 * and then the approver, or the owner and then a member. The local helpers profile, group and tile
 * launch a screen with an id extra, settle it, or fetch a member-grid item.
 */
package com.caltevel.ouba.module.friend

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.module.family.FamilyGroupMemberActivity
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.tencent.imsdk.v2.IMServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs: friends (request, approve, remark, delete), friend groups, sharing to a relative or a group, the contacts tabs and search. */
@RunWith(RobolectricTestRunner::class)
class FriendJobTest {
    @get:Rule val settled = TestApp.settledAfter

    /**
     * This launches the profile for id and settles before returning, so callers can read loaded
     * texts at once.
     */
    private fun profile(id: String): OtherUserDetailActivity {
        val a = TestApp.launch(OtherUserDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OtherUserDetailActivity::class.java).putExtra("id", id))
        TestApp.settle()
        return a
    }

    private fun group(id: String) = TestApp.launch(FriendGroupActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), FriendGroupActivity::class.java).putExtra("id", id)).also { TestApp.settle() }

    /**
     * findViewHolderForAdapterPosition is null for an item that is not laid out, so !! throws in
     * that case.
     */
    private fun tile(screen: FriendGroupActivity, pos: Int) =
        screen.findViewById<RecyclerView>(R.id.rv_member).findViewHolderForAdapterPosition(pos)!!.itemView

    @Test
    fun friendGroupCreateRemoveLeaveDissolve() {
        val me = newUser("冯甲")
        val pals = listOf(newUser("冯乙"), newUser("冯丙"), newUser("冯丁"))
        pals.forEach { friends(me, it) }
        logIn(me)
        val groups = TestApp.launch(GroupListActivity::class.java)
        right(groups)
        val pick = TestApp.follow(groups) as FriendCreateGroupActivity
        val rv = pick.findViewById<RecyclerView>(R.id.rv_order_list)
        for (name in listOf("冯乙", "冯丙", "冯丁")) row(rv, name).findViewById<View>(R.id.ll_head).performClick()
        pick.findViewById<View>(R.id.btn_next).performClick()
        TestApp.settle()
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        // Creating the group opens ChatActivity, and its chatInfo.id is used as the group id from
        // here on.
        val groupId = (TestApp.follow(pick) as ChatActivity).chatInfo.id
        // Comparing sets makes the member order irrelevant: the creator plus the three friends.
        assertEquals((listOf(me) + pals).map { idOf(it) }.toSet(), IMServer.groupMembers(groupId)!!.toSet())

        val owned = group(groupId)
        // The owner's leave button carries the dissolve label, unlike a member's.
        assertEquals("解散群", owned.findViewById<TextView>(R.id.btn_leaveGroup).text.toString())
        owned.findViewById<View>(R.id.ll_groupName).performClick()
        owned.findViewById<EditText>(R.id.et_content).setText("冯家好友")
        TestApp.tap(owned.window.decorView, "保存")
        TestApp.settle()
        assertEquals("冯家好友", IMServer.groupName(groupId))
        owned.findViewById<View>(R.id.ll_showAllMember).performClick()
        val members = TestApp.follow(owned) as FamilyGroupMemberActivity
        // row is called here only to require that each name is listed.
        for (name in listOf("冯乙", "冯丙", "冯丁")) row(members.findViewById(R.id.rv_order_list), name)
        // Four members are shown, so position 5 is the tile that opens the delete screen, as the
        // cast requires.
        tile(owned, 5).performClick()
        val del = TestApp.follow(owned) as FriendGroupMemberDelActivity
        row(del.findViewById(R.id.rv_order_list), "冯丁").findViewById<View>(R.id.ll_item).performClick()
        right(del)
        yes()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertFalse(IMServer.groupMembers(groupId)!!.contains(idOf(pals[2])))

        logIn(pals[0])
        val joined = group(groupId)
        // After one removal three members remain, and the grid reports four items for this
        // non-owner view.
        assertEquals(4, joined.findViewById<RecyclerView>(R.id.rv_member).adapter!!.itemCount)
        joined.findViewById<View>(R.id.btn_leaveGroup).performClick()
        yes()
        // This is an ordered comparison: after the first friend leaves, the creator and the second
        // friend remain, in that order.
        assertEquals(listOf(me, pals[1]).map { idOf(it) }, IMServer.groupMembers(groupId))

        logIn(me)
        group(groupId).findViewById<View>(R.id.btn_leaveGroup).performClick()
        yes()
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast())
        // When the owner leaves, the whole group is gone, so IMServer returns null rather than an
        // empty list.
        assertNull(IMServer.groupMembers(groupId))
    }

    @Test
    fun shareToRelativeAndGroupThenContactsAndSearch() {
        val me = newUser("孙甲")
        val sister = newUser("孙妹")
        val pal = newUser("孙友")
        family(me, sister)
        friends(me, pal)
        // This call returns the new friend group's id. The group's listed name joins the owner's
        // and the friend's names, as the row lookups below expect.
        val groupId = api(me, "family/friend-group/add-member", "{\"memberList\":[{\"relId\":\"${idOf(pal)}\",\"relNickname\":\"孙友\"}]}").asString
        logIn(me)
        val data = "{\"type\":\"5\",\"msgTitle\":\"好物分享\"}"
        val select = TestApp.launch(ContactSelectActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ContactSelectActivity::class.java).putExtra("data", data))
        select.findViewById<View>(R.id.ll_family).performClick()
        val relatives = TestApp.follow(select) as FamilyListActivity
        row(relatives.findViewById(R.id.rv), "孙妹").performClick()
        yes()
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        // The relative's one-to-one conversation, keyed "c2c_" plus the sender id, must end with a
        // custom message whose bytes equal the shared JSON.
        assertEquals(data, String(IMServer.history(idOf(sister), "c2c_" + idOf(me)).last().customElem.data))
        select.findViewById<View>(R.id.ll_group).performClick()
        val groups = TestApp.follow(select) as GroupListActivity
        row(groups.findViewById(R.id.rv), "孙甲、孙友").performClick()
        yes()
        // Group conversations are keyed "group_" plus the group id, and the friend as a member
        // receives the same data.
        assertEquals(data, String(IMServer.history(idOf(pal), "group_$groupId").last().customElem.data))

        val contacts = TestApp.launch(ContactListActivity::class.java)
        TestApp.settle(600, 100)
        val shown = TestApp.texts(contacts.window.decorView)
        // The contacts screen must show the friend plus one-item counts for the relatives and
        // groups sections.
        assertTrue(shown.containsAll(listOf("孙友", "亲友团（1）", "群组（1）")))
        val search = TestApp.launch(ContactSearchActivity::class.java)
        search.findViewById<EditText>(R.id.et_search).setText("孙")
        search.findViewById<View>(R.id.tv_submit).performClick()
        TestApp.settle(600)
        // One search term shared by all the names must match a relative, a friend and a group name
        // together.
        assertTrue(TestApp.texts(search.window.decorView).containsAll(listOf("孙妹", "孙友", "孙甲、孙友")))
    }

    @Test
    fun requestApproveRemarkDelete() {
        val a = newUser("张小明")
        val b = newUser("赵强")
        logIn(a)
        val stranger = profile(idOf(b))
        // A stranger's profile must show none of the remark or permission entries.
        assertTrue(TestApp.texts(stranger.window.decorView).none { it in listOf("备注", "朋友权限", "亲友权限") })
        TestApp.tap(stranger.window.decorView, "添加好友")
        val request = TestApp.follow(stranger) as NewFriendDetailActivity
        request.findViewById<EditText>(R.id.tv_friAddNotes).setText("我是小明")
        request.findViewById<EditText>(R.id.tv_remarks).setText("强哥")
        request.findViewById<View>(R.id.btn_submit).performClick()
        TestApp.settle()
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast())
        // The request leaves the relation at "1" and stores the requester's remark on the IM side.
        assertEquals("1", relation(idOf(a), idOf(b))!!["friAddStatus"].asString)
        assertEquals("强哥", IMServer.friendRemark(idOf(a), idOf(b)))

        logIn(b)
        val list = TestApp.launch(NewFriendListActivity::class.java)
        TestApp.settle(500, 100)
        assertTrue(TestApp.texts(list.window.decorView).contains("我是小明"))
        val rv = list.findViewById<RecyclerView>(R.id.rv_order_list)
        // This scans every adapter position for the row showing the request note, which assumes
        // every row is laid out.
        val row = (0 until rv.adapter!!.itemCount).first { TestApp.texts(rv.findViewHolderForAdapterPosition(it)!!.itemView).contains("我是小明") }
        rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val approve = TestApp.follow(list) as NewFriendDetailActivity
        approve.findViewById<EditText>(R.id.tv_remarks).setText("小明")
        approve.findViewById<View>(R.id.btn_submit).performClick()
        TestApp.settle()
        assertEquals("申请已通过", ShadowToast.getTextOfLatestToast())
        // Approving sets "6" on both directions and stores the approver's own remark.
        assertEquals("6", relation(idOf(b), idOf(a))!!["friAddStatus"].asString)
        assertEquals("6", relation(idOf(a), idOf(b))!!["friAddStatus"].asString)
        assertEquals("小明", IMServer.friendRemark(idOf(b), idOf(a)))

        val friend = profile(idOf(a))
        assertEquals("发消息", friend.findViewById<TextView>(R.id.btn_1).text.toString())
        friend.findViewById<View>(R.id.ll_mark).performClick()
        val edit = shadowOf(friend).nextStartedActivityForResult
        // A blank name is rejected with a toast, and no settle or save follows.
        shadowOf(friend).receiveResult(edit.intent, 200, Intent().putExtra("name", "  "))
        assertEquals("备注不可为空", ShadowToast.getTextOfLatestToast())
        // The padded name is saved trimmed, on the server and in tv_mark alike.
        shadowOf(friend).receiveResult(edit.intent, 200, Intent().putExtra("name", " 小明同学 "))
        TestApp.settle()
        assertEquals("小明同学", relation(idOf(b), idOf(a))!!["remarks"].asString)
        assertEquals("小明同学", friend.findViewById<TextView>(R.id.tv_mark).text.toString())

        (friend.titleBar.getChildAt(2) as ViewGroup).performClick()
        // The delete action is reached through the title bar's third child, then the dialog's
        // btn_yes confirms.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // Deleting a friend removes the relation entirely (null), while unbinding a relative only
        // changes its status.
        assertNull(relation(idOf(b), idOf(a)))
        assertTrue(friend.isFinishing)
    }
}
