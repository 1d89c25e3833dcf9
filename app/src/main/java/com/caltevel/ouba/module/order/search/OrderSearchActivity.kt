/*
 * Builds an order search screen whose title bar is hidden and whose text field gets focus and the
 * soft keyboard shortly after start. Tapping submit trims the typed text and posts it to the
 * keyword LiveData in an activity-scoped OrderSearchViewModel. Six order list fragments are built
 * in a fixed order and shown in a ViewPager2. A TabLayoutMediator links that pager to the tabs and
 * names each tab by its position. A tab listener shows the selected tab's title in bold.
 */
package com.caltevel.ouba.module.order.search

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.module.order.OrderListFragment
import com.caltevel.ouba.module.order.aged.AgedOrderListFragment
import com.caltevel.ouba.module.order.house.HouseOrderListFragment
import com.caltevel.ouba.module.order.medical.MedicalOrderListFragment
import com.caltevel.ouba.module.order.travel.TravelOrderListFragment
import kotlinx.android.synthetic.main.activity_order_search.*

class OrderSearchActivity : BaseActivity() {
    private var fragments = ArrayList<Fragment>()
    override fun layoutContentId(): Int {
        return R.layout.activity_order_search
    }

    override fun initView() {
        titleBar.visibility = View.GONE
        // Scoped to this activity, so any get with this same owner returns this instance.
        val viewModel = ViewModelProvider(this).get(OrderSearchViewModel::class.java)
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus and the keyboard are requested 200 ms after posting, not at once.
        et_search.postDelayed(Runnable {
            et_search.requestFocus()
            et_search.findFocus()
            imm.showSoftInput(et_search, 0)
        }, 200)
        tv_submit.setOnClickListener {
            // Blank input is posted as an empty string, and every tap sets the value, even when it
            // is unchanged.
            viewModel.keyword.value = et_search.text.toString().trim()
        }

        iv_back.setOnClickListener {
            finish()
        }
        // Clearing first stops a repeated initView from duplicating pages; list order must match
        // tab title positions 0 to 5.
        fragments.clear()
        fragments.add(OrderListFragment.newInstance(getString(R.string.order_all)))
        fragments.add(TravelOrderListFragment.newInstance(getString(R.string.order_all), 1))
        fragments.add(TravelOrderListFragment.newInstance(getString(R.string.order_all), 2))
        fragments.add(AgedOrderListFragment.newInstance(getString(R.string.order_all), 1))
        fragments.add(HouseOrderListFragment.newInstance(getString(R.string.order_all)))
        fragments.add(MedicalOrderListFragment.newInstance(getString(R.string.order_all)))

        initVP()
        // Selected tab title is shown in bold
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The whole title is wrapped in a bold span; tab.text!! throws if the tab has no
                // text.
                val ssb = SpannableString(tab.text)
                ssb.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    tab.text!!.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tab.text = ssb
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // toString drops the spans, so the title returns to normal weight.
                tab.text = tab.text.toString()
            }
        })
    }

    private fun initVP() {
        vp_fragment.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                // Returns the prebuilt instance for that position; it does not create a new one.
                return fragments[position]
            }
        }
        TabLayoutMediator(
            tabLayout, vp_fragment
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = when (position) {
                0 -> "商城订单"
                1 -> "线路产品"
                2 -> "向导服务"
                3 -> "入住订单"
                4 -> "家政服务"
                5 -> "咨询订单"
                else -> ""
            }
        }.attach()
    }

}
