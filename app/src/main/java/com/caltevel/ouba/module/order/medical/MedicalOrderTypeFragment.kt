/*
 * Shows a four-page ViewPager2 of medical order lists under a TabLayout, and adds order counts to
 * the labels of the last three tabs. initView builds the page fragments, bolds whichever tab is
 * selected, and names each tab from its page's "title" argument. It also registers an RxBus
 * listener that reruns initTitleCount. initTitleCount sends three order-list requests with status
 * 1, 2 and 5 and writes each total into tab 1, 2 or 3. It runs on every onResume and whenever the
 * bus delivers "REFRESH_MEDICAL". The bus subscription is keyed by this fragment and removed in
 * onDestroy.
 */
package com.caltevel.ouba.module.order.medical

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
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.order.setTextKeepingBold
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.HashMap

class MedicalOrderTypeFragment : BaseFragment() {
    /**
     * Page order is positional: initTitleCount updates tabs 1 to 3 using the titles read from
     * fragments[1] to fragments[3], so reordering this list changes which count lands on which
     * tab.
     */
    private var fragments = ArrayList<Fragment>()
    private var title: String? = ""
    private lateinit var rxBus: RxBus

    override fun onDestroy() {
        // Drops the subscription registered under this fragment in initView, so later bus events
        // no longer trigger network requests for a destroyed fragment.
        rxBus.unSubscribe(this);
        super.onDestroy()
    }

    companion object {
        /**
         * The title is stored under "title", the same key that initView and initTitleCount read
         * back.
         */
        fun newInstance(title: String): MedicalOrderTypeFragment {
            val fragment = MedicalOrderTypeFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        title = arguments?.getString("title")
        rxBus = RxBus.getInstance()
        // Only a String event exactly equal to "REFRESH_MEDICAL" triggers a recount; other strings
        // are ignored and stream errors are only logged.
        rxBus.addSubscription(
            this,
            rxBus.doSubscribe(String::class.java, {
                if (it == "REFRESH_MEDICAL") {
                    initTitleCount()
                }
            }, { Logger.e(it, it.message ?: "") }))
        // Clearing first keeps exactly four pages if initView runs again on the same instance.
        fragments.clear()
        // Positions are 0 all, 1 awaiting payment, 2 awaiting consultation, 3 completed; tab 0
        // never gets a count.
        fragments.add(MedicalOrderListFragment.newInstance(getString(R.string.order_all)))
        fragments.add(MedicalOrderListFragment.newInstance(getString(R.string.order_before_pay)))
        fragments.add(MedicalOrderListFragment.newInstance("待咨询"))
        fragments.add(MedicalOrderListFragment.newInstance("已完成"))
        view!!.findViewById<TabLayout>(R.id.tabLayout).apply {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    // Reassigning the plain string copy of the text removes the bold StyleSpan
                    // that onTabSelected attached.
                    tab.text = tab.text.toString()
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    // The bold span covers the whole current label, including any count already
                    // appended to it.
                    val span = SpannableString(tab.text)
                    span.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        tab.text!!.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    tab.text = span
                }
            })
        }
        // MODE_FIXED shows all four tabs at once instead of making them scroll.
        view!!.findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
        view!!.findViewById<ViewPager2>(R.id.vp_fragment).run {
            // The adapter hands back the prebuilt instances from fragments, so page position n is
            // always fragments[n].
            adapter = object : FragmentStateAdapter(this@MedicalOrderTypeFragment) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }
        }
        // Initial tab labels come from each page's "title" argument; initTitleCount later rebuilds
        // labels 1 to 3 from the same argument.
        TabLayoutMediator(
            view!!.findViewById<TabLayout>(R.id.tabLayout),
            view!!.findViewById<ViewPager2>(R.id.vp_fragment)
        ) { tab, position ->
            // tab是TabLayout的tab
            // position是当前ViewPager2所显示的页面的position
            tab.text = fragments[position].arguments?.getString("title")

        }.attach()
    }

    @SuppressLint("CheckResult")
    private fun initTitleCount() {
        // One map is reused for all three requests. This works because Gson serializes it into the
        // RequestBody before each request is sent, so each body keeps the status it had at that
        // moment.
        val param = HashMap<String, String>()
        // Status 1 feeds tab 1, the awaiting-payment tab.
        param["status"] = "1"
        // 获取待支付订单数量
        Api.getInstance().service.run {
            getMedicalOrderList(
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    Gson().toJson(param)
                ), OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success) {
                        // A missing data object or a total of 0 restores the bare title. Any other
                        // total is appended after a space; for example, a total of 3 shows the
                        // title followed by " 3".
                        if (it.data == null || it.data.total == 0) {
                            (view ?: return@subscribe).findViewById<TabLayout>(R.id.tabLayout)
                                .getTabAt(1)?.apply {
                                    setTextKeepingBold(fragments[1].arguments?.getString("title"))
                                }
                        } else {
                            (view ?: return@subscribe).findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)
                                ?.apply {
                                    setTextKeepingBold("${
                                        fragments[1].arguments?.getString(
                                            "title"
                                        )
                                    } ${it.data?.total}")
                                }
                        }
                    } else ToastUtils.show(it.message)
                }, {
                    // Network or parsing failures are only logged, so the tab keeps its previous
                    // label.
                    Logger.e(it, it.message ?: "")
                })
        }
        // 获取待咨询订单数量
        param["status"] = "2"
        Api.getInstance().service.run {
            getMedicalOrderList(
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    Gson().toJson(param)
                ), OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Same handling as the status 1 response, but it targets tab 2 and
                    // fragments[2].
                    if (it.success) {
                        if (it.data == null || it.data.total == 0) {
                            (view ?: return@subscribe).findViewById<TabLayout>(R.id.tabLayout)
                                .getTabAt(2)?.apply {
                                    setTextKeepingBold(fragments[2].arguments?.getString("title"))
                                }
                        } else {
                            (view ?: return@subscribe).findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)
                                ?.apply {
                                    setTextKeepingBold("${
                                        fragments[2].arguments?.getString(
                                            "title"
                                        )
                                    } ${it.data?.total}")
                                }
                        }
                    } else ToastUtils.show(it.message)
                }, {
                    Logger.e(it, it.message ?: "")
                })
        }
        // 获取已完成订单数量
        param["status"] = "5"
        Api.getInstance().service.run {
            getMedicalOrderList(
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    Gson().toJson(param)
                ), OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Same handling again, targeting tab 3 and fragments[3]. The three responses
                    // can arrive in any order because each writes only its own tab.
                    if (it.success) {
                        if (it.data == null || it.data.total == 0) {
                            (view ?: return@subscribe).findViewById<TabLayout>(R.id.tabLayout)
                                .getTabAt(3)?.apply {
                                    setTextKeepingBold(fragments[3].arguments?.getString("title"))
                                }
                        } else {
                            (view ?: return@subscribe).findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)
                                ?.apply {
                                    setTextKeepingBold("${
                                        fragments[3].arguments?.getString(
                                            "title"
                                        )
                                    } ${it.data?.total}")
                                }
                        }
                    } else ToastUtils.show(it.message)
                }, {
                    Logger.e(it, it.message ?: "")
                })
        }
    }

    override fun onResume() {
        super.onResume()
        // Counts are refreshed on every resume, not only when a bus event arrives.
        initTitleCount()
    }

    /**
     * The counts load from onResume and the bus, so this method does nothing.
     */
    override fun initData() {

    }

    /**
     * The layout must contain tabLayout and vp_fragment, since initView looks both up with view!!.
     */
    override fun layoutContentId() = R.layout.fragment_order_type
}
