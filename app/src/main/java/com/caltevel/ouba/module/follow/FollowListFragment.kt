/*
 * Shows a paged list of followed items for one of seven categories, chosen by the "title"
 * argument, either for the current user or, when an "id" argument is given, for another user.
 * initView reads the arguments and wires swipe-to-refresh, the RecyclerView and the adapter.
 * initData asks the presenter for page `current`, and the presenter answers through
 * getDataSuccess, which replaces or appends rows and manages load-more. Tapping a row or the
 * empty-view button opens WebViewActivity on a bundled asset page whose route depends on `title`.
 */
package com.caltevel.ouba.module.follow

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPFragment
import com.caltevel.ouba.data.FollowGoodsBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.adapter.FollowGoodsAdapter
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.RxBus
import com.orhanobut.logger.Logger

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_list.*

class FollowListFragment : MVPFragment<FollowListContract.Presenter>(), FollowListContract.View {

    // 1-based page number that goes with each presenter request. Refresh resets it to 1 and
    // load-more increments it; getDataSuccess compares it with 1 to decide between replacing and
    // appending.
    private var current: Int = 1
    private lateinit var adapter: FollowGoodsAdapter
    private lateinit var rxBus: RxBus
    private lateinit var loadMoreModule: BaseLoadMoreModule
    // Null means the user's own follows. Non-null is passed to every presenter call and also
    // switches the empty-view text and hides its button.
    private var id : String? = null

    companion object {
        /**
         * Arguments stored here are read back in initView under the same "title" and "id" keys.
         */
        fun newInstance(title: String , id:String?): FollowListFragment {
            val fragment = FollowListFragment()
            val bundle = Bundle()
            bundle.putString("title",title)
            bundle.putString("id" , id)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Chooses the presenter call, the row URL and the empty-view URL. The value stays "" until
    // initView reads the argument, and a title matching no branch sends no request and produces ""
    // URLs.
    private var title : String? = ""
    override fun initData() {
        // The when has no else, so an unmatched title makes no request.
        when(title) {
            "商品" -> mPresenter.getFollowGoods(current , id)
            "店铺" -> mPresenter.getFollowShops(current , id)
            "活动"-> mPresenter.getFollowActivity(current , id)
            "线路产品" -> mPresenter.getFollowRoute(current , id)
            "家政服务" -> mPresenter.getFollowHouse(current , id)
            "向导服务" -> mPresenter.getFollowGuide(current , id)
            "医生" -> mPresenter.getFollowDoctor(current , id)
        }
    }

    override fun initView() {
        title = arguments?.getString("title")
        id = arguments?.getString("id")
        rxBus = RxBus.getInstance()
        // Registered under this fragment as the key, so the unSubscribe(this) in onDestroy can
        // remove it.
        rxBus.addSubscription(this,
            rxBus.doSubscribe(String::class.java, Consumer {
            }, Consumer {
                Logger.e(it, it.message!!)
            }))
        srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                current = 1
                // Turning load-more off stops a load-more callback from bumping `current` while
                // page 1 is reloading. getDataSuccess turns it back on when it sees the refresh
                // finish.
                loadMoreModule.isEnableLoadMore = false
                initData()
            }
        })

        rv_order_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_order_list.setHasFixedSize(true)
        // Assigns adapter and loadMoreModule, which the refresh listener and getDataSuccess both
        // dereference.
        initAdapter()
    }


    override fun onDestroy() {
        rxBus.unSubscribe(this)
        super.onDestroy()
    }

    private fun initAdapter() {
        adapter = FollowGoodsAdapter()
        adapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Every category shares FollowGoodsBean, and each branch below reads only the
                // fields its page needs.
                val bean = adapter.data[position] as FollowGoodsBean
                var url: String = ""
               // The housekeeping branch passes bean.goodsNo as its goodsId parameter, while the
               // goods, route and guide branches use bean.goodsId.
               url = when(title) {
                    "商品"->{
                        "file:///android_asset/www/index.html#/pages/store/detail?goodsId=" + bean.goodsId + "&storeId=" + bean.storeId
                    }
                    "店铺" -> {
                        // storeType "1" to "5" each pick a store page; any other value yields an
                        // empty URL.
                        when(bean.storeType){
                            "1" ->   "file:///android_asset/www/index.html#/pages/store/storeIndex?storeId=" +bean.storeId
                            "2" ->   "file:///android_asset/www/index.html#/pages/aged/agedDetail?storeId=" + bean.storeId
                            "3" ->   "file:///android_asset/www/index.html#/pages/travel/storeIndex?storeId=" + bean.storeId
                            "4" ->   "file:///android_asset/www/index.html#/pages/housekeep/storeIndex?storeId=" + bean.storeId
                            "5" ->   "file:///android_asset/www/index.html#/pages/medical/doctorDetail?storeId="+ bean.storeId
                            else -> ""
                        }
                    }
                    "活动"-> "file:///android_asset/www/index.html#/pages/activity/actDetail?activityNo=" + bean.activityNo + "&userId=" +bean.userId
                    "线路产品" -> "file:///android_asset/www/index.html#/pages/travel/good?goodId=" + bean.goodsId + "&storeId=" +bean.storeId
                    "家政服务" -> "file:///android_asset/www/index.html#/pages/housekeep/detail?goodsId=" + bean.goodsNo + "&storeId=" +bean.storeId
                    "向导服务" -> "file:///android_asset/www/index.html#/pages/travel/guideGood?goodsId=" + bean.goodsId + "&storeId=" +bean.storeId
                    "医生" -> "file:///android_asset/www/index.html#/pages/medical/doctorDetail?storeId=" + bean.storeId
                    else -> ""
                }
                WebViewActivity.start(requireContext(), "title", url)
            }

        })
        // The non-null assertion throws if the adapter exposes no load-more module.
        loadMoreModule = adapter.loadMoreModule!!
        rv_order_list.adapter = adapter
        loadMoreModule.isEnableLoadMore = true

        loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore() {
                // Advanced before the request, so the first load-more asks for page 2.
                current ++
                initData()
            }

        })
    }

    override fun createPresenter(): FollowListContract.Presenter = FollowListPresenter(this)
    override fun layoutContentId() = R.layout.fragment_list
    override fun getDataSuccess(list: ListBean<FollowGoodsBean>) {
        // Only a reply that ends a pull-to-refresh re-enables load-more, undoing the switch in
        // onRefresh.
        if (srl.isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            srl.isRefreshing = false
        }
        // Page 1 replaces the whole list. For example, after refresh resets `current` to 1, old
        // rows are discarded. Later pages append and close the load-more spinner.
        if (current == 1) {
            adapter.setNewData(list.records.toMutableList())
            adapter.notifyDataSetChanged()
        } else {
            adapter.addData(list.records)
            loadMoreModule.loadMoreComplete()
        }
        // Load-more stops once the item count reaches the server total or a page comes back empty.
        // For example, with total 25, pages of 10, 10 and 5 reach 25 and loading ends.
        if (adapter.data.size >= list.total || list.records.isEmpty()) {
            loadMoreModule.loadMoreEnd()
        }
        // The empty view is inflated once, on the first reply, and kept for later replies.
        if (adapter.emptyLayout == null) {
            val emptyView: View = View.inflate(context, R.layout.layout_empty_order, null)
            emptyView.findViewById<ImageView>(R.id.img_empty_view).setImageResource(R.mipmap.img_empty_moments)
            emptyView.findViewById<TextView>(R.id.tv).text = "您还没有添加关注，快去逛逛吧！"
            // A non-null id means someone else's list, so the text changes and the button is
            // hidden.
            if (id != null){
                emptyView.findViewById<TextView>(R.id.tv).text = "TA还没有添加关注"
                emptyView.findViewById<Button>(R.id.mLoadAgain).visibility = View.GONE
            }
            emptyView.findViewById<Button>(R.id.mLoadAgain).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    // Routes to the category's browse page. Goods and shops share a page, as do
                    // route products and guide services.
                    val url = when(title) {
                        "商品" -> "file:///android_asset/www/index.html#/pages/store/store"
                        "店铺" -> "file:///android_asset/www/index.html#/pages/store/store"
                        "活动"-> "file:///android_asset/www/index.html#/pages/activity/actIndex"
                        "向导服务" -> "file:///android_asset/www/index.html#/pages/travel/index"
                        "线路产品" -> "file:///android_asset/www/index.html#/pages/travel/index"
                        "家政服务" -> "file:///android_asset/www/index.html#/pages/housekeep/index"
                        "医生" -> "file:///android_asset/www/index.html#/pages/medical/medicalIndex"
                        else -> ""
                    }
                    WebViewActivity.start(requireContext(), "title", url)
                }

            })
            adapter.setEmptyView(emptyView)
        }
    }
}
