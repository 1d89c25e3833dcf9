/*
 * Hosts a subclass layout inside fragment_base. onViewCreated swaps the layoutContentId content
 * into mRootView, then calls initView before initData. The loading helpers reuse the host
 * BaseActivity's progressDialog and do nothing when the fragment has no host or its host is
 * another kind of activity.
 */
package com.caltevel.ouba.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.caltevel.ouba.R

abstract class BaseFragment : Fragment() {
    lateinit var mView: View
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FrameLayout>(R.id.mRootView).removeAllViews()
        // The fragment is attached while its view is being created, so context is available here.
        mView = View.inflate(context, layoutContentId(), null)
        requireView().findViewById<FrameLayout>(R.id.mRootView).addView(mView)
        initView()
        initData()
    }

    protected abstract fun layoutContentId(): Int
    abstract fun initView()
    abstract fun initData()

    fun showLoading(){
        if (activity is BaseActivity) {
            val baseActivity = activity as BaseActivity
            // Unlike MVPActivity.showLoading, this call skips the isShowing check.
            baseActivity.progressDialog.show()
        }
    }

    fun dismissLoading(){
        if (activity is BaseActivity) {
            val baseActivity = activity as BaseActivity
            baseActivity.progressDialog.dismiss()
        }
    }
}
