/*
 * Drives the video player and the picture viewer against the test server with real bytes and
 * files. It then checks the cached download, the player source, the pager position, the saved
 * picture and the toasts.
 */
package com.caltevel.ouba.module

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.server.StubServer
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import org.robolectric.shadows.ShadowToast

/** Jobs: the moment video player (download, play, delete) and the picture viewer (swipe). */
@RunWith(RobolectricTestRunner::class)
class ViewerJobTest {
    @get:Rule val settled = TestApp.settledAfter

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun videoDownloadsPlaysAndDeletes() {
        // A repeating pattern of 0 to 250, so a truncated or reordered download fails the byte
        // comparison.
        val bytes = ByteArray(2500) { (it % 251).toByte() }
        TestApp.server.store.files["clip.mp4"] = StubServer.Part().apply { data = bytes; contentType = "video/mp4" }
        // The player is given a remote URL that resolves to the store entry put in just above.
        val intent = Intent(app, ExoPlayerActivity::class.java).putExtra("path", TestApp.server.baseUrl() + "base/file/get/clip.mp4")
        val player = TestApp.launch(ExoPlayerActivity::class.java, intent)
        // One second of real time lets the download finish before the cache file is read.
        TestApp.settle(1000)
        val cached = File(player.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "videoCache.mp4")
        assertArrayEquals(bytes, cached.readBytes())
        // The player must play the local cached file, not the remote URL.
        assertEquals(Uri.fromFile(cached).toString(), player.findViewById<SuperPlayerView>(R.id.mSuperPlayerView).source)
        player.findViewById<Button>(R.id.btn_del).performClick()
        // The delete button finishes the screen with result code 100.
        assertEquals(100, shadowOf(player).resultCode)
        assertTrue(player.isFinishing)
    }

    @Test
    fun picturesOpenAtIndexAndCloseOnTap() {
        val pictures = arrayListOf("a.png", "b.png", "c.png")
        // Index 2 is the last of three pictures, and the pager has to open on it.
        val intent = Intent(app, PhViewActivity::class.java).putExtra("pictures", pictures).putExtra("index", 2)
        val viewer = TestApp.launch(PhViewActivity::class.java, intent)
        TestApp.settle(300)
        val vp = viewer.findViewById<ViewPager2>(R.id.vp)
        assertEquals(3, vp.adapter!!.itemCount)
        assertEquals(2, vp.currentItem)
        vp.currentItem = 1
        TestApp.settle(300)
        viewer.findViewById<android.view.View>(R.id.ph_view).performClick()
        assertTrue(viewer.isFinishing)
    }

    /** Long-presses the shown picture and taps "保存图片" in the menu. */
    private fun save(viewer: PhViewActivity) {
        viewer.findViewById<android.view.View>(R.id.ph_view).performLongClick()
        TestApp.settle(300)
        TestApp.tap(viewer.window.decorView, "保存图片")
        // One and a half seconds of real time let the save finish and its toast show.
        TestApp.settle(1500)
    }

    @Test
    fun pictureSavesAndAFailedLoadClosesTheLoading() {
        val png = File.createTempFile("pic", ".png")
        // A real 40×30 PNG, so decoding and saving work on actual image data.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png)
        val camera = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }
        fun open(path: String) = TestApp.launch(PhViewActivity::class.java, Intent(app, PhViewActivity::class.java)
            .putExtra("pictures", arrayListOf(path)).putExtra("isRemote", false)).also { TestApp.settle(300) }
        save(open(png.path))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // Exactly one PNG must be in the camera folder, and it must not be empty.
        assertTrue(camera.listFiles()!!.single { it.name.endsWith(".png") }.length() > 0)
        // A path in the camera folder that was never written, so loading the picture fails.
        val missing = open(File(camera, "none.png").path)
        save(missing)
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
        // The failed save must still dismiss the loading dialog.
        assertTrue(!missing.progressDialog.isShowing)
    }
}
