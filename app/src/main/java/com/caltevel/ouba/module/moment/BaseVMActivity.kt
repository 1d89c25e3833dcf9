/*
 * Base activity that inflates a data-binding layout chosen by the subclass, ties the binding to
 * this activity's lifecycle and gets the subclass's view model. It registers itself with
 * ActivityManager in onCreate and removes itself in onDestroy.
 */
package com.caltevel.ouba.module.moment

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.caltevel.ouba.utils.ActivityManager
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

abstract class BaseVMActivity<E : ViewModel, T : ViewDataBinding> : AppCompatActivity() {

    lateinit var model: E
    lateinit var binding: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.push(this)

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // Binding and model are lateinit, so subclasses may use them only after super.onCreate
        // returns.
        binding = DataBindingUtil.setContentView(this, layoutContentId())
        binding.setLifecycleOwner(this)
        model = vm()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.pop(this)
    }

    abstract fun layoutContentId(): Int
    abstract fun vm(): E

    /**
     * Each call overwrites the resources' configuration with a freshly defaulted one, so system
     * settings such as font scale do not reach this activity's layouts.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.getDisplayMetrics())
        return resources
    }

}
