/*
 * Pairs a BaseActivity with a presenter. onCreate builds one with createPresenter and subscribes
 * this activity as its view, and onDestroy unsubscribes it. The BaseView methods use the inherited
 * progressDialog, a messageDialog built on each call and an error view inflated on first use.
 */
package com.caltevel.ouba.base

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.Button
import com.caltevel.ouba.R
import com.caltevel.ouba.utils.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

abstract class MVPActivity<T : BasePresenter> : BaseActivity(), BaseView {
    @get:JvmName("mPresenterProp")
    lateinit var mPresenter: T
    fun getMPresenter() = mPresenter
    var mErrorView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so subclass initView runs before mPresenter exists and
        // cannot use it.
        mPresenter = createPresenter()
        mPresenter.subscribe(this)
    }

    abstract fun createPresenter(): T

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.unSubscribe()
    }

    override fun showToastMessage(message: String?) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message)
        }
    }

    override fun dismissLoading() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    override fun showLoading() {
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    override fun showLoading(message: String) {
        // Each call replaces the stored dialog, so dismissMessageLoading reaches only the newest
        // one.
        messageDialog = QMUITipDialog.Builder(this).setTipWord(message).setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS).create()
        messageDialog.show()
    }

    fun dismissMessageLoading() {
        if (messageDialog.isShowing) {
            messageDialog.dismiss()
        }
    }

    override fun showErrorView() {
        // The first call inflates the stub, and its retry button calls loadAgain and then hides
        // the view; later calls just make it visible again.
        if (mErrorView == null) {
            mErrorView = findViewById<ViewStub>(R.id.mErrorViewStub).inflate()
            findViewById<Button>(R.id.mLoadAgain).setOnClickListener {
                loadAgain()
                mErrorView?.visibility = View.GONE
            }
        } else {
            mErrorView?.visibility = View.VISIBLE
        }

    }

    open fun loadAgain() {

    }
}
