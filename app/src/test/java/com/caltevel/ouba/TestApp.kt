package com.caltevel.ouba

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltevel.ouba.server.GroupListener
import com.caltevel.ouba.server.StubServer
import com.caltevel.ouba.server.Store
import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.rules.ExternalResource
import org.junit.rules.TestRule
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Method
import java.time.Duration

/** Test side of the app's host: the server stand-in on localhost and the activities as Android starts them. */
object TestApp {
    /** The server stand-in, started once for the JVM; Api reads its URL from the `ouba.api.url` setting. */
    val server: StubServer by lazy {
        StubServer(Store.seeded()).groups(ImGroups).start(Integer.getInteger("ouba.server.port", 0)).also {
            System.setProperty("ouba.api.url", it.baseUrl())
        }
    }

    /** The server's family and friend groups carried over to the IM stand-in, as the real server does with the IM service. */
    private object ImGroups : GroupListener {
        override fun created(groupId: String, name: String?, ownerId: String) { IMServer.createGroup(groupId, name, ownerId, null) }
        override fun joined(groupId: String, userId: String) { IMServer.joinGroup(groupId, userId) }
        override fun left(groupId: String, userId: String) { IMServer.quitGroup(groupId, userId) }
        override fun dismissed(groupId: String) { IMServer.dismissGroup(groupId) }
        override fun renamed(groupId: String, name: String?) { IMServer.renameGroup(groupId, name) }
        override fun ownerChanged(groupId: String, ownerId: String) { IMServer.setGroupOwner(groupId, ownerId) }
        override fun message(fromUserId: String, toUserId: String, customData: String) {
            IMServer.send(fromUserId, V2TIMManager.getMessageManager().createCustomMessage(customData.toByteArray()), toUserId, null)
        }
    }

    /** After each test: lets its last network answers land before Robolectric resets, so none reaches the next test's set-up. */
    val settledAfter: TestRule get() = object : ExternalResource() { override fun after() = settle(500) }

    /** Lets the main looper and the network threads run for [millis] of real time and [clockMillis] of app clock. */
    fun settle(millis: Long = 300, clockMillis: Long = 0) {
        val end = System.currentTimeMillis() + millis
        do {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        if (clockMillis > 0) ShadowLooper.idleMainLooper(clockMillis, java.util.concurrent.TimeUnit.MILLISECONDS)
        ShadowLooper.idleMainLooper()
    }

    /** Launches [intent]'s activity (create, start, resume, visible). */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T {
        server
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Follows the activity that [from] started last, as Android would start it; null when it started none. */
    fun follow(from: Activity): Activity? {
        val next = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: return null
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next.component!!.className) as Class<Activity>
        return launch(cls, next)
    }

    /** Taps, as a user would, the shown view under [root] that reads [text] (or its nearest parent that takes the tap); the last drawn when several show. */
    fun tap(root: View, text: String) {
        fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        var v = all(root).lastOrNull { it is TextView && it.isShown && it.text.toString() == text } ?: throw AssertionError("no \"$text\" shown")
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        settle(300)
    }

    /** The texts of the visible TextViews under [view]. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/**
 * Robolectric with the manifest's content providers created as the app starts, before the Application's
 * onCreate, as Android creates them (plain Robolectric creates none).
 */
class AppStartRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    private var environment: Any? = null

    private fun installProviders(on: Boolean) {
        environment?.let { it.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(it, on) }
    }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        environment = (sandbox as AndroidSandbox).testEnvironment
        installProviders(true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /** The sandbox serves other test classes next, with Robolectric's own start. */
    override fun finallyAfterTest(method: FrameworkMethod) {
        installProviders(false)
        super.finallyAfterTest(method)
    }
}
