/*
 * Pairs the family-add screen with its presenter: the presenter fetches roles and submits the
 * form, and each success is reported back through a view callback.
 */
package com.caltevel.ouba.module.family

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.CodeClassInfo

interface FamilyAddContract {
    interface View : BaseView {
        fun getFamilyRolesSuccess(list: List<CodeClassInfo>)
        fun submitSuccess()
    }

    interface Presenter : BasePresenter {
        fun getFamilyRoles()
        fun submit(map: Map<String, String>)
    }
}
