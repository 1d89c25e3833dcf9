/*
 * Exercises the family features end to end, using the friend package's fixtures (newUser, family,
 * friends, api, relation, logIn) to build users, relations and groups on the fake server. Setup
 * calls run before logIn, so each screen opens over prepared data. Each test then acts through the
 * UI and checks toasts together with the server store or IMServer group state. The local helpers
 * wrap launching with extras (open), choosing a value in a NumberPicker dialog (pick) and finding
 * a user's group member record (member). inviteThenAccept is the exception: it relies on seeded
 * phone numbers and the fixed ids 1003 and 1005 rather than new users.
 */
package com.caltevel.ouba.module.family

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.TbFamilyUser
import com.caltevel.ouba.module.friend.api
import com.caltevel.ouba.module.friend.family
import com.caltevel.ouba.module.friend.friends
import com.caltevel.ouba.module.friend.idOf
import com.caltevel.ouba.module.friend.logIn
import com.caltevel.ouba.module.friend.newUser
import com.caltevel.ouba.module.friend.relation
import com.caltevel.ouba.module.friend.right
import com.caltevel.ouba.module.friend.row
import com.caltevel.ouba.module.friend.yes
import com.caltevel.ouba.module.webview.WebViewActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonParser
import com.suke.widget.SwitchButton
import com.tencent.imsdk.v2.IMServer
import com.caltevel.ouba.module.home.MainActivity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs: family. Invite and accept; the family group and its admins; family pay; a relative's cart; a relative's profile. */
@RunWith(RobolectricTestRunner::class)
class FamilyJobTest {
    @get:Rule val settled = TestApp.settledAfter

    /**
     * This is a pre-order flattening of the view tree, with the parent listed before its children.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * This opens the picker for field, sets the first NumberPicker in the newest dialog to index,
     * and presses the first TextView that has the confirm label. Because it reads
     * ShadowDialog.getLatestDialog, it must run right after the click that opens the dialog.
     */
    private fun pick(screen: FamilyAddActivity, field: Int, index: Int) {
        screen.findViewById<View>(field).performClick()
        val all = views(ShadowDialog.getLatestDialog().window!!.decorView)
        all.filterIsInstance<NumberPicker>().first().value = index
        all.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
    }

    /**
     * Booleans keep their type. Every other value goes in through toString, so "isOpen" to true is
     * a boolean extra while an Int 5 would arrive as the string "5".
     */
    private fun <T : BaseActivity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        for ((k, v) in extras) if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v.toString())
        return TestApp.launch(cls, intent).also { TestApp.settle() }
    }

    /**
     * This returns the first groupMembers entry whose userId matches, and first throws if the user
     * is in no group.
     */
    private fun member(user: String) = TestApp.server.store.data("social").getAsJsonArray("groupMembers").map { it.asJsonObject }
        .first { it["userId"].asString == idOf(user) }

    @Test
    fun familyGroupRenameAddRemoveLeave() {
        val owner = newUser("周父")
        val wife = newUser("周母")
        val son = newUser("周子")
        family(owner, wife)
        family(owner, son)
        // The group is created with only the wife, so the son is a relative who is still outside
        // the group.
        api(owner, "family/group/crate-group/${idOf(wife)}")
        val groupId = api(owner, "family/group/info", null).asJsonObject["groupId"].asString
        logIn(owner)
        val group = open(FamilyGroupActivity::class.java)
        // The count is the owner plus the wife, so it is 2.
        assertEquals("(2)", group.findViewById<TextView>(R.id.tv_totalMember).text.toString())
        group.findViewById<View>(R.id.ll_groupName).performClick()
        group.findViewById<EditText>(R.id.et_content).setText("周家大院")
        group.findViewById<View>(R.id.tv_save).performClick()
        TestApp.settle()
        assertEquals("周家大院", IMServer.groupName(groupId))
        group.findViewById<View>(R.id.ll_showAllMember).performClick()
        val members = TestApp.follow(group) as FamilyGroupMemberActivity
        TestApp.settle()
        assertTrue(TestApp.texts(members.window.decorView).containsAll(listOf("周父", "周母")))

        // With two members shown, position 2 is the tile that opens the add screen, as the cast on
        // the next line requires.
        val grid = group.findViewById<RecyclerView>(R.id.rv_member)
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val add = TestApp.follow(group) as FamilyGroupMemberAddActivity
        // The wife is listed but marked as already in the group, and only the son is selectable.
        assertTrue(TestApp.texts(row(add.findViewById(R.id.rv_order_list), "周母")).contains("已在当前家族群"))
        row(add.findViewById(R.id.rv_order_list), "周子").findViewById<View>(R.id.layout_item).performClick()
        right(add)
        TestApp.settle()
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assertTrue(IMServer.groupMembers(groupId)!!.contains(idOf(son)))

        val again = open(FamilyGroupActivity::class.java)
        // The group now has three members, so the tile that opens the delete screen sits at
        // position 4, per the cast.
        again.findViewById<RecyclerView>(R.id.rv_member).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        val del = TestApp.follow(again) as FamilyGroupMemberDelActivity
        row(del.findViewById(R.id.rv_order_list), "周母").findViewById<View>(R.id.ll_del).performClick()
        right(del)
        yes()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertFalse(IMServer.groupMembers(groupId)!!.contains(idOf(wife)))

        again.findViewById<View>(R.id.btn_leaveGroup).performClick()
        yes()
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast())
        // At this point only the owner and the son remain, so leaving must hand ownership to the
        // son.
        assertEquals(idOf(son), IMServer.groupOwner(groupId))
        assertTrue(again.isFinishing)
    }

    @Test
    fun adminsKeepTheSearchAndTheLimitDialogCloses() {
        val owner = newUser("吴父")
        // Five relatives are needed so that three admins can be filled and a fourth attempt can
        // hit the limit.
        val kin = (1..5).map { newUser("吴亲$it") }
        kin.forEach { family(owner, it) }
        api(owner, "family/group/crate-group/${idOf(kin[0])}")
        // This builds the body of a JSON array from the relation ids of kin[1] through kin[4],
        // each one quoted and comma-joined, for example "r1","r2".
        val ids = kin.drop(1).joinToString(",") { "\"${relation(idOf(owner), idOf(it))!!["id"].asString}\"" }
        api(owner, "family/group/add-member", "{\"familyIds\":[$ids]}")
        // kin[0] and kin[1] become admins (roleType 2) through the API, so the UI adds the third.
        for (k in kin.take(2)) api(owner, "family/group/set-admin", "{\"groupMemberId\":\"${member(k)["id"].asString}\",\"roleType\":\"2\"}")
        logIn(owner)
        val admins = open(FamilyGroupManagerActivity::class.java)
        val rv = admins.findViewById<RecyclerView>(R.id.rv_order_list)
        fun names() = (rv.adapter as BaseQuickAdapter<*, *>).data.map { (it as TbFamilyUser).nickname }
        // The search text is set before the row lookup, so the row must still be found in the
        // filtered list.
        admins.findViewById<EditText>(R.id.et_search).setText("吴亲3")
        row(rv, "吴亲3").findViewById<View>(R.id.rl_relation).performClick()
        yes()
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        assertEquals("2", member(kin[2])["roleType"].asString)
        TestApp.settle()
        // After the settle, the list still holds only the searched name, so the search filter
        // survives the refresh that follows setting an admin.
        assertEquals(listOf("吴亲3"), names())

        admins.findViewById<EditText>(R.id.et_search).setText("吴亲4")
        row(rv, "吴亲4").findViewById<View>(R.id.rl_relation).performClick()
        yes()
        // The fourth admin is refused with a limit dialog, and its btn_yes must close the dialog
        // without changing kin[3]'s roleType from 1.
        val limit = ShadowDialog.getLatestDialog()
        assertTrue(TestApp.texts(limit.window!!.decorView).contains("最多只能设置3个群管理员"))
        limit.findViewById<View>(R.id.btn_yes).performClick()
        assertFalse(limit.isShowing)
        assertEquals("1", member(kin[3])["roleType"].asString)
    }

    @Test
    fun familyPayPickAndCopyCart() {
        val me = newUser("郑子")
        val mom = newUser("郑母")
        family(me, mom)
        // The mother's cart is seeded directly with one checked item, SKU 9112, amount 2, for the
        // copy step below.
        TestApp.server.store.carts[idOf(mom)] = JsonParser.parseString("[{\"sku\":{\"id\":\"9112\"},\"amount\":\"2\",\"isCheck\":true}]").asJsonArray
        logIn(me)
        // In select mode, picking a relative is refused while the user's own family pay is off,
        // and the screen stays open.
        val pick = open(FamilyPayActivity::class.java, "title" to "选择亲友", "isOpen" to true, "isSelect" to true)
        val relatives = pick.findViewById<RecyclerView>(R.id.rv_relations_pay)
        row(relatives, "郑母").performClick()
        assertEquals("请先开启亲友付", ShadowToast.getTextOfLatestToast())
        assertFalse(pick.isFinishing)

        val pay = open(FamilyPayActivity::class.java, "title" to "亲友付")
        pay.findViewById<SwitchButton>(R.id.switch_my_pay).isChecked = true
        TestApp.settle()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // Turning the switch on must persist payStatus "1" for the user on the server.
        assertEquals("1", TestApp.server.store.user(idOf(me))!!["payStatus"].asString)
        val pick2 = open(FamilyPayActivity::class.java, "title" to "选择亲友", "isOpen" to true, "isSelect" to true)
        row(pick2.findViewById(R.id.rv_relations_pay), "郑母").performClick()
        // Once family pay is on, the same pick finishes with result code 200 and returns a
        // FamilyMemberBean whose relId is the mother's id.
        assertEquals(200, shadowOf(pick2).resultCode)
        assertEquals(idOf(mom), (shadowOf(pick2).resultIntent.getSerializableExtra("FamilyAndFriendView") as FamilyMemberBean).relId)

        val cart = open(FamilyRelationCartActivity::class.java, "relName" to "郑母", "id" to idOf(mom))
        cart.findViewById<View>(R.id.tv_select).performClick()
        val rv = cart.findViewById<RecyclerView>(R.id.rv_cart)
        TestApp.settle()
        // Ticking the first row's checkbox selects the seeded item before btn_cart copies it into
        // the user's own cart.
        rv.getChildAt(0).findViewById<View>(R.id.cb_status).performClick()
        cart.findViewById<View>(R.id.btn_cart).performClick()
        TestApp.settle()
        val mine = TestApp.server.store.carts[idOf(me)]!!.map { it.asJsonObject }
        // single throws if SKU 9112 appears zero times or more than once, so the copy must add
        // exactly one entry with the same amount, 2.
        assertEquals("2", mine.single { it["sku"].asJsonObject["id"].asString == "9112" }["amount"].asString)
        assertTrue(TestApp.follow(cart) is WebViewActivity)
    }

    @Test
    fun relativeProfilePrivacyThenUnbind() {
        val me = newUser("钱子")
        val dad = newUser("钱父")
        family(me, dad)
        friends(me, dad)
        logIn(me)
        val profile = open(OtherUserDetailActivity::class.java, "id" to idOf(dad))
        // Robolectric only records startActivityForResult, so this launches the recorded screen by
        // hand with the same intent, flips the switch, and then feeds that screen's result code
        // and intent back through receiveResult.
        fun edit(entry: Int, switch: Int, on: Boolean) {
            profile.findViewById<View>(entry).performClick()
            val req = shadowOf(profile).nextStartedActivityForResult
            @Suppress("UNCHECKED_CAST")
            val screen = TestApp.launch(Class.forName(req.intent.component!!.className) as Class<BaseActivity>, req.intent)
            screen.findViewById<SwitchButton>(switch).isChecked = on
            TestApp.settle(100, 1000)
            right(screen)
            shadowOf(profile).receiveResult(req.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            TestApp.settle()
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
            TestApp.settle()
        }
        edit(R.id.ll_familyShield, R.id.switch_cart, false)
        // Turning the cart switch off in the family shield screen stores relCartStatus "0" on the
        // user's relation to the father.
        assertEquals("0", relation(idOf(me), idOf(dad))!!["relCartStatus"].asString)
        edit(R.id.ll_friendShield, R.id.cb_friShieldViewMeStatus, true)
        assertEquals("1", relation(idOf(me), idOf(dad))!!["friShieldViewMeStatus"].asString)

        TestApp.tap(profile.window.decorView, "解绑亲友")
        yes()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // Unbinding resets the father's family relation to "0" but leaves the friend status at
        // "6", so the friendship outlives the family link.
        assertEquals("0", relation(idOf(dad), idOf(me))!!["relAddStatus"].asString)
        assertEquals("6", relation(idOf(me), idOf(dad))!!["friAddStatus"].asString)
        assertTrue(profile.isFinishing)
    }

    @Test
    fun inviteThenAccept() {
        // This phone maps to id 1005 and 13800000003 maps to 1003, as the relation checks below
        // assume.
        logIn("13800000005")
        val add = TestApp.launch(FamilyAddActivity::class.java)
        TestApp.settle()
        pick(add, R.id.tv_my_role, 0)
        pick(add, R.id.tv_role, 1)
        add.findViewById<EditText>(R.id.tv_phone).setText("13800000005")
        add.findViewById<View>(R.id.btn_submit).performClick()
        TestApp.settle()
        // Entering one's own number is rejected before any relation is created.
        assertEquals("不能添加自己为亲友", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.tv_phone).setText("13800000003")
        add.findViewById<View>(R.id.btn_submit).performClick()
        TestApp.settle()
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        // Status "1" on the 1005→1003 relation is the state the invitee sees before accepting.
        assertEquals("1", relation("1005", "1003")!!["relAddStatus"].asString)

        logIn("13800000003")
        val main = TestApp.launch(MainActivity::class.java)
        TestApp.settle()
        main.findViewById<RadioButton>(R.id.rb_family).performClick()
        TestApp.settle(600, 100)
        val rv = main.findViewById<RecyclerView>(R.id.rv_member)
        // This scans the laid-out children for the row that contains the inviter's display name,
        // so the row must be on screen after the settle.
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { TestApp.texts(it).contains("赵强") }
        views(row).filterIsInstance<TextView>().first { it.text == "接受" }.performClick()
        val deal = TestApp.follow(main) as FamilyDealInvitationActivity
        deal.findViewById<View>(R.id.btn_next).performClick()
        TestApp.settle()
        // Accepting must set status "6" on both directions of the relation.
        assertEquals("6", relation("1003", "1005")!!["relAddStatus"].asString)
        assertEquals("6", relation("1005", "1003")!!["relAddStatus"].asString)
    }
}
