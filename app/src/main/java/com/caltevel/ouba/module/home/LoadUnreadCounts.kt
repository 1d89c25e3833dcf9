package com.caltevel.ouba.module.home

import androidx.lifecycle.ViewModelProvider
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.SPUtil
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import java.text.SimpleDateFormat

/**
 * 红点：新的亲友邀请、上次查看后的亲友动态、好友动态和好友申请
 */
internal suspend fun loadUnreadCounts(activity: MainActivity) {
    if (!OuBaApplication.instance.isLogin) return
    val token = OuBaApplication.instance.tokenInfo.jwtToken!!
    val userId = OuBaApplication.instance.tokenInfo.userId
    val model = ViewModelProvider(activity).get(MainUnReadModel::class.java)
    val service = Api.instance.service

    val invites = service.getUnreadFamilyAsync(body(mapOf("current" to "1", "size" to "1", "status" to "2")), token).await()
    if (invites.success) model.isShowFamilyNew.value = (invites.data?.total ?: 0) > 0

    val familyMoments = service.getUnreadFamilyMomentsAsync(body(mapOf("current" to "1", "size" to "1")), token).await()
    if (familyMoments.success) {
        val newer = time(familyMoments.data?.records?.firstOrNull()?.createTime) > SPUtil.getLong(userId, "SP_FAMILY_MOMENT")
        model.isShowFamilyMoment.value = newer
        model.isShowFamilyMomentInMine.value = newer
    }

    val friendMoments = service.getMomentListAsync(body(mapOf("current" to "1", "size" to "1")), token).await()
    if (friendMoments.success) {
        model.isShowFriendMoment.value =
            time(friendMoments.data?.records?.firstOrNull()?.createTime) > SPUtil.getLong(userId, "SP_FRIEND_MOMENT")
    }

    val friends = service.getUnreadNewFriendAsync(token).await()
    if (friends.success) {
        val seen = SPUtil.getLong(userId, "SP_FRIEND_NEW")
        model.isShowFriendNew.value = friends.data?.count { it.friAddStatus == "2" && time(it.createTime) > seen } ?: 0
    }
}

private fun body(map: Map<String, String>) =
    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))

private fun time(text: String?): Long =
    text?.let { runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it)?.time }.getOrNull() } ?: 0L
