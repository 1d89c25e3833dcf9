/*
 * Binds each chapter row. It sets the chapter title, fills a nested container with one inflated
 * row per video, and opens that container only for the chapter at position 0. Video rows whose
 * tranStatus is not "2" are dimmed and ignore taps. Other rows open CoursePlayActivity with the
 * host activity's course info, the chapter id and the video's fileId, so the host must have
 * assigned its info before chapters are shown. Tapping the header shows or hides the container and
 * swaps the arrow icon.
 */
package com.caltevel.ouba.module.mooc

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.ChapterInfoBean

import java.io.Serializable

class ChapterAdapter(private val activity: CourseDetailActivity, res: Int) : BaseQuickAdapter<ChapterInfoBean, BaseViewHolder>(res) {

    override fun convert(helper: BaseViewHolder, item: ChapterInfoBean) {
        helper.setText(R.id.tv_name, item.name)
        val ll_videos = helper.getView<LinearLayout>(R.id.ll_videos)
        // Holders are recycled, so rows left from a chapter bound earlier are cleared here;
        // without this, videos from another chapter would pile up under this one.
        ll_videos.removeAllViews()
        item.videoList?.forEachIndexed { index, infoBean ->
            val v = activity.layoutInflater.inflate(R.layout.item_video, null)
            // Shown numbers start at 1, so the first video gets "1".
            v.findViewById<TextView>(R.id.tv_position).text = "${index+1}"
            Glide.with(activity)
                .load("https://img.course-app.example/${infoBean.coverPicture}?imageView2/1/w/750/h/450/q/100|imageslim")
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(6)))
                .into(v.findViewById(R.id.iv_cover))
            v.findViewById<TextView>(R.id.tv_name).text = infoBean.title
            // Each row is freshly inflated, so alpha only ever needs lowering, never resetting.
            if (infoBean.tranStatus != "2") {
                v.findViewById<LinearLayout>(R.id.ll).alpha = 0.2F
            }
            v.setOnClickListener {
                if (infoBean.tranStatus != "2") return@setOnClickListener
                activity.startActivity(
                    Intent(activity, CoursePlayActivity::class.java)
                        .putExtra("info", activity.info as Serializable)
                        .putExtra("chapterId", item.id)
                        .putExtra("videoId", item.videoList!![index].fileId)
                )
            }
            ll_videos.addView(v)
        }
        // Expansion is not stored per item and every bind resets it. Only the first chapter starts
        // open, and a header toggled elsewhere goes back to collapsed when it is rebound.
        if (getItemPosition(item) == 0) {
            ll_videos.visibility = LinearLayout.VISIBLE
            helper.getView<ImageView>(R.id.ic).setImageResource(R.mipmap.icon_arr_up)
        } else {
            ll_videos.visibility = LinearLayout.GONE
            helper.getView<ImageView>(R.id.ic).setImageResource(R.mipmap.icon_arr_down)
        }
        helper.getView<LinearLayout>(R.id.ll).setOnClickListener {
            if (ll_videos.visibility == LinearLayout.VISIBLE) {
                ll_videos.visibility = LinearLayout.GONE
                helper.getView<ImageView>(R.id.ic).setImageResource(R.mipmap.icon_arr_down)
            } else {
                ll_videos.visibility = LinearLayout.VISIBLE
                helper.getView<ImageView>(R.id.ic).setImageResource(R.mipmap.icon_arr_up)
            }
        }
    }

}
