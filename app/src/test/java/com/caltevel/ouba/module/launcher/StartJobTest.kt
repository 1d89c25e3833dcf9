/*
 * Drives the launcher flow under Robolectric. Each test launches WelcomeActivity or GuideActivity
 * through TestApp, advances queued work with TestApp.settle, and reads the activity that was
 * started next with TestApp.follow. The stored "NotFirst" flag picks between the guide and the
 * main screen. The shared server store's "home" appVersions list decides whether an update dialog
 * appears. The one test that edits that store removes its entry again in a finally block.
 */
package com.caltevel.ouba.module.launcher

import android.view.View
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.module.home.MainActivity
import com.caltevel.ouba.utils.SPUtil
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job: start. The launcher screen counts down, then opens the guide on a first run, else the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartJobTest {
    @get:Rule val settled = TestApp.settledAfter

    @Test
    fun firstRunGoesToGuide() {
        val welcome = TestApp.launch(WelcomeActivity::class.java)
        // The screen moves on only after its countdown, so follow finds a started activity only
        // after this wait.
        TestApp.settle(500, 4000)
        val next = TestApp.follow(welcome)!!
        assertEquals(GuideActivity::class.java, next.javaClass)
        // The welcome screen must finish itself, or Back would return to it.
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun laterRunGoesToMain() {
        // Setting the flag before launch selects the later-run branch; with no flag the launch
        // counts as a first run.
        SPUtil.put("NotFirst", true)
        val welcome = TestApp.launch(WelcomeActivity::class.java)
        TestApp.settle(500, 4000)
        assertEquals(MainActivity::class.java, TestApp.follow(welcome)!!.javaClass)
    }

    @Test
    fun newerVersionPromptsUpdateOptionalOneCanBeClosed() {
        SPUtil.put("NotFirst", true)
        // This is the live store array, so the added entry changes what the server returns. It
        // must be removed in finally, or later tests would also see an update.
        val versions = TestApp.server.store.data("home").getAsJsonArray("appVersions")
        val newer = JsonObject().apply {
            // With force false the update is optional, so the dialog offers a close control.
            addProperty("appVersionId", "273"); addProperty("appVersion", "1.0.22"); addProperty("force", false)
        }
        versions.add(newer)
        try {
            val welcome = TestApp.launch(WelcomeActivity::class.java)
            TestApp.settle(500)
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(TestApp.texts(dialog.window!!.decorView).contains("1.0.22"))
            TestApp.tap(dialog.window!!.decorView, "关闭")
            TestApp.settle(300, 4000)
            // Closing the optional dialog lets the flow carry on to the main screen.
            assertEquals(MainActivity::class.java, TestApp.follow(welcome)!!.javaClass)

            // Editing the same object the store holds makes the next launch see a forced update
            // without adding a second entry.
            newer.addProperty("force", true)
            val forced = TestApp.launch(WelcomeActivity::class.java)
            TestApp.settle(500, 4000)
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close).visibility)
            // With a forced update the close icon is hidden, and even after the full wait the
            // welcome screen does not finish, so the user cannot move on.
            assertFalse(forced.isFinishing)
        } finally {
            versions.remove(newer)
        }
    }

    @Test
    fun turningTheScreenKeepsTheAppWhereItIs() {
        // setup() creates, starts and resumes the activity, and recreate() then simulates a
        // configuration change such as turning the screen.
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup()
        guide.recreate()
        assertNull(TestApp.follow(guide.get()))
    }

    @Test
    fun privacyAgreeKeepsGuideDisagreeClosesIt() {
        val guide = TestApp.launch(GuideActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_disagree).performClick()
        assertTrue(guide.isFinishing)
        // Disagreeing leaves NotFirst unset, so the next launch shows the privacy dialog again.
        assertFalse(SPUtil.getBoolean("NotFirst"))

        val again = TestApp.launch(GuideActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        assertFalse(again.isFinishing)
        // Agreeing both keeps the guide open and records NotFirst for later launches.
        assertTrue(SPUtil.getBoolean("NotFirst"))
    }
}
