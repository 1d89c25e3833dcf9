/*
 * Shows a searchable, paged list of relatives, each with a button to join their family group or
 * invite them to create one. Typing, pull-to-refresh and load-more all set the page counter
 * current and call initData. initData writes that page into the shared request map and asks the
 * presenter for it. The presenter answers through getRelationGroupSuccess or getRelationGroupFail,
 * which replace or append rows and restore the refresh and load-more states. Row buttons open a
 * confirm dialog that calls addRelationGroup or creatGroupWith, and either success shows a toast
 * and closes the screen.
 */
package com.caltevel.ouba.module.family

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_list_search.*

class FamilyRelationGroupActivity : MVPActivity<FamilyRelationGroupContract.Presenter>(),
    FamilyRelationGroupContract.View {
    // Page to request next, starting at 1. Page 1 replaces the list and higher pages append to it.
    private var current = 1
    // Request parameters reused across calls. The search text stays under "key", and initData
    // rewrites "current" before each request, so load-more pages keep the active search.
    private var map = HashMap<String, Any>()
    override fun createPresenter(): FamilyRelationGroupContract.Presenter {
        return FamilyRelationGroupPresenter(this)
    }

    override fun initView() {
        titleBar.setTitle("加入家族群")
        et_search.hint = "搜索亲友团"
        tv_desc.visibility = View.VISIBLE
        tv_add.visibility = View.GONE
        btn_next.visibility = View.VISIBLE
        btn_next.setOnClickListener {
            startActivity(Intent(this, FamilyAddActivity::class.java))
        }
        rv_order_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_order_list.setHasFixedSize(true)
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit restarts at page 1 with the new text as key, sending one request per
                // change.
                current = 1
                map["key"] = s.toString()
                initData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        srl.setOnRefreshListener {
            current = 1
            // Load-more is off during a refresh so a page request cannot run alongside it. It is
            // turned back on in getRelationGroupSuccess or getRelationGroupFail.
            loadMoreModule!!.isEnableLoadMore = false
            initData()
        }
        // Rows with an empty groupId get an invite button leading to the two-argument showDialog.
        // Rows with a groupId get a join button leading to the three-argument overload.
        adapter = object :
            BaseQuickAdapter<FamilyMemberBean, BaseViewHolder>(R.layout.item_relation_group),
            LoadMoreModule {
            override fun convert(helper: BaseViewHolder, item: FamilyMemberBean) {
                helper.setText(R.id.tv_name, item.relRoleDesc)
                    .setText(R.id.tv_desc, item.remarks)
                val btn = helper.getView<Button>(R.id.btn_add)
                if (TextUtils.isEmpty(item.groupId)) {
                    helper.setText(R.id.tv_info, "Ta还没有家族群")
                    btn.text = "邀请TA建群"
                    btn.setOnClickListener {
                        showDialog(item.remarks!!, item.relId!!)
                    }
                } else {
                    helper.setText(R.id.tv_info, "Ta在${item.groupName}")
                    btn.text = "加入TA的家族群"
                    btn.setOnClickListener {
                        showDialog(item.groupName!!, item.groupId!!, item.relId!!)
                    }
                }
                // The avatar path from the row is appended to a fixed image host and cropped to a
                // circle, with the default head icon shown as a placeholder.
                Glide.with(context)
                    .load("https://img.shop.example/" + item.defaultRelAvatar)
                    .placeholder(R.mipmap.icon_userhead_default)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper.getView<ImageView>(R.id.iv_avatar))
            }

        }
        rv_order_list.adapter = adapter
        // The module is stored so the refresh listener and the result callbacks can enable,
        // complete, end or fail load-more.
        loadMoreModule = adapter.loadMoreModule!!
        loadMoreModule!!.isEnableLoadMore = true
        // Reaching the list end asks for the next page. If that request fails,
        // getRelationGroupFail steps current back.
        loadMoreModule!!.setOnLoadMoreListener {
            current++
            initData()
        }
    }

    private lateinit var adapter: BaseQuickAdapter<FamilyMemberBean, BaseViewHolder>
    private lateinit var loadMoreModule: BaseLoadMoreModule
    private fun initData() {
        // For example, after typing "abc" and two load-mores, the presenter receives key=abc and
        // current=3.
        map["current"] = current.toString()
        mPresenter.getRelationGroup(map)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first page is requested with no search key, since "key" is only set once the user
        // types.
        initData()
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_list_search
    }

    override fun getRelationGroupSuccess(list: ListBean<FamilyMemberBean>) {
        if (srl.isRefreshing) {
            loadMoreModule!!.isEnableLoadMore = true
            srl.isRefreshing = false
        }
        // Page 1 (first load, refresh or new search) replaces all rows. Later pages append and
        // complete the running load-more.
        if (current == 1) {
            adapter.setNewData(list.records.toMutableList())
        } else {
            adapter.addData(list.records)
            loadMoreModule.loadMoreComplete()
        }
        // Loading stops once the item count reaches or passes the server total, or a page comes
        // back empty. For example, with a total of 23, load-more ends once 23 items are shown.
        if (adapter.data.size >= list.total || list.records.isEmpty()) {
            loadMoreModule.loadMoreEnd()
        }
    }

    override fun getRelationGroupFail() {
        // Ends a pull-to-refresh and fails an open load-more, stepping the page back for a retry.
        if (srl.isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            srl.isRefreshing = false
        }
        // Only load-more pages are rolled back. For example, a failed page 3 resets current to 2,
        // so the next load-more asks for page 3 again; a failed page 1 leaves the rows unchanged.
        if (current > 1) {
            current -= 1
            loadMoreModule.loadMoreFail()
        }
    }

    // Joining a group ends this screen after a toast.
    override fun addRelationGroupSuccess() {
        ToastUtils.show("加入成功")
        finish()
    }

    // Creating a group also ends this screen after a toast.
    override fun creatGroupWithSuccess() {
        ToastUtils.show("创建成功")
        finish()
    }


    // Confirm dialog for joining an existing group. Confirming sends groupId and the row's relId
    // to the presenter and closes the dialog.
    private fun showDialog(groupName: String, groupId: String, relId: String) {
        val builder = CommonDialog.Builder(this)
            .setTitle("加入$groupName")
        // Escape the name so it cannot inject markup into the dialog text
        val content =
            Html.fromHtml("每人仅限加入唯一一个家族群，您是否确认加入<font color='#FF9800'>${TextUtils.htmlEncode(groupName)}</font>?")
        builder.setContent(content)
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    mPresenter.addRelationGroup(groupId, relId)
                    dialog.dismiss()
                }
            })
            .create().show()
    }

    // Confirm dialog for inviting the relative, named by the row's remarks, to create a group.
    // Confirming sends only relId to the presenter.
    private fun showDialog(relName: String, relId: String) {
        val builder = CommonDialog.Builder(this)
            .setTitle("创建我的家族群")
        // Escape the name so it cannot inject markup into the dialog text
        val content =
            Html.fromHtml("您将邀请 <font color='#FF9800'>${TextUtils.htmlEncode(relName)}</font>一起创建您的家族群，是否确认创建？")
        builder.setContent(content)
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    mPresenter.creatGroupWith(relId)
                    dialog.dismiss()
                }
            })
            .create().show()
    }
}
