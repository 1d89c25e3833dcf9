/*
 * Shows a paged coupon list for one usedStatus value ("0", "1" or "2"), fixed when the fragment is
 * created, with a tag filter row shown only for status "0". onViewCreated reads the status,
 * attaches the matching one of three adapters, and wires refresh, load-more and tag clicks. Each
 * of these sets the page counter and calls initData, which asks the activity-scoped
 * DiscountMineModel for that page. Results come back through the model's LiveData: each observer
 * ignores data for other statuses, replaces the list on page 1 and appends on later pages, and
 * ends load-more once the list reaches the reported total. The fields current and tagType are the
 * state that every reload reads.
 */
package com.caltevel.ouba.module.discount

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.CouponsBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.widget.VerticalSwipeRefreshLayout

/**
 * Create it through newInstance so the "usedStatus" argument exists; onViewCreated throws without
 * it.
 */
class DiscountMineFragment : Fragment(R.layout.fragment_discount_mine) {
    /**
     * Scoped to the host activity, so fragments for other statuses share this model and its
     * LiveData; that is why each observer below checks usedStatus.
     */
    private val model: DiscountMineModel by activityViewModels()
    /**
     * Set once in onViewCreated from the arguments; it picks the adapter, which observer reacts
     * and whether the tag row appears.
     */
    private lateinit var usedStatus: String
    /**
     * Taken from whichever adapter initAdapter attaches, so load-more calls always act on the list
     * that is on screen.
     */
    private lateinit var loadMoreModule: BaseLoadMoreModule
    /**
     * One-based page index sent to the model; 1 means the result replaces the list, and higher
     * values mean it is appended.
     */
    private var current = 1
    /**
     * Current tag filter: null means no tag (tv_tag selected), and "0" to "3" match tv_tag_0 to
     * tv_tag_3.
     */
    private var tagType: String? = null
    /**
     * All three adapters are built with the fragment, but only the one matching usedStatus is ever
     * attached to the RecyclerView.
     */
    private val useAdapter = UseAdapter(R.layout.item_discount_mine)
    private val usedAdapter = UsedAdapter(R.layout.item_discount_mine_used)
    private val noUseAdapter = NoUseAdapter(R.layout.item_discount_mine_no_use)

    /**
     * Binds coupons for status "0"; unlike the other two adapters, it also controls the
     * will-expire badge.
     */
    private inner class UseAdapter(layoutResId: Int) : BaseQuickAdapter<CouponsBean, BaseViewHolder>(layoutResId),
        LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: CouponsBean) {
            // Both branches set visibility because rows are recycled; setting it only when true
            // would leave a previous row's badge showing.
            if (item.willExpire) {
                helper.setVisible(R.id.iv_willExpire, true)
            } else {
                helper.setVisible(R.id.iv_willExpire, false)
            }
            // An empty or null tag hides the whole tag group; a non-empty tag shows the group with
            // the tag text.
            if (TextUtils.isEmpty(item.couponDto.couponTag)) {
                helper.setVisible(R.id.tag_group, false)
            } else {
                helper.setVisible(R.id.tag_group, true)
                    .setText(R.id.mcoles20a16f2f, item.couponDto.couponTag)
            }
            val textView: TextView = helper.getView(R.id.couponShowName)
            // The span over index 0 to 1 draws the type icon in place of the first character of
            // couponShowName, so the name needs at least one character.
            var spannableString = SpannableString(item.couponDto.couponShowName)
            // Types "1", "2" and "3" each pick their own icon; any other type falls back to the
            // type "1" icon.
            val drawable: Drawable? = when (item.couponDto.couponType) {
                "1" -> {
                    resources.getDrawable(R.mipmap.icon_coupon_1)
                }
                "2" -> {
                    resources.getDrawable(R.mipmap.icon_coupon_2)
                }
                "3" -> {
                    resources.getDrawable(R.mipmap.icon_coupon_3)
                }
                else -> {
                    resources.getDrawable(R.mipmap.icon_coupon_1)
                }
            }
            // An ImageSpan draws its drawable within these bounds, so using the intrinsic size
            // keeps the icon at its natural dimensions.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            spannableString.setSpan(ImageSpan(drawable!!), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            textView.text = spannableString

            // Types "1" and "2" show an amount with the promotion text: "20" becomes "￥20", with
            // the symbol at 40% size. Any other type shows a rate and hides the promotion text:
            // "8.5" becomes "8.5折", with the last character shrunk.
            if (item.couponDto.promotionType == "1" || item.couponDto.promotionType == "2") {
                spannableString = SpannableString("￥" + item.couponPromotionMoneyShow)
                spannableString.setSpan(RelativeSizeSpan(0.4f), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                helper.setText(R.id.moneyTitle, spannableString)
                    .setVisible(R.id.couponPromotionShowText, true)
                    .setText(R.id.couponPromotionShowText, item.couponPromotionShowText)
            } else {
                spannableString = SpannableString(item.couponPromotionMoneyShow + "折")
                spannableString.setSpan(
                    RelativeSizeSpan(0.4f),
                    spannableString.length - 1,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                helper.setText(R.id.moneyTitle, spannableString)
                    .setVisible(R.id.couponPromotionShowText, false)
            }
            // The range is built only when both ends are non-empty, and each end must then have at
            // least ten characters. The first ten are kept with dashes turned into dots, so a
            // value starting "yyyy-MM-dd" gives "yyyy.MM.dd", and the two ends are joined as
            // "start-end". If either end is empty, timeQuanTv is not set for this row.
            if (item.couponDto.couponUsedTimeStart.isNotEmpty() && item.couponDto.couponUsedTimeEnd.isNotEmpty()) {
                val date =
                    item.couponDto.couponUsedTimeStart.substring(0, 10)
                        .replace("-", ".") + "-" + item.couponDto.couponUsedTimeEnd.substring(
                        0,
                        10
                    )
                        .replace("-", ".")
                helper.setText(R.id.timeQuanTv, date)
            }
        }
    }

    /**
     * Binds coupons for status "1" with the same icons as UseAdapter but never touches the
     * will-expire badge.
     */
    private inner class UsedAdapter(layoutResId: Int) :
        BaseQuickAdapter<CouponsBean, BaseViewHolder>(layoutResId), LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: CouponsBean) {
            if (TextUtils.isEmpty(item.couponDto.couponTag)) {
                helper.setVisible(R.id.tag_group, false)
            } else {
                helper.setVisible(R.id.tag_group, true)
                    .setText(R.id.mcoles20a16f2f, item.couponDto.couponTag)
            }
            val textView: TextView = helper.getView(R.id.couponShowName)
            var spannableString = SpannableString(item.couponDto.couponShowName)
            val drawable: Drawable? = when (item.couponDto.couponType) {
                "1" -> {
                    resources.getDrawable(R.mipmap.icon_coupon_1)
                }
                "2" -> {
                    resources.getDrawable(R.mipmap.icon_coupon_2)
                }
                "3" -> {
                    resources.getDrawable(R.mipmap.icon_coupon_3)
                }
                else -> {
                    resources.getDrawable(R.mipmap.icon_coupon_1)
                }
            }
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            spannableString.setSpan(ImageSpan(drawable!!), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            textView.text = spannableString
            // The promotion text is set up front; the branch below then shows or hides it by
            // promotion type.
            helper.setText(R.id.couponPromotionShowText, item.couponPromotionShowText)

            if (item.couponDto.promotionType == "1" || item.couponDto.promotionType == "2") {
                spannableString = SpannableString("￥" + item.couponPromotionMoneyShow)
                spannableString.setSpan(RelativeSizeSpan(0.4f), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                helper.setText(R.id.moneyTitle, spannableString)
                    .setVisible(R.id.couponPromotionShowText, true)
                    .setText(R.id.couponPromotionShowText, item.couponPromotionShowText)
            } else {
                spannableString = SpannableString(item.couponPromotionMoneyShow + "折")
                spannableString.setSpan(
                    RelativeSizeSpan(0.4f),
                    spannableString.length - 1,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                helper.setText(R.id.moneyTitle, spannableString)
                    .setVisible(R.id.couponPromotionShowText, false)
            }
            if (item.couponDto.couponUsedTimeStart.isNotEmpty() && item.couponDto.couponUsedTimeEnd.isNotEmpty()) {
                val date =
                    item.couponDto.couponUsedTimeStart.substring(0, 10)
                        .replace("-", ".") + "-" + item.couponDto.couponUsedTimeEnd.substring(
                        0,
                        10
                    )
                        .replace("-", ".")
                helper.setText(R.id.timeQuanTv, date)
            }
        }
    }

    /**
     * Binds coupons for status "2" with the same logic as UsedAdapter but the "_n" icon set.
     */
    private inner class NoUseAdapter(layoutResId: Int) : BaseQuickAdapter<CouponsBean, BaseViewHolder>(layoutResId),
        LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: CouponsBean) {
            if (TextUtils.isEmpty(item.couponDto.couponTag)) {
                helper.setVisible(R.id.tag_group, false)
            } else {
                helper.setVisible(R.id.tag_group, true)
                    .setText(R.id.mcoles20a16f2f, item.couponDto.couponTag)
            }

            val textView: TextView = helper.getView(R.id.couponShowName)
            var spannableString = SpannableString(item.couponDto.couponShowName)
            // Same type-to-icon rule as the other adapters, using the "_n" variants, with type "1"
            // as the fallback.
            val drawable: Drawable? = when (item.couponDto.couponType) {
                "1" -> {
                    resources.getDrawable(R.mipmap.icon_coupon_1_n)
                }
                "2" -> {
                    resources.getDrawable(R.mipmap.icon_coupon_2_n)
                }
                "3" -> {
                    resources.getDrawable(R.mipmap.icon_coupon_3_n)
                }
                else -> {
                    resources.getDrawable(R.mipmap.icon_coupon_1_n)
                }
            }
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            spannableString.setSpan(ImageSpan(drawable!!), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            textView.text = spannableString
            helper.setText(R.id.couponPromotionShowText, item.couponPromotionShowText)
            if (item.couponDto.promotionType == "1" || item.couponDto.promotionType == "2") {
                spannableString = SpannableString("￥" + item.couponPromotionMoneyShow)
                spannableString.setSpan(RelativeSizeSpan(0.4f), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                helper.setText(R.id.moneyTitle, spannableString)
                    .setVisible(R.id.couponPromotionShowText, true)
                    .setText(R.id.couponPromotionShowText, item.couponPromotionShowText)
            } else {
                spannableString = SpannableString(item.couponPromotionMoneyShow + "折")
                spannableString.setSpan(
                    RelativeSizeSpan(0.4f),
                    spannableString.length - 1,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                helper.setText(R.id.moneyTitle, spannableString)
                    .setVisible(R.id.couponPromotionShowText, false)
            }
            if (item.couponDto.couponUsedTimeStart.isNotEmpty() && item.couponDto.couponUsedTimeEnd.isNotEmpty()) {
                val date =
                    item.couponDto.couponUsedTimeStart.substring(0, 10)
                        .replace("-", ".") + "-" + item.couponDto.couponUsedTimeEnd.substring(
                        0,
                        10
                    )
                        .replace("-", ".")
                helper.setText(R.id.timeQuanTv, date)
            }
        }
    }

    /**
     * Runs after onViewCreated, so usedStatus and the adapter are ready. Each return to the screen
     * reloads from page 1, and that first page replaces any appended pages when it arrives.
     */
    override fun onResume() {
        super.onResume()
        current = 1
        initData()
    }

    /**
     * Order matters here: usedStatus must be read before initAdapter picks an adapter, and
     * initAdapter must run before loadMoreModule is touched.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "!!" throws if the fragment was built without a "usedStatus" argument, which
        // newInstance always supplies.
        usedStatus = requireArguments().getString("usedStatus")!!
        initAdapter()
        // Only status "0" gets the tag filter row; for other statuses tagType stays null.
        if (usedStatus == "0") {
            initHeadView()
        }
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(
            context, RecyclerView.VERTICAL,
            false
        )
        loadMoreModule.isEnableLoadMore = true
        // Each load-more request advances the page before fetching; the observer later calls
        // loadMoreComplete or loadMoreEnd to settle the load-more footer.
        loadMoreModule.setOnLoadMoreListener {
            current += 1
            initData()
        }
        // The cast requires the host activity to be a BaseActivity, whose progress dialog follows
        // the model's loading flag.
        model.isLoading.observe(viewLifecycleOwner, {
            if (it) (requireActivity() as BaseActivity).progressDialog.show() else (requireActivity() as BaseActivity).progressDialog.dismiss()
        })
        // Keeps the swipe spinner in step with the model, so it stops when the model clears
        // isRefresh rather than when the gesture ends.
        model.isRefresh.observe(viewLifecycleOwner, {
            val srl = requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.srl)
            srl.isRefreshing = it
        })
        // Every fragment in the activity observes all three LiveData, so data for another status
        // is ignored. Page 1 replaces the adapter data and later pages append. Loading ends once
        // the list size equals bean.total or a page comes back empty: with a total of 25 and pages
        // of 10, sizes go 10, 20, 25, and the third page ends load-more.
        model.discountData0.observe(viewLifecycleOwner, { bean: ListBean<CouponsBean> ->
            if (usedStatus != "0") return@observe
            if (current == 1) {
                useAdapter.setNewData(bean.records.toMutableList())
            } else {
                useAdapter.addData(bean.records.toMutableList())
                loadMoreModule.loadMoreComplete()
            }
            if (useAdapter.data.size == bean.total || bean.records.isEmpty()) {
                loadMoreModule.loadMoreEnd()
            }
        })
        // Same replace-or-append and end-of-list logic as discountData0, for fragments with status
        // "1".
        model.discountData1.observe(viewLifecycleOwner, { bean: ListBean<CouponsBean> ->
            if (usedStatus != "1") return@observe
            if (current == 1) {
                usedAdapter.setNewData(bean.records.toMutableList())
            } else {
                usedAdapter.addData(bean.records.toMutableList())
                loadMoreModule.loadMoreComplete()
            }
            if (usedAdapter.data.size == bean.total || bean.records.isEmpty()) {
                loadMoreModule.loadMoreEnd()
            }
        })
        // Same logic again for status "2", filling noUseAdapter.
        model.discountData2.observe(viewLifecycleOwner, { bean: ListBean<CouponsBean> ->
            if (usedStatus != "2") return@observe
            if (current == 1) {
                noUseAdapter.setNewData(bean.records.toMutableList())
            } else {
                noUseAdapter.addData(bean.records.toMutableList())
                loadMoreModule.loadMoreComplete()
            }
            if (noUseAdapter.data.size == bean.total || bean.records.isEmpty()) {
                loadMoreModule.loadMoreEnd()
            }
        })
        // Pull-to-refresh restarts from page 1 and keeps the current tagType.
        val srl = requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.srl)
        srl.setOnRefreshListener {
            current = 1
            initData()
        }
    }

    /**
     * Builds the empty-state view and the item clicks for all three adapters, then attaches only
     * the adapter for usedStatus and takes its load-more module. Any other usedStatus matches no
     * branch and leaves loadMoreModule unset, so onViewCreated throws when it enables load-more.
     */
    private fun initAdapter() {
        // Inflated with no parent and handed to exactly one adapter below; its button label,
        // message and image are set here, and the button opens DiscountCenterActivity.
        val emptyView = layoutInflater.inflate(R.layout.layout_empty_order, null)
        val button = emptyView.findViewById<Button>(R.id.mLoadAgain)
        button.text = "去领券"
        emptyView.findViewById<Button>(R.id.mLoadAgain).setOnClickListener {
            startActivity(Intent(requireContext(), DiscountCenterActivity::class.java))
        }
        val tv = emptyView.findViewById<TextView>(R.id.tv)
        tv.text = "暂无优惠券"
        emptyView.findViewById<ImageView>(R.id.leadimg_b30f2cbd).setImageResource(R.mipmap.img_empty_discont_mine)

        // Each listener opens DiscountUseActivity with the tapped coupon's couponId and couponNo,
        // but only in a fragment created with usedStatus "0". Because usedStatus never changes,
        // taps in status "1" and "2" lists do nothing.
        useAdapter.setOnItemClickListener { adapter, _, i ->
            if (usedStatus == "0") {
                startActivity(
                    Intent(requireContext(), DiscountUseActivity::class.java)
                        .putExtra(
                            "couponId",
                            (adapter.data[i] as CouponsBean).couponId
                        ).putExtra("couponNo", (adapter.data[i] as CouponsBean).couponNo)
                )
            }
        }
        usedAdapter.setOnItemClickListener { adapter, _, i ->
            if (usedStatus == "0") {
                startActivity(
                    Intent(requireContext(), DiscountUseActivity::class.java)
                        .putExtra(
                            "couponId",
                            (adapter.data[i] as CouponsBean).couponId
                        ).putExtra("couponNo", (adapter.data[i] as CouponsBean).couponNo)
                )
            }
        }
        noUseAdapter.setOnItemClickListener { adapter, _, i ->
            if (usedStatus == "0") {
                startActivity(
                    Intent(requireContext(), DiscountUseActivity::class.java)
                        .putExtra(
                            "couponId",
                            (adapter.data[i] as CouponsBean).couponId
                        ).putExtra("couponNo", (adapter.data[i] as CouponsBean).couponNo)
                )
            }
        }
        when (usedStatus) {
            "0" -> {
                useAdapter.setEmptyView(emptyView)
                loadMoreModule = useAdapter.loadMoreModule!!
                requireView().findViewById<RecyclerView>(R.id.rv).adapter = useAdapter
            }
            "1" -> {
                usedAdapter.setEmptyView(emptyView)
                loadMoreModule = usedAdapter.loadMoreModule!!
                requireView().findViewById<RecyclerView>(R.id.rv).adapter = usedAdapter
            }
            "2" -> {
                noUseAdapter.setEmptyView(emptyView)
                loadMoreModule = noUseAdapter.loadMoreModule!!
                requireView().findViewById<RecyclerView>(R.id.rv).adapter = noUseAdapter
            }
        }
    }

    /**
     * Shows the tag row and keeps exactly one of tv_tag and tv_tag_0 to tv_tag_3 selected to match
     * tagType; tv_tag starts selected, matching null.
     */
    private fun initHeadView() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_tag).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_tag).isSelected = true
        // Tapping the option that is already selected returns early without reloading; otherwise
        // tagType says which view to deselect.
        requireView().findViewById<TextView>(R.id.tv_tag).setOnClickListener { home ->
            when (tagType) {
                "0" -> requireView()
                    .findViewById<TextView>(R.id.tv_tag_0).isSelected = false
                "1" -> requireView()
                    .findViewById<TextView>(R.id.tv_tag_1).isSelected = false
                "2" -> requireView()
                    .findViewById<TextView>(R.id.tv_tag_2).isSelected = false
                "3" -> requireView()
                    .findViewById<TextView>(R.id.tv_tag_3).isSelected = false
                null -> return@setOnClickListener
            }
            // The early return means this view was unselected, so the toggle always selects it.
            // Page 1 is then reloaded because the filter changed, and the observer replaces the
            // list.
            home.isSelected = !home.isSelected
            tagType = null
            current = 1
            initData()
        }
        // Same pattern for tag "0": clear whichever option tagType points at, including tv_tag for
        // null, select this view, then reload page 1.
        requireView().findViewById<TextView>(R.id.tv_tag_0).setOnClickListener { only ->
            when (tagType) {
                "0" -> return@setOnClickListener
                "1" -> requireView().findViewById<TextView>(R.id.tv_tag_1).isSelected =
                    false
                "2" -> requireView().findViewById<TextView>(R.id.tv_tag_2).isSelected =
                    false
                "3" -> requireView().findViewById<TextView>(R.id.tv_tag_3).isSelected =
                    false
                null -> requireView().findViewById<TextView>(R.id.tv_tag).isSelected =
                    false
            }
            only.isSelected = !only.isSelected
            tagType = "0"
            current = 1
            initData()
        }
        // Same pattern for tag "1", returning early if it is already selected.
        requireView().findViewById<TextView>(R.id.tv_tag_1).setOnClickListener { contract ->
            when (tagType) {
                "0" -> requireView().findViewById<TextView>(R.id.tv_tag_0).isSelected =
                    false
                "1" -> return@setOnClickListener
                "2" -> requireView().findViewById<TextView>(R.id.tv_tag_2).isSelected =
                    false
                "3" -> requireView().findViewById<TextView>(R.id.tv_tag_3).isSelected =
                    false
                null -> requireView().findViewById<TextView>(R.id.tv_tag).isSelected =
                    false
            }
            contract.isSelected = !contract.isSelected
            tagType = "1"
            current = 1
            initData()
        }
        // Same pattern for tag "2", returning early if it is already selected.
        requireView().findViewById<TextView>(R.id.tv_tag_2).setOnClickListener { collect ->
            when (tagType) {
                "0" -> requireView().findViewById<TextView>(R.id.tv_tag_0).isSelected =
                    false
                "1" -> requireView().findViewById<TextView>(R.id.tv_tag_1).isSelected =
                    false
                "2" -> return@setOnClickListener
                "3" -> requireView().findViewById<TextView>(R.id.tv_tag_3).isSelected =
                    false
                null -> requireView().findViewById<TextView>(R.id.tv_tag).isSelected =
                    false
            }
            collect.isSelected = !collect.isSelected
            tagType = "2"
            current = 1
            initData()
        }
        // Same pattern for tag "3", returning early if it is already selected.
        requireView().findViewById<TextView>(R.id.tv_tag_3).setOnClickListener { otherOf ->
            when (tagType) {
                "0" -> requireView().findViewById<TextView>(R.id.tv_tag_0).isSelected =
                    false
                "1" -> requireView().findViewById<TextView>(R.id.tv_tag_1).isSelected =
                    false
                "2" -> requireView().findViewById<TextView>(R.id.tv_tag_2).isSelected =
                    false
                "3" -> return@setOnClickListener
                null -> requireView().findViewById<TextView>(R.id.tv_tag).isSelected =
                    false
            }
            otherOf.isSelected = !otherOf.isSelected
            tagType = "3"
            current = 1
            initData()
        }
    }

    /**
     * Sends the current page, tag filter and status to the model; the list changes only when the
     * matching discountData observer receives data.
     */
    fun initData() {
        model.getData(current, tagType, usedStatus)
    }

    companion object {
        /**
         * The status goes into the arguments Bundle, so it survives fragment recreation and is
         * read back in onViewCreated.
         */
        fun newInstance(usedStatus: String): DiscountMineFragment {
            return DiscountMineFragment().apply {
                arguments = Bundle().apply {
                    putString("usedStatus", usedStatus)
                }
            }
        }
    }
}
