/*
 * Binds one followed-store goods row: the cover image loads from the image host, the title is set,
 * and then tv_money gets its text from whichever price or description fields are non-null. The
 * adapter also mixes in LoadMoreModule, so paged rows go through the same convert.
 */
package com.caltevel.ouba.data.adapter

import android.text.Html
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.FollowGoodsBean
import com.caltevel.ouba.utils.StringUtils

/**
 * <p>Description:关注店铺商品数据</p>
 */
class FollowGoodsAdapter :
    BaseQuickAdapter<FollowGoodsBean, BaseViewHolder>(R.layout.item_follow_goods), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: FollowGoodsBean) {
        Glide.with(context)
            .load("https://img.shop.example/" + item.cover)
            .placeholder(R.mipmap.ouba_loading_img)
            .centerInside()
            .error(R.mipmap.ouba_loading_img)
            .into(holder.getView<ImageView>(R.id.iv_cover))

        holder.setText(R.id.tv_title, item.string)
        val view = holder.getView<TextView>(R.id.tv_money)
        // The first bind stores tv_money's layout text size, in pixels, in the view's tag. Every
        // later bind restores it, because the docInstitution branch shrinks the text and a
        // recycled holder would otherwise keep the smaller size. For example, a 42px default is
        // cached once, a docInstitution row drops to 13sp, and the next bind resets to 42px.
        val defaultSize = (view.tag as? Float) ?: view.textSize.also { view.tag = it }
        // textSize reports pixels, so the unit must be PX here, or the restored size would be
        // scaled a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize)
        // These checks run in order and each match overwrites tv_money. The last non-null field
        // wins: storeType, then activityNo, reserveTypeDesc, docInstitution, minPrice, and price
        // last.
        if (item.price != null) {
            view.text = "￥" + StringUtils.moneyFormat(item.price)
        }
        if (item.minPrice != null) {
            // minPrice marks a range, shown as a "from" price, e.g. "￥" + formatted minPrice +
            // "起".
            view.text = "￥" + StringUtils.moneyFormat(item.minPrice) + "起"
        }
        if (item.docInstitution != null) {
            view.text = item.docInstitution
            // setTextSize(float) takes sp. Later branches only change the text, so a row with
            // docInstitution and any later field keeps the 13sp size.
            view.textSize = 13f
        }
        if (item.reserveTypeDesc != null) {
            // Shows price per visit followed by the reserve type, even when minPrice was also set.
            view.text = Html.fromHtml(
                "<font> <small>￥</small>" + StringUtils.moneyFormat(item.price) + "<small>/次</small></font>" +
                        " <font color='#1c1c1c'> <small>" + item.reserveTypeDesc + "</small></font>"
            )
        }
        // A row with activityNo shows its typeDesc, not the activity number itself.
        if (item.activityNo != null) {
            view.text = Html.fromHtml(
                "<font color='#1c1c1c'> <small>" + item.typeDesc + "</small></font>")
        }
        // A storeType outside "1".."5" leaves whatever text the earlier checks set.
        if (item.storeType != null) {
            // Each branch writes to the same tv_money view through the holder, replacing any price
            // or description text set above.
            when (item.storeType) {
                "1" -> {
                    holder.setText(R.id.tv_money, Html.fromHtml(
                        "<font color='#1c1c1c'> <small>店铺类型：商城</small></font>"))
                }
                "2" -> {
                    holder.setText(R.id.tv_money, Html.fromHtml(
                        "<font color='#1c1c1c'> <small>店铺类型：养老机构</small></font>"))
                }
                "3" -> {
                    holder.setText(R.id.tv_money, Html.fromHtml(
                        "<font color='#1c1c1c'> <small>店铺类型：旅游服务</small></font>"))
                }
                "4" -> {
                    holder.setText(R.id.tv_money, Html.fromHtml(
                        "<font color='#1c1c1c'> <small>店铺类型：家政服务</small></font>"))
                }
                "5" -> {
                    holder.setText(R.id.tv_money, Html.fromHtml(
                        "<font color='#1c1c1c'> <small>店铺类型：医疗咨询</small></font>"))
                }
            }
        }

    }

}
