/*
 * Runs the coupon center screen, which has a pager of coupon pages with category tabs and a
 * horizontal list of time-limited coupons picked through time tabs. initView gets the model,
 * starts the navigation and time requests, and registers observers. The navigation observer
 * rebuilds the shared fragments list, always with f1 first, refreshes the pager adapter that reads
 * that list, and replaces the tab mediator. Selecting a time tab asks the model for that slot's
 * coupons, and discountTimeData then feeds them into timeAdapter.
 */
package com.caltevel.ouba.module.discount

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_discount_center.*

class DiscountCenterActivity : BaseActivity() {
    // Backing list for the pager adapter; each navigation update rebuilds it as f1 followed by one
    // page per category group.
    private var fragments = mutableListOf< DiscountCenterFragment>()
    private lateinit var model:DiscountCenterModel
    // Kept so the previous mediator can be detached before a new one is attached when navigation
    // data arrives again.
    private var mediator: TabLayoutMediator? = null
    override fun initView() {
        model = ViewModelProvider(this).get(DiscountCenterModel::class.java)
        titleBar.setTitle("领券中心")
        titleBar.setRightText("我的券")
        titleBar.setRightLayoutVisibility(View.VISIBLE)
        // The right title action opens the user's own coupons only when logged in; otherwise it
        // shows a toast and opens the login screen.
        titleBar.setRightLayoutClickListener(View.OnClickListener { v ->
            if (OuBaApplication.instance.isLogin()){
                startActivity(Intent(this@DiscountCenterActivity,DiscountMineActivity::class.java))
            }else{
                ToastUtils.show("请先登录")
                startActivity(Intent(this@DiscountCenterActivity,LoginActivity::class.java))
            }

        })
        rv_time.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        rv_time.adapter = timeAdapter
        tabLayoutTime.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override   fun onTabSelected(tab: TabLayout.Tab) {
                 // The day comes from the tab's tag and the hour from its hour view's text, both
                 // set when the tabs are built below; the coupons arrive through discountTimeData.
                 model.getTimeDiscount("${tab.tag}",tab.customView!!.findViewById<TextView>(R.id.hour).text.toString())
                tab.customView!!.findViewById<TextView>(R.id.hour).isSelected = true
                tab.customView!!.findViewById<TextView>(R.id.statusDesc).isSelected = true
                tab.customView!!.findViewById<TextView>(R.id.statusDesc).setBackgroundResource(R.drawable.btn_shape_yellow_round)


            }

            // Reverses the highlighting from onTabSelected; background resource 0 removes the
            // yellow shape.
            override   fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<TextView>(R.id.hour).isSelected = false
                tab.customView!!.findViewById<TextView>(R.id.statusDesc).isSelected = false
                tab.customView!!.findViewById<TextView>(R.id.statusDesc).setBackgroundResource(0);
            }

            override   fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        // Both requests start before their observers are registered; their results are handled by
        // the observers further down.
        model!!.getNavigation()
        model!!.getTime()
        model.isLoading.observe(this, Observer {
           it

        })

        val adapter: FragmentStateAdapter = object : FragmentStateAdapter(this) {

            // Reads the size live from fragments, so a rebuilt list takes effect after
            // notifyDataSetChanged.
            override fun getItemCount(): Int = fragments!!.size

            override fun createFragment(position: Int): Fragment {
                return fragments!![position]
            }


        }
        findViewById<ViewPager2>(R.id.vp_fragment).setAdapter(adapter)




        model.discountCenterNavData.observe(this,
            Observer { couponCategoryGroups ->
                // The first page is the recommended list; the rest follow the category groups
                fragments!!.clear()
                // Page 0 is always f1, which the tab labels below treat as the recommended page.
                fragments!!.add(f1)
                for (bean in couponCategoryGroups.couponCategoryGroups) {
                    var fragment = DiscountCenterFragment.newInstance(bean.categoryGroupId)
                    fragments!!.add(
                       fragment
                    )

                }

                adapter.notifyDataSetChanged()

                // Removes the old mediator's link so that only one mediator drives the same
                // TabLayout and pager.
                mediator?.detach()
                // The third argument, true, makes the mediator rebuild its tabs when the adapter's
                // data changes.
                mediator = TabLayoutMediator(findViewById(R.id.tabLayout), findViewById(R.id.vp_fragment),
                    true,
                    TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                        tab.text = if (position == 0) "推荐" else couponCategoryGroups.couponCategoryGroups[position-1].categoryGroupName
                    }).also { it.attach() }



            })

        model.discountTimeData.observe(this, Observer {

            // Replaces the whole list with the selected slot's coupons.
            timeAdapter.setNewData(it.coupons.toMutableList())

        })

        model.discountCenterTimeData.observe(this, Observer {
            // The section is only ever shown here; an empty list does not hide it again.
            if (!it.isNullOrEmpty()){
                cl_time.visibility = View.VISIBLE
            }

            tabLayoutTime.removeAllTabs()
            for ( time in it){
                var view = layoutInflater.inflate(R.layout.tab_discount_time, null)
                view.findViewById<TextView>(R.id.hour).text =time.hour
                view.findViewById<TextView>(R.id.statusDesc).text =time.statusDesc
                val tab = tabLayoutTime.newTab()
                // The tag carries the day that onTabSelected passes to getTimeDiscount.
                tab.tag = time.day
                tab.customView = view
                // Adding with selected true fires onTabSelected, so the active slot's coupons load
                // as the tabs are built.
                if (time.active){
                    tabLayoutTime.addTab(tab,true)
                }else{
                    tabLayoutTime.addTab(tab,false)
                }
            }

        })

    }

    // Recommended page with an empty category id; it is created once with the activity and reused
    // on every rebuild.
    var f1= DiscountCenterFragment.newInstance("")
    // Gets the activity itself for resources, navigation and its lifecycleScope.
    private var timeAdapter = DiscountCenterTimeAdapter(this@DiscountCenterActivity,R.layout.item_discount_time_limit)



    override fun layoutContentId(): Int {
        return R.layout.activity_discount_center
    }
}
