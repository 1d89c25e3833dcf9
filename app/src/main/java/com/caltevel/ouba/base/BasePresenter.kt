/*
 * Presenter contract: subscribe binds a BaseView, unSubscribe releases that binding.
 */
package com.caltevel.ouba.base

interface BasePresenter {
    fun subscribe(baseView: BaseView)
    fun unSubscribe()
}
