package com.caltevel.ouba.module.message

import com.caltevel.ouba.utils.ToastUtils
import io.reactivex.functions.Consumer

/**
 * Used as an error handler: every failure, whatever its cause, shows the same network-unavailable
 * toast.
 */
internal object NetworkErrorConsumer : Consumer<Throwable> {
    /**
     * The throwable is neither logged nor inspected.
     */
    override fun accept(t: Throwable?) {
        ToastUtils.show("当前网络不可用")
    }
}
