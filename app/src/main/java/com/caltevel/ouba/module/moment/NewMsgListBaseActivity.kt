/*
 * Shows a paged, refreshable list of likes and comments whose data, detail screen and clear
 * request come from subclasses. current holds the paging state. A swipe resets it to 1, load-more
 * increments it, and both call load, whose result arrives through fmData. The observer reads
 * current to choose between replacing and appending, so current must be set before load runs.
 */
package com.caltevel.ouba.module.moment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.caltevel.ouba.R
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.NewMsgListBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.databinding.ActivityNewMsgListBinding
import com.caltevel.ouba.module.moment.vmAdapter.NewMsgListAdapter
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * 新消息列表：赞和评论，分页、刷新、可清空；朋友圈与家族圈各给出自己的数据、详情页和清空请求
 */
abstract class NewMsgListBaseActivity<E : ViewModel> : BaseVMActivity<E, ActivityNewMsgListBinding>() {

    /**
     * Page number of the last request. While it is 1, a result replaces the list instead of
     * extending it.
     */
    private var current = 1
    private val adapter = NewMsgListAdapter()

    abstract val detail: Class<out Activity>
    abstract fun fmData(): LiveData<ListBean<NewMsgListBean>>
    abstract fun isRefresh(): LiveData<Boolean>
    abstract fun load(current: Int)
    abstract suspend fun clear(): ResultBean<Any>

    override fun layoutContentId(): Int = R.layout.activity_new_msg_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivBack.setOnClickListener { finish() }
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, detail).putExtra("id", adapter.data[position].momentsId))
        }
        // Example: after the first page, scrolling to the end sets current to 2 and requests page
        // 2, whose records are appended.
        adapter.loadMoreModule.setOnLoadMoreListener {
            current++
            load(current)
        }
        binding.srl.setOnRefreshListener {
            current = 1
            load(current)
        }
        // On success the list is emptied locally without a reload. Thrown errors are logged and
        // shown as a toast.
        binding.ivClear.setOnClickListener {
            lifecycleScope.launch(CoroutineExceptionHandler { _, e -> Logger.e(e.toString()); ToastUtils.show(e.message ?: e.toString()) }) {
                val result = clear()
                if (result.success) adapter.setNewData(mutableListOf<NewMsgListBean>()) else ToastUtils.show(result.message)
            }
        }
        fmData().observe(this, {
            if (current == 1) adapter.setNewData(it.records.toMutableList()) else adapter.addData(it.records)
            adapter.loadMoreModule.loadMoreComplete()
            // Paging stops once the adapter holds at least total rows. For example, with total 25
            // and pages of 10, the third page brings 25 rows and ends load-more.
            if (adapter.data.size >= it.total) adapter.loadMoreModule.loadMoreEnd()
        })
        isRefresh().observe(this, { binding.srl.isRefreshing = it })
        load(current)
    }
}
