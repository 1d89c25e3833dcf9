/*
 * Base presenter holding the bound view and a new CompositeDisposable created on each subscribe.
 */
package com.caltevel.ouba.base

import io.reactivex.disposables.CompositeDisposable

open class RxjavaPresenter : BasePresenter {
    lateinit var mBaseView: BaseView
    lateinit var compositeDisposable: CompositeDisposable
    override fun subscribe(baseView: BaseView) {
        compositeDisposable = CompositeDisposable()
        mBaseView = baseView
    }

    override fun unSubscribe() {
        // clear disposes every tracked subscription and leaves the container usable for more.
        compositeDisposable.clear()
    }

}
