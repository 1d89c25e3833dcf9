/*
 * Hosts five housekeeping order lists as swipeable pages under scrollable tabs, and keeps four of
 * the tab labels updated with order counts from the server. initView builds the child fragments,
 * wires the ViewPager2 adapter and the TabLayoutMediator, and subscribes to RxBus so that a
 * "REFRESH_HOUSEKEEPING" string triggers a recount. initTitleCount fires four independent
 * requests, and each one relabels a fixed tab index. It runs on every onResume and on each refresh
 * event. Positions in the fragments list, the tabs and the indices used in initTitleCount must
 * stay aligned.
 */
package com.caltevel.ouba.module.order.house

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.data.HousekeepingOrderBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.order.setTextKeepingBold
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class HouseOrderTypeFragment : BaseFragment() {

    /**
     * Assigned in initView; onDestroy unsubscribes through it, so initView must have run before
     * the fragment is destroyed.
     */
    private lateinit var rxBus: RxBus

    /**
     * Drops this fragment's RxBus subscriptions so refresh events no longer reach a destroyed
     * fragment.
     */
    override fun onDestroy() {
        rxBus.unSubscribe(this)
        super.onDestroy()
    }

    /**
     * Child pages in tab order; index 0 is the unfiltered list, and indices 1 to 4 are the tabs
     * that get count suffixes.
     */
    private var fragments = arrayListOf<Fragment>()

    /**
     * Recounts on every return to the foreground, so the badges reflect changes made on other
     * screens.
     */
    override fun onResume() {
        super.onResume()
        initTitleCount()
    }

    companion object {
        /**
         * The title stored under "title" is read back in initView, and in the same way from the
         * child fragments to label tabs.
         */
        fun newInstance(title: String): HouseOrderTypeFragment {
            val fragment = HouseOrderTypeFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var title: String? = ""


    override fun layoutContentId(): Int = R.layout.fragment_order_type

    override fun initView() {
        title = arguments?.getString("title")
        rxBus = RxBus.getInstance()
        // Only the exact string "REFRESH_HOUSEKEEPING" triggers a recount; other strings on the
        // bus are ignored, and stream errors are only logged.
        rxBus.addSubscription(
            this, rxBus.doSubscribe(
                String::class.java,
                Consumer { s ->
                    if (s == "REFRESH_HOUSEKEEPING") {
                        initTitleCount()
                    }
                },
                Consumer { e -> Logger.e(e, e.message ?: e.toString()) })

        )
        // Clearing first keeps a repeated initView from appending a second set of pages, which
        // would double the adapter's item count.
        fragments.clear()
        fragments.run {
            // Each child carries its tab label as its "title" argument; later code reads the label
            // back from there instead of keeping a separate list.
            add(HouseOrderListFragment.newInstance(getString(R.string.order_all)))
            add(HouseOrderListFragment.newInstance(getString(R.string.order_before_pay)))
            add(HouseOrderListFragment.newInstance("待确认"))
            add(HouseOrderListFragment.newInstance("待服务"))
            add(HouseOrderListFragment.newInstance(getString(R.string.order_before_feedback)))
        }
        
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Reassigning the plain string discards the bold span set in onTabSelected, which
                // returns the tab to normal weight.
                tab.text = tab.text.toString()
            }
            override fun onTabSelected(tab: TabLayout.Tab) {
                val spannable = SpannableString(tab.text)
                val span = StyleSpan(Typeface.BOLD)
                // The span covers the whole current text, count suffix included; the non-null
                // assertion assumes every tab has a label by the time it is selected.
                spannable.setSpan(span, 0, tab.text!!.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tab.text = spannable
            }
        })
        requireView().findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_SCROLLABLE
        requireView().findViewById<ViewPager2>(R.id.vp_fragment).adapter =
            object : FragmentStateAdapter(this) {
                // Returns the prebuilt instances rather than creating new ones, so the items match
                // the fragments list one to one.
                override fun getItemCount() = fragments.size
                override fun createFragment(position: Int) = fragments[position]
            }
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tabLayout),
            requireView().findViewById<ViewPager2>(R.id.vp_fragment),
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    // The initial label is the bare title; initTitleCount later replaces tabs 1 to
                    // 4 with the title plus a count.
                    tab.text = fragments[position].arguments?.getString("title")
                }

            }).attach()
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    private fun initTitleCount() {
        // One map is reused for all four bodies; each body is serialized before the map changes
        // again, so later edits do not alter requests already built.
        val params = HashMap<String, String?>()
        params["status"] = "1"
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(params)
        )
        Api.getInstance().service.getHousekeepingOrderList(
            requestBody,
            OuBaApplication.instance.tokenInfo.jwtToken!!
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<ResultBean<ListBean<HousekeepingOrderBean>>> { m ->
                    if (m.success) {
                        // Null data or a total of 0 shows the bare title. Otherwise the total is
                        // appended after a space, so a title with total 3 becomes the title
                        // followed by " 3". If the fragment's view is already gone, the update is
                        // skipped. setTextKeepingBold is used so a currently selected tab keeps
                        // its bold styling.
                        if (m.data == null || m.data?.total == 0) {
                            (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)
                                ?.setTextKeepingBold(fragments[1].arguments?.getString("title"))
                        } else {
                            (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)
                                ?.setTextKeepingBold(fragments[1].arguments?.getString("title") + " " + m.data?.total)
                        }
                    } else
                        ToastUtils.show(m.message)
                },
                Consumer<Throwable> { e -> Logger.e(e, e.message ?: e.toString()) }
            )


        // Same flow as the status "1" request, but its result labels tab 2.
        params["status"] = "2"
        val requestBody2 = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(params)
        )
        Api.getInstance().service.getHousekeepingOrderList(
            requestBody2,
            OuBaApplication.instance.tokenInfo.jwtToken!!
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<ResultBean<ListBean<HousekeepingOrderBean>>> { m ->
                    if (m.success) {
                        if (m.data == null || m.data?.total == 0) {
                            (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)
                                ?.setTextKeepingBold(fragments[2].arguments?.getString("title"))
                        } else {
                            (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)
                                ?.setTextKeepingBold(fragments[2].arguments?.getString("title") + " " + m.data?.total)
                        }
                    } else
                        ToastUtils.show(m.message)
                },
                Consumer<Throwable> { e -> Logger.e(e, e.message ?: e.toString()) }
            )


        // Same flow again; this result labels tab 3.
        params["status"] = "3"
        val requestBody3 = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(params)
        )
        Api.getInstance().service.getHousekeepingOrderList(
            requestBody3,
            OuBaApplication.instance.tokenInfo.jwtToken!!
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<ResultBean<ListBean<HousekeepingOrderBean>>> { m ->
                    if (m.success) {
                        if (m.data == null || m.data?.total == 0) {
                            (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)
                                ?.setTextKeepingBold(fragments[3].arguments?.getString("title"))
                        } else {
                            (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)
                                ?.setTextKeepingBold(fragments[3].arguments?.getString("title") + " " + m.data?.total)
                        }
                    } else
                        ToastUtils.show(m.message)
                },
                Consumer<Throwable> { e -> Logger.e(e, e.message ?: e.toString()) }
            )

        // the feedback tab counts orders filtered by both status and evaluateStatus
        params["status"] = "5"
        // This key is added only after the first three bodies were built, so it appears in
        // requestBody4 alone.
        params["evaluateStatus"] = "2"
        val requestBody4 = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(params)
        )
        Api.getInstance().service.getHousekeepingOrderList(
            requestBody4,
            OuBaApplication.instance.tokenInfo.jwtToken!!
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<ResultBean<ListBean<HousekeepingOrderBean>>> { m ->
                    if (m.success) {
                        // Fills tab 4, the last page, using the count filtered by both keys.
                        if (m.data == null || m.data?.total == 0) {
                            (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(4)
                                ?.setTextKeepingBold(fragments[4].arguments?.getString("title"))
                        } else {
                            (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(4)
                                ?.setTextKeepingBold(fragments[4].arguments?.getString("title") + " " + m.data?.total)
                        }
                    } else
                        ToastUtils.show(m.message)
                },
                Consumer<Throwable> { e -> Logger.e(e, e.message ?: e.toString()) }
            )
    }

    /**
     * Nothing is loaded here; counts come from onResume and from the RxBus refresh handler.
     */
    override fun initData() {
    }

}
