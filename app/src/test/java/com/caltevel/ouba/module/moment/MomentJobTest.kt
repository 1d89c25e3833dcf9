/*
 * Covers friend moments and the family circle end to end against TestApp's fake server. The
 * server's "social" store arrays (moments, likes, comments, messages) are both seeded directly and
 * read back to check each action. Tests switch accounts with logIn between steps, so one user's
 * post, another user's like or comment, and the first user's interaction list run in sequence
 * within one test. Helpers read a store array as objects, find a moment by its content, find a
 * list row by text after a settle, and collect every TextView under a view. Picking pictures or
 * video is done by calling the album library's result callback directly.
 */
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
import com.caltevel.ouba.module.PhViewActivity
import com.caltevel.ouba.module.famiyMomentV2.FamilyMomentActivity
import com.caltevel.ouba.module.famiyMomentV2.FamilyMomentDetailActivity
import com.caltevel.ouba.module.famiyMomentV2.FamilyMomentV2Activity
import com.caltevel.ouba.module.famiyMomentV2.FamilyNewMsgListActivity
import com.caltevel.ouba.module.friend.logIn
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.app.album.AlbumActivity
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
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Job: moments. Posts (text, pictures, video) to friends and family, likes, comments, new interactions; the family circle. */
@RunWith(RobolectricTestRunner::class)
class MomentJobTest {
    @get:Rule val settled = TestApp.settledAfter

    /**
     * Reads the array from the live store on each call, so the result reflects every change made
     * since.
     */
    private fun all(kind: String) = TestApp.server.store.data("social").getAsJsonArray(kind).map { it.asJsonObject }

    /**
     * Skips moments whose content is JSON null, because asString on a JsonNull throws.
     */
    private fun moment(content: String) = all("moments").first { it["content"].let { c -> !c.isJsonNull && c.asString == content } }

    /**
     * Settles first so the list has bound its rows, then searches only attached children. first
     * throws when no row matches.
     */
    private fun row(rv: RecyclerView, text: String): View {
        TestApp.settle(500, 100)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { TestApp.texts(it).contains(text) }
    }

    /**
     * Collects TextViews depth-first. A matched TextView's subtree is not searched further, and
     * EditText and Button subclasses are included.
     */
    private fun texts(v: View): List<TextView> =
        if (v is TextView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    @Test
    fun postThenFriendLikesAndComments() {
        logIn("13800000004")
        val post = TestApp.launch(NewFriendMomentActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), NewFriendMomentActivity::class.java).putExtra("type", 1))
        post.findViewById<View>(R.id.tv_submit).performClick()
        // Submitting empty content is refused with a toast, and nothing is posted.
        assertEquals("发布内容不得为空", ShadowToast.getTextOfLatestToast())
        post.findViewById<EditText>(R.id.et_input).setText("新买的花开了")
        post.findViewById<View>(R.id.tv_submit).performClick()
        TestApp.settle()
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        val moment: JsonObject = moment("新买的花开了")
        // The post is stored under the logged-in account, user 1004.
        assertEquals("1004", moment["userId"].asString)
        assertTrue(TestApp.follow(post) is MomentsListActivity)

        logIn("13800000001")
        // A moment by 1001 with a createTime 600000 ms (ten minutes) ahead is added so it is newer
        // than the flower post. It is deleted later to check how the list shifts.
        val hike = TestApp.server.store.nextId()
        val later = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(System.currentTimeMillis() + 600000))
        TestApp.server.store.data("social").getAsJsonArray("moments").add(Gson().fromJson(
            """{"id": "$hike", "scope": "friend", "userId": "1001", "type": "1", "content": "周末去爬山", "createTime": "$later"}""", JsonObject::class.java))
        val timeline = TestApp.launch(MomentsListActivity::class.java)
        val row = row(timeline.findViewById(R.id.rv), "新买的花开了")
        row.findViewById<View>(R.id.icon_like).performClick()
        TestApp.settle()
        assertTrue(all("likes").any { it["momentsId"].asString == moment["id"].asString && it["likerId"].asString == "1001" })
        row.findViewById<View>(R.id.icon_comment).performClick()
        // The comment box is a PopupWindow, read through the application shadow's latest popup.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        pop.findViewById<EditText>(R.id.editInput).setText("真好看")
        pop.findViewById<View>(R.id.btn_confirm).performClick()
        TestApp.settle()
        assertTrue(all("comments").any { it["momentsId"].asString == moment["id"].asString && it["content"].asString == "真好看" })

        logIn("13800000004")
        val mine = TestApp.launch(MomentsListActivity::class.java)
        TestApp.settle(500, 100)
        // cl_new leads to the new-interactions list that holds the like and the comment 1004
        // received.
        mine.findViewById<View>(R.id.cl_new).performClick()
        val news = TestApp.follow(mine) as NewMsgListActivity
        val rv = news.findViewById<RecyclerView>(R.id.rv)
        // The like notice row names the user who liked the post.
        assertTrue(TestApp.texts(row(rv, "赞了你的动态")).contains("张伟"))
        row(rv, "真好看").performClick()
        // Clicking the comment notice requests the moment's detail by its id.
        assertEquals(moment["id"].asString, shadowOf(news).nextStartedActivity.getStringExtra("id"))
        news.findViewById<View>(R.id.iv_clear).performClick()
        TestApp.settle()
        assertEquals(0, (rv.adapter as BaseQuickAdapter<*, *>).data.size)
        // Clearing empties the adapter and deletes the store's friend-scope messages addressed to
        // 1004.
        assertTrue(all("messages").none { it["toUserId"].asString == "1004" && it["scope"].asString == "friend" })

        logIn("13800000001")
        // The post above is deleted: the flower's row moves up unchanged, and its comment still answers for it.
        val detail = TestApp.launch(MomentDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity::class.java).putExtra("id", hike))
        TestApp.settle()
        // Deletes the newer post through the detail screen's confirm dialog.
        detail.findViewById<View>(R.id.tv_del).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle(500, 100)
        // timeline is the list launched earlier as 1001, so this checks that it refreshed.
        // Clicking one's own comment text asks to delete it, and confirming removes it.
        texts(row(timeline.findViewById(R.id.rv), "新买的花开了")).first { it.text.endsWith("真好看") }.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle()
        assertTrue(all("comments").none { it["content"].asString == "真好看" })
    }

    /**
     * Checks that the album picker was requested, then hands the files back through
     * AlbumActivity.sResult as if the user chose them, and settles so the post screen updates.
     */
    private fun pick(post: NewFriendMomentActivity, vararg files: File): NewFriendMomentActivity {
        assertEquals(AlbumActivity::class.java.name, shadowOf(post).nextStartedActivity.component!!.className)
        AlbumActivity.sResult.onAction(ArrayList(files.map { f -> AlbumFile().apply { path = f.path } }))
        TestApp.settle()
        return post
    }

    @Test
    fun postPicturesToFriendsAndVideoToFamily() {
        logIn("13800000005")
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // Each file's bytes are its own name, so an upload can be matched back to its source by
        // content.
        val (a, b, clip) = listOf("a.jpg", "b.jpg", "clip.mp4").map { File(dir, it).apply { writeBytes(it.toByteArray()) } }
        val mine = TestApp.launch(FriendMomentActivity::class.java)
        TestApp.settle()
        mine.findViewById<View>(R.id.mLoadAgain).performClick()
        mine.findViewById<View>(R.id.tv_3).performClick()
        val pics = pick(TestApp.follow(mine) as NewFriendMomentActivity, a, b)
        pics.findViewById<View>(R.id.tv_submit).performClick()
        TestApp.settle(500, 100)
        assertEquals(1, (mine.findViewById<RecyclerView>(R.id.rv).adapter as BaseQuickAdapter<*, *>).data.size)
        val m = all("moments").last { it["userId"].asString == "1005" }
        // A pictures post is stored with scope friend and type 2.
        assertEquals(listOf("friend", "2"), listOf(m["scope"].asString, m["type"].asString))
        // pictureList ids are keys into store.files, and decoding each file's bytes gives back the
        // names in pick order.
        assertEquals(listOf("a.jpg", "b.jpg"), m["pictureList"].asJsonArray.map { String(TestApp.server.store.files[it.asString]!!.data) })
        assertEquals(MomentsListActivity::class.java.name, shadowOf(pics).nextStartedActivity.component!!.className)

        val video = pick(TestApp.launch(NewFriendMomentActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            NewFriendMomentActivity::class.java).putExtra("type", 4).putExtra("isFamily", true)), clip)
        video.findViewById<EditText>(R.id.et_input).setText("孙子会走路了")
        video.findViewById<View>(R.id.tv_submit).performClick()
        TestApp.settle()
        val v = moment("孙子会走路了")
        assertEquals(listOf("family", "3"), listOf(v["scope"].asString, v["type"].asString))
        assertEquals("clip.mp4", String(TestApp.server.store.files[v["video"].asString]!!.data))
        // A family post returns to the family circle, while the friend post above returned to the
        // friend timeline.
        assertEquals(FamilyMomentV2Activity::class.java.name, shadowOf(video).nextStartedActivity.component!!.className)
    }

    @Test
    fun familyCircleWithPeriod() {
        logIn("13800000002")
        val circle = TestApp.launch(FamilyMomentV2Activity::class.java)
        // Page 1 of the pager shows the circle list fragment, which is found by its class's simple
        // name.
        circle.findViewById<ViewPager2>(R.id.vp_fragment_select).currentItem = 1
        TestApp.settle(500, 100)
        val page = circle.supportFragmentManager.fragments.first { it.javaClass.simpleName == "FamilyCircleListFragment" }.requireView()
        val rv = page.findViewById<RecyclerView>(R.id.rv_order_list)
        // Seed data already has 1002 liking moment 4004, so the first tap unlikes it and the
        // second likes it again.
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
        // Clicking one's own comment opens a popup that offers copying.
        assertTrue(TestApp.texts(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).contains("复制"))
        page.findViewById<View>(R.id.tv_today).performClick()
        TestApp.settle(500, 100)
        // The today filter drops the seeded post from the list.
        assertFalse((0 until rv.childCount).any { TestApp.texts(rv.getChildAt(it)).contains("全家福") })

        logIn("13800000001")
        val mine = TestApp.launch(FamilyMomentActivity::class.java)
        // iv_add is clicked first, then tvMsg, which opens FamilyNewMsgListActivity.
        mine.findViewById<View>(R.id.iv_add).performClick()
        mine.findViewById<View>(R.id.tvMsg).performClick()
        val news = TestApp.follow(mine) as FamilyNewMsgListActivity
        row(news.findViewById(R.id.rv), "拍得真好").performClick()
        val detail = shadowOf(news).nextStartedActivity
        assertEquals(FamilyMomentDetailActivity::class.java.name to "4004", detail.component!!.className to detail.getStringExtra("id"))
    }

    @Test
    fun familyMomentDetailCommentReplyDelete() {
        logIn("13800000001")
        val st = TestApp.server.store
        val id = st.nextId()
        val text = "第一行\n第二行\n第三行\n第四行\n第五行"
        // Five lines of content, with newlines written as \n inside the JSON literal, plus two
        // picture names.
        st.data("social").getAsJsonArray("moments").add(Gson().fromJson("""{"id": "$id", "scope": "family", "userId": "1001", "type": "2",
            "content": "${text.replace("\n", "\\n")}", "pictureList": ["p1.jpg", "p2.jpg"], "createTime": "2021-06-09 12:00:00"}""", JsonObject::class.java))
        st.data("social").getAsJsonArray("comments").add(Gson().fromJson("""{"id": "${st.nextId()}", "momentsId": "$id",
            "commentatorId": "1003", "content": "第一条评论", "createTime": "2021-06-09 13:00:00"}""", JsonObject::class.java))
        val mine = TestApp.launch(FamilyMomentActivity::class.java)
        row(mine.findViewById(R.id.rv), text).performClick()
        val detail = TestApp.follow(mine) as FamilyMomentDetailActivity
        TestApp.settle(500, 100)
        val b = detail.binding
        // Five lines collapse to 4 behind an expand label. Expanding sets maxLines to
        // Int.MAX_VALUE and switches the label.
        assertEquals("全文" to 4, b.tvShow.text.toString() to b.tvContent.maxLines)
        b.tvShow.performClick()
        assertEquals("收起" to Int.MAX_VALUE, b.tvShow.text.toString() to b.tvContent.maxLines)
        b.rvImg.getChildAt(1).performClick()
        val viewer = shadowOf(detail).nextStartedActivity
        val pager = (TestApp.launch(PhViewActivity::class.java, viewer)).findViewById<ViewPager2>(R.id.vp)
        // Tapping the second picture opens the viewer at index 1 of 2.
        assertEquals(1 to 2, pager.currentItem to pager.adapter!!.itemCount)

        texts(row(b.rvComment, "小明：第一条评论")).first().performClick()
        // Clicking a comment by 1003 turns the input into a reply to that user.
        assertEquals("回复小明", b.etDiscuss.hint.toString())
        b.etDiscuss.setText("谢谢")
        b.btnConfirm.performClick()
        TestApp.settle()
        val reply = all("comments").first { it["momentsId"].asString == id && it["content"].asString == "谢谢" }
        // The reply is saved with 1003 as namedUserId.
        assertEquals("1001" to "1003", reply["commentatorId"].asString to reply["namedUserId"].asString)
        b.iconComment.performClick()
        b.etDiscuss.setText("再来一张")
        b.btnConfirm.performClick()
        TestApp.settle(500, 100)
        // iconComment starts a plain comment, so namedUserId is stored as JSON null.
        assertTrue(all("comments").first { it["content"].asString == "再来一张" }["namedUserId"].isJsonNull)
        texts(b.rvComment).first { it.text.endsWith("再来一张") }.performClick()
        TestApp.settle()
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The click goes to the nearest view, starting at the delete label and moving up through
        // its parents, that has a click listener.
        generateSequence(texts(pop).first { it.text == "删除" } as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        TestApp.settle(500, 100)
        assertTrue(all("comments").none { it["content"].asString == "再来一张" })
        assertTrue(texts(b.rvComment).none { it.text.endsWith("再来一张") })

        b.tvDel.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        TestApp.settle(500, 100)
        // Deleting the moment also removes its comments from the store.
        assertTrue(all("moments").none { it["id"].asString == id } && all("comments").none { it["momentsId"].asString == id })
        assertTrue(detail.isFinishing)
        // The list launched at the start reloads without the deleted post but keeps the seeded
        // one.
        assertTrue(TestApp.texts(mine.findViewById(R.id.rv)).contains("全家福"))
        assertFalse(TestApp.texts(mine.findViewById(R.id.rv)).contains(text))
    }

    @Test
    fun relativesFamilyPosts() {
        logIn("13800000003")
        val theirs = TestApp.launch(FamilyMomentActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), FamilyMomentActivity::class.java).putExtra("id", "1001"))
        // Passing another user's id opens that user's posts under the Ta发表的 title.
        assertEquals("Ta发表的", theirs.findViewById<TextView>(R.id.title).text.toString())
        row(theirs.findViewById(R.id.rv), "全家福").performClick()
        val detail = TestApp.follow(theirs) as FamilyMomentDetailActivity
        TestApp.settle(500, 100)
        // On a relative's post the delete control is hidden.
        assertEquals("全家福" to View.GONE, detail.binding.tvContent.text.toString() to detail.binding.tvDel.visibility)
        val post = TestApp.launch(NewFriendMomentActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            NewFriendMomentActivity::class.java).putExtra("type", 1).putExtra("isFamily", true))
        post.findViewById<EditText>(R.id.et_input).setText("我也发一条")
        post.findViewById<View>(R.id.tv_submit).performClick()
        TestApp.settle(500)
        // The viewer's own new family post does not appear in the list scoped to 1001.
        assertEquals(listOf(true, false), listOf("全家福", "我也发一条").map { TestApp.texts(theirs.findViewById(R.id.rv)).contains(it) })
        logIn("13800000004")
        val stranger = TestApp.launch(FamilyMomentActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), FamilyMomentActivity::class.java).putExtra("id", "1001"))
        // User 1004 sees only an empty-state row for 1001's family posts.
        assertTrue(TestApp.texts(row(stranger.findViewById(R.id.rv), "Ta还未发表过家族圈哦～")).isNotEmpty())
    }
}
