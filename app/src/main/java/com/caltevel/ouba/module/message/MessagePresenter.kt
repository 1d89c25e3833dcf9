/*
 * Holds its view but adds no behaviour to RxjavaPresenter.
 */
package com.caltevel.ouba.module.message

import com.caltevel.ouba.base.RxjavaPresenter

class MessagePresenter(private val view: MessageContract.View) : RxjavaPresenter(), MessageContract.Presenter {

}
