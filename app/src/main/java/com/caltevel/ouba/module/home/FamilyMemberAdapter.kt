/*
 * Binds one relative per row: name, role, circular avatar, a status line and up to three action
 * buttons. relRelStatus chooses both the status text and the button list. Each listener gets this
 * adapter and the row's item.
 */
package com.caltevel.ouba.module.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.caltevel.ouba.R
import com.caltevel.ouba.data.FamilyMemberBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 亲友列表。relAddStatus: 1 我邀请待确认, 2 对方邀请我, 3 对方已拒绝, 4 已取消, 5 对方未注册, 6 已是亲友
 */
class FamilyMemberAdapter(val fragment: FamilyFragment, layoutResId: Int) :
    BaseQuickAdapter<FamilyMemberBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: FamilyMemberBean) {
        helper.setText(R.id.tv_name, item.remarks)
            .setText(R.id.tv_role, item.relRoleDesc)
        Glide.with(fragment)
            .load("https://img.shop.example/" + item.getDefaultRelAvatar())
            .placeholder(R.mipmap.icon_userhead_default)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(helper.getView<ImageView>(R.id.iv_head))
        // Status "6" and unknown values give an empty text, which hides the status line.
        val status = when (item.relAddStatus) {
            "1" -> "等待对方确认"
            "2" -> "邀请你成为亲友"
            "3" -> "对方已拒绝"
            "4" -> "已取消邀请"
            "5" -> "对方尚未注册偶爸"
            else -> ""
        }
        helper.setText(R.id.tv_status, status).setGone(R.id.tv_status, status.isEmpty())
        // List order maps to the buttons from left to right. For example, "2" puts 拒绝 on the first
        // button and 接受 on the second, and hides the third.
        val actions: List<Pair<String, View.OnClickListener>> = when (item.relAddStatus) {
            "1" -> listOf("取消邀请" to CancelInviteClickListener(this, item))
            "2" -> listOf("拒绝" to RejectInviteClickListener(this, item), "接受" to AcceptInviteClickListener(this, item))
            "3" -> listOf("删除" to DeleteInviteClickListener(this, item), "查看原因" to ShowRefuseReasonClickListener(this, item))
            "4" -> listOf("删除" to DeleteInviteClickListener(this, item))
            "5" -> listOf(
                "取消邀请" to CancelInviteClickListener(this, item),
                "短信邀请" to InviteBySmsClickListener(this, item),
                "微信邀请" to ShareWeChatClickListener(this)
            )
            "6" -> listOf("聊天" to ChatWithMemberClickListener(this, item))
            else -> emptyList()
        }
        val buttons = intArrayOf(R.id.tv_btn1, R.id.tv_btn2, R.id.tv_btn3)
        // Only three button ids exist, so at most three actions show. Status "5" fills all three.
        for (i in buttons.indices) {
            val button = helper.getView<TextView>(buttons[i])
            val action = actions.getOrNull(i)
            // Unused buttons are hidden, and their text and listener are cleared, so a recycled
            // row keeps no old action.
            button.visibility = if (action == null) View.GONE else View.VISIBLE
            button.text = action?.first
            button.setOnClickListener(action?.second)
        }
    }
}
