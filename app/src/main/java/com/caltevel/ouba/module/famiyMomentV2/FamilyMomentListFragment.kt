/*
 * Shows a paged, period-filtered list of family moments and sends taps on each entry to a matching
 * native screen or bundled web page. onViewCreated sets up the RecyclerView, adapter,
 * pull-to-refresh and load-more, then calls initData for the first page and initHeadView for the
 * period tabs. The fields current and period are the shared state: tabs and refresh reset current
 * to 1, load-more increments it, and initData posts both as JSON to getFamilyMomentsAsync and
 * writes the answer back into the adapter. Each response is checked against the page and period
 * captured when its request began, so late answers are dropped.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.FamilyMomentBean
import com.caltevel.ouba.data.adapter.FamilyMomentsAdapter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.family.FamilyRelationCartActivity
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.caltevel.ouba.module.order.OrderDetailActivity
import com.caltevel.ouba.module.order.aged.AgedHouseDetailActivity
import com.caltevel.ouba.module.order.house.HouseOrderDetailActivity
import com.caltevel.ouba.module.order.medical.MedicalDetailActivity
import com.caltevel.ouba.module.order.travel.TravelDetailActivity
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_family_moment_v2.view.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The layout supplies rv_order_list, the srl refresh view and the five period tabs, which are
 * reached through synthetic view properties on requireView().
 */
class FamilyMomentListFragment : Fragment(R.layout.fragment_family_moment_v2) {

  /**
   * Wiring order matters: the adapter exists before the child click listener is attached, and
   * load-more is set up from the adapter's loadMoreModule, which the !! requires to be present.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().rv_order_list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    // Lets the RecyclerView skip a relayout of itself when only its items change.
    requireView().rv_order_list.setHasFixedSize(true)
    adapter = FamilyMomentsAdapter()
    requireView().rv_order_list.adapter = adapter
    // Only child views registered by FamilyMomentsAdapter reach this listener; the item is read
    // from the adapter's data by position and cast to FamilyMomentBean.
    adapter.setOnItemChildClickListener { adapter, view, position ->
      val item = adapter.data[position] as FamilyMomentBean
      when (view.id) {
        // The like icon, the remarks text and the role text all open the related user's profile,
        // keyed by relId.
        R.id.iv_good, R.id.tv_remarks, R.id.tv_relRoleDesc -> {
          startActivity(
              Intent(context, OtherUserDetailActivity::class.java)
                  .putExtra("id", item.relId)
          )
        }
        R.id.tv_actionTypeOp -> {
          // Codes "08" to "13" open native order screens with orderNo and relId as userId, "02"
          // opens the relation card, "14" opens a bundled web order page, and every other code is
          // resolved to a web URL below.
          when (item.actionType) {
            "08" -> {
              // orderInfo is nullable, so the orderNo extra can be null and the detail screen
              // receives no usable order number.
              val orderInfo = item.familyMomentsDetails.orderInfo
              startActivity(
                  Intent(context, OrderDetailActivity::class.java)
                      .putExtra("orderNo", orderInfo?.orderNo)
                      .putExtra("userId", item.relId)
              )
            }
            "09" -> {
              val orderInfo = item.familyMomentsDetails.orderInfo
              // "09" and "10" open the same TravelDetailActivity and differ only in the type
              // extra, 1 versus 2.
              startActivity(
                  Intent(context, TravelDetailActivity::class.java)
                      .putExtra("orderNo", orderInfo?.orderNo)
                      .putExtra("userId", item.relId)
                      .putExtra("type", 1)
                      .putExtra("showPay", false)
              )
            }
            "10" -> {
              val orderInfo = item.familyMomentsDetails.orderInfo
              startActivity(
                  Intent(context, TravelDetailActivity::class.java)
                      .putExtra("orderNo", orderInfo?.orderNo)
                      .putExtra("userId", item.relId)
                      .putExtra("type", 2)
                      .putExtra("showPay", false)
              )
            }
            "11" -> {
              val orderInfo = item.familyMomentsDetails.orderInfo
              // "11" and "12" go to different activities but share the orderNo, userId, type and
              // showPay extras; showPay is false on every order branch that sets it.
              startActivity(
                  Intent(context, AgedHouseDetailActivity::class.java)
                      .putExtra("orderNo", orderInfo?.orderNo)
                      .putExtra("userId", item.relId)
                      .putExtra("type", 1)
                      .putExtra("showPay", false)
              )
            }
            "12" -> {
              val orderInfo = item.familyMomentsDetails.orderInfo
              startActivity(
                  Intent(context, HouseOrderDetailActivity::class.java)
                      .putExtra("orderNo", orderInfo?.orderNo)
                      .putExtra("userId", item.relId)
                      .putExtra("type", 2)
                      .putExtra("showPay", false)
              )
            }
            "13" -> {
              val orderInfo = item.familyMomentsDetails.orderInfo
              startActivity(
                  Intent(context, MedicalDetailActivity::class.java)
                      .putExtra("orderNo", orderInfo?.orderNo)
                      .putExtra("userId", item.relId)
                      .putExtra("showPay", false)
              )
            }
            "02" -> {
              // Passes the related user's avatar, name and role along with relId, so the card
              // screen can show them as given.
              startActivity(
                  Intent(context, FamilyRelationCartActivity::class.java)
                      .putExtra("relAvatar", item.relAvatar)
                      .putExtra("relName", item.relName)
                      .putExtra("relRoleDesc", item.relRoleDesc)
                      .putExtra("id", item.relId)
              )
            }
            "14" -> {
              // Builds a hash route into the web bundle in the app's assets, carrying relId and
              // orderNo as query parameters.
              WebViewActivity.start(requireContext(), "",
                  "file:///android_asset/www/index.html#/pages/activity/orderDetail?from=2&fromAPP=1&userId=${item.relId}&orderNo=${item.familyMomentsDetails.orderInfo?.orderNo}")
            }
            else -> {
              // Each pair of codes maps to one web route built from normalInfo. The "06"/"19"
              // branch sends goodsNo as goodsId, and "21"/"22" sends goodsNo as activityNo and
              // storeId as userId. If normalInfo is null, the Kotlin template writes the text
              // "null" into the query.
              val url = when (item.actionType) {
                "01", "15" -> {
                  val normalInfo = item.familyMomentsDetails.normalInfo
                  "file:///android_asset/www/index.html#/pages/store/detail?goodsId=${normalInfo?.goodsId}&storeId=${normalInfo?.storeId}"
                }
                "03", "16" -> {
                  // 游玩
                  val normalInfo = item.familyMomentsDetails.normalInfo
                  "file:///android_asset/www/index.html#/pages/travel/good?goodId=${normalInfo?.goodsId}&storeId=${normalInfo?.storeId}"
                }
                "04", "17" -> {
                  // 导游
                  val normalInfo = item.familyMomentsDetails.normalInfo
                  "file:///android_asset/www/index.html#/pages/travel/guideGood?goodsId=${normalInfo?.goodsId}&storeId=${normalInfo?.storeId}"
                }
                "05", "18" -> {
                  // 养老
                  val normalInfo = item.familyMomentsDetails.normalInfo
                  "file:///android_asset/www/index.html#/pages/aged/agedDetail?baseId=${normalInfo?.goodsId}&storeId=${normalInfo?.storeId}"
                }
                "06", "19" -> {
                  // 家政
                  val normalInfo = item.familyMomentsDetails.normalInfo
                  "file:///android_asset/www/index.html#/pages/housekeep/detail?goodsId=${normalInfo?.goodsNo}&storeId=${normalInfo?.storeId}"
                }
                "07", "20" -> {
                  // 医疗
                  val normalInfo = item.familyMomentsDetails.normalInfo
                  "file:///android_asset/www/index.html#/pages/medical/doctorDetail?storeId=${normalInfo?.storeId}"
                }
                "21", "22" -> {
                  // 活动详情
                  val normalInfo = item.familyMomentsDetails.normalInfo
                  "file:///android_asset/www/index.html#/pages/activity/actDetail?activityNo=${normalInfo?.goodsNo}&userId=${normalInfo?.storeId}"
                }
                else -> {
                  ""
                }
              }
              // Every code not matched above yields an empty string, which is still passed to
              // WebViewActivity.start.
              WebViewActivity.start(requireContext(), "", url)
            }
          }
        }
      }
    }
    // initData requests page 1 using the initial state: current is 1 and period is null, so no
    // period filter is sent.
    initData()
    initHeadView()
    // The !! assumes the adapter was built with load-more support; loadMoreModule is a lateinit
    // field that initData and the listeners below depend on.
    loadMoreModule = adapter.loadMoreModule!!
    loadMoreModule.isEnableLoadMore = true
    loadMoreModule.setOnLoadMoreListener {
      // Moves to the next page before the request; initData rolls this back if the request fails.
      current += 1
      initData()
    }
    requireView().srl.setOnRefreshListener {
      current = 1
      // Load-more stays off while a refresh runs and is switched back on when initData stops the
      // spinner, so a scroll cannot start a page-2 request that overlaps the page-1 reload.
      loadMoreModule.isEnableLoadMore = false
      initData()
    }
  }

  /**
   * 1-based page number of the next request. Tabs and refresh reset it to 1, load-more adds one,
   * and a failed later page rolls it back.
   */
  private var current = 1

  /**
   * Selected period tab: null for tv_all, "1" for tv_today, "2" for tv_week, "3" for tv_month, "0"
   * for tv_more. When it is null, the key is left out of the request.
   */
  private var period: String? = null
  /**
   * Request fields, reused and cleared on each call, so a stale period key cannot carry over after
   * switching back to tv_all.
   */
  private var map = HashMap<String, Any>()
  fun initData() {
    // Page and period are captured when the request starts, so a response that arrives after a tab
    // change or refresh is recognised as stale. An exception inside this block, including the !!
    // on a null token or null records, stops the refresh spinner, fails an open load-more and
    // shows a message.
    val page = current
    val requestPeriod = period
    lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
      if (requestPeriod != period || (page != 1 && current == 1)) return@CoroutineExceptionHandler
      // Uses view?. so the handler does nothing to the spinner if the view is already gone.
      view?.srl?.let {
        if (it.isRefreshing) {
          it.isRefreshing = false
          loadMoreModule.isEnableLoadMore = true
        }
      }
      if (page != 1) {
        // Rolls the page back so the next load-more asks for the same page again. For example, a
        // failed page 3 sets current to 2, and the next scroll raises it to 3 again.
        current = page - 1
        loadMoreModule.loadMoreFail()
      }
      ToastUtils.show(e.message ?: e.toString())
    }) {
      map.clear()
      map["current"] = current
      period?.let {
        map["period"] = it
      }
      // Gson turns the map into a JSON object such as {"current":2,"period":"1"}, sent as a UTF-8
      // JSON request body.
      val jsonObject = Gson().toJson(map)
      val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject)

      val familyMoments = Api.getInstance().service
          .getFamilyMomentsAsync(body, OuBaApplication.instance.tokenInfo.jwtToken!!)
          .await()
      // The result is dropped if the tab changed or a refresh overtook a load-more. For example,
      // page 3 is in flight, the user pulls to refresh and current becomes 1, so the page-3 answer
      // is ignored.
      if (requestPeriod != period || (page != 1 && current == 1)) return@launch
      requireView().srl.let {
        if (it.isRefreshing) {
          it.isRefreshing = false
          loadMoreModule.isEnableLoadMore = true
        }
      }
      // A response marked unsuccessful is handled like a thrown error: a later page is rolled back
      // and marked failed, and the server message is shown.
      if (!familyMoments.success) {
        if (page != 1) {
          current = page - 1
          loadMoreModule.loadMoreFail()
        }
        ToastUtils.show(familyMoments.message)
        return@launch
      }
      if (page == 1) {
        // Page 1 replaces the whole list, which covers both a refresh and a tab change.
        adapter.setNewData(familyMoments.data?.records?.toMutableList())
      } else {
        // Later pages are appended; the !! throws on missing records, and that exception goes to
        // the handler above.
        adapter.addData(familyMoments.data?.records!!.toMutableList())
        loadMoreModule.loadMoreComplete()
      }
      // Reaching the server total, or an empty or missing page, ends paging. For example, total 25
      // with 20 shown plus 5 appended gives 25, so no further loads fire.
      if (adapter.data.size >= (familyMoments.data?.total ?: 0) || familyMoments.data?.records.isNullOrEmpty()) {
        loadMoreModule.loadMoreEnd()
      }

      // The empty view is built once, after the first successful response, and the adapter shows
      // it whenever its data is empty.
      if (!adapter.hasEmptyView()) {
        val view = layoutInflater.inflate(R.layout.layout_empty_order, null)
        view.findViewById<ImageView>(R.id.iv_title).setImageResource(R.mipmap.img_empty_moments)
        view.findViewById<TextView>(R.id.tv).text = "您的亲友还不够活跃，暂时没有任何家族动态~"
        // The retry button of the shared empty layout is hidden here, since refresh reloads the
        // list.
        view.findViewById<Button>(R.id.mLoadAgain).visibility = View.GONE
        adapter.setEmptyView(view)
      }

    }
  }

  private lateinit var adapter: FamilyMomentsAdapter
  private lateinit var loadMoreModule: BaseLoadMoreModule

  /**
   * Each tab turns the previously selected tab grey, stores its own period value, highlights
   * itself, and reloads from page 1. Clicking the tab that is already selected returns early
   * without a request.
   */
  private fun initHeadView() {
    requireView().tv_all.setOnClickListener {
      // tv_all is selected when period is null, so a repeat click does nothing.
      if (period == null) return@setOnClickListener
      when (period) {
        "0" -> requireView().tv_more.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        "1" -> requireView().tv_today.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        "2" -> requireView().tv_week.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        "3" -> requireView().tv_month.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
      }
      period = null
      (it as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorStart))
      current = 1
      initData()
    }
    requireView().tv_today.setOnClickListener {
      when (period) {
        "1" -> return@setOnClickListener
        "0" -> requireView().tv_more.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        "2" -> requireView().tv_week.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        "3" -> requireView().tv_month.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        // From tv_all (null period) the grey colour goes back onto tv_all; the same branch appears
        // in the week, month and more handlers.
        null -> requireView().tv_all.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
      }
      period = "1"
      (it as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorStart))
      current = 1
      initData()
    }
    requireView().tv_week.setOnClickListener {
      when (period) {
        "2" -> return@setOnClickListener
        "0" -> requireView().tv_more.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        "1" -> requireView().tv_today.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        "3" -> requireView().tv_month.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        null -> requireView().tv_all.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
      }
      period = "2"
      (it as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorStart))
      current = 1
      initData()
    }
    requireView().tv_month.setOnClickListener {
      when (period) {
        "3" -> return@setOnClickListener
        "0" -> requireView().tv_more.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        "1" -> requireView().tv_today.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        "2" -> requireView().tv_week.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        null -> requireView().tv_all.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
      }
      period = "3"
      (it as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorStart))
      current = 1
      initData()
    }
    requireView().tv_more.setOnClickListener {
      when (period) {
        "0" -> return@setOnClickListener
        "1" -> requireView().tv_today.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        "2" -> requireView().tv_week.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        "3" -> requireView().tv_month.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        null -> requireView().tv_all.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
      }
      period = "0"
      (it as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorStart))
      current = 1
      initData()
    }
  }
}
