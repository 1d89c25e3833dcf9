package com.caltevel.ouba

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * Starts the app as the launcher does, with Robolectric as the Android host and the server stand-in on
 * localhost: the manifest's Application, then its MAIN/LAUNCHER activity, which goes on as it does (the
 * countdown, then the activities it starts, followed one after another). Prints the activity shown with
 * its visible texts and writes a screenshot (-Dscreenshot=FILE). Run by `mvn -Pstart test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("server stand-in: ${TestApp.server.baseUrl()}")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        launch.setClassName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = TestApp.launch(Class.forName(info.name) as Class<Activity>, launch)
        println("started ${app.javaClass.name} -> ${activity.javaClass.name}")
        while (true) {
            TestApp.settle(1000, 4000)
            activity = TestApp.follow(activity) ?: break
            println("  -> ${activity.javaClass.name}")
        }
        TestApp.settle(1000)
        val root = activity.window.decorView
        println("shown: ${activity.javaClass.name}")
        println("texts: ${TestApp.texts(root)}")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            println("dialog texts: ${TestApp.texts(dialog)}")
            canvas.drawColor(0x66000000)
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        val out = File(System.getProperty("screenshot") ?: "target/screenshot.png").absoluteFile
        out.parentFile?.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $out")
    }
}

/** `java -cp <test class path> com.caltevel.ouba.Start`: what `mvn -Pstart test` runs. */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(StartApp::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
