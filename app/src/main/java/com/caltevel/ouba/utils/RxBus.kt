package com.caltevel.ouba.utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * App-wide event bus. Events (strings) posted from any thread reach subscribers on the main
 * thread; subscriptions are kept per owner and released with unSubscribe(owner).
 */
class RxBus private constructor() {
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()
    private val subscriptions = HashMap<Any, CompositeDisposable>()

    fun post(event: Any) = bus.onNext(event)

    fun <T> doSubscribe(type: Class<T>, next: Consumer<T>, error: Consumer<Throwable>): Disposable =
        bus.ofType(type).observeOn(AndroidSchedulers.mainThread()).subscribe(next, error)

    @Synchronized
    fun addSubscription(owner: Any, disposable: Disposable) {
        subscriptions.getOrPut(owner) { CompositeDisposable() }.add(disposable)
    }

    @Synchronized
    fun unSubscribe(owner: Any) {
        subscriptions.remove(owner)?.dispose()
    }

    companion object {
        private val INSTANCE = RxBus()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
