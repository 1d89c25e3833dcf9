/*
 * Shows a paged list of family-circle moments: the user's own, or another user's when the intent
 * carries a non-empty "id" extra. getData chooses the request from that extra and the current page
 * number. The view model's fmData result replaces the adapter's list on page 1 and appends on
 * later pages, while isRefresh drives the swipe spinner and pauses load-more. Pull-to-refresh,
 * RxBus notices and load-more set or advance current before calling getData. The RxBus
 * subscription is keyed to this activity and removed in onDestroy.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.caltevel.ouba.R
import com.caltevel.ouba.data.FriendMomentBean
import com.caltevel.ouba.databinding.ActivityFriendMomentBinding
import com.caltevel.ouba.module.moment.BaseVMActivity
import com.caltevel.ouba.module.moment.vmAdapter.FriendMomentAdapter
import com.caltevel.ouba.utils.RxBus
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import io.reactivex.functions.Consumer

class FamilyMomentActivity : BaseVMActivity<FamilyMomentViewModel, ActivityFriendMomentBinding>() {

    override fun vm(): FamilyMomentViewModel {
        return ViewModelProvider(this).get(FamilyMomentViewModel::class.java)
    }

    /**
     * Page number sent with each request; 1 marks a fresh load, and the fmData observer reads it
     * to decide between replacing and appending.
     */
    private var current = 1
    private lateinit var rxBus: RxBus
    private var adapter = FriendMomentAdapter()
    /**
     * Read from the adapter when the activity is constructed; the !! throws if the adapter exposes
     * no load-more module.
     */
    private var loadMoreModule = adapter.loadMoreModule!!

    override fun layoutContentId(): Int {
        return R.layout.activity_friend_moment
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rxBus = RxBus.getInstance();
        rxBus.addSubscription(this,
            rxBus.doSubscribe(String::class.java, Consumer {
                // Only these two strings trigger a reload from page 1; any other String posted on
                // the bus is ignored.
                if (it == "DEL_MOMENT_SUCCESS" || it == "SUBMIT_MOMENT_SUCCESS") {
                    current = 1
                    getData()
                }
            }, Consumer {

            })
        )
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            showBottomDialog()
        }
        Glide.with(this).load(R.mipmap.icon_order_more).into(findViewById<ImageView>(R.id.iv_add))
        // An empty or absent "id" extra means the signed-in user's own moments, which sets both
        // the title and the empty-state text.
        binding.title.text = if (intent.getStringExtra("id").isNullOrEmpty()) "我发表的" else "Ta发表的"
        getData()
        //初始化列表
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        //设置加载更多
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.setOnLoadMoreListener {
            current++
            getData()
        }
        model.fmData.observe(this) {
            // A page-1 result replaces the whole list, so items from earlier pages disappear after
            // a refresh; later pages append and then release the load-more spinner.
            if (current == 1) {
                //新数据
                adapter.setNewData(it.records.toMutableList())
            } else {
                //加载更多数据
                adapter.addData(it.records.toMutableList())
                loadMoreModule.loadMoreComplete()
            }
            // Ends paging when the loaded count reaches the server total or the server returns
            // an empty page.
            if (adapter.data.size >= it.total || it.records.isEmpty()) {
                loadMoreModule.loadMoreEnd()
            }
        }

        model.isRefresh.observe(this) {
            findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = it
            // Load-more is disabled while a refresh runs, so a page increment cannot overlap a
            // reset to page 1.
            loadMoreModule.isEnableLoadMore = !it
        }

        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            current = 1
            getData()
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this, FamilyMomentDetailActivity::class.java).putExtra("id", (adapter.data[position] as FriendMomentBean).id))
        }

        //空布局
        val emptyView = layoutInflater.inflate(R.layout.layout_empty_order, null)
        emptyView.findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.img_empty_friend_moment)
        emptyView.findViewById<TextView>(R.id.tv).text = if (intent.getStringExtra("id").isNullOrEmpty()) "您还未发表过家族圈，快去发表吧！" else "Ta还未发表过家族圈哦～"
        // Hides the retry button in the shared empty layout.
        emptyView.findViewById<View>(R.id.mLoadAgain).visibility = View.GONE
        adapter.setEmptyView(emptyView)
    }

    private fun getData() {
        if (intent.getStringExtra("id").isNullOrEmpty()) {
            //自己
            model.getMyMomentList(current)
        } else {
            // The friend request sends the page as a string; the !! below cannot throw because
            // this branch runs only when the extra is non-empty.
            val params = HashMap<String, String>()
            params["current"] = current.toString()
            params["friendUserId"] = intent.getStringExtra("id")!!
            model.getFriendMomentList(params)
        }
    }


    private fun showBottomDialog() {
        val holder = ViewHolder(layoutInflater.inflate(R.layout.dialog_family_moment_message, null))
        val dialog = DialogPlus.newDialog(this)
            .setContentHolder(holder)
            .setOnClickListener { plus, view ->
                when (view.id) {
                    R.id.tvMsg -> {
                        startActivity(Intent(this, FamilyNewMsgListActivity::class.java))
                    }
                }
                // Any click inside the dialog dismisses it; only the tvMsg view also opens the
                // message list.
                plus.dismiss()
            }
            .setGravity(Gravity.BOTTOM)
            .setCancelable(true)
            .create()
        dialog.show()
    }

    override fun onDestroy() {
        // Drops this activity's RxBus subscription before teardown.
        rxBus.unSubscribe(this)
        super.onDestroy()
    }
}
