/*
 * Turns a list of BannerInfo into banner pages, each a rounded image view built in code, and
 * decides what a tap on each page opens. A bound page loads its picture with Glide and gets a
 * click listener that routes on urlType. urlType "2" opens the item's url in WebViewActivity.
 * urlType "3" with type "3" builds a route into the bundled web app from goodsType, goodsId and
 * storeId. Any other "3" item is read as JSON and either starts a native activity or opens a
 * bundled web page.
 */
package com.caltevel.ouba.data.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.caltevel.ouba.R
import com.caltevel.ouba.data.BannerInfo
import com.caltevel.ouba.module.webview.WebViewActivity
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.youth.banner.adapter.BannerAdapter
import org.json.JSONObject

/**
 * The list may be null and is handed unchanged to the banner library's BannerAdapter.
 */
class BannerImageAdapter(list: List<BannerInfo>?) :
    BannerAdapter<BannerInfo, BannerImageAdapter.BannerViewHolder>(list) {

    /**
     * Builds the page view in code instead of inflating a layout: 8 corner radius, 15dp margins
     * left and right, filling the parent both ways.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        var imgView = QMUIRadiusImageView2(parent.context)
        imgView.cornerRadius = 8
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.setMargins(
            QMUIDisplayHelper.dp2px(parent.context, 15),
            0,
            QMUIDisplayHelper.dp2px(parent.context, 15),
            0
        )
        imgView.layoutParams = params
        // FIT_XY stretches the loaded image to the view bounds, so the banner always fills its
        // page whatever the picture's aspect ratio.
        imgView.scaleType = ImageView.ScaleType.FIT_XY
        return BannerViewHolder(imgView)
    }

    override fun onBindView(
        holder: BannerViewHolder,
        data: BannerInfo?,
        position: Int,
        size: Int
    ) {
        // A new listener is set on every bind, replacing the one from the holder's previous item,
        // so each tap uses this position's data.
        holder.imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A null data or a urlType matching no branch, including "1", leaves the tap with
                // no effect.
                when (data?.urlType) {
                    "1" -> {
                    }
                    "2" -> {
                        WebViewActivity.start(holder.imageView.context, "", data!!.url!!)
                    }
                    "3" -> {
                        // For example, goodsType "2", goodsId 7 and storeId 9 open
                        // agedDetail?storeId=9&baseId=7, so goodsId is sent as baseId there. Type
                        // "5" sends only storeId, and an unknown goodsType does nothing.
                        if (data?.type == "3") {
                            when (data.goodsType) {
                                "1" ->
                                    WebViewActivity.start(holder.imageView.context, "", "file:///android_asset/www/index.html#/pages/store/detail?goodsId=${data.goodsId}&storeId=${data.storeId}")
                                "2" -> WebViewActivity.start(
                                    holder.imageView.context,
                                    "",
                                    "file:///android_asset/www/index.html#/pages/aged/agedDetail?storeId=${data.storeId}&baseId=${data.goodsId}"
                                )
                                "3" -> WebViewActivity.start(
                                    holder.imageView.context,
                                    "",
                                    "file:///android_asset/www/index.html#/pages/travel/good?goodId=${data.goodsId}&storeId=${data.storeId}"
                                )
                                "4" ->
                                    WebViewActivity.start(holder.imageView.context, "", "file:///android_asset/www/index.html#/pages/housekeep/detail?goodsId=${data.goodsId}&storeId=${data.storeId}")
                                "5" -> WebViewActivity.start(
                                    holder.imageView.context,
                                    "",
                                    "file:///android_asset/www/index.html#/pages/medical/doctorDetail?storeId=${data.storeId}"
                                )
                                "6" ->
                                    WebViewActivity.start(holder.imageView.context, "", "file:///android_asset/www/index.html#/pages/travel/guideGood?goodsId=${data.goodsId}&storeId=${data.storeId}")
                                else -> {}
                            }
                        } else {
                            // url holds a JSON object naming a native screen ("android") or a web page path ("web")
                            try {
                                // A null or non-JSON url throws here and the catch ends the tap
                                // silently. JSONObject.get also throws when a key is absent, so
                                // "android" must exist even when empty, and "web" must exist when
                                // "android" is empty. A class that cannot be found or started ends
                                // up in the same catch.
                                val url = JSONObject(data?.url)
                                // A non-empty "android" value takes precedence over "web". It
                                // names a class relative to com.caltevel.ouba.module, e.g. "a.B" starts
                                // com.caltevel.ouba.module.a.B.
                                if (!TextUtils.isEmpty(url.get("android").toString())) {
                                    holder.imageView.context.startActivity(
                                        Intent(
                                            holder.imageView.context,
                                            Class.forName("com.caltevel.ouba.module." + url.get("android").toString())
                                        )
                                    )
                                } else {
                                    // For example, "bbs/topic/1" opens www_bbs/index.html#/topic/1
                                    // and "pages/a.html" opens www/pages/a.html. replace removes
                                    // every "bbs/" in the value, not only the leading one.
                                    val u = if(url.get("web").toString().startsWith("bbs/")) {
                                        "file:///android_asset/www_bbs/index.html#/" + url.get("web").toString().replace("bbs/","")
                                    }else {
                                        "file:///android_asset/www/" + url.get("web").toString()
                                    }
                                    WebViewActivity.start(
                                        holder.imageView.context,
                                        "",
                                        u
                                    )
                                }
                            }catch (e:Exception) {

                            }
                        }
                    }
                }
            }
        })
        // The picture name is appended to a fixed image host. A null picture appends the text
        // "null". The placeholder image shows while loading and also when the load fails.
        Glide.with(holder.itemView)
            .load("https://img.shop.example/" + data?.picture)
            .placeholder(R.mipmap.ouba_loading_img)
            .centerInside()
            .error(R.mipmap.ouba_loading_img)
            .into(holder.imageView)
    }

    /**
     * Exposes the page's image view so the bind step can set its listener and load into it.
     */
    inner class BannerViewHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view
    }
}
