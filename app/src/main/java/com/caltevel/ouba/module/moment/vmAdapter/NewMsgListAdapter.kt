/*
 * Fills each new-message row through data binding. A binding is attached when the holder is
 * created, and convert sets the bean, a Presenter, the sender's name and the row text.
 */
package com.caltevel.ouba.module.moment.vmAdapter

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.NewMsgListBean
import com.caltevel.ouba.databinding.ItemNewMsgListBinding
import com.caltevel.ouba.module.moment.vmAdapterFun.Presenter

/**
 * Likes ("2") and comments on my moments, for the friend and the family circle.
 */
class NewMsgListAdapter :
    BaseQuickAdapter<NewMsgListBean, BaseViewHolder>(R.layout.item_new_msg_list), LoadMoreModule {
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // Binding the item view here lets convert fetch it with getBinding. Without it the ?.apply
        // block would be skipped and the row would stay unfilled.
        DataBindingUtil.bind<ViewDataBinding>(viewHolder.itemView)
    }

    override fun convert(helper: BaseViewHolder, item: NewMsgListBean) {
        helper.getBinding<ItemNewMsgListBinding>()?.apply {
            newMsgListBean = item
            presenter = Presenter()
            // Remarks take precedence, and the real name shows only when the remarks are null.
            tvName.text = item.sendUserRemarks ?: item.sendUserRealName
            // Status "2" is a like and ignores any comment text. A comment with a named user reads
            // "回复name：text", and any other comment shows the bare text.
            tvContent.text = when {
                item.commentsStatus == "2" -> "赞了你的动态"
                item.namedUserId.isNullOrEmpty() -> item.commentsContent
                else -> "回复${item.namedUserRemarks}：${item.commentsContent}"
            }
            executePendingBindings()
        }
    }
}
