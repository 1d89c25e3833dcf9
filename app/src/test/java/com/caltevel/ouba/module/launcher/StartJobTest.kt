package com.caltevel.ouba.module.launcher

import com.caltevel.ouba.TestApp
import com.caltevel.ouba.module.home.MainActivity
import com.caltevel.ouba.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job: start. The launcher screen counts down, then opens the guide on a first run, else the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartJobTest {
    @Test
    fun firstRunGoesToGuide() {
        val welcome = TestApp.launch(WelcomeActivity::class.java)
        TestApp.settle(500, 4000)
        val next = TestApp.follow(welcome)!!
        assertEquals(GuideActivity::class.java, next.javaClass)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun laterRunGoesToMain() {
        SPUtil.put("NotFirst", true)
        val welcome = TestApp.launch(WelcomeActivity::class.java)
        TestApp.settle(500, 4000)
        assertEquals(MainActivity::class.java, TestApp.follow(welcome)!!.javaClass)
    }
}
