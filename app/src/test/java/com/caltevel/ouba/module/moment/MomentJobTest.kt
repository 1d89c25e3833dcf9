package com.caltevel.ouba.module.moment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.module.famiyMomentV2.FamilyMomentV2Activity
import com.caltevel.ouba.module.friend.logIn
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job: moments. Post to the friend circle, a friend likes and comments it; the family circle and its period filter. */
@RunWith(RobolectricTestRunner::class)
class MomentJobTest {
    private fun all(kind: String) = TestApp.server.store.data("social").getAsJsonArray(kind).map { it.asJsonObject }

    private fun row(rv: RecyclerView, text: String): View {
        TestApp.settle(500, 100)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { TestApp.texts(it).contains(text) }
    }

    private fun texts(v: View): List<TextView> =
        if (v is TextView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    @Test
    fun postThenFriendLikesAndComments() {
        logIn("13800000004")
        val post = TestApp.launch(NewFriendMomentActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), NewFriendMomentActivity::class.java).putExtra("type", 1))
        post.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("发布内容不得为空", ShadowToast.getTextOfLatestToast())
        post.findViewById<EditText>(R.id.et_input).setText("新买的花开了")
        post.findViewById<View>(R.id.tv_submit).performClick()
        TestApp.settle()
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        val moment: JsonObject = all("moments").first { it["content"].asString == "新买的花开了" }
        assertEquals("1004", moment["userId"].asString)
        assertTrue(TestApp.follow(post) is MomentsListActivity)

        logIn("13800000001")
        val timeline = TestApp.launch(MomentsListActivity::class.java)
        val row = row(timeline.findViewById(R.id.rv), "新买的花开了")
        row.findViewById<View>(R.id.icon_like).performClick()
        TestApp.settle()
        assertTrue(all("likes").any { it["momentsId"].asString == moment["id"].asString && it["likerId"].asString == "1001" })
        row.findViewById<View>(R.id.icon_comment).performClick()
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        pop.findViewById<EditText>(R.id.editInput).setText("真好看")
        pop.findViewById<View>(R.id.btn_confirm).performClick()
        TestApp.settle()
        assertTrue(all("comments").any { it["momentsId"].asString == moment["id"].asString && it["content"].asString == "真好看" })
    }

    @Test
    fun familyCircleWithPeriod() {
        logIn("13800000002")
        val circle = TestApp.launch(FamilyMomentV2Activity::class.java)
        circle.findViewById<ViewPager2>(R.id.vp_fragment_select).currentItem = 1
        TestApp.settle(500, 100)
        val page = circle.supportFragmentManager.fragments.first { it.javaClass.simpleName == "FamilyCircleListFragment" }.requireView()
        val rv = page.findViewById<RecyclerView>(R.id.rv_order_list)
        val liked = { all("likes").any { it["momentsId"].asString == "4004" && it["likerId"].asString == "1002" } }
        assertTrue(liked())
        row(rv, "全家福").findViewById<View>(R.id.icon_like).performClick()
        TestApp.settle()
        assertFalse(liked())
        row(rv, "全家福").findViewById<View>(R.id.icon_like).performClick()
        TestApp.settle()
        assertTrue(liked())
        row(rv, "全家福").findViewById<View>(R.id.icon_comment).performClick()
        val input = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        input.findViewById<EditText>(R.id.editInput).setText("拍得真好")
        input.findViewById<View>(R.id.btn_confirm).performClick()
        TestApp.settle()
        assertTrue(all("comments").any { it["momentsId"].asString == "4004" && it["commentatorId"].asString == "1002" && it["content"].asString == "拍得真好" })
        texts(row(rv, "全家福")).first { it.text.contains("拍得真好") }.performClick()
        assertTrue(TestApp.texts(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).contains("复制"))
        page.findViewById<View>(R.id.tv_today).performClick()
        TestApp.settle(500, 100)
        assertFalse((0 until rv.childCount).any { TestApp.texts(rv.getChildAt(it)).contains("全家福") })
    }
}
