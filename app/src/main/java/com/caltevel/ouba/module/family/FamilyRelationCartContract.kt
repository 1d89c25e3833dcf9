/*
 * Pairs each presenter request with its view callback: getRelationCart answers through
 * getRelationCartSuccess with cart groups, and addToMyCart answers through addToMyCartSuccess.
 */
package com.caltevel.ouba.module.family

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.FamilyShoppingCartBean

interface FamilyRelationCartContract {
    interface View: BaseView {
        fun getRelationCartSuccess(list: MutableList<FamilyShoppingCartBean>)
        fun addToMyCartSuccess()
    }

    interface Presenter: BasePresenter {
        fun getRelationCart(id: String)
        fun addToMyCart(map: HashMap<String, Any>)
    }
}
