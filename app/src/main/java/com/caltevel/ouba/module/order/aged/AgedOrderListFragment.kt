/*
 * Shows a paged list of aged-care orders for one tab. It loads pages through the presenter and
 * renders them with AgedOrderAdapter. The tab's title and type arguments decide which presenter
 * call and status filters initData sends. When the host is OrderSearchActivity, a shared
 * OrderSearchViewModel keyword replaces that choice. The page number in current is shared state:
 * refresh events, deletion and keyword changes reset it to 1, load-more increments it, and
 * getOrderListSuccess replaces or appends adapter data based on it. Item buttons branch on order
 * and reserve status to open cancel, rating, detail or web screens, or to call the presenter for
 * deletion and check-in.
 */
package com.caltevel.ouba.module.order.aged

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPFragment
import com.caltevel.ouba.data.AgedOrderBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.adapter.AgedOrderAdapter
import com.caltevel.ouba.module.order.search.OrderSearchActivity
import com.caltevel.ouba.module.order.search.OrderSearchViewModel
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.RxBus
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

class AgedOrderListFragment:MVPFragment<AgedOrderListContract.Presenter>(),AgedOrderListContract.View {

    companion object {
        /**
         * Both values go into the arguments bundle. initData uses type 1 to route titles to
         * getHouseOrderList and type 2 to getReserveOrderList; any other type loads nothing unless
         * the search model is set.
         */
        fun newInstance(title:String,type:Int):AgedOrderListFragment{
            val bundle = Bundle()
            val fragment = AgedOrderListFragment()
            bundle.putString("title",title)
            bundle.putInt("type",type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var adapter:AgedOrderAdapter

    private lateinit var swipeRefreshLayout:SwipeRefreshLayout

    private lateinit var loadMoreModule:BaseLoadMoreModule

    private var title:String? = ""
    /**
     * Page number passed to every list request, starting at 1. On page 1 the response replaces the
     * adapter data; on any higher page it is appended.
     */
    private var current:Int = 1

    /**
     * Assigned on each item child click. The confirm-dialog callbacks and receiveOrderSuccess read
     * it later.
     */
    private lateinit var orderBean:AgedOrderBean

    private lateinit var rxBus:RxBus

    // Only set when the fragment is hosted by the order search screen
    private var model:OrderSearchViewModel? = null

    /**
     * Requests the page held in current. Search mode skips the title routing and always uses
     * getHouseOrderList with empty status strings and the model's keyword.
     */
    override fun initData() {
        if (model != null){
            // Clearing the spinner here means getOrderListSuccess skips its refresh branch for
            // search results, so load-more is turned back on here.
            if (swipeRefreshLayout.isRefreshing){
                swipeRefreshLayout.isRefreshing = false
                loadMoreModule.isEnableLoadMore = true
            }
            // The keyword value is passed as read, so it is null if the model has not received a
            // keyword yet.
            mPresenter.getHouseOrderList("",current,"",model?.keyword?.value)
            return
        }
        // The title is matched against localized strings and literal labels, and a title matching
        // none of them sends no request. Example: type 1 with the order_before_pay title requests
        // status "1" for page current with an empty third argument.
        if (arguments?.getInt("type") == 1){
            when(title){
                getString(R.string.order_all) ->  mPresenter.getHouseOrderList("",current,"", null)
                getString(R.string.order_before_pay) ->  mPresenter.getHouseOrderList("1",current,"", null)
                "待入住" ->  mPresenter.getHouseOrderList("3",current,"", null)
                "待评价" ->  mPresenter.getHouseOrderList("5",current,"2", null)
            }
        }
        // This check is independent of the type 1 branch, so exactly one branch runs for type 1 or
        // 2.
        if (arguments?.getInt("type") == 2){
            when(title){
                getString(R.string.order_all) ->  mPresenter.getReserveOrderList("",current,"")
                "待看房" ->  mPresenter.getReserveOrderList("1",current,"")
                "待评价" -> mPresenter.getReserveOrderList("2",current,"2")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel comes from the activity's store, so this fragment shares the instance the
        // search screen updates.
        if (activity is OrderSearchActivity){
            model = ViewModelProvider(activity as ViewModelStoreOwner).get(OrderSearchViewModel::class.java)
            model?.let {
                // The observer is bound to this fragment's lifecycle. Each keyword change
                // requests page 1 with the new key.
                it.keyword.observe(this, Observer {key ->
                    current = 1
                    mPresenter.getHouseOrderList("",current,"",key)
                })
            }
        }
    }

    override fun onDestroy() {
        // Ends the REFRESH_AGED subscription registered in initView, keyed by this fragment.
        rxBus.unSubscribe(this)
        super.onDestroy()
    }

    /**
     * A response carries either reserveRecordDtoList or orders. The reserve list is used whenever
     * it is non-null, otherwise orders.
     */
    override fun getOrderListSuccess(list: ListBean<AgedOrderBean>) {
        // The refresh listener turned load-more off, so it is turned back on once the reload
        // arrives.
        if (swipeRefreshLayout.isRefreshing){
            loadMoreModule.isEnableLoadMore = true
            swipeRefreshLayout.isRefreshing = false
        }
        // Page 1 replaces the data. Later pages append and then end the load-more spinner with
        // loadMoreComplete.
        if (current == 1){
            if (list.reserveRecordDtoList != null){
                adapter.setNewData(list.reserveRecordDtoList?.toMutableList())
            }else{
                adapter.setNewData(list.orders?.toMutableList())
            }
        }else{
            if (list.reserveRecordDtoList != null) adapter.addData(list.reserveRecordDtoList!!.toMutableList())
            else adapter.addData(list.orders)
            loadMoreModule.loadMoreComplete()
        }
        // Only an exact match stops paging. Example: with total 25, once appended pages bring the
        // adapter to 25 items, loadMoreEnd blocks further load-more calls.
        if (adapter.data.size == list.total){
            loadMoreModule.loadMoreEnd()
        }

        // The empty view is inflated only the first time a response arrives. Its button opens the
        // bundled web page in WebViewActivity.
        if (adapter.emptyLayout == null){
            val inflate = View.inflate(context, R.layout.layout_empty_order, null)

            val button:Button = inflate.findViewById(R.id.mLoadAgain)
            button.setOnClickListener {
                WebViewActivity.start(context!!,"title","file:///android_asset/www/index.html#/pages/aged/agedIndex")
            }

            adapter.setEmptyView(inflate)
        }

    }

    /**
     * Runs after the check-in request succeeds and shows a full-screen dialog that cannot be
     * cancelled. Its content is built from orderBean as set by the last child click.
     */
    override fun receiveOrderSuccess() {
        val view = layoutInflater.inflate(R.layout.dialog_recieve_order, null)
        val backIndex = view.findViewById<Button>(R.id.btn_2)
        backIndex.text = "返回养老首页"
        DialogPlus.newDialog(context)
            .setContentHolder(ViewHolder(view))
            .setOnClickListener { plus, v ->
                when(v.id){
                    R.id.btn_1 -> {
                        // A non-null reserveStatus opens the rating screen with type 1 and the
                        // bean's storeName. A non-null orderStatus opens it with type 2 and the
                        // nested store name. If both are set, both screens start.
                        if (orderBean.reserveStatus != null){
                            startActivity(Intent(context,AgedRatedActivity::class.java)
                                .putExtra("storeName",orderBean.storeName)
                                .putExtra("type",1)
                                .putExtra("spec","${orderBean.houseName}")
                                .putExtra("orderNo",orderBean.orderNo)
                                .putExtra("coverPicture",orderBean.coverPicture))
                        }
                        if (orderBean.orderStatus != null){
                            startActivity(Intent(context,AgedRatedActivity::class.java)
                                .putExtra("storeName",orderBean.store?.storeName)
                                .putExtra("type",2)
                                .putExtra("spec","${orderBean.houseName}")
                                .putExtra("orderNo",orderBean.orderNo)
                                .putExtra("coverPicture",orderBean.coverPicture))
                        }
                    }
                    R.id.btn_2 ->{
                        plus.dismiss()
                        WebViewActivity.start(context!!,"title","file:///android_asset/www/index.html#/pages/aged/agedIndex")
                    }
                }
                // Posted for any click inside the dialog, so this list reloads from page 1 after
                // the dialog closes.
                rxBus.post("REFRESH_AGED")
                plus.dismiss()
            }
            .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .setCancelable(false)
            .create()
            .show()
    }

    override fun layoutContentId(): Int =  R.layout.fragment_list

    override fun createPresenter(): AgedOrderListContract.Presenter = AgedOrderListPresenter(this)

    /**
     * Wires the bus subscription, pull-to-refresh, the RecyclerView, click handlers and load-more.
     * It uses requireView, so it must run after the view exists.
     */
    override fun initView() {
        rxBus = RxBus.getInstance()
        rxBus.addSubscription(this,rxBus.doSubscribe(
            String::class.java,
            Consumer {
                // Other strings on the bus are ignored. Errors are only logged.
                if(it == "REFRESH_AGED"){
                    current = 1
                    initData()
                }
            },
            Consumer { Logger.e(it,it.message!!) }
        ))
        title = arguments?.getString("title")
        swipeRefreshLayout = requireView().findViewById(R.id.srl)
        // Refresh posts to the bus instead of calling initData directly, so it reloads through the
        // same REFRESH_AGED path.
        swipeRefreshLayout.setOnRefreshListener {
            // Load-more stays off while page 1 reloads, so a scroll cannot increment current
            // during that reload.
            loadMoreModule.isEnableLoadMore = false
            rxBus.post("REFRESH_AGED")
        }

        requireView().findViewById<RecyclerView>(R.id.rv_order_list).layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)

        adapter = AgedOrderAdapter()

        // Held so the refresh, response and load-more handlers all toggle the same module.
        loadMoreModule = adapter.loadMoreModule!!

        requireView().findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter

        adapter.setOnItemChildClickListener { adapter, view, position ->
            orderBean = adapter.data[position] as AgedOrderBean
            when(view.id){
                R.id.tv_left ->{
                    // Statuses "1", "2" and "3" open AgedCancelActivity with the order number, tab
                    // type and the logged-in user id. Status "4" asks for confirmation first and
                    // then deletes through the presenter.
                    when(orderBean.orderStatus){
                        "1" -> {
                            startActivity(Intent(context,AgedCancelActivity::class.java)
                                .putExtra("orderNo",orderBean.orderNo)
                                .putExtra("type",arguments?.getInt("type"))
                                .putExtra("userId", OuBaApplication.getInstance().tokenInfo!!.userId))
                        }
                        "2" -> {
                            startActivity(Intent(context,AgedCancelActivity::class.java)
                                .putExtra("orderNo",orderBean.orderNo)
                                .putExtra("type",arguments?.getInt("type"))
                                .putExtra("userId", OuBaApplication.getInstance().tokenInfo!!.userId))
                        }
                        "3" -> {
                            startActivity(Intent(context,AgedCancelActivity::class.java)
                                .putExtra("orderNo",orderBean.orderNo)
                                .putExtra("type",arguments?.getInt("type"))
                                .putExtra("userId", OuBaApplication.getInstance().tokenInfo!!.userId))
                        }
                        "4" -> {
                            CommonDialog.Builder(context!!)
                                .setTitle("删除订单")
                                .setContent("删除订单后无法撤销，是否确认删除订单？")
                                .setConfirmText("确定")
                                .setCancelText("取消")
                                .setOnConfirmListener(object: CommonDialog.OnConfirmListener{
                                    override fun onClick(dialog: Dialog) {
                                        // The result arrives in delOrderSuccess, which reloads
                                        // page 1 after a delay.
                                        mPresenter.delOrder(orderBean.orderNo!!)
                                        dialog.dismiss()
                                    }
                                })
                                .create()
                                .show()
                        }
                    }
                    // This is checked after the orderStatus switch, so a bean with reserveStatus
                    // "1" also opens the cancel screen.
                    if (orderBean.reserveStatus == "1"){
                        startActivity(Intent(context,AgedCancelActivity::class.java)
                            .putExtra("orderNo",orderBean.orderNo)
                            .putExtra("type",arguments?.getInt("type"))
                            .putExtra("userId", OuBaApplication.getInstance().tokenInfo!!.userId))
                    }
                }
                R.id.tv_right -> {
                    if (orderBean.reserveStatus == "3"){
                        // baseId and storeId fall back to the nested baseInfo and store values
                        // when the top-level fields are null.
                        WebViewActivity.start(context!!,"","file:///android_asset/www/index.html#/pages/aged/agedDetail?" + "baseId=${orderBean.baseId?:orderBean.baseInfo?.baseId}&storeId=${orderBean.storeId?:orderBean.store?.storeId}")
                    }
                    if (orderBean.reserveStatus == "2"){
                        startActivity(Intent(context,AgedRatedActivity::class.java)
                            .putExtra("storeName",orderBean.storeName)
                            .putExtra("type",1)
                            .putExtra("spec","${orderBean.houseName}")
                            .putExtra("orderNo",orderBean.orderNo)
                            .putExtra("coverPicture",orderBean.coverPicture))
                    }
                    // This runs after both reserveStatus checks. Status "1" opens the detail
                    // screen, "3" confirms check-in, "4" opens the web detail page and "5" opens
                    // the rating screen.
                    when(orderBean.orderStatus){
                        "1" -> {
                            startActivity(Intent(context,AgedHouseDetailActivity::class.java)
                                .putExtra("type",arguments?.getInt("type"))
                                .putExtra("orderNo",orderBean.orderNo)
                                .putExtra("userId",OuBaApplication.getInstance().tokenInfo!!.userId))
                        }
                        "3" -> {
                            CommonDialog.Builder(context!!)
                                .setTitle("确认入住")
                                .setContent("确认入住后无法撤销，是否确认入住？")
                                .setConfirmText("确定")
                                .setCancelText("取消")
                                .setOnConfirmListener(object: CommonDialog.OnConfirmListener{
                                    override fun onClick(dialog: Dialog) {
                                        // The request carries orderNo and version. On success the
                                        // presenter calls receiveOrderSuccess.
                                        val params:MutableMap<String,String> = HashMap()
                                        params["orderNo"] = orderBean.orderNo!!
                                        params["version"] = orderBean.version!!
                                        mPresenter.receiveAgeOrder(params)
                                        dialog.dismiss()
                                    }
                                })
                                .create()
                                .show()
                        }
                        "4" -> {
                            WebViewActivity.start(context!!,"","file:///android_asset/www/index.html#/pages/aged/agedDetail?" + "baseId=${orderBean.baseId?:orderBean.baseInfo?.baseId}&storeId=${orderBean.storeId?:orderBean.store?.storeId}")
                        }
                        "5" -> {
                            startActivity(Intent(context,AgedRatedActivity::class.java)
                                .putExtra("storeName",orderBean.store?.storeName)
                                .putExtra("type",2)
                                .putExtra("spec","${orderBean.houseName}")
                                .putExtra("orderNo",orderBean.orderNo)
                                .putExtra("coverPicture",orderBean.coverPicture))
                        }
                    }
                }
            }
        }

        // A row click always opens the detail screen. The user id comes from bean.userId, or from
        // the nested user when that is null.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as AgedOrderBean
            startActivity(Intent(context,AgedHouseDetailActivity::class.java)
                .putExtra("type",arguments?.getInt("type"))
                .putExtra("orderNo",bean.orderNo)
                .putExtra("userId",if (bean.userId != null) bean.userId else bean.user?.userId))
        }

        loadMoreModule.isEnableLoadMore = true

        // Each call advances the page before reloading. Example: after page 1 has loaded, the next
        // trigger requests page 2, and getOrderListSuccess appends it.
        loadMoreModule.setOnLoadMoreListener {
            current += 1
            initData()
        }
    }

    override fun delOrderSuccess() {
        // Waits 2000 ms on the current thread's looper, then hides the loading message and, if the
        // fragment is still attached, reloads page 1.
        Handler().postDelayed({
            dismissMessageLoading()
            // The callback can run after the fragment is removed, so the reload is skipped when it
            // is no longer added.
            if (!isAdded) return@postDelayed
            current = 1
            initData()
        },2000)
    }

}
