/*
 * Builds six OrderListFragment pages in a ViewPager2 tied to a scrollable TabLayout, and shows the
 * selected tab's title in bold. initTitleCount fetches the pending counts on onResume and whenever
 * RxBus carries "REFRESH_SHOP". setCount writes those counts into tabs 1 to 5 and keeps the
 * selected tab bold. The RxBus subscription is made in initView and dropped in onDestroy.
 */
package com.caltevel.ouba.module.order

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.discount.CoroutineErrorHandler
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * The shop-order tab of OrderActivity: six OrderListFragment pages, with the pending counts of
 * tabs 1 to 5 appended to their titles.
 */
class OrderTypeFragment : BaseFragment() {

    /**
     * The list index equals the tab position; index 0 (all orders) never gets a count.
     */
    private var fragments = ArrayList<Fragment>()
    private lateinit var rxBus: RxBus

    companion object {
        fun newInstance(title: String): OrderTypeFragment {
            val fragment = OrderTypeFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroy() {
        // The guard is needed because onDestroy can run before initView has set rxBus, and reading
        // an unset lateinit throws.
        if (::rxBus.isInitialized) {
            rxBus.unSubscribe(this)
        }
        super.onDestroy()
    }

    override fun layoutContentId(): Int = R.layout.fragment_order_type

    override fun initView() {
        rxBus = RxBus.getInstance()
        // Any other string on the bus is ignored; errors in the stream are only logged.
        rxBus.addSubscription(this, rxBus.doSubscribe(String::class.java, Consumer {
            if (it == "REFRESH_SHOP") {
                initTitleCount()
            }
        }, Consumer {
            Logger.e(it, it.message ?: "")
        }))

        // The titles must be these strings: OrderListFragment picks its request by comparing them.
        fragments.clear()
        // The list is cleared just above, so running initView again leaves six pages, not twelve.
        fragments.add(OrderListFragment.newInstance(getString(R.string.order_all)))
        fragments.add(OrderListFragment.newInstance(getString(R.string.order_before_pay)))
        fragments.add(OrderListFragment.newInstance(getString(R.string.order_before_send)))
        fragments.add(OrderListFragment.newInstance(getString(R.string.order_before_receive)))
        fragments.add(OrderListFragment.newInstance(getString(R.string.order_before_feedback)))
        fragments.add(OrderListFragment.newInstance(getString(R.string.order_after_sell)))

        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // toString drops the bold span that was set when the tab was selected.
                tab.text = tab.text.toString()
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val span = SpannableString(tab.text)
                // The bold span covers the whole title, count included.
                span.setSpan(StyleSpan(Typeface.BOLD), 0, span.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tab.text = span
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        val viewPager = requireView().findViewById<ViewPager2>(R.id.vp_fragment)
        // createFragment returns the prebuilt instance at that index instead of making a new one.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size

            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        // Tabs start with the bare "title" arguments; setCount adds the counts later.
        TabLayoutMediator(tabLayout, viewPager) { tab, i ->
            tab.text = fragments[i].arguments?.getString("title")
        }.attach()
    }

    override fun onResume() {
        super.onResume()
        initTitleCount()
    }

    private fun initTitleCount() {
        // Skips when there is no view, since viewLifecycleOwner needs one, or when nobody is
        // logged in.
        if (view == null || !OuBaApplication.getInstance().isLogin()) return
        // Scoped to the view's lifecycle, so the request is cancelled if the view is destroyed
        // first; thrown errors go to CoroutineErrorHandler.
        viewLifecycleOwner.lifecycleScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler.Key)) {
            val result = Api.getInstance().service
                .getShopOrders(OuBaApplication.getInstance().tokenInfo.jwtToken!!).await()
            if (result.success) {
                val aggs = result.data.orderAggs
                // Positions 1 to 4 take the order aggregates in tab order; position 5 takes the
                // refund pending count.
                setCount(1, aggs.pendingPayOrderCount)
                setCount(2, aggs.pendingShippingOrderCount)
                setCount(3, aggs.pendingReceiveOrderCount)
                setCount(4, aggs.evaluateNoCount)
                setCount(5, result.data.refundOrderAggsDto.pendingCnt)
            } else {
                ToastUtils.show(result.message)
            }
        }
    }

    // A count of 0 puts back the bare title, so an old count is cleared.
    private fun setCount(position: Int, count: Int) {
        val title = fragments[position].arguments?.getString("title")
        // Returns quietly if the view or that tab is missing.
        val tab = view?.findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(position) ?: return
        // A count of 3 on title T gives "T 3".
        val text = if (count == 0) title else "$title $count"
        tab.setTextKeepingBold(text)
    }

    override fun initData() {
    }
}
