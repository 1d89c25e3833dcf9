/*
 * Shows the current course's query records in a RecyclerView, with a pull-to-refresh that reloads
 * from page 1, a floating button that scrolls back to the top, and a submit button. initView wires
 * the views and starts the first load. getMoocQueryAsync posts a JSON body, awaits the response in
 * lifecycleScope, stops the refresh spinner, and on success clears mTextStateList before replacing
 * the adapter data. Listeners reach the adapter's fragment and read or write that per-position
 * text state.
 */
package com.caltevel.ouba.module.mooc

import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.caltevel.ouba.widget.VerticalSwipeRefreshLayout
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

class PlayQueryFragment : BaseFragment() {
    /**
     * These codes match the values the expand listeners store: 1 fits, 2 collapsed, 3 expanded.
     */
    companion object {
        private const val STATE_UNKNOWN = -1
        private const val STATE_NOT_OVERFLOW = 1
        private const val STATE_COLLAPSED = 2
        private const val STATE_EXPANDED = 3

        private const val MAX_LINE_COUNT = 3
    }

    /**
     * 文本列表的状态
     */
    var mTextStateList = SparseIntArray()

    val model: CoursePlayViewModel by activityViewModels()

    /**
     * Page number sent with each request; a refresh resets it to 1.
     */
    var current = 1

    /**
     * The adapter is given this fragment so item listeners can reach mTextStateList.
     */
    private var adapter = PlayQueryAdapter(this, R.layout.item_mooc_query)
    override fun initView() {
        // In the shared layout, this screen hides tv and shows the input row.
        requireView().findViewById<TextView>(R.id.tv).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_input).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // canScrollVertically(-1) is true when the list is scrolled below the top,
                        // so the button appears only away from the top.
                        if (recyclerView.canScrollVertically(-1)) {
                            requireView().findViewById<FloatingActionButton>(R.id.fab).visibility =
                                    View.VISIBLE
                        } else {
                            requireView().findViewById<FloatingActionButton>(R.id.fab).visibility =
                                    View.GONE
                        }
                        super.onScrolled(recyclerView, dx, dy)
                    }
                })
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<RecyclerView>(R.id.rv).smoothScrollToPosition(0)
            }
        })

        requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.srl)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    current = 1
                    getMoocQueryAsync()
                }
            })

        // Loads the first page as soon as the views are wired.
        getMoocQueryAsync()

        adapter.setEmptyView(R.layout.empty_mooc_query)
        requireView().findViewById<TextView>(R.id.btn_submit).setOnClickListener(SubmitClickListener(this))
    }

    fun getMoocQueryAsync() {
        val map = HashMap<String, Any?>()
        map["current"] = current
        // Requests up to 1000 records in a single page.
        map["size"] = 1000
        map["clientType"] = "CA"
        // The view model is scoped to the host activity, so info comes from there.
        map["moocId"] = model.info.id
        map["userId"] = OuBaApplication.instance.tokenInfo.userId
        Logger.i(map.toString())
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        // The handler is built with the CoroutineExceptionHandler key, so it becomes this
        // coroutine's exception handler for failures in the request or await.
        lifecycleScope.launch(MoocQueryExceptionHandler(CoroutineExceptionHandler)) {
            val apiServicePro = Api.getInstance().service
            val playListResponseBean = apiServicePro.getMoocQueryAsync(
                body,
                OuBaApplication.instance.tokenInfo.jwtToken!!
            ).await()


            // Stops the spinner whatever the success flag says.
            requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.srl).apply {
                isRefreshing = false
            }

            if (playListResponseBean.success) {
                // Reset before setting the data so every item's text is measured again for the new
                // list.
                mTextStateList = SparseIntArray()
                adapter.setNewData(
                    playListResponseBean.data?.records?.toMutableList()
                )
            } else {
                // A failed response shows the server's message and keeps the old list.
                ToastUtils.show(playListResponseBean.message)
            }


        }


    }


    override fun initData() {
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_play_list
    }

}
