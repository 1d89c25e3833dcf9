/*
 * Shows a searchable, paged list of group members and lets the user switch a member's admin role
 * through a confirm dialog. Search edits, pull-to-refresh and load-more all set the page counter
 * and call initData, which writes the page into the shared map and asks the presenter for members.
 * The presenter answers through getGroupMemberListSuccess or getGroupMemberListFail, and whether
 * current is 1 decides if rows are replaced or appended. A role change goes through setManager,
 * and a successful answer reloads from page 1.
 */
package com.caltevel.ouba.module.family

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.TbFamilyUser
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils

/**
 * 功能：成员管理
 */

class FamilyGroupManagerActivity : MVPActivity<FamilyGroupManagerContract.Presenter>(), FamilyGroupManagerContract.View {
    override fun layoutContentId(): Int {
        return R.layout.activity_list_search
    }

    override fun createPresenter(): FamilyGroupManagerContract.Presenter {
        return FamilyGroupManagerPresenter(this)
    }

    /**
     * Built in initView; the list callbacks read it and loadMoreModule, so both must be set before
     * any member response arrives.
     */
    private lateinit var adapter: BaseQuickAdapter<TbFamilyUser, BaseViewHolder>
    private lateinit var loadMoreModule: BaseLoadMoreModule
    /**
     * Page number sent as current. Every fresh load resets it to 1, and its value decides whether
     * a response replaces or extends the list.
     */
    private var current = 1

    override fun initView() {
        getTitleBar().setTitle("设置群管理员")
        findViewById<TextView>(R.id.tv_add).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_order_list).layoutManager =
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)
        findViewById<Button>(R.id.btn_next).visibility = View.GONE
        findViewById<EditText>(R.id.et_search).hint = "搜索群成员"
        // Each edit restarts from page 1 with the new text as key, so results for the old query
        // are replaced rather than appended.
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                current = 1
                map["key"] = s.toString()
                initData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                current = 1
                // Load-more is off during the page-1 reload so a scroll can't bump current
                // meanwhile; both list callbacks switch it back on when the refresh ends.
                loadMoreModule.isEnableLoadMore = false
                initData()
            }

        })
        adapter = object : BaseQuickAdapter<TbFamilyUser, BaseViewHolder>(R.layout.item_relation_pay),
                LoadMoreModule {
            override fun convert(helper: BaseViewHolder, item: TbFamilyUser) {
                helper.setText(R.id.tv_phone, item.phone)
                    .setText(R.id.tv_relation, item.tag)
                    .setText(R.id.tv_name, item.nickname)
                val img = helper.getView<ImageView>(R.id.cb_payStatus)
                // The toggle is selected only for roleType "2"; roleType "3" rows hide the toggle
                // and show the tv_host label instead.
                img.isSelected = item.roleType == "2"
                when (item.roleType) {
                    "3" -> {
                        helper.setText(R.id.tv_host, "群主").setVisible(R.id.tv_host, true)
                        img.visibility = View.GONE
                    }
                    else -> {
                        helper.setVisible(R.id.tv_host, false)
                        img.visibility = View.VISIBLE
                    }
                }

                helper.getView<View>(R.id.rl_relation).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Taps on roleType "3" rows are ignored, so their role can't be changed
                        // here.
                        if (item.roleType == "3") {
                            return
                        }
                        CommonDialog.Builder(this@FamilyGroupManagerActivity)
                            .setTitle("提示")
                            .setContent(
                                if (item.roleType == "2") {
                                    "确定取消${item.nickname}的管理员吗？"
                                } else "确定将${item.nickname}设为管理员吗？"
                            )
                            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                                override fun onClick(dialog: Dialog) {
                                    // A map of its own, so only the member id and new role are
                                    // sent and the list keeps its search key.
                                    val map = HashMap<String, Any>()
                                    map["groupMemberId"] = item.id!!
                                    // Flips the role: "2" becomes "1", and any other value becomes
                                    // "2".
                                    map["roleType"] = if (item.roleType == "2") "1" else "2"
                                    mPresenter.setManager(map)
                                    dialog.dismiss()
                                }

                            })
                            .create()
                            .show()
                    }
                })
                Glide.with(context)
                    .load("https://img.example/" + item.defaultAvatar)
                    .placeholder(R.mipmap.icon_userhead_default)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper.getView(R.id.iv_head) as ImageView)
            }

        }
        findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter
        // Available because the adapter implements LoadMoreModule; the listener below moves to the
        // next page.
        loadMoreModule = adapter.loadMoreModule!!
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.setOnLoadMoreListener {
            current += 1
            initData()
        }
    }

    /**
     * Body shared by every list load: key holds the latest search text and current the page, so a
     * refresh or load-more keeps the active search.
     */
    var map = java.util.HashMap<String, Any>()
    private fun initData() {
        // The page goes as a string, e.g. current 3 is sent as "3".
        map["current"] = current.toString()
        mPresenter.getGroupMemberList(map)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads page 1 once the activity is created, with whatever key the map already holds.
        initData()
    }

    override fun getGroupMemberListSuccess(list: ListBean<TbFamilyUser>) {
        if (findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        }
        // Page 1 replaces all rows with a copy of records; later pages append and close the open
        // load-more.
        if (current == 1) {
            adapter.setNewData(list.records.toMutableList())
        } else {
            adapter.addData(list.records)
            loadMoreModule.loadMoreComplete()
        }
        // Stops paging once the rows reach total or a page comes back empty, e.g. with total 25,
        // holding 25 rows after the third page of 10 ends load-more.
        if (adapter.data.size >= list.total || list.records.isEmpty()) {
            loadMoreModule.loadMoreEnd(false)
        }
    }

    /**
     * A false flag shows the fixed-message dialog instead; true reloads page 1 so the changed role
     * shows in the list.
     */
    override fun setManagerSuccess(success: Boolean) {
        if (success) {
            ToastUtils.show("设置成功")
            current = 1
            initData()
        } else {
            showDialog()
        }
    }

    /**
     * Shows a dialog with only a confirm button, which just dismisses it.
     */
    private fun showDialog() {
        CommonDialog.Builder(this)
            .setTitle("提示")
            .setContent("最多只能设置3个群管理员")
            .setCancelVisible(false)
            .setConfirmText("我知道了")
            .setOnConfirmListener { it.dismiss() }
            .create()
            .show()
    }

    override fun getGroupMemberListFail() {
        // Ends a pull-to-refresh and fails an open load-more, stepping the page back for a retry.
        if (findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        }
        // A failed load of page 3 puts current back to 2, so the next load-more asks for page 3
        // again; a failed page 1 leaves current at 1.
        if (current > 1) {
            current -= 1
            loadMoreModule.loadMoreFail()
        }
    }
}
