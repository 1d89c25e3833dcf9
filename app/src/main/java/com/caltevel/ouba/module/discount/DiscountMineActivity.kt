/*
 * Shows the user's coupons as three DiscountMineFragment pages in a ViewPager2 linked to a
 * TabLayout. The fragments are created once in initView, and the adapter hands those same
 * instances back by position. Tab labels are picked by position, and the page first shown comes
 * from the launching intent's "index" extra.
 */
package com.caltevel.ouba.module.discount

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity

class DiscountMineActivity : BaseActivity() {
    /**
     * Obtained from ViewModelProvider scoped to this activity, so the same instance survives
     * configuration changes.
     */
    private lateinit var model: DiscountMineModel;

    /**
     * fragment 的集合
     */
    private var fragments = ArrayList<Fragment>();

    override fun layoutContentId(): Int {
        return R.layout.activity_discount_mine
    }

    override fun initView() {
        model = ViewModelProvider(this).get(DiscountMineModel::class.java);

        getTitleBar().setTitle("优惠券")

        // The argument passed to each page matches its tab position: 0 unused, 1 used, 2 expired.
        fragments.add(DiscountMineFragment.newInstance("0"))
        fragments.add(DiscountMineFragment.newInstance("1"))
        fragments.add(DiscountMineFragment.newInstance("2"))


        val pager2 = findViewById<ViewPager2>(R.id.vp_fragment)
        pager2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            // Returns the prebuilt instance rather than creating a new one, so the position must
            // stay below fragments.size.
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)

        // Passing true lets the mediator rebuild the tabs when the adapter's data changes; the
        // else branch labels position 2.
        TabLayoutMediator(
            tabLayout, findViewById(R.id.vp_fragment), true
        ) { tab: TabLayout.Tab, position: Int ->
            var showText: String = when (position) {
                0 -> "未使用"
                1 -> {
                    "已使用"
                }
                else -> {
                    "失效/已过期"
                }
            }
            tab.text = showText
        }.attach()

        // The index defaults to 0 when the extra is absent, and ViewPager2 clamps out-of-range
        // values, e.g. 5 opens page 2.
        findViewById<ViewPager2>(R.id.vp_fragment).currentItem = intent.getIntExtra("index", 0)
    }


}
