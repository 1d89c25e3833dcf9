/*
 * Ties a presenter from createPresenter to the fragment's view lifecycle and gives the shared
 * toast, dialog and error-view behaviour for BaseView. The presenter is created and subscribed
 * once in onCreate, unsubscribed in onDestroyView, and subscribed again in onViewCreated when the
 * view is rebuilt, with mUnsubscribed tracking which state it is in. Message dialogs live on the
 * host BaseActivity, so they only appear under such a host.
 */
package com.caltevel.ouba.base

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Button
import com.caltevel.ouba.R
import com.caltevel.ouba.utils.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

abstract class MVPFragment<T : BasePresenter> : BaseFragment(), BaseView {
    @get:JvmName("mPresenterProp")
    lateinit var mPresenter: T
    fun getMPresenter() = mPresenter
    var mErrorView: View? = null
    /**
     * True only between onDestroyView and the next onViewCreated, so the first onViewCreated does
     * not subscribe a second time after onCreate.
     */
    private var mUnsubscribed = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onViewCreated, so initView and initData can already use mPresenter.
        mPresenter = createPresenter()
        mPresenter.subscribe(this)
    }

    abstract fun createPresenter(): T
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A view rebuilt after onDestroyView, for example on return from the back stack, gets no
        // new onCreate, so the presenter is subscribed again here.
        if (mUnsubscribed) {
            mPresenter.subscribe(this)
            mUnsubscribed = false
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.unSubscribe()
        mUnsubscribed = true
        // The old error view belonged to the destroyed hierarchy; clearing it makes the next
        // showErrorView inflate from the new view's stub.
        mErrorView = null
    }

    override fun showToastMessage(message: String?) {
        // Only null is skipped; an empty string is still shown.
        message?.let { ToastUtils.show(message) }
    }

    override fun showLoading(message: String) {
        // Under any other host activity, nothing is shown.
        if (activity is BaseActivity) {
            val baseActivity = activity as BaseActivity
            // The dialog is stored on the host activity, replacing the host's own messageDialog.
            baseActivity.messageDialog = QMUITipDialog.Builder(context).setTipWord(message).setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS).create()
            (activity as BaseActivity).messageDialog.show()
        }
    }

    fun dismissMessageLoading(){
        if (activity is BaseActivity) {
            val baseActivity = activity as BaseActivity
            // Dismisses whichever dialog was last stored on the host, including one set by the
            // host itself.
            baseActivity.messageDialog.dismiss()
        }
    }

    override fun showErrorView() {
        if (mErrorView == null) {
            // The stub inflates once; after that only mErrorView's visibility changes.
            mErrorView = requireView().findViewById<ViewStub>(R.id.mErrorViewStub).inflate()
            requireView().findViewById<Button>(R.id.mLoadAgain).setOnClickListener {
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
