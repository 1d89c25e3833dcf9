/*
 * Shows a travel order screen as four tabbed order lists in a ViewPager2, and labels three of the
 * tabs with order counts fetched from the server. The "type" argument picks which list endpoint is
 * used for the counts and is also passed to every child list. initView builds the children, the
 * pager, the tab listener and an RxBus subscription. Counts are fetched again on each onResume and
 * whenever a "REFRESH_TRAVEL" string arrives on the bus. Each response rewrites the label of its
 * own tab only.
 */
package com.caltevel.ouba.module.order.travel

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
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

class TravelOrderTypeFragment : BaseFragment() {

    /**
     * Filled from the "title" argument in initView.
     */
    private var title: String? = ""
    /**
     * Holds the four child lists in tab order. Both the pager adapter and the count callbacks
     * index into it, so positions 1 to 3 must stay in this order.
     */
    private var fragments = ArrayList<Fragment>()
    /**
     * Assigned in initView, so onDestroy depends on initView having run first.
     */
    private lateinit var rxBus: RxBus

    companion object {
        /**
         * Both arguments are read back through requireArguments, so a fragment built any other way
         * fails when initView or initTitleCount runs.
         */
        fun newInstance(title: String, type: Int): TravelOrderTypeFragment {
            val fragment = TravelOrderTypeFragment()
            val bundle = Bundle()
            bundle.putString("title", title)

            bundle.putInt("type", type)

            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroy() {
        // Drops the bus subscription that initView registered under this fragment, so later
        // refresh events no longer reach it.
        rxBus.unSubscribe(this)
        super.onDestroy()
    }

    override fun layoutContentId(): Int = R.layout.fragment_order_type

    override fun initView() {
        title = arguments?.getString("title")

        // If initView runs again, this stops a second set of four children from being appended
        // after the first.
        fragments.clear()


        rxBus = RxBus.getInstance()
        rxBus.addSubscription(this,
            rxBus.doSubscribe(String::class.java, Consumer {
                // Any other string on the bus is ignored. Only this exact value triggers a new
                // count request.
                if (it == "REFRESH_TRAVEL") {
                    initTitleCount()
                }
            }, Consumer {
                Logger.e(it, it.message ?: "")
            }))

        // Tab 0 shows all orders. initTitleCount never adds a count to it.
        fragments.add(TravelOrderListFragment.newInstance(getString(R.string.order_all), requireArguments().getInt("type")))

        fragments.add(TravelOrderListFragment.newInstance(getString(R.string.order_before_pay), requireArguments().getInt("type")))
        // These two titles are string literals, not resources. Tab 2 and tab 3 take them as their
        // base labels when counts are added.
        fragments.add(TravelOrderListFragment.newInstance("\u5f85\u51fa\u884c", requireArguments().getInt("type")))
        fragments.add(TravelOrderListFragment.newInstance("\u5f85\u8bc4\u4ef7", requireArguments().getInt("type")))


        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Concatenating with "" turns the text into a plain String, which drops the bold
                // span that onTabSelected added.
                tab.text = ("" + tab.text)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val spannableStringBuilder =
                    SpannableString(tab.text)
                val styleSpan =
                    StyleSpan(Typeface.BOLD)
                // The bold span covers the whole label, from 0 to its length. The !! assumes every
                // tab already has text, which the mediator sets from the child titles.
                spannableStringBuilder.setSpan(
                    styleSpan,
                    0,
                    tab.text!!.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tab.text = spannableStringBuilder
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })

        // Fixed mode gives all four tabs an equal share of the width, without scrolling.
        requireView().findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED

        // The adapter hands out the fragments already in the list and does not create new ones, so
        // the pager shows exactly those four children.
        requireView().findViewById<ViewPager2>(R.id.vp_fragment).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }

            }

        // Each tab's initial label is the child's "title" argument. Later count updates reuse that
        // value as their base text.
        TabLayoutMediator(
            requireView().findViewById(R.id.tabLayout),
            requireView().findViewById(R.id.vp_fragment)
        ) { tableLayout, i ->
            tableLayout.text = fragments[i].arguments?.getString("title")
        }.attach()
    }

    override fun onResume() {
        super.onResume()
        // Counts reload every time the fragment comes back to the foreground, not only once.
        initTitleCount()
    }

    private fun initTitleCount() {
        // Only type 1 and type 2 send requests. For any other type, the tabs keep their plain
        // titles.
        if (requireArguments().getInt("type") == 1) {
            val params = HashMap<String, Any?>()
            // The three requests go out one after another without waiting. Each callback writes
            // only to its own tab, so they can finish in any order.
            params["status"] = "1"
            val requestBody: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(params)
            )

            // The token is read with !!, so a missing token throws here, before any request is
            // made.
            Api.getInstance().service.getRouteOrderList(
                requestBody,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { listBeanResultBean ->
                    if (listBeanResultBean.success) {
                        // A null data block or a total of 0 restores the bare title. This also
                        // clears a count that an earlier response had shown.
                        if (listBeanResultBean.data == null || listBeanResultBean.data.total == 0) {
                            setTabText(1, fragments[1].arguments?.getString("title"))
                        } else {
                            // For example, a total of 4 turns a base title T into "T 4".
                            setTabText(1, fragments[1].arguments?.getString("title") + " " + listBeanResultBean.data?.total)
                        }
                    } else {
                        ToastUtils.show(listBeanResultBean.message)
                    }
                }, Consumer<Throwable> {
                    Logger.e(it, it.message ?: "")
                })
            // The same map is reused, so this body holds only status "3", overwriting the "1" sent
            // above.
            params["status"] = "3"
            val status3RequestBody: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(params)
            )

            Api.getInstance().service.getRouteOrderList(
                status3RequestBody,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { listBeanResultBean ->
                    if (listBeanResultBean.success) {
                        if (listBeanResultBean.data == null || listBeanResultBean.data.total == 0) {
                            setTabText(2, fragments[2].arguments?.getString("title"))
                        } else {
                            setTabText(2, fragments[2].arguments?.getString("title") + " " + listBeanResultBean.data?.total)
                        }
                    } else {
                        ToastUtils.show(listBeanResultBean.message)
                    }
                }, Consumer<Throwable> {
                    Logger.e(it, it.message ?: "")
                })

            params["status"] = "5"
            // The third body carries both status "5" and evaluateStatus 2. That combination feeds
            // the count on tab 3.
            params["evaluateStatus"] = 2
            val status5RequestBody: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(params)
            )
            Api.getInstance().service.getRouteOrderList(
                status5RequestBody,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { listBeanResultBean ->
                    if (listBeanResultBean.success) {
                        if (listBeanResultBean.data == null || listBeanResultBean.data.total == 0) {
                            setTabText(3, fragments[3].arguments?.getString("title"))
                        } else {
                            setTabText(3, fragments[3].arguments?.getString("title") + " " + listBeanResultBean.data?.total)
                        }
                    } else {
                        ToastUtils.show(listBeanResultBean.message)
                    }
                }, Consumer<Throwable> {
                    Logger.e(it, it.message ?: "")
                })
        } else if (requireArguments().getInt("type") == 2) {
            // Mirrors the type 1 branch, with the same statuses and the same tab positions, but
            // sends the requests through getGuideOrderList.
            val params = HashMap<String, Any?>()
            params["status"] = "1"
            val requestBody: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(params)
            )

            Api.getInstance().service.getGuideOrderList(
                requestBody,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { listBeanResultBean ->
                    if (listBeanResultBean.success) {
                        if (listBeanResultBean.data == null || listBeanResultBean.data.total == 0) {
                            setTabText(1, fragments[1].arguments?.getString("title"))
                        } else {
                            setTabText(1, fragments[1].arguments?.getString("title") + " " + listBeanResultBean.data?.total)
                        }
                    } else {
                        ToastUtils.show(listBeanResultBean.message)
                    }
                }, Consumer<Throwable> {
                    Logger.e(it, it.message ?: "")
                })
            params["status"] = "3"
            val status3RequestBody: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(params)
            )

            Api.getInstance().service.getGuideOrderList(
                status3RequestBody,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { listBeanResultBean ->
                    if (listBeanResultBean.success) {
                        if (listBeanResultBean.data == null || listBeanResultBean.data.total == 0) {
                            setTabText(2, fragments[2].arguments?.getString("title"))
                        } else {
                            setTabText(2, fragments[2].arguments?.getString("title") + " " + listBeanResultBean.data?.total)
                        }
                    } else {
                        ToastUtils.show(listBeanResultBean.message)
                    }
                }, Consumer<Throwable> {
                    Logger.e(it, it.message ?: "")
                })

            params["status"] = "5"
            params["evaluateStatus"] = 2
            val status5RequestBody: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(params)
            )
            Api.getInstance().service.getGuideOrderList(
                status5RequestBody,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { listBeanResultBean ->
                    if (listBeanResultBean.success) {
                        // The condition is written the other way round from the other callbacks,
                        // but the outcome is the same: a non-zero total gets appended, and
                        // anything else shows the bare title.
                        if (listBeanResultBean.data != null && listBeanResultBean.data.total != 0) {
                            setTabText(3, fragments[3].arguments?.getString("title") + " " + listBeanResultBean.data?.total)
                        } else {
                            setTabText(3, fragments[3].arguments?.getString("title"))
                        }
                    } else {
                        ToastUtils.show(listBeanResultBean.message)
                    }
                }, Consumer<Throwable> {
                    Logger.e(it, it.message ?: "")
                })
        }

    }

    // A count update keeps the selected tab bold.
    private fun setTabText(position: Int, text: String?) {
        // If the view is already gone when a response arrives, or the position has no tab, the
        // safe calls make this do nothing.
        view?.findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(position)?.setTextKeepingBold(text)
    }

    override fun initData() {

    }

}
