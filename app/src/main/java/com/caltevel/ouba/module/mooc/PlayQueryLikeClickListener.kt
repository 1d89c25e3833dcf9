/*
 * Handles a tap on one question row's like control. A logged-out user is sent to LoginActivity and
 * nothing is requested. Otherwise the activity's progress dialog opens and the request runs in the
 * activity's lifecycle scope. PlayQueryLikeExceptionHandler closes the dialog if the call throws.
 */
package com.caltevel.ouba.module.mooc

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.utils.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import android.content.Intent

/**
 * 点赞或取消点赞一条问答，成功后用返回的数据刷新该行
 */
class PlayQueryLikeClickListener(val adapter: PlayQueryAdapter, private val helper: BaseViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = adapter.fragment?.activity as? CoursePlayActivity ?: return
        if (!OuBaApplication.instance.isLogin) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            return
        }
        val position = helper.absoluteAdapterPosition
        // An unbound holder gives NO_POSITION (-1), for which getItemOrNull returns null, so the
        // tap is ignored.
        val item = adapter.getItemOrNull(position) ?: return
        activity.progressDialog.show()
        activity.lifecycleScope.launch(PlayQueryLikeExceptionHandler(CoroutineExceptionHandler, this)) {
            val result = Api.getInstance().service
                .likeMoocCommentAsync(item.id, OuBaApplication.instance.tokenInfo.jwtToken!!).await()
            // The dialog is closed before the result is checked, so it goes away on both the
            // success and the failure branch.
            activity.progressDialog.dismiss()
            val data = result.data
            if (result.success && data != null) adapter.setData(position, data) else ToastUtils.show(result.message)
        }
    }
}
