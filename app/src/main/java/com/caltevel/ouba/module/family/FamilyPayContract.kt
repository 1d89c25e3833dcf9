/*
 * Declares the two sides of the family-pay screen. The presenter fetches the member list and the
 * pay switch state and can edit either one, and each request reports back through its matching
 * View callback.
 */
package com.caltevel.ouba.module.family

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.ListBean

interface FamilyPayContract {
    interface View : BaseView {
        fun getFamilyListSuccess(list: ListBean<FamilyMemberBean>)
        fun getMyFamilyPaySuccess(boolean: Boolean)
        /**
         * isOpen is the state the confirmed request asked for.
         */
        fun editMyFamilyPaySuccess(isOpen: Boolean)
        fun editRelationDetailSuccess()
    }

    interface Presenter : BasePresenter {
        fun getFamilyList(map: Map<String, String>)
        fun getMyFamilyPay()
        /**
         * FamilyPayActivity passes "1" for on and "0" for off.
         */
        fun editMyFamilyPay(payStatus: String)
        fun editRelationPay(map: Map<String, String>)
    }
}
