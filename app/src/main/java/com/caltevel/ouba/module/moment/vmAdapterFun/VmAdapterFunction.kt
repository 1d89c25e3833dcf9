/*
 * Data-binding adapters that load images from one media host into ImageViews with Glide. Each
 * adapter puts the host URL in front of the bound path and shows bundled images while loading and
 * on error. Layouts choose an adapter by attribute name: a round avatar, a video still, one entry
 * of an image list, or an unshaped image.
 */
package com.caltevel.ouba.module.moment.vmAdapterFun

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.caltevel.ouba.R

/**
 * Crops the image to a circle, and a failed load shows the default user head. A null url becomes
 * the text "null" in the address.
 */
@BindingAdapter("imageUrl")
fun loadImage(view: ImageView, url: String?) {
    Glide.with(view.context).load("https://img.media-host.example/" + url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .error(R.mipmap.icon_userhead_default).placeholder(R.mipmap.ouba_loading_img).into(view)
}

/**
 * Appends a fixed query to the video path so that Glide can load it into an ImageView. The loading
 * image also serves as the error image.
 */
@BindingAdapter("videoUrl")
fun loadVideo(view: ImageView, url: String?) {
    Glide
            .with(view.context)
            .load("https://img.media-host.example/" + url + "?vframe/jpg/offset/1")
            .error(R.mipmap.ouba_loading_img).placeholder(R.mipmap.ouba_loading_img)
            .into(view)
}

@BindingAdapter("imageUrlList")
fun loadImage(view: ImageView, list: List<String>?) {
    // A null or empty list returns early, so the view keeps whatever image it already shows.
    if (list.isNullOrEmpty()) return
    // The view's own id picks the list index: iv_image1 to iv_image4 map to indices 0 to 3, and
    // any other id loads nothing. With a two-item list, for example, iv_image3 and iv_image4 are
    // left untouched.
    when (view.id) {
        R.id.iv_image1 -> Glide.with(view.context).load("https://img.media-host.example/" + list!![0])
                .error(R.mipmap.ouba_loading_img).placeholder(R.mipmap.ouba_loading_img)
                .into(view)
        R.id.iv_image2 -> {
            if (list != null) {
                if (list.size > 1) Glide.with(view.context).load("https://img.media-host.example/" + list[1])
                        .error(R.mipmap.ouba_loading_img).placeholder(R.mipmap.ouba_loading_img)
                        .into(view)
            }
        }
        R.id.iv_image3 -> {
            if (list != null) {
                if (list.size > 2) Glide.with(view.context).load("https://img.media-host.example/" + list[2])
                        .error(R.mipmap.ouba_loading_img).placeholder(R.mipmap.ouba_loading_img)
                        .into(view)
            }
        }
        R.id.iv_image4 -> {
            if (list != null) {
                if (list.size > 3) Glide.with(view.context).load("https://img.media-host.example/" + list[3])
                        .error(R.mipmap.ouba_loading_img).placeholder(R.mipmap.ouba_loading_img).into(view)
            }
        }
    }
}

/**
 * Works like the single-url loadImage but without the circle crop, and falls back to the loading
 * image on error.
 */
@BindingAdapter("imageUrlNormal")
fun loadImageNormal(view: ImageView, url: String?) {
    Glide.with(view.context).load("https://img.media-host.example/" + url)
            .error(R.mipmap.ouba_loading_img).placeholder(R.mipmap.ouba_loading_img).into(view)
}
