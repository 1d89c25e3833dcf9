/*
 * Shows a paged, pull-to-refresh list of family moments and sends taps on each moment to a native
 * detail screen or a local web page. The activity keeps the page number `current` in one reused
 * request map and passes that map to the presenter. A refresh resets the page to 1, and load-more
 * adds one. Results come back through getFamilyMomentsSuccess, which replaces the list on page 1,
 * appends on later pages, and decides whether paging should stop. Item-child taps choose a target
 * from the tapped view's id and, for the action button, from the item's actionType.
 */
package com.caltevel.ouba.module.family

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.FamilyMomentBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.adapter.FamilyMomentsAdapter
import com.caltevel.ouba.module.order.OrderDetailActivity
import com.caltevel.ouba.module.order.aged.AgedHouseDetailActivity
import com.caltevel.ouba.module.order.house.HouseOrderDetailActivity
import com.caltevel.ouba.module.order.medical.MedicalDetailActivity
import com.caltevel.ouba.module.order.travel.TravelDetailActivity
import com.caltevel.ouba.module.webview.WebViewActivity

class FamilyMomentsActivity : MVPActivity<FamilyMomentsContract.Presenter>(), FamilyMomentsContract.View {

    /**
     * The presenter is built from this activity, so its results come back to the View callbacks
     * below.
     */
    override fun createPresenter(): FamilyMomentsContract.Presenter = FamilyMomentsPresenter(this)

    /**
     * Request parameters for the presenter. Only the "current" key is written here, and the same
     * map instance goes out with every request, so each write replaces the previous page number.
     */
    private val map = HashMap<String, Any>()
    private lateinit var adapter: FamilyMomentsAdapter
    private lateinit var loadMoreModule: BaseLoadMoreModule
    /**
     * One-based page number. It rises by one on each load-more and resets to 1 on refresh, and
     * getFamilyMomentsSuccess checks for 1 to choose between replacing and appending.
     */
    private var current = 1
    /**
     * Copies the page into the map just before each request, so the presenter gets the page that
     * triggered the call.
     */
    private fun initData() {
        map["current"] = current
        mPresenter.getFamilyMoments(map)
    }

    override fun initView() {
        titleBar.setTitle("家族动态")
        findViewById<RecyclerView>(R.id.rv_order_list).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)
        titleBar.setOnClickListener {
            findViewById<RecyclerView>(R.id.rv_order_list).smoothScrollToPosition(0)

        }
        // The refresh goes back to page 1 and turns load-more off so that no next-page request
        // runs during the refresh. getFamilyMomentsSuccess turns it back on when it clears the
        // refresh spinner.
        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            current = 1
            loadMoreModule.isEnableLoadMore = false
            initData()
        }
        adapter = FamilyMomentsAdapter()
        findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter
        // The lambda's adapter parameter shadows the field, and the item is cast from its data at
        // the tapped position. Taps on the avatar, remarks or role description all open the
        // relative's profile by relId.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as FamilyMomentBean
            when (view.id) {
                R.id.iv_good, R.id.tv_remarks, R.id.tv_relRoleDesc->{
                    startActivity(
                        Intent(
                            this,
                            OtherUserDetailActivity::class.java
                        ).putExtra("id", item.relId)
                    )
                }
                // The action button routes on actionType. Paired codes such as "01"/"15" open the
                // same web page, order codes open native order-detail screens keyed by orderNo and
                // relId, and unmatched codes fall through to the else branch. Web addresses are
                // local asset pages built with string templates, so a null normalInfo or orderInfo
                // puts the text "null" into the query.
                R.id.tv_actionTypeOp -> {
                    when (item.actionType) {
                        "01", "15" -> {
                            WebViewActivity.start(
                                this,
                                "title",
                                "file:///android_asset/www/index.html#/pages/store/detail?goodsId=" +
                                        "${item.familyMomentsDetails.normalInfo?.goodsId}&" +
                                        "storeId=${item.familyMomentsDetails.normalInfo?.storeId}"
                            )
                        }
                        "09" -> {
                            // Codes "09" and "10" open the same screen and differ only in the type
                            // extra: 1 for "09" and 2 for "10".
                            startActivity(
                                Intent(
                                    this,
                                    TravelDetailActivity::class.java
                                ).putExtra("orderNo", item.familyMomentsDetails.orderInfo?.orderNo)
                                    .putExtra("userId", item.relId).putExtra("type", 1)
                                    .putExtra("showPay", false)
                            )
                        }
                        "10" -> {
                            startActivity(
                                Intent(
                                    this,
                                    TravelDetailActivity::class.java
                                ).putExtra("orderNo", item.familyMomentsDetails.orderInfo?.orderNo)
                                    .putExtra("userId", item.relId).putExtra("type", 2)
                                    .putExtra("showPay", false)
                            )
                        }
                        "08" -> {
                            startActivity(
                                Intent(
                                    this,
                                    OrderDetailActivity::class.java
                                ).putExtra("orderNo", item.familyMomentsDetails.orderInfo?.orderNo)
                                    .putExtra("userId", item.relId)
                            )
                        }
                        "02" -> {
                            // Opens the relationship screen with the relative's avatar, name, role
                            // and id, and passes no order data.
                            startActivity(
                                Intent(
                                    this,
                                    FamilyRelationCartActivity::class.java
                                ).putExtra("relAvatar", item.relAvatar).putExtra("relName", item.relName)
                                    .putExtra("relRoleDesc", item.relRoleDesc).putExtra("id", item.relId)
                            )

                        }
                        "03", "16" -> {
                            WebViewActivity.start(
                                this,
                                "title",
                                "file:///android_asset/www/index.html#/pages/travel/good?goodId=" +
                                        "${item.familyMomentsDetails.normalInfo?.goodsId}&" +
                                        "storeId=${item.familyMomentsDetails.normalInfo?.storeId}"
                            )
                        }
                        "12" -> {//居家照料-订单详情
                            startActivity(
                                Intent(
                                    this,
                                    HouseOrderDetailActivity::class.java
                                ).putExtra(
                                    "orderNo",
                                    item.familyMomentsDetails.orderInfo?.orderNo
                                ).putExtra("userId", item.relId)
                            )
                        }
                        "11" -> {//居家养老-订单详情
                            // Unlike the house-care and medical screens, this screen also receives
                            // type 1.
                            startActivity(
                                Intent(
                                    this,
                                    AgedHouseDetailActivity::class.java
                                ).putExtra(
                                    "orderNo",
                                    item.familyMomentsDetails.orderInfo?.orderNo
                                ).putExtra("userId", item.relId).putExtra("type", 1)
                            )
                        }
                        "13" -> {//居家看护-订单详情
                            startActivity(
                                Intent(
                                    this,
                                    MedicalDetailActivity::class.java
                                ).putExtra(
                                    "orderNo",
                                    item.familyMomentsDetails.orderInfo?.orderNo
                                ).putExtra("userId", item.relId)
                            )
                        }
                        "04", "17" -> {
                            WebViewActivity.start(
                                this,
                                "title",
                                "file:///android_asset/www/index.html#/pages/travel/guideGood?goodsId=" +
                                        "${item.familyMomentsDetails.normalInfo?.goodsId}&" +
                                        "storeId=${item.familyMomentsDetails.normalInfo?.storeId}"
                            )
                        }
                        "05", "18" -> {
                            WebViewActivity.start(
                                this,
                                "title",
                                "file:///android_asset/www/index.html#/pages/aged/agedDetail?baseId=" +
                                        "${item.familyMomentsDetails.normalInfo?.goodsId}&" +
                                        "storeId=${item.familyMomentsDetails.normalInfo?.storeId}"
                            )
                        }
                        "06", "19" -> {
                            WebViewActivity.start(
                                this,
                                "title",
                                "file:///android_asset/www/index.html#/pages/housekeep/detail?goodsId=" +
                                        "${item.familyMomentsDetails.normalInfo?.goodsId}&" +
                                        "storeId=${item.familyMomentsDetails.normalInfo?.storeId}"
                            )
                        }
                        "07", "20" -> {
                            // This page gets only storeId, with no goods id.
                            WebViewActivity.start(
                                this,
                                "title",
                                "file:///android_asset/www/index.html#/pages/medical/doctorDetail?storeId=" +
                                        "${item.familyMomentsDetails.normalInfo?.storeId}"
                            )
                        }
                        "14" -> {
                            // This page is keyed by the relative's id and the order number rather
                            // than goods data, and it adds fixed from=2 and fromAPP=1 flags.
                            WebViewActivity.start(
                                this,
                                "title",
                                "file:///android_asset/www/index.html#/pages/activity/orderDetail?from=2&" +
                                        "fromAPP=1&userId=" + "${item.relId}&" +
                                        "orderNo=${item.familyMomentsDetails.orderInfo?.orderNo}"
                            )
                        }
                        "21","22"->{
                            WebViewActivity.start(
                                this,
                                "title",
                                "file:///android_asset/www/index.html#/pages/activity/actDetail?activityNo=" +
                                        "${item.familyMomentsDetails.normalInfo?.goodsNo}&" +
                                        "userId=${item.familyMomentsDetails.normalInfo?.storeId}"
                            )
                        }
                        // Unknown action types still open the web view, with an empty address
                        else -> {
                            WebViewActivity.start(this, "title", "")
                        }
                    }
                }
            }
        }
        // The non-null assertion throws if the adapter has no load-more module, so the adapter
        // must provide one before paging is set up.
        loadMoreModule = adapter.loadMoreModule!!
        loadMoreModule.isEnableLoadMore = true
        // Reaching the end of the list asks for the next page. current is increased before
        // initData so that the map carries the new page number.
        loadMoreModule.setOnLoadMoreListener {
            current += 1
            initData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requests page 1 once at creation. Later requests come only from load-more and refresh.
        initData()
    }

    override fun layoutContentId() = R.layout.fragment_list

    override fun getFamilyMomentsSuccess(list: ListBean<FamilyMomentBean>) {

        // Ends a pull-to-refresh and turns load-more back on, after the refresh listener turned it
        // off.
        if (findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
            loadMoreModule.isEnableLoadMore = true
        }
        // Page 1 replaces all rows, on both the first load and a refresh. Later pages append rows
        // and complete the current load-more cycle so the next one can start. For example, a
        // refresh after three loaded pages sets current to 1 and drops every older row.
        if (current == 1) {
            adapter.setNewData(list.records.toMutableList())
        } else {
            adapter.addData(list.records.toMutableList())
            loadMoreModule.loadMoreComplete()
        }
        // Paging stops once the rows held reach the server's total or a page comes back empty.
        // With 10 rows per page and a total of 23, the adapter holds 10, 20 and then 23 rows, and
        // the third response ends paging. An empty page ends paging even when total is larger.
        if (adapter.data.size >= list.total || list.records.isEmpty())
            loadMoreModule.loadMoreEnd()
        // The empty view is inflated only once, on the first successful load, and the adapter
        // shows it when it has no rows. Its reload button is hidden.
        if (!adapter.hasEmptyView()) {
            val layout = layoutInflater.inflate(R.layout.layout_empty_order, null)
            layout.findViewById<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.img_empty_moments)
            layout.findViewById<TextView>(R.id.tv).text = "您的亲友还不够活跃，暂时没有任何家族动态~"
            layout.findViewById<Button>(R.id.mLoadAgain).visibility = View.GONE
            adapter.setEmptyView(layout)
        }
    }
}
