/*
 * Runs the course flows as one fixed user, logged in before each test: list to detail, sharing,
 * playing, comments, likes, watch history and a missing course. Assertions read the seeded "home"
 * store object, where playing raises a course's playCnt and submitting adds to moocComments. They
 * also read the history saved in SPUtil and the "ShareAction" log lines. RecyclerViews are
 * measured and laid out by hand so their view holders exist before a click.
 */
package com.caltevel.ouba.module.mooc

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.module.friend.ContactSelectActivity
import com.caltevel.ouba.module.settings.loginAs
import com.caltevel.ouba.utils.SPUtil
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.RobolectricTestRunner

/** Jobs: the course list, detail, play with comments, watch history, a course no longer available. */
@RunWith(RobolectricTestRunner::class)
class CourseJobTest {
    @get:Rule val settled = TestApp.settledAfter

    /**
     * The seed "home" object, read after actions to see what the fake server changed.
     */
    private val home get() = TestApp.server.store.seed["home"]!!

    @Before
    fun login() = loginAs("13800000003")

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and the 1080x4000 layout gives room for the items to
     * be bound.
     */
    private fun RecyclerView.lay() = apply {
        measure(0, 0)
        layout(0, 0, 1080, 4000)
    }

    private fun RecyclerView.clickItem(position: Int): RecyclerView {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, and
        // !! turns that into a test failure.
        lay().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        TestApp.settle(800)
        return this
    }

    private fun Activity.share(label: String) {
        // The detail screen's share button reads 分享; the player's is an icon over the video.
        if (this is CourseDetailActivity) TestApp.tap(window.decorView, "分享") else findViewById<android.view.View>(R.id.iv_share).performClick()
        TestApp.settle(100)
        TestApp.tap(window.decorView, label)
    }

    private fun Activity.texts() = TestApp.texts(window.decorView)

    @Test
    fun listDetailPlayCommentAndHistory() {
        val list = TestApp.launch(CoursesListActivity::class.java).also { TestApp.settle(800) }
        assertTrue(list.texts().containsAll(listOf("亲子沟通的艺术", "老年人健康饮食")))
        list.findViewById<RecyclerView>(R.id.rv_order_list).clickItem(0)
        val detail = TestApp.follow(list) as CourseDetailActivity
        TestApp.settle(800)
        assertTrue(detail.texts().contains("亲子沟通的艺术"))
        detail.share("复制链接")
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast())
        val clip = detail.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        // The copied link carries the course id 7801.
        assertEquals("http://mooc.course-app.example/videos?id=7801", clip)
        detail.share("好友")
        val contact = shadowOf(detail).nextStartedActivity
        assertEquals(ContactSelectActivity::class.java.name, contact.component!!.className)
        // The friend share passes the course as a JSON string extra whose moocId is 7801.
        assertEquals("7801", JSONObject(contact.getStringExtra("data")!!).getString("moocId"))
        val course = home.getAsJsonArray("courses")[0].asJsonObject
        // A seed without playCnt counts as 0, and one play must add exactly 1.
        val plays = course.get("playCnt")?.asInt ?: 0
        detail.findViewById<TextView>(R.id.btn).performClick()
        val play = TestApp.follow(detail) as CoursePlayActivity
        TestApp.settle(800)
        val firstVideo = course.getAsJsonArray("chapterList")[0].asJsonObject.getAsJsonArray("videoList")[0].asJsonObject
        // The player's source is vod:0/ followed by the first video's fileId from the first
        // chapter.
        assertEquals("vod:0/" + firstVideo.get("fileId").asString, play.findViewById<SuperPlayerView>(R.id.mSuperPlayerView).source)
        assertEquals(plays + 1, course.get("playCnt").asInt)
        // History is a JSON string in SPUtil and must contain the course id.
        assertTrue(SPUtil.getString("MoocHistory")!!.contains("\"id\":\"7801\""))
        for ((label, target) in listOf("微信" to "WEIXIN", "朋友圈" to "WEIXIN_CIRCLE")) {
            play.share(label)
            // Each share target is checked through the last ShareAction log line.
            assertTrue(ShadowLog.getLogsForTag("ShareAction").last().msg.startsWith("share to $target: UMWeb(http://mooc."))
        }

        // Page 2 of the player's pager holds the comments.
        play.findViewById<ViewPager2>(R.id.vp_fragment).currentItem = 2
        TestApp.settle(800)
        assertTrue(play.texts().contains("讲得很实用，受益匪浅。"))
        play.findViewById<EditText>(R.id.et_comment).setText("我也来说两句")
        play.findViewById<TextView>(R.id.btn_submit).performClick()
        TestApp.settle(800)
        assertTrue(play.texts().contains("我也来说两句"))
        val mine = home.getAsJsonArray("moocComments").map { it.asJsonObject }.single { it.get("content").asString == "我也来说两句" }
        // The stored comment carries the logged-in user's id.
        assertEquals(OuBaApplication.instance.tokenInfo.userId, mine.get("userId").asString)

        val history = TestApp.launch(CourseHistoryActivity::class.java).also { TestApp.settle(300) }
        history.findViewById<RecyclerView>(R.id.rv_order_list).lay()
        assertTrue(history.texts().contains("亲子沟通的艺术"))
        history.findViewById<RecyclerView>(R.id.rv_order_list).clickItem(0)
        val again = TestApp.follow(history)!!
        assertEquals(CoursePlayActivity::class.java, again.javaClass)
        // History reopens the player with the first video's fileId as videoId.
        assertEquals(firstVideo.get("fileId").asString, again.intent.getStringExtra("videoId"))
    }

    @Test
    fun likeTogglesAndGoneCourseOpensNoUse() {
        val info = Intent(OuBaApplication.appContext, CourseDetailActivity::class.java).putExtra("id", "7802")
        val detail = TestApp.launch(CourseDetailActivity::class.java, info).also { TestApp.settle(800) }
        detail.findViewById<TextView>(R.id.btn).performClick()
        val play = TestApp.follow(detail) as CoursePlayActivity
        TestApp.settle(800)
        play.findViewById<ViewPager2>(R.id.vp_fragment).currentItem = 2
        TestApp.settle(800)
        play.findViewById<EditText>(R.id.et_comment).setText("好课")
        play.findViewById<TextView>(R.id.btn_submit).performClick()
        TestApp.settle(800)
        val like = { play.window.decorView.findViewById<TextView>(R.id.tv_like) }
        assertEquals("赞 0", like().text.toString())
        like().performClick()
        TestApp.settle(800)
        assertEquals("已赞 1", like().text.toString())
        like().performClick()
        TestApp.settle(800)
        // Each tap on the like label toggles it: 0 likes, then 1 liked, then back to 0.
        assertEquals("赞 0", like().text.toString())

        val gone = Intent(OuBaApplication.appContext, CourseDetailActivity::class.java).putExtra("id", "nope")
        val d = TestApp.launch(CourseDetailActivity::class.java, gone).also { TestApp.settle(800) }
        // An unknown course id makes the detail screen finish and open CourseNoUseActivity.
        assertTrue(d.isFinishing)
        val noUse = TestApp.follow(d)!!
        assertEquals(CourseNoUseActivity::class.java, noUse.javaClass)
        noUse.findViewById<TextView>(R.id.btn).performClick()
        // The button on that screen leads back to the course list.
        assertEquals(CoursesListActivity::class.java, TestApp.follow(noUse)!!.javaClass)
    }
}
