/*
 * Shows one home-page recommendation tab as a two-column staggered grid of goods cards, and picks
 * the card layout and fields to bind from the title passed to newInstance. Requests go through the
 * presenter with a shared parameter map whose page number is reset by the "homeRefresh" bus event
 * and advanced by load-more. The presenter answers through getDataSuccess, which replaces or
 * appends the data and stops paging once the list reaches the reported total. Tapping a card opens
 * a local web page built from that item's ids. The bus subscription made in initView is released
 * in onDestroyView.
 */
package com.caltevel.ouba.module.home

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPFragment
import com.caltevel.ouba.data.HomeHotBean
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.FontsUtil
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.StringUtils
import com.orhanobut.logger.Logger

import io.reactivex.functions.Consumer

/**
 * 首页推荐TYPE
 */
class HotGoodsListFragment : MVPFragment<HotGoodsListContract.Presenter>(), HotGoodsListContract.View {
    /**
     * Built in initAdapter from the title, so it must not be touched before initView has run;
     * scrollToTop checks isInitialized for this reason.
     */
    private lateinit var adapter: BaseQuickAdapter<HomeHotBean, BaseViewHolder>
    /**
     * Taken from the adapter, so it is set only after initAdapter; getDataSuccess uses it on every
     * response.
     */
    private lateinit var loadMoreModule: BaseLoadMoreModule
    private lateinit var rxBus: RxBus
    /**
     * Stays an empty string until initView reads the "title" argument, and every branch choice in
     * this class compares against it.
     */
    private var title: String? = ""
    /**当前页*/
    private var current = 1
    /**
     * One map is reused by every request, so the "uk" entry set in initData is still sent when
     * refresh and load-more only overwrite "current".
     */
    private var map = HashMap<String, Any?>()

    /**
     * Sends the device id and the current page, which is 1 unless a refresh or load-more has
     * changed it, along with whatever title holds at call time.
     */
    override fun initData() {
        map["uk"] = StringUtils.getCustomDeviceId()
        map["current"] = current
        getMPresenter()?.getData(title, map)
    }

    /**
     * Safe to call before the view or adapter exists: the isInitialized check, the null-safe view
     * lookup and the empty catch turn any such call into a no-op.
     */
    fun scrollToTop() {
        try {
            if (::adapter.isInitialized) {
                view?.findViewById<RecyclerView>(R.id.rv_order_list)?.scrollToPosition(0)
            }
        } catch (e: Exception) {
        }
    }

    override fun initView() {
        rxBus = RxBus.getInstance()
        // A "homeRefresh" string on the bus reloads page 1; getDataSuccess then replaces the list
        // instead of appending because current is 1 again. Other strings are ignored.
        rxBus.addSubscription(this, rxBus.doSubscribe(String::class.java, Consumer {
            if (it == "homeRefresh") {
                current = 1
                map["current"] = current
                getMPresenter()?.getData(title, map)
            }
        }, Consumer {
            Logger.e(it, it.message!!)
        }))
        // Must come before initAdapter, because the adapter class, item layout and click paths are
        // all chosen by comparing this title with string resources.
        title = arguments?.getString("title")
        Logger.i("initView$title")
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).let {
            // ROW gives two vertical columns, and the staggered manager lets cards of different
            // heights sit side by side.
            it.layoutManager = StaggeredGridLayoutManager(ROW, StaggeredGridLayoutManager.VERTICAL)
            requireView().findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)
        }
        initAdapter()
        // Set after initAdapter because the empty view belongs to the adapter built there.
        adapter.setEmptyView(R.layout.layout_empty_home_hot)
    }

    private fun initAdapter() {
        // Any title other than the mall string falls to the second adapter, whose convert then
        // branches again on pension, housekeeping or traveling.
        if (title == getString(R.string.home_select_mall)) {
            // Implementing LoadMoreModule is what makes the library create adapter.loadMoreModule,
            // which initAdapter later reads with !!.
            class MallGoodsAdapter(layout: Int) : BaseQuickAdapter<HomeHotBean, BaseViewHolder>(layout), LoadMoreModule {
                override fun convert(helper: BaseViewHolder, item: HomeHotBean) {
                    Glide.with(this@HotGoodsListFragment)
                            .load("https://img.shop.example/${item.coverPicture}$IMAGLE_PARAMS")
                            .placeholder(R.mipmap.ouba_loading_img)
                            .error(R.mipmap.ouba_loading_img)
                            .into(helper.getView<ImageView>(R.id.roundImageView))
                    helper.setText(R.id.tv_title, item.title)
                            .setText(R.id.tv_totalViewStr, "${item.totalViewStr}人气")
                            .setText(R.id.tv_storeName, item.storeName)
                    // The first character is the currency sign; for a formatted price "12.50" the
                    // text "￥12.50" gets the sign shrunk to 0.66 over 0..1 and the number font
                    // over 1..6.
                    val spanString = SpannableString("￥" + StringUtils.moneyFormat(item.price))
                    spanString.setSpan(RelativeSizeSpan(0.66f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanString.setSpan(FontsUtil.getInstance(requireContext()).myNumTypefaceSpan, 1, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    helper.setText(R.id.tvTitlePrice, spanString)
                    val promotionTag = helper.getView<TextView>(R.id.promotionTag)
                    val llPromotion = helper.getView<LinearLayout>(R.id.ll_promotion)
                    // Only the first promotion tag is shown; a null or empty list hides the whole
                    // promotion row.
                    if (null == item.promotionTags || item.promotionTags!!.isEmpty()) {
                        llPromotion.visibility = View.GONE
                    } else {
                        llPromotion.visibility = View.VISIBLE
                        promotionTag.text = item.promotionTags!![0]
                    }
                    val oldPriceTv = helper.getView<TextView>(R.id.oldPrice)
                    // The old price appears only when its integer value is above the current
                    // price, so an equal or lower old price stays hidden.
                    if (null != item.oldPrice && item.oldPrice?.toInt()!! > item.price?.toInt()!!) {
                        oldPriceTv.visibility = View.VISIBLE
                        oldPriceTv.text = "￥" + StringUtils.moneyFormat(item.oldPrice)
                    } else {
                        oldPriceTv.visibility = View.GONE
                    }
                }
            }
            adapter = MallGoodsAdapter(R.layout.item_mall_goods_v2)
        } else {//养护推荐
            class AgedGoodsAdapter(layout: Int) : BaseQuickAdapter<HomeHotBean, BaseViewHolder>(layout), LoadMoreModule {
                override fun convert(helper: BaseViewHolder, item: HomeHotBean) {
                    Glide.with(this@HotGoodsListFragment)
                            .load("https://img.shop.example/${item.coverPicture}$IMAGLE_PARAMS")
                            .placeholder(R.mipmap.ouba_loading_img)
                            .error(R.mipmap.ouba_loading_img)
                            .into(helper.getView<ImageView>(R.id.roundImageView))
                    // Rows without an average hide the score view instead of leaving the text from
                    // a recycled row.
                    if (item.average != null) {
                        helper.setText(R.id.tv_average, item.average + "分")
                                .setVisible(R.id.tv_average, true)
                    } else {
                        helper.setVisible(R.id.tv_average, false)
                    }
                    val tvBaseTypeDesc = helper.getView<TextView>(R.id.tv_baseTypeDesc)
                    val tvDistance = helper.getView<TextView>(R.id.tv_distance)
                    val ivTag = helper.getView<ImageView>(R.id.ivTag)
                    if (title == getString(R.string.home_select_pension)) {//推荐养老
                        if (item.distanceStr.isNullOrEmpty()) {
                            tvDistance.visibility = View.GONE
                        } else {
                            tvDistance.visibility = View.VISIBLE
                            helper.setText(R.id.tv_distance, item.distanceStr)
                        }
                        tvBaseTypeDesc.setBackgroundResource(R.drawable.tag_shape_blue)
                        tvBaseTypeDesc.text = item.baseTypeDesc
                        helper.setText(R.id.tv_totalViewStr, "${item.totalViewStr}人气")
                                .setText(R.id.tv_storeName, item.storeName)
                                .setText(R.id.tv_address, item.cityName + "  " + item.countyName + "  " + item.baseNatureDesc)
                        // A null, empty or zero minimum price hides the price view completely.
                        if (!item.minPrice.isNullOrEmpty() && item.minPrice?.toInt() != 0) {
                            // Billing type "2" gets the per-month suffix and every other value the
                            // per-day one; both suffixes are three characters, which the span
                            // offsets below rely on.
                            val spanString: SpannableString = if (item.billingStandardType != null && item.billingStandardType == "2") {
                                SpannableString("￥" + StringUtils.moneyFormat(item.minPrice) + "/月起")
                            } else {
                                SpannableString("￥" + StringUtils.moneyFormat(item.minPrice) + "/天起")
                            }
                            spanString.setSpan(RelativeSizeSpan(0.66f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            // With "300" as the formatted price, "￥300/月起" is 7 characters, so the
                            // number font covers 1..4 ("300") and the next span shrinks 4..7 (the
                            // suffix).
                            spanString.setSpan(FontsUtil.getInstance(requireContext()).myNumTypefaceSpan, 1, spanString.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spanString.setSpan(RelativeSizeSpan(0.66f), spanString.length - 3, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            helper.setVisible(R.id.tvTitlePrice, true).setText(R.id.tvTitlePrice, spanString)
                        } else {
                            helper.getView<View>(R.id.tvTitlePrice).visibility = View.GONE
                        }
                    } else if (title == getString(R.string.home_select_housekeeping)) {//推荐家政
                        if (item.distanceStr.isNullOrEmpty()) {
                            tvDistance.visibility = View.GONE
                        } else {
                            tvDistance.visibility = View.VISIBLE
                            helper.setText(R.id.tv_distance, item.distanceStr)
                        }
                        tvBaseTypeDesc.setBackgroundResource(R.drawable.tag_shape_yellow)
                        tvBaseTypeDesc.setText(item.goodsTypeDesc)
                        tvBaseTypeDesc.setTextColor(Color.parseColor("#FFFC8C26"))
                        helper.setText(R.id.tv_totalViewStr, "${item.totalViewStr}人气")
                                .setText(R.id.tv_storeName, item.goodsTitle)
                                .setText(R.id.tv_address, item.storeName)
                        // The reservation type chooses what the price slot shows: "1" bold
                        // description text, "2" the deposit with a tag icon, "3" the price per
                        // unit with another icon. A null type clears the price and hides the tag,
                        // and any other value leaves both views as they were.
                        if (item.reserveType != null) {
                            when (item.reserveType) {
                                "1" -> {
                                    val spanString = SpannableString(item.reserveTypeDesc)
                                    spanString.setSpan(RelativeSizeSpan(0.77f), 0, spanString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    spanString.setSpan(StyleSpan(Typeface.BOLD), 0, spanString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    helper.setText(R.id.tvTitlePrice, spanString)
                                    ivTag.visibility = View.GONE
                                }
                                "2" -> {
                                    val spanString = SpannableString("￥" + StringUtils.moneyFormat(item.deposit))
                                    spanString.setSpan(RelativeSizeSpan(0.66f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    spanString.setSpan(FontsUtil.getInstance(requireContext()).myNumTypefaceSpan, 1, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    helper.setText(R.id.tvTitlePrice, spanString)
                                    ivTag.visibility = View.VISIBLE
                                    ivTag.setImageResource(R.mipmap.icon_home_hot_djyy)
                                }
                                "3" -> {
                                    val spanString = SpannableString("￥" + StringUtils.moneyFormat(item.price) + "/" + item.priceUnit)
                                    spanString.setSpan(RelativeSizeSpan(0.66f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    spanString.setSpan(FontsUtil.getInstance(requireContext()).myNumTypefaceSpan, 1, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    // The shrunk tail is the unit plus its slash: for unit "次",
                                    // "￥50/次" has length 5, so the span runs from 5 - 1 - 1 = 3 to
                                    // 5. The number-font span from index 1 still covers the whole
                                    // string.
                                    spanString.setSpan(RelativeSizeSpan(0.66f), spanString.length - item.priceUnit!!.length - 1, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    helper.setText(R.id.tvTitlePrice, spanString)
                                    ivTag.visibility = View.VISIBLE
                                    ivTag.setImageResource(R.mipmap.icon_home_hot_ykj)
                                }
                            }
                        } else {
                            helper.setText(R.id.tvTitlePrice, "")
                            ivTag.visibility = View.GONE
                        }
                    } else if (title == getString(R.string.home_select_traveling)) {//推荐旅游
                        val tvTotalSale = helper.getView<TextView>(R.id.tv_totalSale)
                        // A zero or empty sale count hides the sales line.
                        if (item.totalSale != null && !item.totalSale.isNullOrEmpty() && item.totalSale != "0") {
                            tvTotalSale.visibility = View.VISIBLE
                            tvTotalSale.text = item.totalSale + "人出游"
                        } else {
                            tvTotalSale.visibility = View.GONE
                        }
                        tvBaseTypeDesc.setBackgroundResource(R.drawable.tag_shape_green)
                        tvBaseTypeDesc.setTextColor(Color.parseColor("#FF0AC788"))
                        tvBaseTypeDesc.text = item.proTypeDesc
                        // The suffix is a space plus one character, so the number font stops at
                        // length - 2 and only the final character is shrunk; "￥99 起" gives font
                        // over 1..3 and shrink over 4..5.
                        var spanString = SpannableString("￥" + StringUtils.moneyFormat(item.minPrice) + " 起")
                        spanString.setSpan(RelativeSizeSpan(0.66f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spanString.setSpan(FontsUtil.getInstance(requireContext()).myNumTypefaceSpan, 1, spanString.length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spanString.setSpan(RelativeSizeSpan(0.66f), spanString.length - 1, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        helper.setText(R.id.tv_totalViewStr, "${item.totalViewStr}人气")
                                .setText(R.id.tv_storeName, item.name)
                                .setText(R.id.tv_address, item.store?.storeName)
                                .setText(R.id.tvTitlePrice, spanString)
                    }
                }
            }
            adapter = AgedGoodsAdapter(R.layout.item_aged_goods_v2)
        }
        // Each tab opens a different page of the bundled web app; housekeeping passes goodsNo as
        // goodsId and traveling takes storeId from the nested store. A title matching none of the
        // branches leaves path empty.
        adapter.setOnItemClickListener { _, _, position ->
            var path = ""
            when (title) {
                getString(R.string.home_select_mall) -> {
                    path = "file:///android_asset/www/index.html#/pages/store/detail?" +
                            "goodsId=${adapter.data[position].id}&" +
                            "storeId=${adapter.data[position].storeId}"
                }
                getString(R.string.home_select_traveling) -> {
                    path = "file:///android_asset/www/index.html#/pages/travel/good?" +
                            "goodId=${adapter.data[position].id}&" +
                            "storeId=${adapter.data[position].store?.storeId}"
                }
                getString(R.string.home_select_pension) -> {
                    path = "file:///android_asset/www/index.html#/pages/aged/agedDetail?" +
                            "baseId=${adapter.data[position].id}&" +
                            "storeId=${adapter.data[position].storeId}"
                }
                getString(R.string.home_select_housekeeping) -> {
                    path = "file:///android_asset/www/index.html#/pages/housekeep/detail?" +
                            "goodsId=${adapter.data[position].goodsNo}&" +
                            "storeId=${adapter.data[position].storeId}"
                }
            }
            WebViewActivity.start(requireContext(), "title", path)
        }
        // Non-null because both adapter classes implement LoadMoreModule.
        loadMoreModule = adapter.loadMoreModule!!
        loadMoreModule.isEnableLoadMore = true
        // Each load-more event moves to the next page in the shared map; getDataSuccess then
        // appends because current is above 1.
        loadMoreModule.setOnLoadMoreListener {
            current += 1
            map["current"] = current
            getMPresenter()?.getData(title, map)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter
    }

    companion object {
        /**
         * The title stored here is the argument initView reads, and it decides the layout,
         * bindings and link targets.
         */
        fun newInstance(title: String): HotGoodsListFragment {
            val fragment = HotGoodsListFragment()
            val args = Bundle()
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }

        private const val ROW = 2
        /**
         * Appended to every cover image address in both adapters.
         */
        private const val IMAGLE_PARAMS = "?imageView2/2/w/600/h/600/format/jpg/q/90"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the subscription added in initView, so a refresh event cannot reach a fragment
        // whose view is gone.
        rxBus.unSubscribe(this)
    }

    override fun createPresenter(): HotGoodsListContract.Presenter {
        return HotGoodsListPresenter(this)
    }

    /**
     * size is compared with the count of items loaded so far. Page 1 replaces the data; later
     * pages append and finish the load-more state. Once the loaded count reaches size, load-more
     * is ended. With size 25 and pages of 10, 10 and 5, paging stops after the third page, or at
     * once if page 1 already holds 25.
     */
    override fun getDataSuccess(size: Int, list: List<HomeHotBean>) {
        if (current == 1) {
            adapter.setNewData(list.toMutableList())
        } else {
            adapter.addData(list)
            loadMoreModule.loadMoreComplete()
        }
        if (adapter.data.size >= size) {
            loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * This layout must contain rv_order_list, the RecyclerView that initView, initAdapter and
     * scrollToTop look up.
     */
    override fun layoutContentId(): Int = R.layout.fragment_list_only
}
