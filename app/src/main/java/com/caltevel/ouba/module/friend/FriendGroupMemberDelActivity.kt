/*
 * Shows the members of one group, whose id comes from the intent extra "id", and lets the user
 * tick members and delete them after a confirmation dialog. Every list request goes through
 * initData, which writes the page number and group id into the shared map and hands it to the
 * presenter. The presenter calls back getGroupMemberListSuccess, which either replaces the rows or
 * appends them. Search, pull-to-refresh and load-more all change current and then call initData.
 * The delete flow clears the map and reuses it for the delete request.
 */
package com.caltevel.ouba.module.friend

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.Html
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
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.FriendGroupMemberBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils

class FriendGroupMemberDelActivity : MVPActivity<FriendGroupMemberDelContract.Presenter>(),
    FriendGroupMemberDelContract.View {
    /**
     * Page number, starting at 1. Search and refresh reset it to 1 and load-more increments it.
     * getGroupMemberListSuccess treats 1 as "replace the list" and any other value as "append".
     */
    private var current: Int = 1
    private lateinit var adapter: BaseQuickAdapter<FriendGroupMemberBean, BaseViewHolder>
    private lateinit var loadMoreModule: BaseLoadMoreModule
    /**
     * Shared request parameters. Keys stay between calls, so the last searchKey is still sent with
     * refresh and load-more. The presenter also writes includeMeStatus into this same object.
     */
    private var map = HashMap<String, Any>()
    /**
     * Members ticked for deletion. Toggling uses contains and remove, so matching depends on the
     * bean's equals.
     */
    private var selectedList: MutableList<FriendGroupMemberBean> = mutableListOf()

    override fun createPresenter(): FriendGroupMemberDelContract.Presenter {
        return FriendGroupMemberDelPresenter(this)
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_list_search
    }

    override fun initView() {
        titleBar.setTitle("删除群成员")
        titleBar.setRightText("完成")
        titleBar.setRightLayoutVisibility(View.VISIBLE)
        // The confirmation dialog opens only when at least one member is ticked.
        titleBar.setRightLayoutClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (selectedList.size == 0) {
                    ToastUtils.show("请至少选择一个成员")
                    return
                }
                showDialog()
            }
        })

        // The shared list/search layout has an add label and a next button that this screen does
        // not use.
        findViewById<TextView>(R.id.tv_add).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_order_list).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)
        findViewById<Button>(R.id.btn_next).visibility = View.GONE
        findViewById<EditText>(R.id.et_search).hint = "搜索群成员"
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            // Each text change restarts at page 1 with the new key, so every keystroke sends a
            // request.
            override fun afterTextChanged(s: Editable?) {
                current = 1
                map["searchKey"] = s.toString()
                initData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Load-more stays off while the list reloads. getGroupMemberListSuccess turns it back on
        // when it sees the refresh indicator still running.
        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            current = 1
            loadMoreModule.isEnableLoadMore = false
            initData()

        }
        adapter = @SuppressLint("CheckResult")
        object :
            BaseQuickAdapter<FriendGroupMemberBean, BaseViewHolder>(R.layout.item_relation_pay),
            LoadMoreModule {
            // Recycled rows can show a different item, so the tick state is read from selectedList
            // on every bind.
            override fun convert(helper: BaseViewHolder, item: FriendGroupMemberBean) {
                helper.setText(R.id.tv_name, item.relRemarks)
                    .setVisible(R.id.tv_relation, false)


                val cbPayStatus = helper.getView<ImageView>(R.id.cb_payStatus)
                cbPayStatus.isSelected = selectedList.contains(item)
                // A tap toggles the item in selectedList and updates only this row's indicator.
                // The adapter is not notified.
                helper.getView<View>(R.id.ll_item).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (selectedList.contains(item)) {
                            selectedList.remove(item)
                        } else {
                            selectedList.add(item)
                        }
                        cbPayStatus.setSelected(selectedList.contains(item))
                    }

                })

                // The avatar path is appended to a fixed base address and cropped to a circle,
                // with a default head image shown while it loads.
                Glide.with(context)
                    .load("https://img.photos-cdn.example/" + item.relAvatar)
                    .placeholder(R.mipmap.icon_userhead_default)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper.getView<ImageView>(R.id.iv_avatar))
            }

        }
        findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter
        // This is non-null only because the adapter object implements LoadMoreModule.
        loadMoreModule = adapter.loadMoreModule!!
        loadMoreModule.isEnableLoadMore = true
        // The page advances before the request. For example, with page 1 shown, reaching the end
        // requests current=2, and those rows are appended.
        loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                current++
                initData()
            }

        })


    }

    /**
     * The intent must carry "id", or the non-null assertion throws.
     */
    private fun initData() {
        map["current"] = current.toString()
        map["groupId"] = intent.getStringExtra("id")!!
        mPresenter.getGroupMemberList(map)
    }

    /**
     * Loads page 1 once, right after the base setup in super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    /**
     * On the first reply after a pull-to-refresh, the indicator is stopped and load-more is
     * re-enabled.
     */
    override fun getGroupMemberListSuccess(list: ListBean<FriendGroupMemberBean>) {
        if (findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        }
        // Page 1 replaces all rows, covering both new search results and refresh. Later pages are
        // appended, and the load-more footer is marked complete.
        if (current == 1)
            adapter.setNewData(list.records.toMutableList())
        else {
            adapter.addData(list.records)
            loadMoreModule.loadMoreComplete()
        }
        // Paging stops once the row count reaches the server total or a page comes back empty. For
        // example, with total 25 it stops when 25 rows are shown.
        if (adapter.data.size >= list.total || list.records.isEmpty()) loadMoreModule.loadMoreEnd()
    }

    /**
     * A successful delete closes the screen rather than reloading the list.
     */
    override fun delMembersSuccess() {
        ToastUtils.show("删除成功")
        finish()

    }

    /**
     * For example, with remarks A and B selected, s is "，A，B" and the dialog text uses "A，B".
     */
    private fun showDialog() {
        // Each remark is prefixed with a full-width comma; the leading one is cut off below
        var s = ""
        for (item: FriendGroupMemberBean in selectedList) {
            s += "，" + item.relRemarks
        }
        CommonDialog.Builder(this)
            .setTitle("删除成员")

            .setContent(Html.fromHtml("确定要删除群成员" + s.substring(1, s.length) + "吗？"))
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    // Every selected member must have a non-null id, or the non-null assertion
                    // throws.
                    val ids: MutableList<String> = mutableListOf()
                    for (item: FriendGroupMemberBean in selectedList) {
                        ids.add(item.id!!)
                    }
                    // Clearing drops searchKey, current and includeMeStatus, so the delete sends
                    // only groupId and groupMemberIds.
                    map.clear()
                    map["groupId"] = intent.getStringExtra("id")!!
                    map["groupMemberIds"] = ids
                    mPresenter.delMembers(map)
                    // The dialog closes as soon as the request is sent. The outcome arrives later
                    // as delMembersSuccess or a toast.
                    dialog.dismiss()
                }
            }).create()
            .show()
    }
}
