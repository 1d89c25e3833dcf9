/*
 * Binds one member row and handles its taps according to the activity's isMutable and isCheck
 * flags, reading and changing the activity's list directly. In single-pick mode a tap returns that
 * member, or every member of memberList for the header row, and closes the activity. In
 * multi-select a tap toggles the member in the list and updates the count. In review mode only the
 * delete control acts.
 */
package com.caltevel.ouba.module.message

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.FriendGroupMemberBean
import com.caltevel.ouba.utils.ToastUtils

class StartGroupMemberSelectAdapter(private val activity: StartGroupMemberSelectActivity, layoutResId: Int) : BaseQuickAdapter<FriendGroupMemberBean, BaseViewHolder>(layoutResId, null) {

    override fun convert(helper: BaseViewHolder, item: FriendGroupMemberBean) {

        helper.setText(R.id.tv, item.nickname)
        val headImg = item.relAvatar
        // The header row has an empty user id and gets a fixed icon instead of a loaded avatar.
        if (item.userId == ""){
            Glide.with(context)
                .load(R.mipmap.icon_at)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(helper.getView<ImageView>(R.id.imgheadimage))
        }else {
            Glide.with(context)
                .load("https://images.example/" + headImg)
                .placeholder(R.mipmap.icon_userhead_default)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(helper.getView<ImageView>(R.id.imgheadimage))
        }
        val cb = helper.getView<ImageView>(R.id.cb)
        // Outside multi-select every box is cleared; inside it a box is ticked when the chosen
        // list contains this item.
        cb.isSelected = activity.isMutable && activity.list.contains(item)
        if (activity.isMutable)cb.visibility = View.VISIBLE
        else cb.visibility = View.GONE
        // Review mode shows the delete control and hides the check box.
        if (activity.isCheck){
            helper.getView<View>(R.id.del).visibility = View.VISIBLE
            cb.visibility = View.GONE
        }else{
            helper.getView<View>(R.id.del).visibility = View.GONE
        }
        // Deleting takes the member out of the activity's chosen list and redraws every row.
        helper.getView<View>(R.id.del).setOnClickListener {
            activity.list.remove(item)
            notifyDataSetChanged()
        }

        helper.getView<View>(R.id.ll).setOnClickListener {
            if (activity.isCheck)return@setOnClickListener
            if (activity.isMutable) {
                // The check state is drawn from the chosen list each time the row is bound.
                cb.isSelected = !cb.isSelected
                if (cb.isSelected) {
                    activity.list.add(item)
                } else {
                    activity.list.remove(item)
                }
                val tvSelect = activity.findViewById<TextView>(R.id.tv_select)
                // Shows the running count, for example "已选择：3人" after three members are ticked.
                tvSelect.text = "已选择：${activity.list.size}人"

                // The bottom button's listener is set again on every toggle, so it exists only
                // after the first tap in multi-select. It returns the list in the same
                // space-joined format as the activity's confirm button.
                activity.findViewById<Button>(R.id.btn).setOnClickListener {

                    if (activity.list.size == 0){
                        ToastUtils.show("请至少选择一个人")
                        return@setOnClickListener
                    }
                    val intent = Intent()
                    var userIds = ""
                    var names = ""
                    activity.list.forEach {
                        userIds += "${it.userId} "
                        names += "${it.nickname} "
                    }
                    activity.setResult(3, intent.putExtra("user_id_select", userIds).putExtra("user_namecard_select", names))
                    activity.finish()
                }
            } else {
                val intent = Intent()

                var userIds = ""
                var names = ""
                // The header entry (empty user id) stands for every member
                if (item.userId == "") {
                    var userIds1 = ""
                    activity.memberList.forEach {
                        userIds1 += "${it.userId} "
                        names += "${it.nickname} "
                    }
                    // isAll tells the caller the header row was chosen. Here both ids and names
                    // end with a trailing space.
                    intent.putExtra("isAll",true)
                    userIds = userIds1
                } else {
                    // A single pick returns the bare user id and nickname with no trailing space,
                    // and the nickname must not be null.
                    names = item.nickname!!
                    userIds = item.userId
                }
                activity.setResult(3, intent.putExtra("user_id_select", userIds).putExtra("user_namecard_select", names))
                activity.finish()
            }
        }
    }
    }
