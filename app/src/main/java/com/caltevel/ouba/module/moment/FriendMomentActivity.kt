/*
 * Shows a paged list of moments: the user's own list, or a friend's list when an "id" extra is
 * passed. getData chooses the request from that extra and the current page. The view model's
 * fmData replaces the list for page 1 and appends for later pages, while isRefresh drives the
 * swipe spinner. Pull-to-refresh and the delete or submit events from RxBus reset the page to 1,
 * and reaching the list end moves to the next page. The bottom dialog opens
 * NewFriendMomentActivity with the chosen type.
 */
package com.caltevel.ouba.module.moment

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.caltevel.ouba.R
import com.caltevel.ouba.data.FriendMomentBean
import com.caltevel.ouba.databinding.ActivityFriendMomentBinding
import com.caltevel.ouba.module.moment.vmAdapter.FriendMomentAdapter
import com.caltevel.ouba.utils.RxBus
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import io.reactivex.functions.Consumer

class FriendMomentActivity : BaseVMActivity<FriendMomentViewModel, ActivityFriendMomentBinding>() {

    /**
     * The page number is 1-based and is sent with each request. The fmData observer reads it again
     * to decide between replacing and appending, so it must be set before getData is called.
     */
    private var current = 1

    private lateinit var rxBus: RxBus

    private var adapter = FriendMomentAdapter()

    /**
     * Read from the adapter when the activity is constructed, and the !! throws there if the
     * adapter exposes no load-more module.
     */
    private var loadMoreModule: BaseLoadMoreModule = adapter.loadMoreModule!!

    override fun layoutContentId(): Int = R.layout.activity_friend_moment

    override fun vm() = ViewModelProvider(this).get(FriendMomentViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rxBus = RxBus.getInstance()
        // Reload the shown moments after one is deleted or submitted
        rxBus.addSubscription(
            this, rxBus.doSubscribe(String::class.java, Consumer {
                when (it) {
                    "DEL_MOMENT_SUCCESS", "SUBMIT_MOMENT_SUCCESS" -> {
                        current = 1
                        getData()
                    }
                }

            }, Consumer {

            })
        )

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            showBottomDialog()
        }
        binding.title.text = intent.getStringExtra("name")

        findViewById<ImageView>(R.id.iv_add).visibility = View.GONE

        getData()

        findViewById<RecyclerView>(R.id.rv).let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            it.adapter = adapter
        }
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.setOnLoadMoreListener {
            // The page advances before the request, so the observer sees current > 1 and appends.
            // For example, page 2 results are added after the first page's records.
            current++
            getData()
        }

        model.fmData.observe(this, {
            // Page 1 replaces the whole list, which clears older pages after a refresh or a bus
            // event.
            if (current == 1) {
                adapter.setNewData(it.records.toMutableList())
            } else {
                adapter.addData(it.records.toMutableList())
                loadMoreModule.loadMoreComplete()
            }
            // Paging stops once the loaded count reaches the reported total. For example, 20 of 20
            // records loaded means no further request.
            if (adapter.data.size >= it.total) {
                loadMoreModule.loadMoreEnd()
            }
        })

        model.isRefresh.observe(this, {
            findViewById<SwipeRefreshLayout>(R.id.srl).run {
                isRefreshing = it
            }
            // Load-more is turned off while a refresh runs, so a next-page request cannot overlap
            // the page 1 reload.
            loadMoreModule.isEnableLoadMore = !it
        })
        findViewById<SwipeRefreshLayout>(R.id.srl).run {
            setOnRefreshListener {
                current = 1
                getData()
            }
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(this, MomentDetailActivity::class.java).putExtra(
                    "id",
                    (adapter.data[position] as FriendMomentBean).id
                )
            )
        }

        // The empty view's message and button depend on whether an "id" extra was passed.
        val emptyView = layoutInflater.inflate(R.layout.layout_empty_order, null)
        emptyView.findViewById<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.img_empty_friend_moment)
        emptyView.findViewById<TextView>(R.id.tv).let {
            (it as TextView).text = if (intent.getStringExtra("id").isNullOrEmpty()) {
                "您还未发表过朋友圈，快去发表吧！"
            } else {
                "Ta还未发表过朋友圈哦～"
            }
        }
        // The publish button shows only on the user's own list, where no id extra exists. Its
        // click opens the same type dialog as the add icon.
        emptyView.findViewById<View>(R.id.mLoadAgain).visibility =
            if (intent.getStringExtra("id").isNullOrEmpty()) View.VISIBLE else View.GONE
        emptyView.findViewById<Button>(R.id.mLoadAgain).let {
            (it as Button).text = "去发表"
        }
        emptyView.findViewById<View>(R.id.mLoadAgain).setOnClickListener {
            showBottomDialog()
        }
        adapter.setEmptyView(emptyView)


    }

    private fun getData() {
        // A null or empty "id" extra means the user's own moments. Otherwise the friend's id and
        // the page are sent as string parameters.
        if (intent.getStringExtra("id").isNullOrEmpty()) {
            model.getMyMomentList(current)
        } else {
            model.getFriendMomentList(HashMap<String, String>().apply {
                put("current", current.toString())
                // The !! cannot fail here, because this branch is reached only when the extra is
                // non-empty.
                put("friendUserId", intent.getStringExtra("id")!!)
            })
        }
    }

    private fun showBottomDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_new_moment, null)
        val dialog = DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(view))
            .setOnClickListener { dialog, v ->
                dialog.dismiss()
                // The dialog is dismissed first on any click. Clicks outside the four options then
                // return without starting an activity.
                val type = when (v.id) {
                    R.id.tv_1 -> 1
                    R.id.tv_2 -> 2
                    R.id.tv_3 -> 3
                    R.id.tv_4 -> 4
                    else -> return@setOnClickListener
                }
                startActivity(
                    Intent(
                        this,
                        NewFriendMomentActivity::class.java
                    ).putExtra(
                        "type",
                        type
                    )
                )
            }
            .setGravity(Gravity.BOTTOM)
            .setCancelable(true)
            .create()
        dialog.show()
    }

    override fun onDestroy() {
        // This removes the bus subscription added in onCreate before the base class pops the
        // activity from ActivityManager.
        rxBus.unSubscribe(this)
        super.onDestroy()
    }
}
