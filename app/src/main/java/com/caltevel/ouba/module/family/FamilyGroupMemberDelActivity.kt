/*
 * Lets a user pick family group members and remove them, with a search box, pull-to-refresh and
 * paged loading. The activity keeps the page number and a shared request map, hands them to the
 * presenter, and rebuilds or extends the adapter when a page comes back through the view
 * callbacks. Taps on rows fill selectedList. The title-bar button asks for confirmation and sends
 * the chosen ids, and the screen closes once the removal succeeds.
 */
package com.caltevel.ouba.module.family

import android.annotation.SuppressLint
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
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.TbFamilyUser
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils

//删除家族群成员
class FamilyGroupMemberDelActivity :MVPActivity<FamilyGroupMemberDelContract.Presenter>(), FamilyGroupMemberDelContract.View {
    /**
     * One-based page number. Search and refresh reset it to 1, load-more raises it, and a failed
     * load-more steps it back.
     */
    private var current: Int= 1
    /**
     * One shared request map. It carries "key" and "current" for list requests and gains
     * "includeMeStatus" inside the presenter; the delete request uses a map of its own.
     */
    private var map: HashMap<String, Any> = HashMap<String, Any>()
    private lateinit var adapter: BaseQuickAdapter<TbFamilyUser, BaseViewHolder>
    private lateinit var loadMoreModule: BaseLoadMoreModule
    lateinit var myRole:String
    /**
     * Members chosen for removal, matched through TbFamilyUser equality. New searches and
     * refreshes do not clear it, so picks made before a search stay in it even when their rows are
     * no longer shown.
     */
    var selectedList= mutableListOf<TbFamilyUser>()

    override fun layoutContentId(): Int {
        return R.layout.activity_list_search
    }

    override fun createPresenter(): FamilyGroupMemberDelContract.Presenter {
        return FamilyGroupMemberDelPresenter(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        titleBar.setTitle("删除家族群成员")
        titleBar.setRightText("完成")
        titleBar.setRightLayoutVisibility(View.VISIBLE)
        titleBar.setRightLayoutClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (selectedList.size==0){
                    ToastUtils.show("请至少选择一个亲友")
                    return
                }
                showDialog()
            }
        })
        val tvAdd:TextView=findViewById(R.id.tv_add)
        tvAdd.visibility=View.GONE
        val rvOrderList:RecyclerView=findViewById(R.id.rv_order_list)
        rvOrderList.layoutManager= LinearLayoutManager(this, RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)
        val btnNext: Button =findViewById(R.id.btn_next)
        btnNext.visibility=View.GONE
        // The caller must put "myRole" in the intent; without it the !! throws while the view is
        // being built.
        myRole=intent.getStringExtra("myRole")!!
        val text:EditText=findViewById(R.id.et_search)
        text.hint="搜索群成员"
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each edit starts a new page-1 query with the current text. The presenter drops any
            // request still pending, so fast typing leaves only the last query's reply.
            override fun afterTextChanged(s: Editable?) {
                current=1
                map["key"] = s.toString()
                initData()
            }

        })
        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                current = 1
                // Load-more stays off during a pull-to-refresh so a page-2 request cannot race the
                // page-1 reload. Both list callbacks turn it back on.
                loadMoreModule.isEnableLoadMore = false
                initData()
            }

        })

        adapter = object :
            BaseQuickAdapter<TbFamilyUser, BaseViewHolder>(R.layout.item_relation_pay), LoadMoreModule {
            @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
            override fun convert(helper: BaseViewHolder, item: TbFamilyUser) {
                helper.setText(R.id.tv_phone, item.phone).setText(R.id.tv_note, item.tag)
                    .setText(R.id.tv_name, item.nickname)
                val cbPayStatus:ImageView=helper.getView(R.id.cb_payStatus)
                // A checkbox is shown for role "1" rows always, and for role "2" rows only when
                // myRole is "3". Rows with role "3" never get one.
                when (item.roleType) {
                    "1" -> {
                        helper.setVisible(R.id.tv_role, false)
                        cbPayStatus.visibility = View.VISIBLE
                    }
                    "2" -> {
                        if (myRole == "3") {
                            helper.setVisible(R.id.tv_role, false)
                            cbPayStatus.visibility = View.VISIBLE
                        } else  {
                            helper.setText(R.id.tv_role,"管理员").setVisible(R.id.tv_role, true)
                            cbPayStatus.visibility = View.GONE
                        }
                    }
                    "3" -> {
                        helper.setText(R.id.tv_role, "群主").setVisible(R.id.tv_role, true)
                        cbPayStatus.visibility = View.GONE
                    }
                }
                // Views are recycled, so the selected state is set again from selectedList on
                // every bind rather than kept in the view.
                cbPayStatus.isSelected=(selectedList.contains(item))
                helper.getView<View>(R.id.ll_del).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The tap is ignored for role "3" rows, and for role "2" rows when myRole
                        // is also "2". Other rows toggle their membership in selectedList.
                        if ((item.roleType == "2"&&myRole=="2")||item.roleType=="3") return
                        if (selectedList.contains(item)) selectedList.remove(item)
                        else selectedList.add(item)
                        cbPayStatus.isSelected=(selectedList.contains(item))
                    }
                })
                Glide.with(context).load("https://img.obawang.com/"+item.defaultAvatar)
                    .placeholder(R.mipmap.icon_userhead_default)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper.getView(R.id.iv_icon))
            }
        }
        rvOrderList.adapter = adapter
        // Because the adapter implements LoadMoreModule, the library supplies this module, which
        // makes the !! hold here.
        loadMoreModule = adapter.loadMoreModule!!
        loadMoreModule.isEnableLoadMore=true
        loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore() {
                current += 1
                initData()
            }

        })
    }

    private fun initData() {
        map["current"] = current.toString()
        mPresenter.getGroupMemberList(map)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun getGroupMemberListSuccess(list: ListBean<TbFamilyUser>) {
        val srl: SwipeRefreshLayout=findViewById(R.id.srl)
        if (srl.isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            srl.isRefreshing = false
        }
        // Page 1 replaces the list and later pages are appended. Only an append closes the
        // load-more step that was opened.
        if (current == 1) adapter.setNewData(list.records.toMutableList()) else {
            adapter.addData(list.records)
            loadMoreModule.loadMoreComplete()
        }
        // Paging stops once the list holds the server total or a page arrives empty. For example,
        // with a total of 25 and pages of 10 records, page 3 brings the list to 25, so loadMoreEnd
        // is called.
        if (adapter.data.size >= list.total || list.records.isEmpty()) {
            loadMoreModule.loadMoreEnd()
        }
    }

    override fun delMembersSuccess() {
        ToastUtils.show("删除成功")
        finish()
    }

    /**
     * The selection is never empty here because the title-bar handler checks for that first.
     */
    private fun showDialog() {
        var names=""
        selectedList.forEach {
            // Each name gets a leading full-width comma, and substring(1) later drops the first
            // one. For names A and B, the string "，A，B" becomes "A，B".
            names += "，${it.nickname}"
        }
        CommonDialog.Builder(this)
            .setTitle("删除成员")
            .setContent("确定要删除群成员${names.substring(1,names.length)}吗？")
            .setOnConfirmListener(object :CommonDialog.OnConfirmListener{
                override fun onClick(dialog: Dialog) {
                    val strings= arrayListOf<String>()
                    selectedList.forEach {
                        // Every selected member must have an id; a null one throws before any
                        // request is sent.
                        strings.add(it.id!!)
                    }
                    // A separate map keeps the search "key" and "current" out of the delete body.
                    // The screen finishes on success.
                    val delMap = HashMap<String, Any>()
                    delMap["groupMemberIds"] = strings
                    mPresenter.delMembers(delMap)
                    dialog.dismiss()
                }

            })
            .create()
            .show()
    }

    override fun getGroupMemberListFail() {
        // Ends a pull-to-refresh and fails an open load-more, stepping the page back for a retry.
        val srl: SwipeRefreshLayout=findViewById(R.id.srl)
        if (srl.isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            srl.isRefreshing = false
        }
        // Only a load-more page is rolled back. A failed page-1 load just stops the spinner. For
        // example, if page 3 fails, current goes back to 2 and the retry raises it to 3 again.
        if (current > 1) {
            current -= 1
            loadMoreModule.loadMoreFail()
        }
    }
}
