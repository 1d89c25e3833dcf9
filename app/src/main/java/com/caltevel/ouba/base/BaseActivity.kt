/*
 * Gives subclass screens a shared shell. onCreate registers the activity with ActivityManager,
 * inflates activity_base, swaps the layoutContentId layout into the mRootView frame and makes the
 * title bar's left button call finish. It calls initView last, so subclasses can already use
 * mView, titleBar and progressDialog there. onDestroy unregisters the activity, and getResources
 * reapplies a default configuration on every call.
 */
package com.caltevel.ouba.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.caltevel.ouba.R
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.AndroidBug5497Workaround
import com.caltevel.ouba.widget.TitleBar
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

abstract class BaseActivity : AppCompatActivity() {
    lateinit var messageDialog: QMUITipDialog
    lateinit var progressDialog: QMUITipDialog
    @get:JvmName("titleBarProp")
    lateinit var titleBar: TitleBar
    fun getTitleBar() = titleBar
    lateinit var mView: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.push(this)
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_base)
        AndroidBug5497Workaround.assistActivity(findViewById<LinearLayout>(R.id.main))
        // Built once here; messageDialog stays uninitialised until
        // MVPActivity.showLoading(message) assigns it.
        progressDialog = QMUITipDialog.Builder(this).setTipWord("正在加载").setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // Clearing the frame first makes sure it holds only mView.
        findViewById<FrameLayout>(R.id.mRootView).removeAllViews()
        // With a null parent the inflater ignores the root layout's layout_ attributes, so the
        // frame's default params apply when the view is added.
        mView = View.inflate(this, layoutContentId(), null)
        findViewById<FrameLayout>(R.id.mRootView).addView(mView)
        titleBar = findViewById<TitleBar>(R.id.mTitleBar)
        titleBar.setLeftLayoutClickListener { finish() }
        initView()
    }

    abstract fun layoutContentId(): Int
    abstract fun initView()

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.pop(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent makes later getIntent calls return its extras instead of the ones
        // the activity was created with.
        setIntent(intent)
    }

    /**
     * When show is true the keyboard opens for the view; when false it hides through the view's
     * window token, so the view must be attached.
     */
    fun immShow(show: Boolean, view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if(show){
            inputMethodManager.showSoftInput(view,0)
        }else{
            inputMethodManager.hideSoftInputFromWindow(view.windowToken,0)
        }
    }

    // Reset to the default configuration so system settings such as font scale don't affect layouts
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()
        // Because this runs on every fetch, the defaults come back even after the user changes a
        // system setting.
        resources.updateConfiguration(configuration,resources.displayMetrics)
        return resources
    }
}
