/*
 * Declares empty view and presenter interfaces that add nothing to the base contracts.
 */
package com.caltevel.ouba.module.message

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView

class MessageContract {
    interface View : BaseView {

    }

    interface Presenter : BasePresenter {

    }
}
