/*
 * Binds a paged list of feed posts into rows, each with post text that can expand and collapse, a
 * grid of image or video thumbnails, a comment list with tappable names, and a like toggle. Paging
 * diffs posts by id and content. onBindViewHolder fills each row through data binding, measures
 * the text once per position and caches the collapse state in mTextStateList. Taps on comments,
 * the comment icon and the like icon go back to the caller through OnItemChildClickListener.
 * setNetworkState(false) clears the cached text states.
 */
package com.caltevel.ouba.module.moment.vmAdapter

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

class MomentListAdapter
    : PagedListAdapter<FMListBean, MomentListAdapter.ViewHolder>(
    object : DiffUtil.ItemCallback<FMListBean>() {
        // Posts are the same item when their ids match; content equality uses FMListBean's equals,
        // so a changed field triggers a rebind only if equals compares it.
        override fun areItemsTheSame(oldItem: FMListBean, newItem: FMListBean) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: FMListBean, newItem: FMListBean) = oldItem == newItem
    }) {
    // A state of this set is cached for each adapter position, so a reused row view shows the
    // right expand state without measuring again.
    companion object {
        /**
         * Let the system decide the line count and only seek for the correct state as a substitution.
         */
        private const val STATE_UNKNOWN = -1
        /**
         * The exact line count is known, and no overflow text found.
         */
        private const val STATE_NOT_OVERFLOW = 1
        /**
         * The exact line count is known, and the overflow text is collapsed.
         */
        private const val STATE_COLLAPSED = 2
        /**
         * The exact line count is known, and the overflow text is expanded.
         */
        private const val STATE_EXPANDED = 3
        /**
         * The max line count is equal to 3.
         */
        private const val MAX_LINE_COUNT = 3
    }

    //储存视图的状态，防止recyclerView重用view导致数据不对
    private var mTextStateList = SparseIntArray()

    // Comment-row taps call this without checking it, so it must be set before those rows are
    // tapped; the comment and like icons check isInitialized first.
    private lateinit var onItemChildClickListener: OnItemChildClickListener

    fun setOnItemClickListener(l: OnItemChildClickListener) {
        onItemChildClickListener = l
    }

    // position is the post's adapter position; innerPosition is the comment's index, or null for
    // icon taps; likeStatus is "1" to like or "0" to unlike for the like icon, and null otherwise.
    interface OnItemChildClickListener {
        fun click(v: View, position: Int, innerPosition: Int?, likeStatus: String?)
    }

    // Holds no views itself; onBindViewHolder gets the row's binding from itemView each time it
    // binds.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_moment_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position with no cached state reads as STATE_UNKNOWN. This var is captured by the
        // pre-draw listener and the tvShow click listener below, so a measured state is seen by
        // the later toggle.
        var state = mTextStateList.get(position, STATE_UNKNOWN)
        val fm = getItem(position)!!
        // bind reuses the binding already attached to a recycled view; a null result means the
        // view has no binding, so the row is left as it is.
        val binding = DataBindingUtil.bind<ItemMomentListBinding>(holder.itemView) ?: return
        val tvContentContext = binding.tvContent.context
        binding.presenter = Presenter()
        binding.fmListBean = fm
        binding.tvContent.text = fm.content
        binding.tvName.text = fm.remarks

        //判断是否需要显示展开
        if (state == STATE_UNKNOWN) {
            // Fires once, after layout and before drawing, when lineCount is known for the
            // unlimited text. Example: 5 lines is more than 3, so the state becomes collapsed, the
            // text is clipped to 3 lines and "展开" shows; 2 lines gives not-overflow and hides
            // tvShow. The result is cached for this position.
            binding.tvContent.viewTreeObserver.addOnPreDrawListener(
                    object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // Removed at once so the listener measures only one time and does not
                            // run on every later frame.
                            binding.tvContent.viewTreeObserver.removeOnPreDrawListener(this)
                            if (binding.tvContent.lineCount > MAX_LINE_COUNT) {
                                state = STATE_COLLAPSED
                                binding.tvContent.maxLines = MAX_LINE_COUNT
                                binding.tvShow.visibility = View.VISIBLE
                                binding.tvShow.text = "展开"
                            } else {
                                state = STATE_NOT_OVERFLOW
                                binding.tvShow.visibility = View.GONE
                            }
                            mTextStateList.put(position, state)
                            return true
                        }
                    })
            // Runs before the pre-draw callback, so the measured lineCount is the full text's
            // count and not one clipped by a recycled row's earlier limit.
            binding.tvContent.maxLines = Integer.MAX_VALUE
        } else {
            // Cached states are applied directly; STATE_NOT_OVERFLOW leaves maxLines as it is.
            when (state) {
                STATE_NOT_OVERFLOW -> binding.tvShow.visibility = View.GONE
                STATE_COLLAPSED -> {
                    binding.tvContent.maxLines = MAX_LINE_COUNT
                    binding.tvShow.visibility = View.VISIBLE
                    binding.tvShow.text = "展开"
                }
                STATE_EXPANDED -> {
                    binding.tvShow.visibility = View.VISIBLE
                    binding.tvShow.text = "收起"
                    binding.tvContent.maxLines = Integer.MAX_VALUE
                }
            }
        }

        // Switches only between collapsed and expanded, and stores the result for this position;
        // in any other state the tap changes nothing but still writes the state back.
        binding.tvShow.setOnClickListener {
            if (state == STATE_COLLAPSED) {
                state = STATE_EXPANDED
                binding.tvContent.maxLines = Integer.MAX_VALUE
                binding.tvShow.text = "收起"
            } else if (state == STATE_EXPANDED) {
                state = STATE_COLLAPSED
                binding.tvContent.maxLines = MAX_LINE_COUNT
                binding.tvShow.text = "展开"
            }
            mTextStateList.put(position, state)
        }
        // Sets the column count from the picture count: 1 gives 1 column, 2 or 4 give 2, and 3 and
        // 5 to 9 give 3. A null, empty or larger list gets one column for type "3" posts and no
        // layout manager otherwise.
        binding.rvImg.layoutManager = when (fm.pictureList?.size) {
            1 -> GridLayoutManager(tvContentContext, 1, GridLayoutManager.VERTICAL, false)
            2, 4 -> GridLayoutManager(tvContentContext, 2, GridLayoutManager.VERTICAL, false)
            3, 5, 6, 7, 8, 9 -> GridLayoutManager(tvContentContext, 3, GridLayoutManager.VERTICAL, false)
            else ->
                if (fm.type == "3")
                    GridLayoutManager(tvContentContext, 1, GridLayoutManager.VERTICAL, false) else null
        }

        // A new inner adapter is made on every bind. Type "3" items are video keys: the thumbnail
        // URL gets a query suffix added and the play icon shows. Other items load as plain images,
        // with the play icon hidden.
        binding.rvImg.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img_moment) {
            override fun convert(helper: BaseViewHolder, item: String) {
                if (fm.type == "3") {
                    Glide.with(tvContentContext)
                            .load("https://img.cdn.example/${item}?vframe/jpg/offset/1")
                            .placeholder(R.mipmap.ouba_loading_img)//设置图片加载出来之前的default占位图，让用户体验相对好一点
                            .centerInside()
                            .error(R.mipmap.ouba_loading_img)
                            .centerCrop()
                            .into(helper.getView<ImageView>(R.id.iv))
                    helper.getView<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                } else {
                    Glide.with(tvContentContext)
                            .load("https://img.cdn.example/${item}")
                            .placeholder(R.mipmap.ouba_loading_img)//设置图片加载出来之前的default占位图，让用户体验相对好一点
                            .centerInside()
                            .error(R.mipmap.ouba_loading_img)
                            .centerCrop()
                            .into(helper.getView<ImageView>(R.id.iv))
                    helper.getView<ImageView>(R.id.iv_play).visibility = View.GONE
                }

            }
        }

        // A type "3" post shows a single cell built from fm.video, which must be non-null here;
        // other posts show their picture list.
        if (fm.type == "3") {
            (binding.rvImg.adapter as BaseQuickAdapter<String, *>).setNewData(arrayListOf(fm.video!!))
        } else
            (binding.rvImg.adapter as BaseQuickAdapter<String, *>).setNewData(fm.pictureList)

        (binding.rvImg.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener { _, _, i ->
            if (fm.type == "3") {
                // A video tap opens the player with the full URL and deletion turned off. An image
                // tap opens the viewer at the tapped index with the whole picture list.
                tvContentContext.startActivity(Intent(tvContentContext, ExoPlayerActivity::class.java)
                        .putExtra("path", "https://img.cdn.example/${fm.video}")
                        .putExtra("canDel", false))
            } else {
                tvContentContext.startActivity(Intent(tvContentContext, PhViewActivity::class.java)
                        .putExtra("index", i)
                        .putExtra("pictures", fm.pictureList as Serializable?))
            }
        }

        binding.rvComment.layoutManager = LinearLayoutManager(binding.rvComment.context, LinearLayoutManager.VERTICAL, false)

        // The comment adapter is created only the first time a row view is bound. Later binds only
        // swap its data, so the closures inside keep the context and holder from that first bind.
        if (binding.rvComment.adapter == null) {
            binding.rvComment.adapter = object : BaseQuickAdapter<CommentsListBean, BaseViewHolder>(R.layout.item_moment_comment, fm.commentsList) {
                override fun convert(helper: BaseViewHolder, item: CommentsListBean) {
                    val ss: SpannableString
                    if (item.namedUserId.isNullOrEmpty()) {
                        // The format is "name：content", and only the commentator's name is a
                        // tappable span.
                        ss = SpannableString("${item.commentatorRemarks}：${item.content}")
                        ss.setSpan(object : QMUITouchableSpan(Color.parseColor("#123A68"), Color.parseColor("#123A68"), Color.parseColor("#eeeeee"), Color.parseColor("#eeeeee")) {
                            override fun onSpanClick(widget: View) {
                                // Tapping a name opens that user's profile, but not for the
                                // signed-in user's own name.
                                if (item.commentatorId != OuBaApplication.instance.tokenInfo.userId!!)
                                    tvContentContext.startActivity(Intent(tvContentContext, OtherUserDetailActivity::class.java)
                                            .putExtra("id", item.commentatorId)
                                    )
                            }
                        }, 0, item.commentatorRemarks!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    } else {
                        // The format is "A 回复 B：content". The second span starts at A's length +
                        // 4, for a space, the two reply characters and a space. Example: for A =
                        // "Li", B starts at 6 and ends at 6 + B's length.
                        ss = SpannableString("${item.commentatorRemarks} 回复 ${item.namedUserRemarks}：${item.content}")
                        ss.setSpan(object : QMUITouchableSpan(Color.parseColor("#123A68"), Color.parseColor("#123A68"), Color.parseColor("#eeeeee"), Color.parseColor("#eeeeee")) {
                            override fun onSpanClick(widget: View) {
                                if (item.commentatorId != OuBaApplication.instance.tokenInfo.userId!!)
                                    tvContentContext.startActivity(Intent(tvContentContext, OtherUserDetailActivity::class.java)
                                            .putExtra("id", item.commentatorId)
                                    )
                            }
                        }, 0, item.commentatorRemarks!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        ss.setSpan(object : QMUITouchableSpan(Color.parseColor("#123A68"), Color.parseColor("#123A68"), Color.parseColor("#eeeeee"), Color.parseColor("#eeeeee")) {
                            override fun onSpanClick(widget: View) {
                                if (item.namedUserId != OuBaApplication.instance.tokenInfo.userId!!)
                                    tvContentContext.startActivity(Intent(tvContentContext, OtherUserDetailActivity::class.java)
                                            .putExtra("id", item.namedUserId)
                                    )
                            }
                        }, item.commentatorRemarks!!.length + 4, item.commentatorRemarks!!.length + 4 + item.namedUserRemarks!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    }

                    // The touch-fix movement method is what lets the spans above take taps.
                    helper.getView<QMUISpanTouchFixTextView>(R.id.tv).apply {
                        setMovementMethodDefault()
                        text = ss
                    }

                    helper.getView<View>(R.id.tv).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // innerPosition is the tapped comment's position within the comment
                            // list. The row's position is read at the tap: this adapter stays with
                            // the row view when it is bound to another post or moved.
                            onItemChildClickListener.click(v, holder.adapterPosition, helper.adapterPosition, null)
                        }
                    })
                }
            }
        } else
            (binding.rvComment.adapter as BaseQuickAdapter<CommentsListBean, *>).setNewData(fm.commentsList)

        // Reports a comment-icon tap with the post's current position and no comment index.
        binding.iconComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (this@MomentListAdapter::onItemChildClickListener.isInitialized) {
                    onItemChildClickListener.click(v, holder.adapterPosition, null, null)
                }
            }
        })

        // Reset first because row views are recycled. The icon is then selected if any like in the
        // list is from the signed-in user.
        binding.iconLike.isSelected = false
        fm.likeList?.forEach {
            if (it.likerId == OuBaApplication.instance.tokenInfo.userId) {
                binding.iconLike.isSelected = true
            }
        }

        binding.iconLike.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Logger.i("position=${holder.adapterPosition}${getItem(holder.adapterPosition)!!.toString()}")
                // The status comes from the icon before it flips: a selected icon reports "0"
                // (unlike), an unselected one "1".
                if (this@MomentListAdapter::onItemChildClickListener.isInitialized) {
                    //传入点赞状态,0为取消点赞，1为点赞
                    onItemChildClickListener.click(v, holder.adapterPosition, null, if (binding.iconLike.isSelected) "0" else "1")
                }
                binding.iconLike.isSelected = !binding.iconLike.isSelected
                var likeList = fm.likeList

                // v is the like icon, so after the flip above it holds the new state. Liking adds
                // an entry for the signed-in user, creating the list if it is null; unliking
                // removes every entry with that user's id.
                if (v.isSelected) {
                    if (likeList == null) likeList = arrayListOf(LikeListBean(likerId = OuBaApplication.instance.tokenInfo.userId!!, likerRemarks = OuBaApplication.instance.userInfo?.nickname))
                    else likeList.add(LikeListBean(likerId = OuBaApplication.instance.tokenInfo.userId!!, likerRemarks = OuBaApplication.instance.userInfo?.nickname))
                } else {
                    likeList?.removeIf { it.likerId == OuBaApplication.instance.tokenInfo.userId!! }
                }
                // Writes the updated list back to the post and sets the binding variable again, so
                // bound views update without waiting for a new page.
                fm.likeList = likeList
                binding.fmListBean = fm
            }
        })
    }

    // Only false does anything: it drops every cached text state, so rows bound later measure
    // their text again; true leaves the states as they are.
    fun setNetworkState(newNetworkState: Boolean) {
        if (newNetworkState.not()) {
            mTextStateList = SparseIntArray()
            notifyItemChanged(itemCount)
        }
    }

}
