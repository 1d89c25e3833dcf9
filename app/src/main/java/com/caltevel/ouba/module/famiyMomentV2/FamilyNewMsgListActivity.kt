/*
 * Plugs the family-circle pieces into the shared new-message list screen: the detail screen to
 * open, this view model's data and refresh state, page loading and the clear request.
 */
package com.caltevel.ouba.module.famiyMomentV2

import androidx.lifecycle.ViewModelProvider
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.moment.NewMsgListBaseActivity

/**
 * 家族圈新消息：赞和评论，可清空
 */
class FamilyNewMsgListActivity : NewMsgListBaseActivity<FamilyNewMsgListViewModel>() {

    override val detail = FamilyMomentDetailActivity::class.java

    override fun vm() = ViewModelProvider(this).get(FamilyNewMsgListViewModel::class.java)

    override fun fmData() = model.fmData

    override fun isRefresh() = model.isRefresh

    override fun load(current: Int) = model.getNewMsgList(current)

    /**
     * Suspends until the clear request returns. The !! throws when no token is stored.
     */
    override suspend fun clear() = Api.getInstance().service.clearFamilyNewMsgAsync(OuBaApplication.instance.tokenInfo.jwtToken!!).await()
}
