/*
 * Binds SearchBean rows into one card layout, where the constructor's type, 1 to 5, picks the
 * highlighted title field, the price text, the extra views shown and the click listener. Each
 * listener keeps this adapter and the item, and on click reads activity to open a bundled web
 * page. A type outside 1 to 5 binds nothing.
 */
package com.caltevel.ouba.module.home

import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.SearchBean
import com.caltevel.ouba.utils.StringUtils

/**
 * activity is public so the click listeners can start WebViewActivity from it. type is fixed for
 * the adapter's life, so every row runs the same branch of convert.
 */
class SearchResultAdapter(val activity: SearchActivity, private val type: Int, layoutResId: Int) :
    BaseQuickAdapter<SearchBean, BaseViewHolder>(layoutResId) {
    /**
     * BaseQuickAdapter calls this for each row it binds. Recycled views keep earlier values, so a
     * branch must reset anything that varies between rows.
     */
    override fun convert(helper: BaseViewHolder, item: SearchBean) {
        when (type) {
            1 -> {
                helper
                    .setText(R.id.tvTitle, StringUtils.highLightFormat(item.titleHighLight))
                    .setText(R.id.tvPrice, "￥" + StringUtils.moneyFormat(item.price))
                helper.getView<View>(R.id.cardViewItem).setOnClickListener(TitleClickListener(this, item))
            }
            2 -> {
                // minPrice gets a 起 ("from") suffix. The store name goes into tvStoreInfo, which
                // only types 2 and 3 make visible.
                helper
                    .setText(R.id.tvTitle, StringUtils.highLightFormat(item.nameHighLight))
                    .setText(R.id.tvPrice, "￥" + StringUtils.moneyFormat(item.minPrice) + "起")
                    .setText(R.id.tvStoreInfo, item.store?.storeName)
                    .setVisible(R.id.tvStoreInfo, true)
                helper.getView<View>(R.id.cardViewItem).setOnClickListener(TravelGoodClickListener(this, item))
            }
            3 -> {
                // Guide levels "1" to "4" map to trainee, junior, intermediate and senior guide
                // labels. A null guide, a null level or any other value gives an empty label.
                val level = when (item.guide?.level) {
                    "1" -> {
                        "实习导游"
                    }
                    "2" -> {
                        "初级导游"
                    }
                    "3" -> {
                        "中级导游"
                    }
                    "4" -> {
                        "高级导游"
                    }
                    else -> {
                        ""
                    }
                }
                helper
                    .setText(R.id.tvTitle, StringUtils.highLightFormat(item.serviceNameHighLight))
                    .setText(R.id.tvPrice, "￥" + StringUtils.moneyFormat(item.minPrice) + "起")
                    .setText(R.id.tvStoreInfo, (item.guide?.realName ?: "") + "   " + level)
                    .setVisible(R.id.tvStoreInfo, true)
                helper.getView<View>(R.id.cardViewItem).setOnClickListener(GuideGoodClickListener(this, item))
            }
            4 -> {
                // Type 4 uses goodsTitleHighLight for the title and shows goodsTypeDesc in
                // tvContent.
                helper
                    .setText(R.id.tvTitle, StringUtils.highLightFormat(item.goodsTitleHighLight))
                    .setText(R.id.tvContent, item.goodsTypeDesc)
                    .setVisible(R.id.tvContent, true)
                helper.getView<View>(R.id.cardViewItem).setOnClickListener(HousekeepDetailClickListener(this, item))
                // reserveType picks the price text. "1" shows reserveTypeDesc in green, "2" shows
                // the deposit with a 订金 ("deposit") suffix, and "3" shows price per priceUnit.
                // Rows of one adapter mix these cases, so each branch sets its own color.
                when (item.reserveType) {
                    "1" -> {
                        helper.setText(R.id.tvPrice, item.reserveTypeDesc)
                        helper.getView<TextView>(R.id.tvPrice)
                            .setTextColor(activity.resources.getColor(R.color.colorGreen))
                    }
                    "2" -> {
                        helper
                            .setText(R.id.tvPrice, "￥" + StringUtils.moneyFormat(item.deposit) + "订金")
                        helper.getView<TextView>(R.id.tvPrice)
                            .setTextColor(activity.resources.getColor(R.color.colorStart))
                    }
                    "3" -> {
                        helper
                            .setText(R.id.tvPrice, "￥" + StringUtils.moneyFormat(item.price) + "/" + item.priceUnit)
                        helper.getView<TextView>(R.id.tvPrice)
                            .setTextColor(activity.resources.getColor(R.color.colorStart))
                    }
                }
            }
            5 -> {
                helper
                    .setText(R.id.tvTitle, StringUtils.highLightFormat(item.storeNameHighLight))
                    .setVisible(R.id.ll, true)

                // Only "2" selects monthly pricing. Null or any other value falls back to daily
                // pricing.
                if (item.billingStandardType == "2") {
                    //按月计价
                    helper.setText(R.id.tvPrice, Html.fromHtml("<font>"
                            + "<small>" + "￥" + "</small>"
                            + "</font>"
                            + StringUtils.moneyFormat(item.minPrice)
                            + "<font><small>/月</small> <font color='#999999'><small>（每天￥${StringUtils.moneyFormat(item
                        .dayMinPrice)}起）</small></font>"))
                } else {
                    //按天计价
                    helper.setText(R.id.tvPrice, Html.fromHtml("<font>"
                            + "<small>" + "￥" + "</small>"
                            + "</font>"
                            + StringUtils.moneyFormat(item.minPrice)
                            + "<font><small>/天起</small>"))
                }

                helper.getView<View>(R.id.cardViewItem).setOnClickListener(AgedDetailClickListener(this, item))
                //标签
                val tags = item.houseServiceTypeInfo
                // The row may be recycled, so old tags are cleared first. Otherwise the tags of
                // previously bound items would pile up. A null tag list leaves the row empty.
                helper.getView<LinearLayout>(R.id.ll).removeAllViews()
                if (tags != null) {
                    for (i in tags) {
                        // Inflating with a null parent drops the layout parameters of the XML
                        // root, so explicit wrap-content parameters are set below.
                        val tv = activity.layoutInflater.inflate(R.layout.tag_search_aged, null) as TextView
                        tv.text = i.serviceTypeDesc
                        val layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        // Margins in LayoutParams are raw pixels, so this gap does not scale with
                        // screen density.
                        layoutParams.rightMargin = 20
                        tv.layoutParams = layoutParams
                        helper.getView<LinearLayout>(R.id.ll).addView(tv)
                    }
                }
            }
        }
    }
}
