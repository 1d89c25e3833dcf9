/*
 * Lets the user pick relatives from a paged, searchable list and add the chosen ones to a family
 * group. initView wires the title bar, search box, pull-to-refresh and load-more. Each of these
 * sets or advances `current` and calls initData, which writes the page into the shared query map
 * and asks the presenter for the list. The presenter answers through getFamilyListSuccess, which
 * replaces the rows for page 1 and appends them for later pages. Row clicks toggle entries in
 * selectedList, and the right title button submits their ids, closing the screen on success.
 */
package com.caltevel.ouba.module.family

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_list_search.*

/**
 * 选择亲友加入家族群
 */
class FamilyGroupMemberAddActivity : MVPActivity<FamilyGroupMemberAddContract.Presenter>(),
    FamilyGroupMemberAddContract.View {
    // Page number sent as "current". Search and refresh reset it to 1 and load-more increments it;
    // getFamilyListSuccess reads it to choose between replacing and appending rows.
    private var current: Int = 1
    // Assigned in initView from the adapter. The refresh listener and the success callback both
    // use it, so neither may run before initView.
    private lateinit var loadMoreModule: BaseLoadMoreModule
    private lateinit var adapter: BaseQuickAdapter<FamilyMemberBean, BaseViewHolder>

    // Holds the list query fields (status, key, current) sent on every list request; the done
    // button sends familyIds in a map of its own.
    private val map = hashMapOf<String, Any>()
    // Rows the user has ticked, matched with contains, so a match depends on FamilyMemberBean's
    // equality. Only row clicks change it, so selections survive searches and further pages.
    var selectedList: MutableList<FamilyMemberBean> = arrayListOf()

    override fun layoutContentId(): Int = R.layout.activity_list_search

    override fun createPresenter(): FamilyGroupMemberAddContract.Presenter = FamilyGroupMemberAddPresenter(this)
    override fun initView() {
        titleBar.setTitle("选择亲友加入家族群")
        titleBar.setRightText("完成")
        titleBar.setRightLayoutVisibility(View.VISIBLE)
        // With an empty selection it shows a toast and sends nothing; otherwise it collects each
        // selected id into a list under "familyIds".
        titleBar.setRightLayoutClickListener { v: View? ->
            if (selectedList.size == 0) {
                ToastUtils.show("请至少选择一个亲友")
                return@setRightLayoutClickListener
            }
            val list = arrayListOf<Any?>()
            selectedList.forEach {
                list.add(it.id)
            }
            val map = hashMapOf<String, Any>()
            map["familyIds"] = list
            mPresenter.addFamilyToGroup(map)
        }
        et_search.hint = "搜索亲友团"
        tv_add.visibility = View.GONE
        rv_order_list.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL, false
        )
        rv_order_list.setHasFixedSize(true)
        // Nothing removes this entry, so "6" is sent as status with every list request.
        map["status"] = "6"
        btn_next.visibility = View.VISIBLE
        btn_next.setOnClickListener {
            startActivity(Intent(this, FamilyAddActivity::class.java))
        }

        // Every text change restarts from page 1 with the new key, so each keystroke issues a
        // request.
        et_search.addTextChangedListener(object : TextWatcher {


            override fun afterTextChanged(s: Editable?) {
                current = 1
                map["key"] = s.toString()
                initData()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Load-more is turned off while refreshing; getFamilyListSuccess turns it back on when it
        // sees the refresh still running.
        srl.setOnRefreshListener {
            current = 1
            loadMoreModule.isEnableLoadMore = false
            initData()
        }
        adapter = object :
            BaseQuickAdapter<FamilyMemberBean, BaseViewHolder>(R.layout.item_relation_pay),
            LoadMoreModule {
            override fun convert(helper: BaseViewHolder, item: FamilyMemberBean) {

                helper.setText(R.id.tv_relPhone, item.relPhone)
                    .setText(R.id.tv_relRoleDesc, item.relRoleDesc)
                    .setText(R.id.tv_remarks, item.remarks)
                val cb: ImageView = helper.getView(R.id.cb_payStatus)
                // Only "3" shows the checkbox and allows selection. "1" and "2" show a label and
                // hide the checkbox, and any other value leaves both views as the recycled holder
                // had them.
                when (item.groupStatus) {
                    "1" -> {
                        helper.setText(R.id.tv_valid, "已在当前家族群")
                            .setVisible(R.id.tv_valid, true)
                        cb.visibility = View.GONE
                    }
                    "2" -> {
                        helper.setText(R.id.tv_valid, "已在其他家族群")
                            .setVisible(R.id.tv_valid, true)
                        cb.visibility = View.GONE
                    }
                    "3" -> {
                        helper.setVisible(R.id.tv_valid, false)
                            .setVisible(R.id.cb_payStatus, true)
                    }
                }
                // Re-applied on every bind so that a recycled row shows the current selection
                // state.
                cb.isSelected = selectedList.contains(item)

                // Toggles membership and updates the checkbox directly, without notifying the
                // adapter.
                helper.getView<View>(R.id.layout_item).setOnClickListener {
                    if (item.groupStatus != "3") {
                        return@setOnClickListener
                    }
                    if (selectedList.contains(item)) {
                        selectedList.remove(item)
                    } else {
                        selectedList.add(item)
                    }
                    cb.isSelected = selectedList.contains(item)
                }
                Glide.with(context)
                    .load("https://img.cdn.example/${item.defaultRelAvatar}").placeholder(
                    R.mipmap.icon_userhead_default
                )
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper.getView<ImageView>(R.id.iv_avatar))
            }

        }

        rv_order_list.adapter = adapter
        // Non-null here because the adapter implements LoadMoreModule.
        loadMoreModule = adapter.loadMoreModule!!
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.setOnLoadMoreListener {
            // The page is advanced before the request, so initData sends the next page number.
            current++
            initData()
        }
    }

    // Callers set `current` first; the number is sent as a string along with the status and key
    // already in the map.
    private fun initData() {
        map["current"] = current.toString()
        mPresenter.getFamilyList(map)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first page is requested only here; later loads come from search, refresh and
        // load-more.
        initData()
    }

    override fun getFamilyListSuccess(list: ListBean<FamilyMemberBean>) {
        // Ends the refresh spinner and restores the load-more that the refresh listener disabled.
        if (srl.isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            srl.isRefreshing = false
        }
        // Page 1 comes from the first load, a search or a refresh, so it replaces the rows; later
        // pages are appended and close the load-more spinner.
        if (current == 1) {
            adapter.setNewData(list.records.toMutableList())
        } else {
            adapter.addData(list.records)
            loadMoreModule.loadMoreComplete()
        }
        // Reaching the total or an empty page ends paging, e.g. total 23 after the last page brings
        // the rows to 23.
        if (adapter.data.size >= list.total || list.records.isEmpty()) {
            loadMoreModule.loadMoreEnd()

        }
    }

    override fun addFamilyToGroupSuccess() {
        ToastUtils.show("添加成功")
        // Closes the screen once the server confirms the add.
        finish()
    }
}
