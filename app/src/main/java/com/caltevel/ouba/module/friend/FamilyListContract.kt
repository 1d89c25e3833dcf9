/*
 * Pairs a family list view with a presenter whose getFamilyList takes an optional search key and
 * reports the result back to the view.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.FamilyMemberBean

interface FamilyListContract {

    interface View : BaseView{
        fun getFamilyListSuccess(list: List<FamilyMemberBean>?)
    }

    interface Presenter : BasePresenter{
        fun getFamilyList(key: String?)
    }

}
