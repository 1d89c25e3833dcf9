/*
 * Callbacks a presenter uses to drive toasts, loading dialogs and error views.
 */
package com.caltevel.ouba.base

interface BaseView {
     fun showToastMessage(message: String?)
     fun showLoading()
     fun showLoading(message: String)
     fun dismissLoading()
     fun showErrorView()
}
