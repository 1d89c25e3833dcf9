/*
 * Binds the shared new-message list screen to the friend circle. Its view model supplies pages and
 * the refresh flag, list taps open MomentDetailActivity, and clearing calls the friend-circle
 * clear request with the stored token.
 */
package com.caltevel.ouba.module.moment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.remote.Api

/**
 * 朋友圈新消息：赞和评论，可清空
 */
class NewMsgListActivity : NewMsgListBaseActivity<NewMsgListViewModel>() {

    override val detail = MomentDetailActivity::class.java

    override fun vm() = ViewModelProvider(this).get(NewMsgListViewModel::class.java)

    override fun fmData() = model.fmData

    override fun isRefresh() = model.isRefresh

    override fun load(current: Int) = model.getNewMsgList(current)

    override suspend fun clear() = Api.getInstance().service.clearNewMsgAsync(OuBaApplication.instance.tokenInfo.jwtToken!!).await()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.newMsgViewModel = model
    }
}
