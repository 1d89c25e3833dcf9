/*
 * Paged list of claimable coupons for one coupon group, with the group id passed in through
 * newInstance arguments. Each page is fetched with a JSON request keyed by page number, user id
 * and group id; page 1 replaces the adapter's data and later pages are appended to it. The current
 * page counter is shared by the load-more listener, the success path and both failure paths, and
 * these must keep it in step with what the adapter holds.
 */
package com.caltevel.ouba.module.discount

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

class DiscountCenterFragment : Fragment(R.layout.fragment_list_only) {

    private var couponGroupId = ""

    private var current = 1

    /**
     * Created with the fragment itself, so click listeners can reach the fragment through
     * adapter.fragment.
     */
    private var adapter = DiscountCenterAdapter(this, R.layout.item_discount_center)

    /**
     * Taken once at construction; the assertion throws if the adapter provides no load-more
     * module.
     */
    private var loadMoreModule: BaseLoadMoreModule = adapter.loadMoreModule!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        couponGroupId = requireArguments().getString("couponGroupId")!!
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).run {
            layoutManager = LinearLayoutManager(this@DiscountCenterFragment.context, RecyclerView.VERTICAL, false)
            adapter = this@DiscountCenterFragment.adapter
        }
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.setOnLoadMoreListener {
            // Incremented before the fetch so initData asks for the next page; on failure it is
            // stepped back, so if page 3 fails current returns to 2 and the next load-more asks
            // for 3 again.
            current++
            initData()
        }
        initData()
    }

    fun initData() {
        // Exceptions thrown here are printed and shown to the user, and a failed later page is
        // released so it can be requested again.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
            ToastUtils.show(e.message ?: "")
            if (current > 1) {
                current--
                loadMoreModule.loadMoreFail()
            }
        }) {
            val params: MutableMap<String, Any?> = HashMap<String, Any?>()
            params["current"] = current
            params["userId"] = OuBaApplication.instance.tokenInfo.userId
            params["couponGroupId"] = couponGroupId
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
            val result =
                Api.instance.service.getDiscountCenterNavDetailAsync(body, OuBaApplication.instance.tokenInfo.jwtToken!!)
                    .await()
            if (result.success) {
                // Page 1 replaces the list, which also covers the first load; later pages append
                // and then mark the load-more as complete.
                if (current == 1) {
                    adapter.setNewData(result.data!!.coupons.toMutableList())
                } else {
                    adapter.addData(result.data!!.coupons.toMutableList())
                    loadMoreModule.loadMoreComplete()
                }
                // Stop paging once everything is loaded or a page comes back empty
                if (adapter.data.size == result.data!!.total || result.data!!.coupons.isEmpty()) {
                    loadMoreModule.loadMoreEnd()
                }
                // The empty view is built only on the first successful response, with its reload
                // button hidden, and kept for later pages.
                if (!adapter.hasEmptyView()) {
                    val emptyView = layoutInflater.inflate(R.layout.layout_empty_order, null)
                    emptyView.findViewById<Button>(R.id.mLoadAgain).visibility = View.GONE
                    emptyView.findViewById<TextView>(R.id.tv).text = "暂无可领优惠券"
                    emptyView.findViewById<ImageView>(R.id.iv_empty_order_pic).setImageResource(R.mipmap.img_empty_discont_mine)
                    adapter.setEmptyView(emptyView)
                }
            } else {
                ToastUtils.show(result.message)
                if (current > 1) {
                    current--
                    loadMoreModule.loadMoreFail()
                }
            }
        }
    }

    companion object {
        fun newInstance(couponGroupId: String): DiscountCenterFragment {
            val bundle = Bundle()
            bundle.putString("couponGroupId", couponGroupId)
            val fragment = DiscountCenterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
