/*
 * Posts a family-circle comment with the signed-in user's token. On success it does nothing more.
 * When the server reports failure, it shows the server's message as a toast on the main
 * dispatcher.
 */
package com.caltevel.ouba.module.famiyMomentV2

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

/**
 * 发表家族圈评论；失败时提示服务器的消息
 */
suspend fun DiscussSendClickListener.sendDiscuss(body: RequestBody) {
    val result = Api.getInstance().service.addFamilyCommentAsync(body, OuBaApplication.instance.tokenInfo.jwtToken!!).await()
    if (!result.success) withContext(Dispatchers.Main) { ToastUtils.show(result.message) }
}
