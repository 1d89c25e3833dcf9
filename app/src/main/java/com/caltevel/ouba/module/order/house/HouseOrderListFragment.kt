/*
 * Shows a paged list of housekeeping orders, filtered either by the tab title given at creation
 * or, when hosted in OrderSearchActivity, by the search keyword held in a view model shared with
 * that activity. Requests go through the presenter using the page counter `current`, and results
 * come back in getOrderListSuccess, which replaces the list on page 1 and appends on later pages.
 * Swipe refresh, order deletion and service confirmation all end by resetting `current` to 1 and
 * calling initData, partly by posting "REFRESH_HOUSEKEEPING" on RxBus, which this fragment also
 * subscribes to. Item buttons branch on the order's status string to open another screen or to
 * confirm an action through a dialog.
 */
package com.caltevel.ouba.module.order.house

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPFragment
import com.caltevel.ouba.data.HousekeepingOrderBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.adapter.HouseOrderAdapter
import com.caltevel.ouba.module.order.search.OrderSearchActivity
import com.caltevel.ouba.module.order.search.OrderSearchViewModel
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.RxBus
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

/**
 * Plays the View role for HouseOrderListPresenter; initView must run before the list callbacks,
 * since it sets up rxBus, swipeRefreshLayout, adapter and loadMoreModule.
 */
class HouseOrderListFragment : MVPFragment<HouseOrderListContract.Presenter>(), HouseOrderListContract.View {

    private var title: String? = ""
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var adapter: HouseOrderAdapter
    /**
     * Page number sent with every list request, starting at 1; load-more adds one and every
     * refresh path sets it back to 1.
     */
    private var current = 1
    /**
     * The order whose child button was tapped last; the dialog callbacks and receiveOrderSuccess
     * read it later, so it must be set by a tap before they run.
     */
    internal lateinit var orderBean: HousekeepingOrderBean
    /**
     * Non-null only when the host is OrderSearchActivity, and its presence switches initData into
     * keyword search mode.
     */
    private var model: OrderSearchViewModel? = null
    private lateinit var rxBus: RxBus
    private lateinit var loadMoreModule: BaseLoadMoreModule
    /**
     * Main-thread handler used for the delayed reload after a deletion.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // The title goes into the arguments bundle and is read back in initView, where it chooses
        // the status filter used by initData.
        fun newInstance(title: String): HouseOrderListFragment {
            val fragment =
                HouseOrderListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroy() {
        // Dropping pending callbacks keeps the 2-second delayed reload from running after the
        // fragment is destroyed; unsubscribing stops further bus events from reaching it.
        handler.removeCallbacksAndMessages(null)
        rxBus.unSubscribe(this)
        super.onDestroy()
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_list
    }

    override fun createPresenter(): HouseOrderListContract.Presenter {
        return HouseOrderListPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (activity is OrderSearchActivity) {
            // Scoping the view model to the activity gives this fragment the same keyword LiveData
            // that the search screen writes to.
            model = ViewModelProvider(activity as OrderSearchActivity).get(
                OrderSearchViewModel::class.java
            )

            model?.keyword?.observe(this, object : Observer<String> {
                override fun onChanged(s: String) {
                    // Each keyword change requests page 1.
                    current = 1
                    mPresenter.getOrderList("", current, "", s)
                }
            })
        }
    }

    override fun initView() {

        rxBus = RxBus.getInstance()
        // The subscription is registered under this fragment so that onDestroy can remove it with
        // unSubscribe(this).
        rxBus.addSubscription(this, rxBus.doSubscribe(String::class.java, Consumer { str ->
            if (str == "REFRESH_HOUSEKEEPING") {
                current = 1
                initData()
            }
        }, Consumer { throwable ->
            Logger.e(throwable, throwable.message ?: "")
        }))

        title = arguments?.getString("title")

        swipeRefreshLayout = requireView().findViewById(R.id.srl)
        // Load-more is turned off during a pull-to-refresh so that a scroll to the end cannot
        // raise `current` while page 1 is reloading. It is turned back on in getOrderListSuccess
        // or in the search branch of initData.
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadMoreModule.isEnableLoadMore = false
                // The refresh goes out as a bus event instead of a direct call, so the subscriber
                // above does the reset to page 1 and the reload.
                rxBus.post("REFRESH_HOUSEKEEPING")
            }
        })


        requireView().findViewById<RecyclerView>(R.id.rv_order_list).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        }
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)

        initAdapter()
    }

    override fun initData() {
        // In search mode the title filter is ignored and the current keyword is used. The spinner
        // is cleared before the request, with load-more turned back on, and the early return
        // skips the title mapping.
        model?.apply {
            if (swipeRefreshLayout.isRefreshing) {
                loadMoreModule.isEnableLoadMore = true
                swipeRefreshLayout.isRefreshing = false
            }
            mPresenter.getOrderList("", current, "", keyword.value)
            return
        }
        // Each tab title maps to a status code passed as the first argument. For example, the
        // "待确认" tab requests status "2", and the feedback tab also sends "2" as the third
        // argument. A title matching none of these sends no request at all.
        if (title == getString(R.string.order_all)) {
            mPresenter.getOrderList("", current, "", null)
        } else if (title == getString(R.string.order_before_pay)) {
            mPresenter.getOrderList("1", current, "", null)
        } else if (title == "待确认") {
            mPresenter.getOrderList("2", current, "", null)
        } else if (title == "待服务") {
            mPresenter.getOrderList("3", current, "", null)
        } else if (title == getString(R.string.order_before_feedback)) {
            mPresenter.getOrderList("5", current, "2", null)
        }
    }

    /**
     * Builds the adapter and its click handling, attaches it to the RecyclerView and wires
     * load-more. It must run before any list result arrives, because getOrderListSuccess uses
     * adapter and loadMoreModule.
     */
    private fun initAdapter() {
        adapter =
            com.caltevel.ouba.data.adapter.HouseOrderAdapter()

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                startActivity(
                    Intent(context, HouseOrderDetailActivity::class.java)
                        .putExtra("orderNo", (adapter.data[i] as HousekeepingOrderBean).orderNo)
                        .putExtra("userId", (adapter.data[i] as HousekeepingOrderBean).user?.userId)
                )
            }
        })

        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                // The tapped order is kept in a field so that the confirm callbacks and
                // receiveOrderSuccess can still reach it after this method returns.
                orderBean = adapter.data[i] as HousekeepingOrderBean
                when (view.id) {
                    R.id.tvCancel -> {
                        // A null status ends the handler without doing anything. For the cancel
                        // button, status "4" offers deletion and "1", "2" or "3" open the cancel
                        // screen; any other status is ignored.
                        when (orderBean.orderStatus ?: return) {
                            "4" -> {
                                CommonDialog.Builder(context!!)
                                    .setTitle("删除订单")
                                    .setContent("删除订单后无法撤销，是否确认删除订单？")
                                    .setConfirmText("确定")
                                    .setCancelText("取消")
                                    .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                                        override fun onClick(dialog: Dialog) {
                                            // The order number is asserted non-null here. On
                                            // success the presenter calls delOrderSuccess, which
                                            // reloads page 1 after a delay.
                                            mPresenter.delOrder(orderBean.orderNo!!)
                                            dialog.dismiss()
                                        }
                                    })
                                    .create()
                                    .show()
                            }
                            "1", "2", "3" -> {
                                startActivity(
                                    Intent(
                                        context,
                                        HouseOrderCancelActivity::class.java
                                    ).putExtra("orderNo", orderBean.orderNo)
                                        .putExtra("userId", orderBean.user?.userId ?: null)
                                )
                            }
                        }
                    }

                    R.id.tvService -> {

                        // For the service button, "4" opens the web goods page, "5" the rating
                        // screen, "3" a confirm-service dialog and "1" the order detail; any other
                        // status does nothing.
                        when (orderBean.orderStatus ?: return) {
                            "4" -> {
                                // The goods number and store id are joined into the query string
                                // of a bundled web page, and an empty title is passed.
                                WebViewActivity.start(
                                    context!!,
                                    "",
                                    "file:///android_asset/www/index.html#/pages/housekeep/detail?" +
                                            "goodsId=" + orderBean.goodsNo + "&storeId=" + orderBean.store?.storeId
                                )
                            }
                            "5" -> {
                                startActivity(
                                    Intent(
                                        context,
                                        HouseRatedActivity::class.java
                                    )
                                        .putExtra("storeName", orderBean.store?.storeName ?: null)
                                        .putExtra("orderNo", orderBean.orderNo)
                                        .putExtra("goodsTitle", orderBean.goodsTitle)
                                        .putExtra("goodsTypeDesc", orderBean.goodsTypeDesc)
                                )
                            }
                            "3" -> {
                                CommonDialog.Builder(context!!)
                                    .setTitle("确认服务")
                                    .setContent("确认服务后无法撤销，是否确认服务？")
                                    .setConfirmText("确定")
                                    .setCancelText("取消")
                                    .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                                        override fun onClick(dialog: Dialog) {
                                            // The confirm request carries the order number and its
                                            // version. Both are asserted non-null, so an order
                                            // lacking either throws here; success comes back
                                            // through receiveOrderSuccess.
                                            val param = HashMap<String, String>()
                                            param["orderNo"] = orderBean.orderNo!!
                                            param["version"] = orderBean.version!!
                                            mPresenter.receiveOrder(param)
                                            dialog.dismiss()
                                        }
                                    })
                                    .create()
                                    .show()
                            }
                            "1" -> {
                                startActivity(
                                    Intent(
                                        context,
                                        HouseOrderDetailActivity::class.java
                                    )
                                        .putExtra("orderNo", orderBean.orderNo)
                                        .putExtra("userId", orderBean.user?.userId ?: null)
                                )
                            }
                        }
                    }
                }
            }
        })

        // The adapter must provide a load-more module, or this assertion throws during setup.
        loadMoreModule = adapter.loadMoreModule!!
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).apply {
            adapter =
                this@HouseOrderListFragment.adapter
        }


        loadMoreModule.isEnableLoadMore = true

        // Each time the list reaches its end the page number goes up by one, and initData requests
        // that page with the same tab filter or search keyword.
        loadMoreModule.setOnLoadMoreListener {
            current ++
            initData()
        }
    }

    /**
     * Clears any pull-to-refresh spinner and turns load-more back on, then stores the page. Page 1
     * replaces the adapter data with a mutable copy, while later pages are appended and the
     * pending load is marked complete.
     */
    override fun getOrderListSuccess(list: ListBean<HousekeepingOrderBean>) {
        if (swipeRefreshLayout.isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            swipeRefreshLayout.isRefreshing = false
        }

        if (current == 1) {
            adapter.setNewData(list.orders.toMutableList())
        } else {
            adapter.addData(list.orders)
            loadMoreModule.loadMoreComplete()
        }

        // 加载结束
        if (adapter.data.size == list.total) {
            loadMoreModule.loadMoreEnd()
        }

        // The empty view is built only once, on the first successful result. Its button opens the
        // housekeeping home page in the web view.
        if (adapter.emptyLayout == null) {
            val empty =
                View.inflate(context, R.layout.layout_empty_order, null)
            empty.findViewById<Button>(R.id.mLoadAgain).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    WebViewActivity.start(
                        context!!,
                        "title",
                        "file:///android_asset/www/index.html#/pages/housekeep/index"
                    )
                }
            })
            adapter.setEmptyView(empty)
        }
    }

    /**
     * Shown after a service is confirmed. The dialog offers to rate the order stored in orderBean
     * or to go back to the web housekeeping home, with the user's JWT added to that URL.
     */
    override fun receiveOrderSuccess() {
        val receiveOrder = layoutInflater.inflate(
            R.layout.dialog_recieve_order,
            null
        )
        val btnBackTo = receiveOrder.findViewById<Button>(R.id.btn_2)
        btnBackTo.text = "返回家政首页"
        val holder = ViewHolder(receiveOrder)
        DialogPlus.newDialog(context)
            .setContentHolder(holder)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(plus: DialogPlus, v: View) {
                    when (v.id) {
                        R.id.btn_1 -> {
                            startActivity(
                                Intent(
                                    context,
                                    HouseRatedActivity::class.java
                                )
                                    .putExtra("storeName", orderBean.store?.storeName)
                                    .putExtra("orderNo", orderBean.orderNo)
                                    .putExtra("goodsTitle", orderBean.goodsTitle)
                                    .putExtra("goodsTypeDesc", orderBean.goodsTypeDesc)
                            )
                        }
                        R.id.btn_2 -> {
                            val url =
                                "file:///android_asset/www/index.html#/pages/housekeep/index?token=${OuBaApplication.getInstance().getTokenInfo().jwtToken}"
                            WebViewActivity.start(
                                context!!,
                                "title",
                                url
                            )
                        }
                    }
                    // Every click the dialog reports closes it and triggers a page-1 reload
                    // through the bus, whichever button was pressed.
                    plus.dismiss()
                    rxBus.post("REFRESH_HOUSEKEEPING")
                }
            })
            .setContentWidth(-1)
            .setContentHeight(-1)
            .create()
            .show()
    }

    /**
     * Lets the presenter ask for a fresh page 1 using the current tab filter or keyword.
     */
    override fun refreshData() {
        current = 1
        initData()
    }

    override fun delOrderSuccess() {
        // Waits 2000 ms before hiding the loading message and reloading page 1. If the fragment is
        // destroyed first, onDestroy removes this pending callback.
        handler.postDelayed(object : Runnable {
            override fun run() {
                dismissMessageLoading()
                current = 1
                initData()
            }
        }, 2000)

    }


}
