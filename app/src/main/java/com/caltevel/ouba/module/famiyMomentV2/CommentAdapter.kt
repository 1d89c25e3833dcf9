/*
 * Renders each comment of a moment as one line, either "commenter：content" or "commenter 回复
 * target：content", with the names as clickable spans that open that user's profile. Tapping
 * elsewhere on the line either hands one's own comment to the activity's showPop or starts a reply
 * by storing the commenter in activity.nameUserId, which DiscussSendClickListener later sends as
 * namedUserId.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.CommentsListBean
import com.caltevel.ouba.data.FMListBean
import com.caltevel.ouba.databinding.ActivityMomentDetailFamilyBinding
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import android.content.Intent

class CommentAdapter(
    private val activity: FamilyMomentDetailActivity, data: FMListBean, layoutRes: Int, datas: MutableList<CommentsListBean>?
) : BaseQuickAdapter<CommentsListBean, BaseViewHolder>(layoutRes, datas) {

    /**
     * Read through the activity on each access rather than stored, so the adapter uses whatever
     * binding the activity holds at that moment.
     */
    private val binding: ActivityMomentDetailFamilyBinding
        get() = activity.binding

    override fun convert(helper: BaseViewHolder, item: CommentsListBean) {

        //评论的人： 内容
        //评论的人 回复 被评论的人： 内容:

        val tvItem = helper.getView<QMUISpanTouchFixTextView>(R.id.rvComments)

        //让Span点击生效
        tvItem.setMovementMethodDefault()

        // A null or empty namedUserId marks a top-level comment; anything else is a reply and gets
        // a second span for the replied-to name. commentatorRemarks must be non-null, since both
        // branches assert it when measuring the span.
        val stringBuilder: SpannableString = if (item.namedUserId.isNullOrEmpty()) {
            //评论的人： 内容
            SpannableString("${item.commentatorRemarks}：${item.content}").apply {
                setSpan(object : QMUITouchableSpan(
                    Color.parseColor("#123A68"),
                    Color.parseColor("#123A68"),
                    Color.parseColor("#eeeeee"),
                    Color.parseColor("#eeeeee")
                ) {
                    override fun onSpanClick(widget: View) {
                        // Tapping one's own name does nothing; any other commenter's profile opens
                        // with their id as the "id" extra. The current user id is asserted
                        // non-null.
                        if (item.commentatorId != OuBaApplication.getInstance().tokenInfo.userId!!) {
                            activity.startActivity(
                                Intent(activity, OtherUserDetailActivity::class.java).putExtra("id", item.commentatorId)
                            )
                        }
                    }
                }, 0, item.commentatorRemarks!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        } else {
            SpannableString("${item.commentatorRemarks} 回复 ${item.namedUserRemarks}：${item.content}").apply {
                setSpan(object : QMUITouchableSpan(
                    Color.parseColor("#123A68"),
                    Color.parseColor("#123A68"),
                    Color.parseColor("#eeeeee"),
                    Color.parseColor("#eeeeee")
                ) {
                    override fun onSpanClick(widget: View) {
                        if (item.commentatorId != OuBaApplication.getInstance().tokenInfo.userId!!) {
                            activity.startActivity(
                                Intent(activity, OtherUserDetailActivity::class.java).putExtra("id", item.commentatorId)
                            )
                        }
                    }
                }, 0, item.commentatorRemarks!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                // The replied-to name starts after the commenter name plus the four characters of
                // " 回复 ". For example, commenter "Ann" (3) and target "Bo" give a span from 7 to
                // 9, ending just before "：".
                setSpan(object : QMUITouchableSpan(
                    Color.parseColor("#123A68"),
                    Color.parseColor("#123A68"),
                    Color.parseColor("#eeeeee"),
                    Color.parseColor("#eeeeee")
                ) {
                    override fun onSpanClick(widget: View) {
                        // Same self-check as the first span, but against the replied-to user.
                        if (item.namedUserId != OuBaApplication.getInstance().tokenInfo.userId!!) {
                            activity.startActivity(
                                Intent(activity, OtherUserDetailActivity::class.java).putExtra("id", item.namedUserId)
                            )
                        }
                    }
                }, item.commentatorRemarks.length + 4, item.commentatorRemarks.length + 4 + item.namedUserRemarks!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }

        helper.setText(R.id.rvComments, stringBuilder)

        //别人的评论 给用户一个反馈 提示回复另一个人： // 自己的评论 删除
        //点击别人的评论
        tvItem.setOnClickListener {
            // Own comments open the activity's popup at this item's adapter position. Other
            // people's comments start a reply: nameUserId is set, the input is cleared, its hint
            // names the commenter and it takes focus.
            if (item.commentatorId == OuBaApplication.getInstance().tokenInfo.userId!!) {
                activity.showPop(it, helper.adapterPosition)
            } else {
                activity.nameUserId = item.commentatorId!!
                binding.etDiscuss.setText("")
                binding.etDiscuss.hint = "回复${item.commentatorRemarks}"
                binding.etDiscuss.requestFocus()
            }
        }
    }

}
