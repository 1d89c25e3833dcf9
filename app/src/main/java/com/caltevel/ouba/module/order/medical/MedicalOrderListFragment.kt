/*
 * Shows a paged, pull-to-refresh list of medical consultation orders. The list is filtered either
 * by a status code chosen from the tab title or, when the host is the search activity, by a
 * keyword shared through a view model. initData picks the filter and asks the presenter for page
 * `current`, and the presenter answers through the *Success callbacks, which replace or append
 * rows and settle the paging footer. Swipe, bus events, deletion and keyword changes all reset
 * `current` to 1 before reloading. Row buttons dispatch on the order's status string, and the
 * tapped row is kept in orderBean for later dialog and presenter callbacks.
 */
package com.caltevel.ouba.module.order.medical

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPFragment
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.MedicalOrderBean
import com.caltevel.ouba.data.adapter.MedicalOrderAdapter
import com.caltevel.ouba.module.message.MedicalChatActivity
import com.caltevel.ouba.module.order.search.OrderSearchActivity
import com.caltevel.ouba.module.order.search.OrderSearchViewModel
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.RxBus
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.logger.Logger
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_list.view.*
import kotlinx.android.synthetic.main.layout_empty_order.view.*

class MedicalOrderListFragment : MVPFragment<MedicalOrderListContract.Presenter>(),
    MedicalOrderListContract.View {
    // Set from the "title" argument in initView. initData compares it with two resource strings
    // and two literals to pick a status code, and a title matching none of them requests nothing.
    private var title: String? = ""
    // Assigned in initView and used in onDestroy, so initView must have run before the fragment is
    // destroyed.
    private lateinit var rxBus: RxBus
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var adapter: MedicalOrderAdapter
    // The adapter's paging footer. It is switched off while a swipe refresh runs and switched back
    // on when that refresh is ended.
    private lateinit var loadMoreModule: BaseLoadMoreModule
    // Initialized only when the host is OrderSearchActivity; initData uses isInitialized to choose
    // keyword mode.
    lateinit var model: OrderSearchViewModel
    // A 1-based page number sent to the presenter. Load-more increments it, every refresh path
    // resets it to 1, and getOrderListSuccess uses it to choose between replacing and appending
    // rows.
    var current = 1
    // The row whose child button was tapped last. The dialog callbacks and receiveOrderSuccess
    // read it later, so it must be set before receiveOrder or delOrder is called.
    lateinit var orderBean: MedicalOrderBean

    override fun initData() {
        // The search screen shares its keyword view model; the order tabs filter by status instead
        if (::model.isInitialized) {
            // In keyword mode a pending swipe spinner is cleared as soon as the request is made,
            // and load-more is re-enabled, rather than waiting for the result.
            if (swipeRefreshLayout.isRefreshing) {
                loadMoreModule.isEnableLoadMore = true
                swipeRefreshLayout.isRefreshing = false
            }
            // An empty status means no status filter. The keyword is the view model's current
            // value and may be null.
            mPresenter.getOrderList("", current,model.keyword.value)
        } else {
            // Maps the tab to a status code: the all-orders title gives "", the before-pay title
            // gives "1", and the two literal titles give "2" and "5".
            when (title) {
                getString(R.string.order_all) -> {
                    mPresenter.getOrderList("", current, null)
                }
                getString(R.string.order_before_pay) -> {
                    mPresenter.getOrderList("1", current, null)
                }
                "待咨询" -> {
                    mPresenter.getOrderList("2", current, null)
                }
                "已完成" -> {
                    mPresenter.getOrderList("5", current, null)
                }
            }
        }
    }

    override fun onDestroy() {
        // Removing this fragment's bus subscription stops later "REFRESH_MEDICAL" posts from
        // calling initData on a destroyed fragment.
        rxBus.unSubscribe(this)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the search activity supplies the shared keyword model; under any other host, model
        // stays uninitialized.
        if (activity is OrderSearchActivity) {
            model =
                ViewModelProvider(activity as OrderSearchActivity).get(OrderSearchViewModel::class.java)
            // Each keyword change requests page 1 with the new keyword, tied to this
            // fragment's lifecycle.
            model.keyword.observe(this) {
                current = 1
                mPresenter.getOrderList("", current, it)
            }
        }
    }

    override fun initView() {
        rxBus = RxBus.getInstance()
        // Reacts only to the exact string "REFRESH_MEDICAL". Any post of it to this bus, including
        // this fragment's own swipe and receive dialog, reloads from page 1 with the current
        // filter.
        rxBus.addSubscription(
            this, rxBus.doSubscribe(String::class.java,
                Consumer { s ->
                    if (s == "REFRESH_MEDICAL") {
                        current = 1
                        initData()
                    }
                },
                Consumer { throwable ->
                    Logger.e(throwable, throwable.message ?: "")
                }
            ))
        title = arguments?.getString("title")
        swipeRefreshLayout = view!!.srl
        // A swipe does not load directly. It posts the bus event, whose handler resets the page
        // and calls initData, and load-more stays off until the refresh is ended.
        swipeRefreshLayout.setOnRefreshListener {
            rxBus.post("REFRESH_MEDICAL")
            loadMoreModule.isEnableLoadMore = false
        }
        view!!.rv_order_list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view!!.rv_order_list.setHasFixedSize(true)
        initAdapter()
    }

    private fun initAdapter() {
        adapter = MedicalOrderAdapter()
        // Opens the detail screen with the row's orderNo and user id. The adapter data is cast to
        // MedicalOrderBean.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            startActivity(
                Intent(context, MedicalDetailActivity::class.java)
                    .putExtra("orderNo", (baseQuickAdapter.data[i] as MedicalOrderBean).orderNo)
                    .putExtra("userId", (baseQuickAdapter.data[i] as MedicalOrderBean).user?.userId)
            )
        }
        // Stores the tapped row in orderBean, then dispatches on the button id and the order
        // status. A null status does nothing, and statuses not listed below are ignored.
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            orderBean = baseQuickAdapter.data[i] as MedicalOrderBean
            when (view.id) {
                R.id.tvCancel -> {
                    val orderStatus = orderBean.orderStatus
                    orderStatus?.let {
                        // For this button: "3" confirms and then calls receiveOrder; "4" confirms
                        // and then calls delOrder; "5" fetches the chat id; "1" and "2" open the
                        // cancel screen.
                        when (orderStatus) {
                            "3" -> {
                                CommonDialog.Builder(context!!)
                                    .setTitle("结束咨询")
                                    .setContent("结束咨询后无法撤销，是否确认结束咨询？")
                                    .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                                        override fun onClick(dialog: Dialog) {
                                            val params = HashMap<String, String>()
                                            // orderNo and version are non-null-asserted, so a
                                            // missing value throws inside the confirm callback.
                                            params["orderNo"] = orderBean.orderNo!!
                                            params["version"] = orderBean.version!!
                                            mPresenter.receiveOrder(
                                                params
                                            )
                                            dialog.dismiss()
                                        }
                                    }).create().show()
                            }
                            "4" -> {
                                CommonDialog.Builder(context!!)
                                    .setTitle("删除订单")
                                    .setContent("删除订单后无法撤销，是否确认删除订单？")
                                    .setConfirmText("确定")
                                    .setCancelText("取消")
                                    .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                                        override fun onClick(dialog: Dialog) {
                                            mPresenter.delOrder(orderBean.orderNo!!)
                                            dialog.dismiss()
                                        }
                                    }).create()
                                    .show()
                            }
                            "5" -> {
                                // Passes the logged-in user's id and the order number. The
                                // presenter answers through getDocIdSuccess, which opens the chat.
                                mPresenter.getDocIm(OuBaApplication.instance.tokenInfo.userId!!,orderBean.orderNo!!)
                            }
                            "1", "2" -> {
                                startActivity(
                                    Intent(context, MedicalCancelActivity::class.java).putExtra(
                                        "orderNo", orderBean.orderNo
                                    ).putExtra("userId", orderBean.user?.userId)
                                )
                            }
                        }
                    }
                }
                R.id.tvService -> {
                    val orderStatus = orderBean.orderStatus
                    orderStatus?.let {
                        // For this button: "2" and "3" open the chat through getDocIm; "5" opens
                        // the rating screen; "4" opens the web doctor page for storeId; "1" opens
                        // the detail screen.
                        when (orderStatus) {
                            "2", "3" -> {
                                mPresenter.getDocIm(OuBaApplication.instance.tokenInfo.userId!!,orderBean.orderNo!!)
                            }
                            "5" -> {
                                startActivity(
                                    Intent(
                                        context,
                                        MedicalRatedActivity::class.java
                                    ).putExtra("orderNo", orderBean.orderNo)
                                        .putExtra(
                                            "docName",
                                            "${orderBean.docName} ${orderBean.secondCategoryDesc} ${orderBean.docTitleTypeDesc}"
                                        )
                                        .putExtra("spec", orderBean.docInstitution)
                                        .putExtra("coverPicture", orderBean.docAvatar)
                                )
                            }
                            "4" -> {
                                WebViewActivity.start(
                                    context!!,
                                    "",
                                    "file:///android_asset/www/index.html#/pages/medical/doctorDetail?storeId=${orderBean.storeId}"
                                )
                            }
                            "1" -> {
                                startActivity(
                                    Intent(context, MedicalDetailActivity::class.java).putExtra(
                                        "orderNo", orderBean.orderNo
                                    ).putExtra("userId", orderBean.user?.userId)
                                )
                            }
                        }
                    }
                }
            }
        }
        view!!.rv_order_list.adapter = adapter
        // Non-null-asserted, so the adapter must provide a load-more module.
        loadMoreModule = adapter.loadMoreModule!!
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.setOnLoadMoreListener {
            // Advancing the page before initData makes the next request ask for page current+1
            // with the same filter.
            current++
            initData()
        }
    }

    companion object {
        /**
         * Stores the tab label under "title", which initView reads back.
         */
        fun newInstance(title: String): MedicalOrderListFragment {
            val fragment = MedicalOrderListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_list
    }

    override fun createPresenter(): MedicalOrderListContract.Presenter {
        return MedicalOrderListPresenter(this)
    }

    override fun getOrderListSuccess(list: ListBean<MedicalOrderBean>) {
        // Ends a pending swipe refresh and restores load-more before the new rows are applied.
        if (swipeRefreshLayout.isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            swipeRefreshLayout.isRefreshing = false
        }
        if (current == 1) {
            // On page 1 the rows replace the old list, so a refresh drops every earlier page.
            // Later pages are appended and the footer is marked complete.
            adapter.setNewData(list.orders.toMutableList())
        } else {
            adapter.addData(list.orders)
            loadMoreModule.loadMoreComplete()
        }
        // Paging stops once the loaded rows reach the server total or a page comes back empty. For
        // example, with total 25, the page that brings the list to 25 ends loading.
        if (adapter.data.size >= list.total || list.orders.isEmpty()) {
            loadMoreModule.loadMoreEnd()
        }
        // The empty view is built only on the first successful load. Its button opens the web
        // medical index.
        if(adapter.emptyLayout == null){
            val view = View.inflate(context, R.layout.layout_empty_order, null)
            view.mLoadAgain.setOnClickListener {
                WebViewActivity.start(
                    context!!,
                    "title",
                    "file:///android_asset/www/index.html#/pages/medical/medicalIndex"
                )
            }
            adapter.setEmptyView(view)
        }
    }

    override fun receiveOrderSuccess() {
        // Shows the follow-up dialog after an order is received. The second button's label is
        // replaced in code.
        val view =
            layoutInflater.inflate(R.layout.dialog_recieve_order, null)
        view.findViewById<Button>(R.id.btn_2).text = "返回医疗首页"
        DialogPlus.newDialog(context)
            .setContentHolder(ViewHolder(view))
            .setOnClickListener { dialog: DialogPlus, view: View ->
                when (view.id) {
                    R.id.btn_1 -> {
                        // Uses orderBean, the row whose button started receiveOrder.
                        startActivity(
                            Intent(context, MedicalRatedActivity::class.java)
                                .putExtra("orderNo", orderBean.orderNo)
                                .putExtra(
                                    "docName",
                                    "${orderBean.docName} ${orderBean.secondCategoryDesc} ${orderBean.docTitleTypeDesc}"
                                )
                                .putExtra("spec", orderBean.docInstitution)
                                .putExtra("coverPicture", orderBean.docAvatar)
                        )
                    }
                    R.id.btn_2->{
                        dialog.dismiss()
                        val url =
                            "file:///android_asset/www/index.html#/pages/medical/medicalIndex?token=${OuBaApplication.instance.tokenInfo.jwtToken}"
                        WebViewActivity.start(context!!, "title", url)
                    }
                }
                // Runs for every click the holder reports, not only btn_1 and btn_2. Any click
                // therefore closes the dialog and reloads the list from page 1.
                dialog.dismiss()
                rxBus.post("REFRESH_MEDICAL")
            }
            .setContentWidth(-1)
            .setContentHeight(-1)
            .create()
            .show()
    }

    override fun refreshData() {
        // Called through the view contract; it reloads page 1 with the current filter.
        current = 1
        initData()
    }

    override fun getDocIdSuccess(imId: String, no: String) {
        // Builds a one-to-one conversation whose peer is the IM id returned by the presenter, and
        // passes it to the chat screen together with the order number.
        val info = ChatInfo()
        info.type = V2TIMConversation.V2TIM_C2C
        info.id = imId
        info.chatName = "健康咨询"
        startActivity(
            Intent(
                context,
                MedicalChatActivity::class.java
            ).putExtra("orderNo", no)
                .putExtra(
                    "chatInfo", info
                )
        )
    }

    override fun delOrderSuccess() {
        // Waits 2000 ms before hiding the loading message and reloading page 1.
        Handler().postDelayed({
            dismissMessageLoading()
            // The loading message is dismissed before this check, but the reload is skipped if the
            // fragment is no longer added.
            if (!isAdded) return@postDelayed
            current = 1
            initData()
        }, 2000)
    }
}
