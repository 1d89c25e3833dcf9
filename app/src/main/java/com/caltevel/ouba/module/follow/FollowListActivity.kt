/*
 * Shows followed items as seven tabs over a ViewPager2, with one FollowListFragment per category,
 * each given the same optional "id" extra. When that extra is present, the title uses the other
 * wording. TabLayoutMediator reads each tab label from its fragment's "title" argument, a listener
 * bolds the selected label, and the "type" extra picks the starting page.
 */
package com.caltevel.ouba.module.follow

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import kotlinx.android.synthetic.main.fragment_order_type.*

class FollowListActivity : BaseActivity() {
    // Filled in initView, and both the adapter and the mediator index into it, so its order is the
    // tab order.
    private val fragments = ArrayList<Fragment>()
    override fun layoutContentId(): Int {
        return R.layout.fragment_order_type
    }

    override fun initView() {
        titleBar.title = "我的关注"
        if (intent.getStringExtra("id") != null) {
            titleBar.title = "Ta的关注"
        }
        fragments.clear()
        fragments.add(FollowListFragment.newInstance("商品",intent.getStringExtra("id")))
        fragments.add(FollowListFragment.newInstance("店铺",intent.getStringExtra("id")))
        fragments.add(FollowListFragment.newInstance("线路产品",intent.getStringExtra("id")))
        fragments.add(FollowListFragment.newInstance("向导服务",intent.getStringExtra("id")))
        fragments.add(FollowListFragment.newInstance("医生",intent.getStringExtra("id")))
        fragments.add(FollowListFragment.newInstance("家政服务",intent.getStringExtra("id")))
        fragments.add(FollowListFragment.newInstance("活动",intent.getStringExtra("id")))
        tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Reassigning the plain string drops the bold span that was added when the tab was
                // selected.
                tab.text = tab.text.toString()
            }

            // Bold the title of the selected tab
            override fun onTabSelected(tab: TabLayout.Tab) {
                val span = SpannableString(tab.text)
                span.setSpan(StyleSpan(Typeface.BOLD),0,tab.text!!.length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tab.text = span
            }
        })
        tabLayout.setSelectedTabIndicatorHeight(10)
        vp_fragment.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = fragments.size

            // Hands back the instances built in initView instead of creating new ones.
            override fun createFragment(position: Int) = fragments[position]
        }
        TabLayoutMediator(
            tabLayout,
            vp_fragment
        ) { tab, position -> tab.text = fragments[position].arguments?.getString("title") }.attach()

        // Defaults to the first tab when no "type" extra is given. The index follows the fragments
        // order, so 4 opens the doctor tab.
        vp_fragment.currentItem = intent.getIntExtra("type",0)
    }

}
