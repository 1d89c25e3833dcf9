/*
 * Defines the view and presenter for family moments: the presenter takes request parameters and
 * returns each loaded page through getFamilyMomentsSuccess.
 */
package com.caltevel.ouba.module.family

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.FamilyMomentBean
import com.caltevel.ouba.data.ListBean

interface FamilyMomentsContract {
    interface View : BaseView {
        fun getFamilyMomentsSuccess(list: ListBean<FamilyMomentBean>)
    }

    interface Presenter : BasePresenter {
        fun getFamilyMoments(map: Map<String, Any>)
    }
}
