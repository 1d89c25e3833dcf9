/*
 * Shows a tabbed pager of order-list pages, and the set of pages depends on the "type" argument:
 * type 1 gets four pages, type 2 gets three, and any other value gets none. initView builds the
 * child fragments into the shared fragments list, connects the ViewPager2 adapter and the
 * TabLayoutMediator to that list, and subscribes to RxBus for a refresh signal. initTitleCount
 * runs on every onResume and on each "REFRESH_AGED" event. It sends one count request per status
 * tab and appends the returned total to that tab's title, looking up tabs by the same positions
 * initView filled. A selected tab is shown in bold by replacing its text with a spanned copy.
 */
package com.caltevel.ouba.module.order.aged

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
import com.caltevel.ouba.data.AgedOrderBean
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

class AgedOrderTypeFragment : BaseFragment() {
    /**
     * Assigned in initView and read in onDestroy, so destroying the fragment before initView has
     * run would throw UninitializedPropertyAccessException.
     */
    private lateinit var rxBus: RxBus

    /**
     * Child pages in tab order: position N in this list is tab N in the TabLayout, and
     * initTitleCount relies on this when it pairs getTabAt(i) with fragments[i].
     */
    private var fragments: ArrayList<Fragment> = ArrayList()
    private var title: String? = ""

    companion object {
        /**
         * Stores title and type in the arguments bundle so they survive recreation. The type
         * decides which pages initView builds and which count requests initTitleCount sends; any
         * value other than 1 or 2 gives an empty pager.
         */
        fun newInstance(title: String, type: Int): AgedOrderTypeFragment {
            val fragment = AgedOrderTypeFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_order_type
    }

    override fun initView() {
        title = arguments?.getString("title")

        // Emptied first so that a second initView call does not append a duplicate set of pages.
        fragments.clear()


        rxBus = RxBus.getInstance()
        // Listens for String events on the bus, and only "REFRESH_AGED" triggers a recount while
        // other strings are ignored. Stream errors are logged, not rethrown, and the subscription
        // is keyed on this to match unSubscribe(this) in onDestroy.
        rxBus.addSubscription(this, rxBus.doSubscribe(String::class.java, Consumer { s ->
            if (s == "REFRESH_AGED") {
                initTitleCount()
            }
        }, Consumer { throwable -> Logger.e(throwable, throwable.message ?: "") }))

        // A missing bundle yields null and a missing key yields 0, and both fall to the empty else
        // branch, so no pages are added.
        when (arguments?.getInt("type")) {
            // Four pages. Tab 0 is the unfiltered list and never gets a count; tabs 1 to 3 get
            // their counts from the three house-order requests in initTitleCount.
            1 -> {
                fragments.add(
                    AgedOrderListFragment.newInstance(getString(R.string.order_all), requireArguments().getInt("type"))
                )
                fragments.add(
                    AgedOrderListFragment.newInstance(
                        getString(R.string.order_before_pay),
                        requireArguments().getInt("type")
                    )
                )
                fragments.add(
                    AgedOrderListFragment.newInstance(
                        "\u5f85\u5165\u4f4f", requireArguments().getInt(
                            "type"
                        )
                    )
                )
                fragments.add(
                    AgedOrderListFragment.newInstance(
                        "\u5f85\u8bc4\u4ef7", requireArguments()
                            .getInt("type")
                    )
                )
            }
            // Three pages. Tab 0 gets no count; tabs 1 and 2 get theirs from the two reserve-order
            // requests.
            2 -> {
                fragments.add(
                    AgedOrderListFragment.newInstance(getString(R.string.order_all), requireArguments().getInt("type"))
                )
                fragments.add(
                    AgedOrderListFragment.newInstance(
                        "\u5f85\u770b\u623f", requireArguments().getInt(
                            "type"
                        )
                    )
                )
                fragments.add(
                    AgedOrderListFragment.newInstance(
                        "\u5f85\u8bc4\u4ef7", requireArguments()
                            .getInt("type")
                    )
                )
            }
            else -> {
            }
        }

        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // The string template turns the spanned text back into a plain String, which drops the
            // bold span that onTabSelected added.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.text = "${tab.text}"
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Wraps the current text and applies bold from index 0 to its full length, so the
                // entire label becomes bold.
                val spannedString = SpannableString(tab.text)
                spannedString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    tab.text!!.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tab.text = spannedString
            }

            // Left empty because a reselected tab is already bold.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Fixed mode divides the bar width evenly among the tabs, with no horizontal scrolling.
        requireView().findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
        // The adapter is hosted by this fragment, so pages live in its child fragment manager.
        // createFragment returns the instance already built in fragments rather than creating a
        // new one.
        requireView().findViewById<ViewPager2>(R.id.vp_fragment).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }
        // The mediator creates one tab per adapter item and labels it from that page's "title"
        // argument. attach() is called after the adapter is set because the mediator needs the
        // adapter at attach time.
        TabLayoutMediator(
            requireView().findViewById(R.id.tabLayout),
            requireView().findViewById(R.id.vp_fragment),
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    tab.text = fragments[position].arguments?.getString("title")
                }
            }).attach()
    }

    override fun onResume() {
        super.onResume()

        // Re-fetches every count each time the fragment returns to the foreground.
        initTitleCount()
    }

    // Appends the order count of each status to its tab title.
    private fun initTitleCount() {
        // Tab index i always pairs with fragments[i]. Type 1 uses indices 1 to 3 of its four pages
        // and type 2 uses 1 and 2 of its three, so the requests here must change together with the
        // pages built in initView.
        when (arguments?.getInt("type")) {
            1 -> {
                // One map is reused for all three requests. Each request serialises it with Gson
                // at call time, so later edits to the map do not reach requests already built.
                val map = HashMap<String, Any>()
                map["status"] = "1"

                // Runs on the io scheduler and delivers on the main thread, so the tab update
                // happens on the UI thread. The three requests run concurrently and may answer in
                // any order, but each touches only its own tab. jwtToken!! throws before any
                // request is sent if no token is held.
                Api.getInstance().service.getHouseOrderList(
                    RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        Gson().toJson(map)
                    ),
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer { agedOrderBeanListBeanResultBean ->
                            if (agedOrderBeanListBeanResultBean.success) {
                                // Worked example: a total of 4 gives the title followed by " 4",
                                // while null data or a total of 0 gives the bare title, which also
                                // clears an earlier count. The view check drops the update if the
                                // view is gone by the time the response arrives.
                                if (agedOrderBeanListBeanResultBean.data == null || agedOrderBeanListBeanResultBean.data.total == 0) {
                                    (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)
                                        ?.setTextKeepingBold(fragments[1].arguments?.getString("title"))
                                } else {
                                    (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)
                                        ?.setTextKeepingBold(fragments[1].arguments?.getString("title") + " " + agedOrderBeanListBeanResultBean.data?.total)
                                }
                            } else {
                                // A failure reported by the server is shown as a toast, and the
                                // tab keeps its previous text. A thrown error is only logged.
                                ToastUtils.show(agedOrderBeanListBeanResultBean.message)
                            }
                        }, Consumer { throwable -> Logger.e(throwable, throwable.message ?: "") })

                // Only status changes, so this request body is just status "3".
                map["status"] = "3"

                Api.getInstance().service.getHouseOrderList(
                    RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        Gson().toJson(map)
                    ),
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer { agedOrderBeanListBeanResultBean ->
                            if (agedOrderBeanListBeanResultBean.success) {
                                if (agedOrderBeanListBeanResultBean.data == null || agedOrderBeanListBeanResultBean.data.total == 0) {
                                    (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)
                                        ?.setTextKeepingBold(fragments[2].arguments?.getString("title"))
                                } else {
                                    (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)
                                        ?.setTextKeepingBold(fragments[2].arguments?.getString("title") + " " + agedOrderBeanListBeanResultBean.data?.total)
                                }
                            } else {
                                ToastUtils.show(agedOrderBeanListBeanResultBean.message)
                            }
                        }, Consumer { throwable -> Logger.e(throwable, throwable.message ?: "") })

                // Sent together, so the third request filters on status "5" and evaluateStatus "2"
                // at once.
                map["status"] = "5"
                map["evaluateStatus"] = "2"

                Api.getInstance().service.getHouseOrderList(
                    RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        Gson().toJson(map)
                    ),
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer { agedOrderBeanListBeanResultBean ->
                            if (agedOrderBeanListBeanResultBean.success) {
                                if (agedOrderBeanListBeanResultBean.data == null || agedOrderBeanListBeanResultBean.data.total == 0) {
                                    (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)
                                        ?.setTextKeepingBold(fragments[3].arguments?.getString("title"))
                                } else {
                                    (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)
                                        ?.setTextKeepingBold(fragments[3].arguments?.getString("title") + " " + agedOrderBeanListBeanResultBean.data?.total)
                                }
                            } else {
                                ToastUtils.show(agedOrderBeanListBeanResultBean.message)
                            }
                        }, Consumer { throwable -> Logger.e(throwable, throwable.message ?: "") })
            }
            2 -> {
                // Reserve orders are filtered by reserveStatus instead of status, and go through
                // getReserveOrderList with the same callback handling as type 1.
                var map = HashMap<String, Any>()
                map["reserveStatus"] = "1"

                Api.getInstance().service.getReserveOrderList(
                    RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        Gson().toJson(map)
                    ),
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer { agedOrderBeanListBeanResultBean ->
                            if (agedOrderBeanListBeanResultBean.success) {
                                // Fills tab 1 from the reserveStatus "1" total, using the same
                                // title-plus-count rule as above.
                                if (agedOrderBeanListBeanResultBean.data == null || agedOrderBeanListBeanResultBean.data.total == 0) {
                                    (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)
                                        ?.setTextKeepingBold(fragments[1].arguments?.getString("title"))
                                } else {
                                    (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)
                                        ?.setTextKeepingBold(fragments[1].arguments?.getString("title") + " " + agedOrderBeanListBeanResultBean.data?.total)
                                }
                            } else {
                                ToastUtils.show(agedOrderBeanListBeanResultBean.message)
                            }
                        }, Consumer { throwable -> Logger.e(throwable, throwable.message ?: "") })

                // Overwrites reserveStatus and adds evaluateStatus, so the second body carries
                // both keys set to "2".
                map["reserveStatus"] = "2"
                map["evaluateStatus"] = "2"

                Api.getInstance().service.getReserveOrderList(
                    RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        Gson().toJson(map)
                    ),
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer { agedOrderBeanListBeanResultBean ->
                            if (agedOrderBeanListBeanResultBean.success) {
                                // Fills tab 2, the last page for type 2, from this second total.
                                if (agedOrderBeanListBeanResultBean.data == null || agedOrderBeanListBeanResultBean.data.total == 0) {
                                    (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)
                                        ?.setTextKeepingBold(fragments[2].arguments?.getString("title"))
                                } else {
                                    (view ?: return@Consumer).findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)
                                        ?.setTextKeepingBold(fragments[2].arguments?.getString("title") + " " + agedOrderBeanListBeanResultBean.data?.total)
                                }
                            } else {
                                ToastUtils.show(agedOrderBeanListBeanResultBean.message)
                            }
                        }, Consumer { throwable -> Logger.e(throwable, throwable.message ?: "") })
            }
            else -> {
            }
        }
    }

    /**
     * Left empty; counts are fetched by initTitleCount, and pages are built in initView.
     */
    override fun initData() {
    }

    override fun onDestroy() {
        // Removes the bus subscription keyed on this before the superclass teardown, so later
        // "REFRESH_AGED" events no longer reach this fragment.
        rxBus.unSubscribe(this)

        super.onDestroy()
    }
}
