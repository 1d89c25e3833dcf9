/*
 * Renders a course's question list: name, time, avatar, a like label with its count, and content
 * that folds to three lines behind a toggle. The fold state of each row is stored in the
 * fragment's mTextStateList, keyed by adapter position, so a rebound row restores it instead of
 * measuring again. The content view, toggle view and state are held in Ref wrappers, so the
 * pre-draw and expand listeners built in convert share them.
 */
package com.caltevel.ouba.module.mooc

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.caltevel.ouba.R
import com.caltevel.ouba.data.CoursesVideoQueryBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.jvm.internal.Ref

/**
 * 课程问答列表：长内容折叠为三行，可展开；可点赞
 */
class PlayQueryAdapter(var fragment: PlayQueryFragment?, layoutResId: Int) :
    BaseQuickAdapter<CoursesVideoQueryBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: CoursesVideoQueryBean) {
        helper.setText(R.id.tv_name, item.cmtNickname)
            .setText(R.id.tv_time, item.createTime)
            .setText(R.id.tv_like, (if (item.like) "已赞 " else "赞 ") + item.likeCntStr)
        Glide.with(context)
            .load("https://img.media-host.example/" + item.cmtAvatar)
            .placeholder(R.mipmap.icon_userhead_default)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(helper.getView<ImageView>(R.id.iv_avatar))
        helper.getView<TextView>(R.id.tv_like).setOnClickListener(PlayQueryLikeClickListener(this, helper))

        val tvContent = Ref.ObjectRef<TextView>()
        tvContent.element = helper.getView(R.id.tv_content)
        val tvShow = Ref.ObjectRef<TextView>()
        tvShow.element = helper.getView(R.id.tv_show)
        val state = Ref.IntRef()
        // The stored state is read by absoluteAdapterPosition. A position with no entry, or a null
        // fragment, gives -1.
        state.element = fragment?.mTextStateList?.get(helper.absoluteAdapterPosition, -1) ?: -1
        tvContent.element.text = item.cmtContent
        // Rows render in one of four states: -1 not yet measured, 1 short enough that no toggle is
        // needed, 2 folded to three lines with "展开", and 3 expanded with "收起".
        when (state.element) {
            -1 -> {
                // 首次显示：绘制前量出行数再决定是否折叠
                tvContent.element.maxLines = Int.MAX_VALUE
                // The line limit is lifted first so the listener counts the full text's lines
                // before deciding whether to fold.
                tvContent.element.viewTreeObserver
                    .addOnPreDrawListener(TextPreDrawListener(this, tvContent, state, tvShow, helper))
            }
            1 -> {
                tvContent.element.maxLines = Int.MAX_VALUE
                tvShow.element.visibility = android.view.View.GONE
            }
            2 -> {
                tvContent.element.maxLines = 3
                tvShow.element.visibility = android.view.View.VISIBLE
                tvShow.element.text = "展开"
            }
            3 -> {
                tvContent.element.maxLines = Int.MAX_VALUE
                tvShow.element.visibility = android.view.View.VISIBLE
                tvShow.element.text = "收起"
            }
        }
        // The expand listener gets the same state reference as the branches above, so a tap works
        // on the row's current state.
        tvShow.element.setOnClickListener(ExpandClickListener(this, state, tvContent, tvShow, helper))
    }
}
