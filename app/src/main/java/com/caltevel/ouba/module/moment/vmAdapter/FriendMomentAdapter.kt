/*
 * Shows friend-moment items in a list that can load more pages through LoadMoreModule. A data
 * binding is attached to each row view when its holder is created, and convert fills that binding
 * for each item. A row shows its time label only on the first row or where its date prefix differs
 * from the row above. The item's type picks the content background and whether the barrier and the
 * play controls are shown.
 */
package com.caltevel.ouba.module.moment.vmAdapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.FriendMomentBean
import com.caltevel.ouba.databinding.ItemFriendMomentBinding
import com.caltevel.ouba.utils.StringUtils

class FriendMomentAdapter :
    BaseQuickAdapter<FriendMomentBean, BaseViewHolder>(R.layout.item_friend_moment), LoadMoreModule {
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // Attaching the binding here, once per holder, is what lets getBinding in convert return
        // it; without this step, apply would be skipped and the row left unfilled.
        DataBindingUtil.bind<ViewDataBinding>(viewHolder.itemView)
    }

    override fun convert(helper: BaseViewHolder, item: FriendMomentBean) {
        helper.getBinding<ItemFriendMomentBinding>()?.apply {
            this.friendMomentBean = item
            this.tvTime.text = StringUtils.getTimeDesc(item.createTime)
            when (helper.adapterPosition) {
                0 -> {
                    this.tvTime.visibility = View.VISIBLE
                }
                else -> {
                    // Only the first 10 characters of createTime are compared, so rows whose
                    // createTime shares that prefix share one label. Both values must be non-null
                    // and at least 10 characters long, or this line throws.
                    if (data[helper.adapterPosition - 1].createTime!!.substring(0, 10) == data[helper.adapterPosition].createTime!!.substring(0, 10)) {
                        this.tvTime.visibility = View.GONE
                    } else {
                        this.tvTime.visibility = View.VISIBLE
                    }
                }
            }
            // Type "1" gets a grey content background and no barrier; every other type shows the
            // barrier with no background.
            when (item.type) {
                "1" -> {
                    this.barrier.visibility = View.GONE
                    this.tvContent.background =
                        ColorDrawable(Color.parseColor("#eeeeee"))
                }
                else -> {
                    this.barrier.visibility = View.VISIBLE
                    this.tvContent.background = null
                }
            }
            // Only type "3" shows the pv view and the play icon.
            when (item.type) {
                "3" -> {
                    this.pv.visibility = View.VISIBLE
                    this.ivPlay.visibility = View.VISIBLE
                }
                else -> {
                    this.pv.visibility = View.GONE
                    this.ivPlay.visibility = View.GONE
                }
            }
            // Applies the new friendMomentBean at once, so the row is complete before it is laid
            // out instead of a frame later.
            this.executePendingBindings()
        }
    }
}
