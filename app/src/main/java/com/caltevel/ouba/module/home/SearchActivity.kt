package com.caltevel.ouba.module.home

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.SearchBean
import com.caltevel.ouba.utils.ToastUtils

/**
 * 搜索：商城、旅游线路、导游、家政、养老五类结果分区显示
 */
class SearchActivity : MVPActivity<SearchContract.Presenter>(), SearchContract.View {

    private val sections = intArrayOf(R.id.ll_mall, R.id.ll_travel, R.id.ll_guide, R.id.ll_housekeeping, R.id.ll_aged)
    private val lists = intArrayOf(R.id.rv_mall, R.id.rv_travel, R.id.rv_guide, R.id.rv_housekeeping, R.id.rv_aged)
    private val adapters = ArrayList<SearchResultAdapter>()
    private var key = ""

    override fun layoutContentId() = R.layout.activity_search

    override fun createPresenter(): SearchContract.Presenter = SearchPresenter(this)

    override fun initView() {
        titleBar.visibility = View.GONE
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        for (i in lists.indices) {
            val adapter = SearchResultAdapter(this, i + 1, R.layout.item_search_result)
            adapters.add(adapter)
            findViewById<RecyclerView>(lists[i]).apply {
                layoutManager = LinearLayoutManager(this@SearchActivity)
                isNestedScrollingEnabled = false
                this.adapter = adapter
            }
        }
        val etSearch = findViewById<EditText>(R.id.et_search)
        etSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                search(etSearch.text.toString().trim())
                true
            } else false
        }
        findViewById<View>(R.id.tv_search).setOnClickListener { search(etSearch.text.toString().trim()) }
    }

    private fun search(text: String) {
        if (text.isEmpty()) {
            ToastUtils.show("请输入搜索内容")
            return
        }
        immShow(false, findViewById(R.id.et_search))
        key = text
        sections.forEach { findViewById<View>(it).visibility = View.GONE }
        adapters.forEach { it.setNewData(null) }
        findViewById<View>(R.id.tv_empty).visibility = View.GONE
        mPresenter.search(text)
    }

    override fun searchSuccess(type: Int, key: String, list: List<SearchBean>) {
        if (key != this.key) return
        adapters[type - 1].setNewData(list.toMutableList())
        findViewById<View>(sections[type - 1]).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_empty).visibility = View.GONE
    }

    override fun searchDataNull(key: String) {
        if (key != this.key) return
        if (sections.all { findViewById<View>(it).visibility != View.VISIBLE }) {
            findViewById<TextView>(R.id.tv_empty).apply {
                text = "没有找到与“$key”相关的结果"
                visibility = View.VISIBLE
            }
        }
    }
}
