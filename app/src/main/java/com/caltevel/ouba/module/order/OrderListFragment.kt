/*
 * Shows one tab of the user's orders, or the order results inside the search screen, as a paged
 * RecyclerView backed by either an order adapter or an after-sale adapter, picked by the title
 * argument. initView wires pull-to-refresh, the RxBus refresh signal and the adapter. onResume,
 * refresh, bus events and load-more all reset or advance the page counter and then go through
 * getData, which picks the presenter request. The presenter answers through the contract
 * callbacks, which replace or append rows depending on whether the page is 1, and stop load-more
 * once the server total is reached. Row buttons open dialogs whose confirmations call presenter
 * actions, and the success callbacks reload the list.
 */
package com.caltevel.ouba.module.order

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPFragment
import com.caltevel.ouba.data.DetailsBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.ListOrderBean
import com.caltevel.ouba.data.RefundBean
import com.caltevel.ouba.data.adapter.AfterSaleAdapter
import com.caltevel.ouba.data.adapter.OrderAdapter
import com.caltevel.ouba.module.order.search.OrderSearchActivity
import com.caltevel.ouba.module.order.search.OrderSearchViewModel
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.logger.Logger

import io.reactivex.functions.Consumer

class OrderListFragment : MVPFragment<OrderListContract.Presenter>(), OrderListContract.View {

    /**
     * Read from the arguments in initView and compared with string resources to choose both the
     * request and the adapter; a null or unmatched title loads nothing and gets the order adapter.
     */
    private var title: String? = ""
    /**
     * One-based page number shared by every request path: reset to 1 by onResume, refresh, keyword
     * changes and status edits, and incremented only by load-more.
     */
    private var current = 1
    /**
     * Initialized only when hosted by OrderSearchActivity, so isInitialized doubles as the
     * in-search flag in getData.
     */
    private lateinit var model: OrderSearchViewModel
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var adapter: OrderAdapter
    private lateinit var afterSaleAdapter: AfterSaleAdapter
    /**
     * Points at the load-more module of whichever adapter initAdapter created; both success
     * callbacks drive it.
     */
    private lateinit var loadMoreModule: BaseLoadMoreModule
    private lateinit var rxBus: RxBus
    /**
     * Holds the details of the last order confirmed as received; nothing shown here reads it.
     */
    private lateinit var detailsBean: List<DetailsBean>

    companion object {
        // The title goes under the "title" key that initView reads back; it must equal one of the
        // tab string resources for the fragment to request anything.
        fun newInstance(title: String): OrderListFragment {
            val fragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Sends the request for page current, and the matching success callback renders it. Example:
     * outside search with a title equal to order_before_feedback, this calls getOrderList("5",
     * current, "2", null); a title matching no branch sends nothing.
     */
    fun getData() {
        if (::model.isInitialized) {
            // On the search screen the spinner is cleared here before the request, and load-more
            // is switched back on with it.
            if (swipeRefreshLayout.isRefreshing) {
                loadMoreModule.isEnableLoadMore = true
                swipeRefreshLayout.isRefreshing = false
            }
            // The keyword comes from the shared ViewModel and may still be null before any search
            // text has been set.
            mPresenter.getOrderList("", current, "", model.keyword.value)
        } else {
            when (title) {
                getString(R.string.order_all) -> {
                    mPresenter.getOrderList("", current, "", null)
                }
                getString(R.string.order_before_pay) -> {
                    mPresenter.getOrderList("1", current, "", null)
                }
                getString(R.string.order_before_send) -> {
                    mPresenter.getOrderList("3", current, "", null)
                }
                getString(R.string.order_before_receive) -> {
                    mPresenter.getOrderList("4", current, "", null)
                }
                getString(R.string.order_before_feedback) -> {
                    mPresenter.getOrderList("5", current, "2", null)
                }
                getString(R.string.order_after_sell) -> {
                    // The after-sale tab takes only the page number, and its reply arrives in
                    // getAfterSaleOrderListSuccess rather than getOrderListSuccess.
                    mPresenter.getAfterSaleOrderList(current)
                }
            }


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inside the search screen the list follows the shared search keyword
        if (activity is OrderSearchActivity) {
            model = ViewModelProvider(activity as OrderSearchActivity).get(OrderSearchViewModel::class.java)
            // Each keyword change reloads from page 1. The activity is the lifecycle owner, so the
            // observer lives as long as the search activity.
            model.keyword.observe(activity as OrderSearchActivity, Observer<String> { s ->
                current = 1
                // Calls the presenter directly with the observed value s rather than going through
                // getData.
                mPresenter.getOrderList("", current, "", s)
            })
        }
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_list
    }

    /**
     * title has to be set before initAdapter runs, because the adapter choice depends on it; the
     * subscription is keyed on this fragment so onDestroy can remove it.
     */
    override fun initView() {
        title = arguments?.getString("title")
        rxBus = RxBus.getInstance()
        rxBus.addSubscription(this, rxBus.doSubscribe(
            String::class.java,
            Consumer<String> { s ->
                if (s == "REFRESH_SHOP") {
                    current = 1
                    getData()
                }
            }) { throwable ->
            Logger.e(throwable, throwable.message ?: "")
        })
        swipeRefreshLayout = requireView().findViewById(R.id.srl) as SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            // Load-more is turned off while the spinner runs so a scroll cannot advance current
            // during the reload; getData or a success callback turns it back on.
            loadMoreModule.isEnableLoadMore = false
            // Refresh goes through the bus instead of calling getData, so this fragment and every
            // other subscribed list reload together.
            rxBus.post("REFRESH_SHOP")
        }
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).layoutManager =
            LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)
        // Runs after the layout manager is set; it attaches the adapter to the same RecyclerView
        // and needs the view to exist.
        initAdapter()
    }

    override fun onDestroy() {
        // The subscription is released in onDestroy, not onDestroyView, so bus events can still
        // arrive between the two.
        rxBus.unSubscribe(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Every return to the fragment reloads page 1 and replaces the shown rows.
        current = 1
        getData()
    }

    private fun initAdapter() {
        // Only one of adapter and afterSaleAdapter is ever created; the other lateinit stays
        // unset, which is why onDestroyView checks isInitialized.
        if (title == getString(R.string.order_after_sell)) {
            afterSaleAdapter = AfterSaleAdapter()
            // Rows here are cast to RefundBean; the click opens the refund details screen with the
            // row's refundNo and orderNo.
            afterSaleAdapter.setOnItemClickListener { adapter, _, position ->
                startActivity(
                    Intent(
                        context,
                        RefundDetailsActivity::class.java
                    ).putExtra("refundNo", (adapter.data[position] as RefundBean).refundNo)
                        .putExtra("orderStatus", (adapter.data[position] as RefundBean).orderNo)
                )
            }
            // A child click opens the bundled web page for the row's store, passing storeId in the
            // URL fragment.
            afterSaleAdapter.setOnItemChildClickListener { adapter, _, position ->
                WebViewActivity.start(
                    requireContext(),
                    "title",
                    "file:///android_asset/www/index.html#/pages/store/storeIndex?storeId=${(adapter.data[position] as RefundBean).storeId}"
                )
            }
            // The !! throws if the adapter has no load-more module, and the fragment cannot page
            // without one.
            loadMoreModule = afterSaleAdapter.loadMoreModule!!
            requireView().findViewById<RecyclerView>(R.id.rv_order_list).adapter = afterSaleAdapter
        } else {
            adapter = OrderAdapter()
            adapter.setOnItemClickListener { adapter, _, position ->
                if ((adapter.data[position] as ListOrderBean).orderStatus == "1") {
                    startActivity(
                        Intent(
                            context,
                            PrePayActivity::class.java
                        ).putExtra("nos", (adapter.data[position] as ListOrderBean).orderNo)
                            .putExtra("userId", (adapter.data[position] as ListOrderBean).user.userId)
                    )
                } else {
                    startActivity(
                        Intent(
                            context,
                            OrderDetailActivity::class.java
                        ).putExtra("orderNo", (adapter.data[position] as ListOrderBean).orderNo)
                            .putExtra("userId", (adapter.data[position] as ListOrderBean).user.userId)
                    )
                }

            }
            // The row bean is read once and captured by every dialog callback below, so they act
            // on the row that was tapped.
            adapter.setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as ListOrderBean
                when (view.id) {
                    R.id.btn_2 -> {
                        // Inflated without a parent because DialogPlus hosts the view through its
                        // ViewHolder.
                        val inflate = layoutInflater.inflate(R.layout.dialog_cancel_cause, null)
                        val rb = inflate.findViewById<RadioGroup>(R.id.rg)
                        DialogPlus.newDialog(context)
                            .setContentHolder(ViewHolder(inflate))
                            .setOnClickListener { dialog, v ->
                                when (v.id) {
                                    R.id.btn_n -> dialog.dismiss()
                                    R.id.btn_y -> {
                                        // The dialog closes only once a reason is picked; with
                                        // nothing checked the id matches none of rb1 to rb4, so
                                        // the toast shows and the dialog stays open.
                                        when (rb.checkedRadioButtonId) {
                                            R.id.rb1 -> {
                                                dialog.dismiss()
                                                mPresenter.cancelOrder(bean.orderNo, "我不想买了")
                                            }
                                            R.id.rb2 -> {
                                                dialog.dismiss()
                                                mPresenter.cancelOrder(bean.orderNo, "信息填写错误，重新拍")
                                            }
                                            R.id.rb3 -> {
                                                dialog.dismiss()
                                                mPresenter.cancelOrder(bean.orderNo, "卖家缺货")
                                            }
                                            R.id.rb4 -> {
                                                dialog.dismiss()
                                                mPresenter.cancelOrder(bean.orderNo, "其他原因")
                                            }
                                            else -> {
                                                ToastUtils.show("请选择取消原因")
                                            }
                                        }
                                    }
                                }
                            }
                            .setGravity(Gravity.BOTTOM)
                            .setCancelable(true)
                            .create()
                            .show()
                    }
                    R.id.btn_1 -> {
                        // The action depends on orderStatus; a status other than "1" to "5" does
                        // nothing.
                        when (bean.orderStatus) {
                            "1" -> {
                                startActivity(
                                    Intent(
                                        context,
                                        PrePayActivity::class.java
                                    ).putExtra("nos", bean.orderNo)
                                        .putExtra("userId", bean.user.userId)
                                )
                            }
                            "2" -> {
                                CommonDialog.Builder(requireContext())
                                    .setTitle("删除订单")
                                    .setContent("删除订单后无法撤销，是否确认删除订单？")
                                    .setConfirmText("确定")
                                    .setCancelText("取消")
                                    .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                                        override fun onClick(dialog: Dialog) {
                                            // The delete request is sent before the dialog is
                                            // dismissed; the list reload is left to the
                                            // presenter's reply.
                                            mPresenter.delOrder(bean.orderNo)
                                            dialog.dismiss()
                                        }
                                    })
                                    .create()
                                    .show()
                            }
                            "3" -> {
                                // Same receive action as status "4"; only the confirmation text
                                // differs.
                                CommonDialog.Builder(requireContext())
                                    .setTitle("确认收货")
                                    .setContent("卖家还没有发货，是否确认收货？")
                                    .setConfirmText("确定")
                                    .setCancelText("取消")
                                    .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                                        override fun onClick(dialog: Dialog) {
                                            mPresenter.receiveOrder(bean.orderNo)
                                            // The order's details are stored alongside the receive
                                            // request.
                                            detailsBean = bean.details
                                            dialog.dismiss()
                                        }
                                    })
                                    .create()
                                    .show()
                            }
                            "4" -> {

                                CommonDialog.Builder(requireContext())
                                    .setTitle("确认收货")
                                    .setContent("确认收货后无法撤销，是否确认收货？")
                                    .setConfirmText("确定")
                                    .setCancelText("取消")
                                    .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                                        override fun onClick(dialog: Dialog) {
                                            mPresenter.receiveOrder(bean.orderNo)
                                            detailsBean = bean.details
                                            dialog.dismiss()
                                        }
                                    })
                                    .create()
                                    .show()
                            }
                            "5" -> {
                                // Only a one-item order whose item has evaluateStatus "2" opens
                                // RatedActivity with that item; a one-item order with any other
                                // status, or an order with two or more items, opens the order
                                // detail screen.
                                if (bean.details.size == 1) {
                                    if (bean.details[0].evaluateStatus == "2") {
                                        startActivity(
                                            Intent(
                                                context,
                                                RatedActivity::class.java
                                            ).putExtra("detailBean", bean.details[0])
                                        )
                                    } else {
                                        val intent = Intent(
                                            context,
                                            OrderDetailActivity::class.java
                                        ).putExtra("orderNo", bean.orderNo).putExtra("userId", bean.user.userId)
                                        startActivity(intent)
                                    }
                                } else {
                                    val intent = Intent(
                                        context,
                                        OrderDetailActivity::class.java
                                    ).putExtra("orderNo", bean.orderNo).putExtra("userId", bean.user.userId)
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                    // Opens the bundled web page for the order's store by storeId.
                    R.id.shop_name -> {
                        WebViewActivity.start(
                            requireContext(),
                            "title",
                            "file:///android_asset/www/index.html#/pages/store/storeIndex?storeId=${bean.store.storeId}"
                        )
                    }
                }
            }
            loadMoreModule = adapter.loadMoreModule!!
            requireView().findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter
        }
        // Load-more starts enabled; the listener increments current before getData, so the first
        // scroll to the end asks for page 2.
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.setOnLoadMoreListener {
            current++
            getData()
        }
    }

    override fun initData() {

    }

    override fun createPresenter(): OrderListContract.Presenter {
        return OrderListPresenter(this)
    }

    /**
     * Page 1 replaces the rows; later pages append and mark the load finished. Example: total 15,
     * page 1 brings 10 rows and load-more stays open; page 2 adds 5, and since 15 >= 15
     * loadMoreEnd stops further paging.
     */
    override fun getOrderListSuccess(list: ListBean<ListOrderBean>) {
        // Refresh disabled load-more, so it is restored here along with hiding the spinner.
        if (swipeRefreshLayout.isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            swipeRefreshLayout.isRefreshing = false
        }
        if (current == 1) {
            // toMutableList gives the adapter its own mutable list for later addData calls.
            adapter.setNewData(list.orders.toMutableList())
        } else {
            adapter.addData(list.orders)
            loadMoreModule.loadMoreComplete()
        }
        if (adapter.data.size >= list.total) {
            loadMoreModule.loadMoreEnd()
        }
        // The empty view is built only on the first reply; later replies reuse it.
        if (adapter.emptyLayout == null) {
            val empty = View.inflate(context, R.layout.layout_empty_order, null)
            // The empty-state button opens the in-app store page.
            empty.findViewById<Button>(R.id.mLoadAgain)
                .setOnClickListener {
                    WebViewActivity.start(
                        requireContext(),
                        "title",
                        "file:///android_asset/www/index.html#/pages/store/store"
                    )
                }
            adapter.setEmptyView(empty)
        }
    }

    /**
     * Shows a full-screen dialog with both buttons relabelled. btn_2 opens the store page with the
     * current JWT appended as a query value; every click the listener receives then closes the
     * dialog and posts the bus refresh, so all lists reload.
     */
    override fun receiveOrderSuccess() {
        val view = layoutInflater.inflate(R.layout.dialog_recieve_order, null)
        view.findViewById<Button>(R.id.btn_2).text = "返回商城首页"
        view.findViewById<Button>(R.id.btn_1).text = "返回订单"
        DialogPlus.newDialog(context)
            .setContentHolder(ViewHolder(view))
            .setOnClickListener { dialog, v ->
                if (v.id == R.id.btn_2) {
                    WebViewActivity.start(
                        requireContext(),
                        "title",
                        "file:///android_asset/www/index.html#/pages/store/store?token=" + (OuBaApplication.getInstance().tokenInfo.jwtToken)
                    )
                }

                dialog.dismiss()
                rxBus.post("REFRESH_SHOP")
            }
            .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .create()
            .show()
    }

    override fun onDestroyView() {
        // afterSaleAdapter exists only on the after-sale tab; the guard avoids touching an unset
        // lateinit on other tabs, and the timers are cancelled before the view goes away.
        if (::afterSaleAdapter.isInitialized) {
            afterSaleAdapter.cancelAllTimers()
        }
        super.onDestroyView()
    }

    /**
     * Mirrors getOrderListSuccess for refund rows: page 1 replaces, later pages append and
     * complete the load.
     */
    override fun getAfterSaleOrderListSuccess(list: ListBean<RefundBean>) {
        if (swipeRefreshLayout.isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            swipeRefreshLayout.isRefreshing = false
        }
        if (current == 1) {
            afterSaleAdapter.setNewData(list.refundList.toMutableList())
        } else {
            afterSaleAdapter.addData(list.refundList.toMutableList())
            loadMoreModule.loadMoreComplete()
        }
        // Paging ends when the loaded count equals the server total.
        if (afterSaleAdapter.data.size == list.total) {
            loadMoreModule.loadMoreEnd()
        }
        // As in the order list, the empty view is created once and its button opens the store
        // page.
        if (afterSaleAdapter.emptyLayout == null) {
            val empty = View.inflate(context, R.layout.layout_empty_order, null)
            empty.findViewById<Button>(R.id.mLoadAgain)
                .setOnClickListener {
                    WebViewActivity.start(
                        requireContext(),
                        "title",
                        "file:///android_asset/www/index.html#/pages/store/store"
                    )
                }
            afterSaleAdapter.setEmptyView(empty)
        }
    }

    override fun editOrderStatusSuccess() {
        // The reload waits 2000 ms on the list view's handler; the loading indicator is dismissed
        // first, and the isAdded check keeps a detached fragment from reloading.
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).postDelayed({
            dismissMessageLoading()
            if (!isAdded) return@postDelayed
            current = 1
            getData()
        }, 2000)

    }

}
