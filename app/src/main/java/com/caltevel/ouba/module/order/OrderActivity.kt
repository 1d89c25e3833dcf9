/*
 * Hosts the order screens as a tabbed pager. initView wires the back and search controls and fills
 * a fragment list, then hands it to initVP, which builds the pager adapter and the tab titles from
 * that same list. The medical tab is added only when the stored "isShowMedical" flag is true;
 * otherwise the search entry is hidden. A tab listener bolds the selected title and removes the
 * bold when the tab is deselected. A new intent to the running activity posts "REFRESH_SHOP" on
 * RxBus and does not rebuild the tabs.
 */
package com.caltevel.ouba.module.order

import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.module.order.aged.AgedOrderTypeFragment
import com.caltevel.ouba.module.order.house.HouseOrderTypeFragment
import com.caltevel.ouba.module.order.medical.MedicalOrderTypeFragment
import com.caltevel.ouba.module.order.search.OrderSearchActivity
import com.caltevel.ouba.module.order.travel.TravelOrderTypeFragment
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.SPUtil
import kotlinx.android.synthetic.main.activity_order.*

class OrderActivity : BaseActivity() {
    // The adapter and the tab titles both index this one list by position, so the order of the
    // adds fixes the tab order.
    private var fragments = ArrayList<Fragment>()
    override fun initView() {
        titleBar.visibility=View.GONE
        ll_search.setOnClickListener {
            startActivity(Intent(this@OrderActivity, OrderSearchActivity::class.java))
        }
        iv_back.setOnClickListener {
            finish()
        }
        // Cleared first so that a repeated initView does not append a second set of tabs.
        fragments.clear()
        fragments.add(OrderTypeFragment.newInstance(getString(R.string.order_shop)))
        fragments.add(TravelOrderTypeFragment.newInstance(getString(R.string.order_traveling1), 1))
        fragments.add(TravelOrderTypeFragment.newInstance(getString(R.string.order_traveling2), 2))
        fragments.add(AgedOrderTypeFragment.newInstance(getString(R.string.order_pension1), 1))
        fragments.add(AgedOrderTypeFragment.newInstance(getString(R.string.order_pension2), 2))
        fragments.add(HouseOrderTypeFragment.newInstance(getString(R.string.order_housekeeping)))
        if (SPUtil.getBoolean("isShowMedical")) {
            fragments.add(MedicalOrderTypeFragment.newInstance("咨询订单"))
        }else{
            ll_search.visibility=View.GONE
        }


        initVP()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Reassigning the plain string drops the bold span that onTabSelected set.
                tab.text = tab.text.toString()
            }

            // Shows the selected tab's title in bold
            override fun onTabSelected(tab: TabLayout.Tab) {
                val span = SpannableString(tab.text)
                val span2 = StyleSpan(Typeface.BOLD)
                span.setSpan(span2, 0, tab.text!!.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tab.text = span
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
    }

    private fun initVP() {
        vp_fragment.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments.get(position)
            }
        }

        // Each title is read from the fragment's "title" argument, so a fragment whose arguments
        // lack that key shows no tab text.
        TabLayoutMediator(tabLayout, vp_fragment) { tab, position ->
                tab.text = fragments.get(position).arguments?.getString("title")
        }.attach()

            // The "type" extra picks the starting tab by index and defaults to 0. For example,
            // type 3 opens the fourth tab, which is the first AgedOrderTypeFragment.
            vp_fragment.currentItem=intent.getIntExtra("type",0)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        RxBus.getInstance().post("REFRESH_SHOP")
    }

    override fun layoutContentId(): Int = R.layout.activity_order
}
