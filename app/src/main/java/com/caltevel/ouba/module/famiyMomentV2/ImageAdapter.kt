/*
 * Loads each picture of a moment into an item's ImageView with Glide, building the URL by
 * appending the stored picture name to a fixed base address.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.databinding.ActivityMomentDetailFamilyBinding

class ImageAdapter(
    private val activity: FamilyMomentDetailActivity, layoutRes: Int, datas: MutableList<String>?
) : BaseQuickAdapter<String, BaseViewHolder>(layoutRes, datas) {

    private val binding: ActivityMomentDetailFamilyBinding
        get() = activity.binding

    override fun convert(helper: BaseViewHolder, item: String) {

        // The same loading drawable is shown while the image loads and if loading fails.
        Glide.with(binding.rvImg.context).load("https://img.moments.example/${item}")
            .placeholder(R.mipmap.ouba_loading_img)
            .centerInside()
            .error(R.mipmap.ouba_loading_img)
            .centerCrop()
            .into(helper.getView<ImageView>(R.id.ivPhoto))
    }

}
