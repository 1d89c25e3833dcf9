/*
 * Binds each family moment from a paged list into a card with the author's name and role,
 * collapsible body text, an image or video grid, a comment list and a like toggle.
 * PagedListAdapter uses the DiffUtil callback to match items by id and to rebind only those whose
 * contents changed. The expand state of each card's text is kept in a SparseIntArray keyed by
 * adapter position, so it survives rebinding. A row starts as unknown, is measured before its
 * first draw, and is then flipped by the show/hide label. Clicks on comments, the comment icon and
 * the like icon are forwarded to an OnItemChildClickListener, which must be set through
 * setOnItemClickListener before those clicks arrive.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.CommentsListBean
import com.caltevel.ouba.data.FMListBean
import com.caltevel.ouba.data.LikeListBean
import com.caltevel.ouba.databinding.ItemMomentListBinding
import com.caltevel.ouba.module.ExoPlayerActivity
import com.caltevel.ouba.module.PhViewActivity
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.caltevel.ouba.module.moment.vmAdapterFun.Presenter
import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import java.io.Serializable

class FamilyMomentListAdapter : PagedListAdapter<FMListBean, FamilyMomentListAdapter.ViewHolder>(
        object : DiffUtil.ItemCallback<FMListBean>() {
            /**
             * Identity is the id alone, so an edited moment keeps its row and is only rebound.
             */
            override fun areItemsTheSame(oldItem: FMListBean, newItem: FMListBean): Boolean {
                return oldItem.id == newItem.id
            }

            /**
             * Relies on FMListBean equality, so a changed like list or comment list makes the
             * contents differ and triggers a rebind.
             */
            override fun areContentsTheSame(oldItem: FMListBean, newItem: FMListBean): Boolean {
                return oldItem == newItem
            }
        }
) {

    // Maps an adapter position to one of the STATE_ constants; a position with no entry reads back
    // as STATE_UNKNOWN. setNetworkState replaces it wholesale.
    private var mTextStateList = SparseIntArray()
    // Set through setOnItemClickListener. The comment-icon and like handlers check isInitialized
    // first; the comment-row handler calls it directly.
    private lateinit var onItemChildClickListener: OnItemChildClickListener

    fun setOnItemClickListener(l: OnItemChildClickListener) {
        this.onItemChildClickListener = l
    }

    companion object {
        /**
         * 默认状态
         */
        private const val STATE_UNKNOWN = -1
        /**
         * 文本不需要展开
         */
        private const val STATE_NOT_OVERFLOW = 1
        /**
         * 文本处于收起状态
         */
        private const val STATE_COLLAPSED = 2
        /**
         * 文本处于展开状态
         */
        private const val STATE_EXPANDED = 3
        /**
         * 文本最大行数
         */
        private const val MAX_LINE_COUNT = 3
    }


    // A plain holder, since every view is reached through data binding on itemView in
    // onBindViewHolder.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_moment_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Declared var because the pre-draw and click listeners below reassign it and write it
        // back to mTextStateList.
        var state: Int = mTextStateList.get(position, STATE_UNKNOWN)
        // PagedListAdapter returns null for placeholders, and this line requires that no
        // placeholder is ever bound.
        val fm = getItem(position)!!
        // Returns early if the inflated layout cannot be bound, and the row then keeps whatever it
        // showed before.
        val binding = DataBindingUtil.bind<ItemMomentListBinding>(holder.itemView) ?: return
        val tv = binding.tvContent
        val context = tv.context
        binding.presenter = Presenter()

        // The role label is hidden when there is no description and shown with its text otherwise.
        if (fm.relRoleDesc.isNullOrEmpty()) {
            binding.tvRole.visibility = View.GONE
            binding.tvRole.text = fm.relRoleDesc
        } else {
            binding.tvRole.visibility = View.VISIBLE
            binding.tvRole.text = fm.relRoleDesc
        }
        binding.fmListBean = fm
        tv.text = fm.content
        binding.tvName.text = fm.remarks
        val tvShow = binding.tvShow
        // Restores the saved state for this position. For example, a row scrolled away while
        // expanded rebinds as STATE_EXPANDED with the full text and the collapse label.
        when (state) {
            STATE_NOT_OVERFLOW -> {
                tvShow.visibility = View.GONE
            }
            STATE_UNKNOWN -> {
                // 首次绘制前测量行数，决定是否需要折叠
                tv.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // The listener removes itself on its first call, so the measurement runs
                        // once per bind; lineCount is only reliable after layout, which is why it
                        // waits for pre-draw.
                        tv.viewTreeObserver.removeOnPreDrawListener(this)
                        // Content that lays out to 5 lines exceeds MAX_LINE_COUNT of 3, so it is
                        // clipped to 3 lines and gets the expand label. Content of 2 lines stays
                        // unclipped with no label. Either result is cached for later binds.
                        if (tv.lineCount > MAX_LINE_COUNT) {
                            state = STATE_COLLAPSED
                            tv.maxLines = MAX_LINE_COUNT
                            tvShow.visibility = View.VISIBLE
                            tvShow.text = "展开"
                        } else {
                            state = STATE_NOT_OVERFLOW
                            tvShow.visibility = View.GONE
                        }
                        mTextStateList.put(position, state)
                        return true
                    }
                })
                // Lifts any line limit left over from a recycled row, so that the measurement sees
                // the full text.
                tv.maxLines = Integer.MAX_VALUE
            }
            STATE_COLLAPSED -> {
                tv.maxLines = MAX_LINE_COUNT
                tvShow.visibility = View.VISIBLE
                tvShow.text = "展开"
            }
            STATE_EXPANDED -> {
                tvShow.visibility = View.VISIBLE
                tvShow.text = "收起"
                tv.maxLines = Integer.MAX_VALUE
            }
        }
        // Toggles only between collapsed and expanded; in STATE_NOT_OVERFLOW the label is hidden
        // and neither branch applies.
        tvShow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                when (state) {
                    STATE_COLLAPSED -> {
                        state = STATE_EXPANDED
                        tv.maxLines = Integer.MAX_VALUE
                        tvShow.text = "收起"
                    }
                    STATE_EXPANDED -> {
                        state = STATE_COLLAPSED
                        tv.maxLines = MAX_LINE_COUNT
                        tvShow.text = "展开"
                    }
                }
                mTextStateList.put(position, state)
            }

        })
        val rvImg = binding.rvImg
        // This is null when there is no picture list, and that case falls to the else branch.
        val ml = fm.pictureList?.size
        // The column count follows the picture count: 1 gives one column, 2 or 4 give two (a 2x2
        // grid for four), and 3 or 5 to 9 give three. Any other count, including none, gives no
        // layout manager unless the moment is type "3", which shows its single video in one
        // column.
        val layoutManager: RecyclerView.LayoutManager? = when (ml) {
            1 -> {
                GridLayoutManager(context, 1, RecyclerView.VERTICAL, false)
            }
            4, 2 -> {
                GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            }
            3, 5, 6, 7, 8, 9 -> {
                GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            }
            else -> {
                if (fm.type == "3")
                    GridLayoutManager(context, 1, RecyclerView.VERTICAL, false)
                else null
            }
        }
        rvImg.layoutManager = layoutManager
        // A new inner adapter is built on every bind; each cell loads its key into R.id.iv and
        // shows the play overlay only for type "3".
        rvImg.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img_moment) {
            override fun convert(helper: BaseViewHolder, item: String) {
                if (fm.type == "3") {
                    // For type "3" the item is the video key, loaded with an extra path suffix and
                    // marked with the play icon.
                    Glide.with(context)
                            .load("https://img.media.example/$item?vframe/jpg/offset/1")
                            .placeholder(R.mipmap.ouba_loading_img)
                            .centerInside()
                            .error(R.mipmap.ouba_loading_img)
                            .centerCrop()
                            .into(helper.getView<ImageView>(R.id.iv))
                    helper.getView<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                } else {
                    Glide.with(context)
                            .load("https://img.media.example/$item")
                            .placeholder(R.mipmap.ouba_loading_img)
                            .centerInside()
                            .error(R.mipmap.ouba_loading_img)
                            .centerCrop()
                            .into(helper.getView<ImageView>(R.id.iv))
                    helper.getView<ImageView>(R.id.iv_play).visibility = View.GONE
                }
            }

        }
        // Type "3" feeds the video key as a one-element list, so video must be non-null here;
        // other types use the picture list.
        if (fm.type == "3") {
            (rvImg.adapter as BaseQuickAdapter<String, *>).setNewData(
                    arrayListOf(fm.video!!)
            )
        } else {
            (rvImg.adapter as BaseQuickAdapter<String, *>).setNewData(fm.pictureList)
        }
        (rvImg.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener { _, _, i ->
            if (fm.type == "3") {
                // Opens the player on the full video URL with deletion turned off.
                context.startActivity(Intent(context, ExoPlayerActivity::class.java)
                        .putExtra("path", "https://img.media.example/${fm.video}")
                        .putExtra("canDel", false))
            } else {
                // Opens the picture viewer at the tapped index, passing the whole list as an
                // extra.
                context.startActivity(Intent(context, PhViewActivity::class.java)
                        .putExtra("index", i)
                        .putExtra("pictures", fm.pictureList as Serializable?))
            }
        }
        val rvComment = binding.rvComment
        rvComment.layoutManager = LinearLayoutManager(rvComment.context, LinearLayoutManager.VERTICAL, false)
        val mutableList: MutableList<CommentsListBean>? = fm.commentsList
        rvComment.adapter = object : BaseQuickAdapter<CommentsListBean, BaseViewHolder>(R.layout.item_moment_comment, mutableList) {
            override fun convert(helper: BaseViewHolder, item: CommentsListBean) {
                var span: SpannableString
                // A non-empty namedUserId marks a reply, which has two tappable names. Otherwise
                // only the commentator's name is tappable.
                if (!item.namedUserId.isNullOrEmpty()) {
                    //回复
                    span = SpannableString("${item.commentatorRemarks} 回复 ${item.namedUserRemarks}：${item.content}")
                    span.setSpan(object : QMUITouchableSpan(Color.parseColor("#123A68"),
                            Color.parseColor("#123A68"),
                            Color.parseColor("#eeeeee"),
                            Color.parseColor("#eeeeee")
                    ) {
                        override fun onSpanClick(widget: View?) {
                            // Tapping a name opens that user's profile unless the name belongs to
                            // the signed-in user.
                            if(item.commentatorId !=OuBaApplication.instance.getTokenInfo().userId!!){
                                context.startActivity(Intent(context,
                                        OtherUserDetailActivity::class.java
                                ).putExtra("id", item.commentatorId))
                            }
                        }
                    }, 0, item.commentatorRemarks!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    // The second span starts after the commentator name plus " 回复 ", which is 4
                    // characters. For example, commentator "abc" (3) and named user "de" (2) give
                    // a span from 7 to 9, covering exactly "de".
                    span.setSpan(object : QMUITouchableSpan(Color.parseColor("#123A68"),
                            Color.parseColor("#123A68"),
                            Color.parseColor("#eeeeee"),
                            Color.parseColor("#eeeeee")
                    ) {
                        override fun onSpanClick(widget: View?) {
                            if(item.namedUserId !=OuBaApplication.instance.getTokenInfo().userId!!){
                                context.startActivity(Intent(context,
                                        OtherUserDetailActivity::class.java
                                ).putExtra("id", item.namedUserId))
                            }
                        }
                    }, item.commentatorRemarks!!.length + 4, item.commentatorRemarks!!.length + 4 + item.namedUserRemarks!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                } else {
                    // A plain comment has a single span over the commentator name, from 0 to the
                    // name's length.
                    span = SpannableString("${item.commentatorRemarks}：${item.content}")
                    span.setSpan(object : QMUITouchableSpan(Color.parseColor("#123A68"),
                            Color.parseColor("#123A68"),
                            Color.parseColor("#eeeeee"),
                            Color.parseColor("#eeeeee")
                    ) {
                        override fun onSpanClick(widget: View?) {
                            if(item.commentatorId !=OuBaApplication.instance.getTokenInfo().userId!!){
                                context.startActivity(Intent(context,
                                        OtherUserDetailActivity::class.java
                                ).putExtra("id", item.commentatorId))
                            }
                        }
                    }, 0, item.commentatorRemarks!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                val view = helper.getView<QMUISpanTouchFixTextView>(R.id.tv_content)
                // Needed so the touchable spans receive taps; the row listener below handles taps
                // outside the names.
                view.setMovementMethodDefault()
                view.text = span
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Reports the outer moment position and the comment's row inside the inner
                        // list, with no like status.
                        onItemChildClickListener.click(
                                view,
                                position = position,
                                innerPosition = helper.adapterPosition,null
                        )
                    }

                })
            }
        }
        binding.iconComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                /**
                 * 评论*/
                if (this@FamilyMomentListAdapter::onItemChildClickListener.isInitialized) {
                    // The comment icon reports only the moment position, with no inner row or like
                    // status.
                    onItemChildClickListener.click(view, position, null,null)
                }
            }
        })
        //点赞
        val iv = binding.iconLike
        // Reset first because rows are recycled, then selected if any liker id matches the
        // signed-in user's id.
        iv.isSelected = false
        fm.likeList?.forEach {
            if(it.likerId == OuBaApplication.instance.getTokenInfo().userId){
                iv.isSelected = true
            }
        }
        iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                /**
                 * 点赞
                 * 0：取消*/
                if (this@FamilyMomentListAdapter::onItemChildClickListener.isInitialized) {
                    // The status is read before the toggle: a currently selected icon sends "0" to
                    // unlike, otherwise "1" is sent.
                    onItemChildClickListener.click(view, position, null,if (iv.isSelected) "0" else "1")
                }

                // The like list is updated locally right away, so the card changes without waiting
                // for a reload.
                iv.isSelected = !iv.isSelected
                //插入点赞数据
                var list = fm.likeList
                Logger.i(OuBaApplication.instance.getUserInfo().toString())
                //增加点赞
                if (view.isSelected) {
                    if (list != null) {
                        // Adds an entry for the current user, labelled with the real name or, if
                        // that is null, the nickname.
                        list.add(LikeListBean(OuBaApplication.instance.getUserInfo()?.realName ?: OuBaApplication.instance.getUserInfo()?.nickname, null,
                                OuBaApplication.instance.getTokenInfo().userId!!, null, null, OuBaApplication.instance.getUserInfo()?.realName ?: OuBaApplication.instance.getUserInfo()?.nickname))
                    } else {
                        // With no existing list, a new one is created holding only this user's
                        // like.
                        list = arrayListOf(
                                LikeListBean(OuBaApplication.instance.getUserInfo()?.realName ?: OuBaApplication.instance.getUserInfo()?.nickname, null,
                                        OuBaApplication.instance.getTokenInfo().userId!!, null, null, OuBaApplication.instance.getUserInfo()?.realName ?: OuBaApplication.instance.getUserInfo()?.nickname))
                    }
                } else {//取消点赞
                    if (list != null) {
                        // Removes every entry whose liker id is the current user's id.
                        list.removeIf {
                            it.likerId == OuBaApplication.instance.getTokenInfo().userId!!
                        }
                    }
                }
                //点赞
                fm.likeList = list
                // Writing the list back is needed when a new list was created above, and
                // reassigning the bean makes the layout refresh its like display.
                binding.fmListBean = fm
            }

        })
    }

    // When the flag is false, it notifies a change at position itemCount and drops every saved
    // text state, so each row is measured again on its next bind.
    fun setNetworkState(newNetworkState: Boolean) {
        if (!newNetworkState) {
            notifyItemChanged(itemCount)
            mTextStateList = SparseIntArray()
        }
    }

    // Callback for clicks inside a card; innerPosition is set only for comment rows, and
    // likeStatus only for the like icon.
    interface OnItemChildClickListener {
        /**
         * likeStatus：0 取消点赞，1 点赞
         */
        fun click(v: View, position: Int, innerPosition: Int?,likeStatus:String?)
    }

}
