package com.caltevel.ouba.module.famiyMomentV2

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.NewMsgListBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.databinding.ActivityNewMsgListBinding
import com.caltevel.ouba.module.moment.BaseVMActivity
import com.caltevel.ouba.module.moment.vmAdapter.NewMsgListAdapter
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * 家族圈新消息：赞和评论，可清空
 */
class FamilyNewMsgListActivity : BaseVMActivity<FamilyNewMsgListViewModel, ActivityNewMsgListBinding>() {

    private var current = 1
    private val adapter = NewMsgListAdapter()

    override fun layoutContentId(): Int = R.layout.activity_new_msg_list

    override fun vm() = ViewModelProvider(this).get(FamilyNewMsgListViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivBack.setOnClickListener { finish() }
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, FamilyMomentDetailActivity::class.java).putExtra("id", adapter.data[position].momentsId))
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            current++
            model.getNewMsgList(current)
        }
        binding.srl.setOnRefreshListener {
            current = 1
            model.getNewMsgList(current)
        }
        binding.ivClear.setOnClickListener {
            lifecycleScope.launch(CoroutineExceptionHandler { _, e -> Logger.e(e.toString()) }) {
                val result = Api.getInstance().service.clearFamilyNewMsgAsync(OuBaApplication.instance.tokenInfo.jwtToken!!).await()
                if (result.success) adapter.setNewData(mutableListOf<NewMsgListBean>()) else ToastUtils.show(result.message)
            }
        }
        model.fmData.observe(this, {
            if (current == 1) adapter.setNewData(it.records.toMutableList()) else adapter.addData(it.records)
            adapter.loadMoreModule.loadMoreComplete()
            if (adapter.data.size >= it.total) adapter.loadMoreModule.loadMoreEnd()
        })
        model.isRefresh.observe(this, { binding.srl.isRefreshing = it })
        model.getNewMsgList(current)
    }
}
