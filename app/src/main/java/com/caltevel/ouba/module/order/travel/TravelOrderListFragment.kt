/*
 * Shows a paged list of travel orders for one of two order kinds, picked by the "type" argument: 1
 * goes to the router-order presenter calls and 2 to the guide-order calls. Row taps open detail,
 * cancel, rating or web pages, or ask the presenter to delete or receive an order. The presenter
 * answers through getOrderListSuccess, receiveOrderSuccess and delOrderSuccess, and the page
 * number in current decides whether results replace or extend the adapter. Pull-to-refresh, a
 * finished receive and a new search keyword all reset current to 1 and fetch again. The first two
 * do so through an RxBus "REFRESH_TRAVEL" string event that this fragment also listens for.
 * initView must run before initData or any callback, since it creates the adapter, load-more
 * module, swipe layout and bus they use.
 */
package com.caltevel.ouba.module.order.travel

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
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
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPFragment
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.TravelOrderBean
import com.caltevel.ouba.data.adapter.TravelOrderAdapter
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
import java.io.Serializable
import java.util.HashMap

class TravelOrderListFragment : MVPFragment<TravelOrderListContract.Presenter>(), TravelOrderListContract.View {
    /**
     * Read from the arguments in initView. In tab mode initData compares it with two string
     * resources and two literal titles to pick the status filter, and a title matching none of
     * them sends no request.
     */
    private var title: String? = ""

    /**
     * The row last tapped, set in the child-click listener. Dialog callbacks and
     * receiveOrderSuccess read it later, so reading it before any tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var travelOrderBean: TravelOrderBean
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var adapter: TravelOrderAdapter
    /**
     * Set only when the host is OrderSearchActivity, so initData uses ::model.isInitialized to
     * tell search mode from tab mode.
     */
    lateinit var model: OrderSearchViewModel
    private lateinit var loadMoreModule: BaseLoadMoreModule
    /**
     * A 1-based page number. Page 1 replaces the list and higher pages append. Load-more
     * increments it, while refresh, a keyword change and a delete reset it.
     */
    private var current = 1
    private lateinit var rxBus: RxBus

    companion object {
        /**
         * A type other than 1 or 2 makes every fetch branch in this class skip, so the list stays
         * empty.
         */
        fun newInstance(title: String, type: Int): TravelOrderListFragment {
            return TravelOrderListFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putInt("type", type)
                }
            }
        }
    }

    override fun onDestroy() {
        // Unsubscribes with the same key, this fragment, that initView passed to addSubscription.
        rxBus.unSubscribe(this@TravelOrderListFragment)
        super.onDestroy()
    }

    /**
     * Requests page current. In search mode it sends an empty status and the keyword's current
     * value. In tab mode it maps title to a status filter with a null keyword. For example, type 2
     * with the order_before_pay title calls getGuideOrderList("1", current, "", null).
     */
    override fun initData() {
        if (::model.isInitialized) {
            // In search mode a pending pull-to-refresh is ended here, before the request, rather
            // than waiting for getOrderListSuccess.
            if (swipeRefreshLayout.isRefreshing) {
                loadMoreModule.isEnableLoadMore = true
                swipeRefreshLayout.isRefreshing = false
            }
            if (arguments?.getInt("type") == 1) {
                mPresenter.getRouterOrderList("", current, "", model.keyword.value)
            } else if (arguments?.getInt("type") == 2) {
                mPresenter.getGuideOrderList("", current, "", model.keyword.value)
            }
        } else {
            if (arguments?.getInt("type") == 1) {
                when (title) {
                    getString(R.string.order_all) -> mPresenter.getRouterOrderList("", current, "", null)
                    getString(R.string.order_before_pay) -> mPresenter.getRouterOrderList("1", current, "", null)
                    "待出行" -> mPresenter.getRouterOrderList("3", current, "", null)
                    "待评价" -> mPresenter.getRouterOrderList("5", current, "2", null)
                }
            } else if (arguments?.getInt("type") == 2) {
                when (title) {
                    getString(R.string.order_all) -> mPresenter.getGuideOrderList("", current, "", null)
                    getString(R.string.order_before_pay) -> mPresenter.getGuideOrderList("1", current, "", null)
                    "待出行" -> mPresenter.getGuideOrderList("3", current, "", null)
                    "待评价" -> mPresenter.getGuideOrderList("5", current, "2", null)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity is OrderSearchActivity) {
            // The ViewModel is scoped to the activity, so this fragment shares the keyword with
            // the search screen. Each new keyword value triggers a fetch for page 1.
            model =
                ViewModelProvider(activity as OrderSearchActivity).get(OrderSearchViewModel::class.java)
            // Tied to this fragment's lifecycle. LiveData also delivers an already set value when
            // the observer becomes active, so a keyword typed before this fragment starts still
            // triggers a fetch.
            model.keyword.observe(this, Observer {
                current = 1
                if (arguments?.getInt("type") == 1) {
                    mPresenter.getRouterOrderList("", current, "", it)
                } else if (arguments?.getInt("type") == 2) {
                    mPresenter.getGuideOrderList("", current, "", it)
                }
            })
        }
    }


    override fun initView() {
        // Only the "REFRESH_TRAVEL" string resets the page and refetches. Other strings are
        // ignored, and stream errors are only logged.
        rxBus = RxBus.getInstance()
        rxBus.addSubscription(this@TravelOrderListFragment, rxBus.doSubscribe(String::class.java,
            Consumer {
                if (it == "REFRESH_TRAVEL") {
                    current = 1
                    initData()
                }
            },
            Consumer {
                Logger.e(it, it.message ?: "")
            }
        ))

        // Must be set here, before the first initData call, or tab mode would match title against
        // its default empty string.
        title = arguments?.getString("title")

        swipeRefreshLayout = requireView().findViewById(R.id.srl)

        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Turned off so a load-more page cannot append while page 1 reloads. It is turned
                // back on when the spinner is found running in initData or getOrderListSuccess.
                loadMoreModule.isEnableLoadMore = false
                // Refresh goes through the bus, so the subscription above does the page reset and
                // fetch.
                rxBus.post("REFRESH_TRAVEL")
            }
        })


        requireView().findViewById<RecyclerView>(R.id.rv_order_list)
            .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)

        adapter = TravelOrderAdapter()

        // The !! throws if the adapter was built without a load-more module.
        loadMoreModule = adapter.loadMoreModule!!

        requireView().findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter

        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Kept in the field rather than a local because the confirm listeners below and
                // receiveOrderSuccess read it after this method returns.
                travelOrderBean = adapter.data[position] as TravelOrderBean
                when (view.id) {
                    // Statuses "1" to "3" open the cancel screen. Status "4" asks for
                    // confirmation, then deletes. Any other status does nothing.
                    R.id.tvCancel -> when (travelOrderBean.orderStatus) {
                        "1", "2", "3" -> startActivity(
                            Intent(context, TravelCancelActivity::class.java)
                                .putExtra("orderNo", travelOrderBean.orderNo)
                                .putExtra(
                                    "type",
                                    arguments?.getInt("type")
                                )
                                .putExtra("userId", travelOrderBean.user.userId)
                        )
                        "4" -> CommonDialog.Builder(requireContext())
                            .setTitle("删除订单")
                            .setContent("删除订单后无法撤销，是否确认删除订单？")
                            .setConfirmText("确定")
                            .setCancelText("取消")
                            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                                override fun onClick(dialog: Dialog) {
                                    mPresenter.delOrder(
                                        travelOrderBean.orderNo,
                                        arguments?.getInt("type")!!
                                    )
                                    dialog.dismiss()
                                }
                            })
                            .create()
                            .show()
                    }
                    // Status "1" opens detail, "3" confirms and receives, "4" opens the goods web
                    // page with the order's goods and store ids, and "5" opens rating. Other
                    // statuses do nothing.
                    R.id.tvService -> when (travelOrderBean.orderStatus) {
                        "1" -> startActivity(Intent(context, TravelDetailActivity::class.java)
                            .putExtra("type", arguments?.getInt("type"))
                            .putExtra("orderNo", travelOrderBean.orderNo)
                            .putExtra("userId", travelOrderBean.user.userId))
                        "3" -> CommonDialog.Builder(context!!)
                            .setTitle("确认出行")
                            .setContent("确认出行后无法撤销，是否确认出行？")
                            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                                override fun onClick(dialog: Dialog) {
                                    // Sends the tapped order's number and version. The type then
                                    // picks router or guide receive, and success arrives in
                                    // receiveOrderSuccess.
                                    val map = HashMap<String, String>()
                                    map["orderNo"] = travelOrderBean.orderNo
                                    map["version"] = travelOrderBean.version
                                    when (arguments?.getInt("type")) {
                                        1 -> mPresenter.receiveRouterOrder(map)
                                        2 -> mPresenter.receiveGuideOrder(map)
                                    }
                                    dialog.dismiss()
                                }
                            })
                            .create()
                            .show()
                        "4" -> WebViewActivity.start(
                            context!!,
                            "",
                            if (arguments?.getInt("type") == 1) {
                                "file:///android_asset/www/index.html#/pages/travel/good?" + "goodId=" + travelOrderBean.routeGoodsId + "&storeId=" + travelOrderBean.store.storeId
                            } else {
                                "file:///android_asset/www/index.html#/pages/travel/guideGood?" + "goodsId=" + travelOrderBean.guideGoodsId + "&storeId=" + travelOrderBean.store.storeId
                            }
                        )
                        "5" -> startActivity(Intent(context, TravelRatedActivity::class.java)
                            .putExtra("orderBean", travelOrderBean as Serializable)
                            .putExtra("type", arguments?.getInt("type")))
                    }
                }
            }
        })

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A plain row tap opens detail whatever the order status.
                val data: TravelOrderBean = adapter.data[position] as TravelOrderBean
                startActivity(
                    Intent(context, TravelDetailActivity::class.java)
                        .putExtra("type", arguments?.getInt("type"))
                        .putExtra("orderNo", data.orderNo)
                        .putExtra("userId", data.user.userId)
                )
            }
        })

        loadMoreModule.isEnableLoadMore = true

        loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Incremented before fetching, so the first load-more asks for page 2.
                current++
                initData()
            }
        })

    }

    override fun createPresenter(): TravelOrderListContract.Presenter {
        return TravelOrderListPresenter(this)
    }


    /**
     * 订单列表加载成功
     */
    override fun getOrderListSuccess(list: ListBean<TravelOrderBean>) {
        // Handles the refresh path too: page 1 comes back while the spinner runs, which re-enables
        // load-more and stops it.
        if (swipeRefreshLayout.isRefreshing) {
            // 启用加载更多
            loadMoreModule.isEnableLoadMore = true
            swipeRefreshLayout.isRefreshing = false
        }

        // Page 1 replaces the data with a fresh mutable copy. Later pages append and signal that
        // load-more is complete, so the next one can be requested.
        if (current == 1) {
            adapter.setNewData(list.orders.toMutableList())
        } else {
            adapter.addData(list.orders)
            loadMoreModule.loadMoreComplete()
        }

        // Load-more ends when the loaded count reaches total or a page comes back empty. For
        // example, with total 25 and 10 per page, this happens after the third page.
        if (adapter.data.size >= list.total || list.orders.isEmpty()) {
            // Must come after the data change so adapter.data.size counts the page just added.
            loadMoreModule.loadMoreEnd()
        }

        // Installed once, on the first success. Its button opens the travel index page in the web
        // view.
        if (adapter.emptyLayout == null) {
            adapter.setEmptyView(View.inflate(context, R.layout.layout_empty_order, null).also {
                it.findViewById<Button>(R.id.mLoadAgain).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        WebViewActivity.start(
                            context!!,
                            "title",
                            "file:///android_asset/www/index.html#/pages/travel/index"
                        )
                    }
                })
            })
        }
    }


    override fun receiveOrderSuccess() {
        // A full-screen dialog the user cannot cancel, since -1 width and height match the parent.
        // It closes only through its listener.
        DialogPlus.newDialog(context)
            .setContentHolder(ViewHolder(layoutInflater.inflate(R.layout.dialog_recieve_order, null).also {
                it.findViewById<Button>(R.id.btn_2)
                    .setText("返回旅游首页")
            }))
            .setOnClickListener(object : OnClickListener {
                override fun onClick(plus: DialogPlus, view: View) {
                    when (view.id) {
                        // Uses travelOrderBean, the order last tapped before confirming the
                        // receive.
                        R.id.btn_1 -> startActivity(
                            Intent(context, TravelRatedActivity::class.java)
                                .putExtra("orderBean", travelOrderBean as Serializable)
                                .putExtra("type", arguments?.getInt("type"))
                        )
                        R.id.btn_2 -> WebViewActivity.start(
                            context!!,
                            "title",
                            "file:///android_asset/www/index.html#/pages/travel/index"
                        )
                    }
                    // Any click inside the content dismisses the dialog and reloads the list, so
                    // the received order shows its new status.
                    plus.dismiss()
                    rxBus.post("REFRESH_TRAVEL")
                }
            })
            .setContentWidth(-1)
            .setContentHeight(-1)
            .setCancelable(false)
            .create()
            .show()
    }

    override fun delOrderSuccess() {
        // Waits 2000 ms before reloading page 1. The loading dismissal runs even when the fragment
        // has since been detached, but then the reload is skipped.
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).postDelayed({
            dismissMessageLoading()
            if (!isAdded) return@postDelayed
            current = 1
            initData()
        }, 2000)
    }

    /**
     * The layout must contain the srl and rv_order_list ids that initView and delOrderSuccess look
     * up.
     */
    override fun layoutContentId(): Int {
        return R.layout.fragment_list
    }

}
