/*
 * Shows a course's chapters as a list in which each chapter row holds its videos, highlighting the
 * chapter and video whose ids match those held in the activity-scoped CoursePlayViewModel.
 * initView hands the model's chapter list to chapterAdapter, whose convert inflates one row per
 * video inside each chapter. Tapping a playable video writes its chapter and file ids into the
 * shared model, re-binds every row so the highlights move, and asks the hosting CoursePlayActivity
 * to fetch the video's signature. Tapping a chapter header rebuilds its video rows and then flips
 * them between shown and hidden.
 */
package com.caltevel.ouba.module.mooc

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.data.ChapterInfoBean
import com.caltevel.ouba.widget.VerticalSwipeRefreshLayout

class PlayListFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the ids set here are the same ones the activity and its other
     * fragments read.
     */
    private val model: CoursePlayViewModel by activityViewModels()

    override fun layoutContentId(): Int = R.layout.fragment_play_list

    override fun initData() {

    }

    /**
     * Built once per fragment; each bind rebuilds the chapter's video rows from scratch instead of
     * reusing child views.
     */
    private val chapterAdapter = object : BaseQuickAdapter<ChapterInfoBean, BaseViewHolder>(R.layout.item_chapter) {
        override fun convert(helper: BaseViewHolder, item: ChapterInfoBean) {
            helper.getView<TextView>(R.id.tv_name).apply {
                text = item.name
                // The chapter title is enabled only for the chapter whose id equals the model's
                // current chapter id, so its enabled state marks the playing chapter.
                isEnabled = item.id == model.currentChapterId
            }

            val llVideos = helper.getView<LinearLayout>(R.id.ll_videos)
            // Clearing first stops video rows left from an earlier bind of this recycled holder
            // from piling up.
            llVideos.removeAllViews()
            item.videoList?.forEachIndexed { index, bean ->
                val itemView = layoutInflater.inflate(R.layout.item_video, null)

                val llVideo = itemView.findViewById<LinearLayout>(R.id.ll)
                // Only the video whose fileId equals the model's current video id gets the accent
                // text colour and the selected background; every other video gets the grey look.
                if (bean.fileId == model.currentVideoId) {
                    itemView.findViewById<TextView>(R.id.tv_position).setTextColor(Color.parseColor("#FC8C26"))
                    llVideo.setBackgroundResource(R.drawable.shape_video_select)
                } else {
                    itemView.findViewById<TextView>(R.id.tv_position).setTextColor(Color.parseColor("#666666"))
                    llVideo.setBackgroundResource(R.drawable.shape_round_4dp_stork)
                }

                // The shown number is one-based, so the first video in the list reads 1.
                itemView.findViewById<TextView>(R.id.tv_position).text = (index + 1).toString()
                Glide.with(this@PlayListFragment)
                        .load("https://img.media.example/" + bean.coverPicture + "?imageView2/1/w/750/h/450/q/100|imageslim")
                        .centerCrop()
                        .into(itemView.findViewById<ImageView>(R.id.iv))
                itemView.findViewById<TextView>(R.id.tv_name).text = bean.title
                // Videos whose tranStatus is anything but "2" are dimmed to 20% opacity, and their
                // click handler returns early, so they cannot be picked.
                if (bean.tranStatus != "2") itemView.findViewById<LinearLayout>(R.id.ll).alpha = 0.2F

                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (bean.tranStatus != "2") return

                        // The chapter id comes from the enclosing chapter, so picking a video also
                        // makes its chapter current.
                        model.currentChapterId = item.id
                        model.currentVideoId = item.videoList!![index].fileId
                        // Re-binding every row is what moves the chapter and video highlights to
                        // the new pick. The following call casts the host, so this fragment must
                        // live inside CoursePlayActivity.
                        notifyDataSetChanged()
                        (activity as CoursePlayActivity).getVideoSign()
                    }
                })
                llVideos.addView(itemView)
            }

            // A header tap regenerates the video rows with the current highlight state before
            // toggling, so a list opened after another pick shows the right selection.
            helper.getView<LinearLayout>(R.id.ll).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    llVideos.removeAllViews()
                    item.videoList?.forEachIndexed { index, bean ->
                        val itemView = layoutInflater.inflate(R.layout.item_video, null)

                        val llVideo = itemView.findViewById<LinearLayout>(R.id.ll)
                        if (bean.fileId == model.currentVideoId) {
                            itemView.findViewById<TextView>(R.id.tv_position).setTextColor(Color.parseColor("#FC8C26"))
                            llVideo.setBackgroundResource(R.drawable.shape_video_select)
                        } else {
                            itemView.findViewById<TextView>(R.id.tv_position).setTextColor(Color.parseColor("#666666"))
                            llVideo.setBackgroundResource(R.drawable.shape_round_4dp_stork)
                        }

                        itemView.findViewById<TextView>(R.id.tv_position).text = (index + 1).toString()
                        Glide.with(this@PlayListFragment)
                                .load("https://img.media.example/" + bean.coverPicture + "?imageView2/1/w/750/h/450/q/100|imageslim")
                                .centerCrop()
                                .into(itemView.findViewById<ImageView>(R.id.iv))
                        itemView.findViewById<TextView>(R.id.tv_name).text = bean.title
                        if (bean.tranStatus != "2") itemView.findViewById<LinearLayout>(R.id.ll).alpha = 0.2F

                        itemView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                if (bean.tranStatus != "2") return

                                model.currentChapterId = item.id
                                model.currentVideoId = item.videoList!![index].fileId
                                notifyDataSetChanged()
                                (activity as CoursePlayActivity).getVideoSign()
                            }
                        })
                        llVideos.addView(itemView)
                    }

                    // Toggle the chapter's video list and its arrow icon
                    if (llVideos.visibility == View.VISIBLE) {
                        llVideos.visibility = View.GONE
                        helper.getView<ImageView>(R.id.ic).setImageResource(R.mipmap.icon_arr_down)
                    } else {
                        llVideos.visibility = View.VISIBLE
                        helper.getView<ImageView>(R.id.ic).setImageResource(R.mipmap.icon_arr_up)
                    }
                }
            })
        }
    }

    override fun initView() {
        // Pull-to-refresh is switched off, because this list only serves as a picker.
        view!!.findViewById<VerticalSwipeRefreshLayout>(R.id.srl).apply {
            isEnabled = false
        }
        view!!.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = chapterAdapter

            // The chapter list is copied into a mutable list for the adapter; a null chapterList
            // is passed on as null.
            chapterAdapter.setNewData(model.info.chapterList?.toMutableList())
        }
    }
}
