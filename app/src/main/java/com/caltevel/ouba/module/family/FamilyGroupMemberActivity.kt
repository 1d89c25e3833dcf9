/*
 * Shows a paged, searchable list of group members and loads it through one of two presenter calls,
 * chosen by the "groupType" extra. initView sets up the search box, the pull-to-refresh, a member
 * adapter and its load-more module. initData sends the shared query map with the current page
 * number. The two success callbacks fill the adapter and end paging. Search, refresh and onResume
 * each reset current to 1 before loading. Load-more raises it by one. The callbacks use adapter
 * and loadMoreModule, which are set in initView.
 */
package com.caltevel.ouba.module.family

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.FriendGroupMemberBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.TbFamilyUser
import com.caltevel.ouba.module.friend.FriendCreateGroupActivity
import com.caltevel.ouba.widget.MediumBoldTextView
import kotlinx.android.synthetic.main.activity_list_search.*

class FamilyGroupMemberActivity :
    MVPActivity<FamilyGroupMemberContract.Presenter>(), FamilyGroupMemberContract.View {
    override fun layoutContentId() = R.layout.activity_list_search

    override fun createPresenter() = FamilyGroupMemberPresenter(this)

    override fun initView() {
        // The success callbacks add the member total only while the title still ends with the
        // suffix added here, so the count is appended once.
        titleBar.setTitle(intent.getStringExtra("title") + "成员")

        tv_add.setOnClickListener {
            // A groupType of "1" opens the family member add screen. Any other value, including a
            // missing one, opens FriendCreateGroupActivity with the group id.
            if (intent.getStringExtra("groupType") == "1") {
                startActivity(Intent(this, FamilyGroupMemberAddActivity::class.java))
            } else {
                startActivity(
                    Intent(
                        this,
                        FriendCreateGroupActivity::class.java
                    ).putExtra("id", intent.getStringExtra("id"))
                )
            }
        }
        rv_order_list.layoutManager = LinearLayoutManager(this)
        rv_order_list.setHasFixedSize(true)

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit restarts at page 1 and stores the text under both "searchKey" and
                // "key", because the same map is sent to whichever presenter call applies.
                current = 1
                map["searchKey"] = s.toString()
                map["key"] = s.toString()
                initData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        srl.setOnRefreshListener {
            // Load-more stays off during a refresh. The success callbacks turn it back on when
            // they stop the refresh indicator.
            current = 1
            loadMoreModule.isEnableLoadMore = false
            initData()
        }
        // MemberAdapter is a local class so convert can read the activity's intent. Type "1" shows
        // nickname, tag and phone. Other types show only the name and hide the group label.
        class MemberAdapter(layoutId: Int) : BaseQuickAdapter<TbFamilyUser, BaseViewHolder>(layoutId),
            LoadMoreModule {

            override fun convert(helper: BaseViewHolder, item: TbFamilyUser) {
                if (intent.getStringExtra("groupType") == "1") {
                    helper.setText(R.id.tv_name, item.nickname)
                        .setText(R.id.tv_group_name, item.tag)
                        .setText(R.id.tv_phone_num, item.phone)
                } else {
                    helper.setText(R.id.tv_name, item.name)
                        .setVisible(R.id.tv_group_name, false)
                }
                // The avatar path is appended to a fixed image host and cropped to a circle.
                Glide.with(this@FamilyGroupMemberActivity)
                    .load("https://img.obawang.com/" + item.defaultAvatar)
                    .placeholder(R.mipmap.icon_userhead_default)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper.getView<ImageView>(R.id.civ_avatar))
            }

        }

        adapter = MemberAdapter(R.layout.item_group_member)
        rv_order_list.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val user = (adapter.data as MutableList<TbFamilyUser>)[position]
            // Tapping your own entry does nothing. Any other entry opens OtherUserDetailActivity
            // with that user's id.
            if (user.userId == OuBaApplication.instance.tokenInfo.userId) {
                return@setOnItemClickListener
            }
            startActivity(
                Intent(
                    this,
                    OtherUserDetailActivity::class.java
                ).putExtra("id", user.userId)
            )
        }


        // The non-null assertion relies on MemberAdapter implementing LoadMoreModule.
        loadMoreModule = adapter.loadMoreModule!!
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.setOnLoadMoreListener {
            // Load-more asks for the next page, and the success callbacks append that page rather
            // than replacing the list.
            current++
            initData()
        }
    }

    private lateinit var adapter: BaseQuickAdapter<TbFamilyUser, BaseViewHolder>
    private lateinit var loadMoreModule: BaseLoadMoreModule
    private var current = 1
    // The map persists between requests, so a search key keeps filtering later pages and
    // refreshes.
    private var map = HashMap<String, String>()
    private fun initData() {
        map["current"] = current.toString()

        if (intent.getStringExtra("groupType") == "1") {
            mPresenter.getMyGroupMember(map)
        } else {
            // For non-"1" groups the groupId comes from the "id" extra. The !! throws if that
            // extra is absent.
            map["groupId"] = intent.getStringExtra("id")!!
            mPresenter.getMyFriendGroupMember(map)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading from page 1 on every resume shows changes made on the add screens.
        current = 1
        initData()
    }

    override fun getMyGroupMemberSuccess(list: ListBean<TbFamilyUser>?) {
        // Example: a total of 12 turns "X成员" into "X成员(12)". The title then ends with ")", so
        // later pages add nothing.
        if (titleBar.findViewById<MediumBoldTextView>(R.id.title).text.endsWith("员")) {
            titleBar.findViewById<MediumBoldTextView>(R.id.title).text =
                titleBar.findViewById<MediumBoldTextView>(R.id.title).text.toString() + "(" + list!!.total + ")"
        }
        if (srl.isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            srl.isRefreshing = false
        }
        // Page 1 replaces the list. Later pages append and finish the load-more spinner.
        if (current == 1) {
            adapter.setNewData(list!!.records.toMutableList())
        } else {
            adapter.addData(list!!.records)
            loadMoreModule.loadMoreComplete()
        }
        // Example: with a total of 25 and pages of 10, 10 and 5, the size reaches 25 after the
        // third page and paging ends. An empty page also ends it.
        if (adapter.data.size >= list.total || list.records.isEmpty()) {
            loadMoreModule.loadMoreEnd(false)
        }
    }

    override fun getMyFriendGroupMemberSuccess(list: ListBean<FriendGroupMemberBean>?) {
        if (titleBar.findViewById<MediumBoldTextView>(R.id.title).text.endsWith("员")) {
            titleBar.findViewById<MediumBoldTextView>(R.id.title).text =
                titleBar.findViewById<MediumBoldTextView>(R.id.title).text.toString() + "(" + list!!.total + ")"
        }
        // Friend-group records become TbFamilyUser so one adapter serves both group types.
        // relAvatar becomes the avatar and relRemarks becomes the shown name.
        val members = mutableListOf<TbFamilyUser>()
        list?.records?.forEach {
            members.add(
                TbFamilyUser(
                    userId = it.userId,
                    defaultAvatar = it.relAvatar,
                    name = it.relRemarks
                )
            )
        }
        if (srl.isRefreshing) {
            loadMoreModule.isEnableLoadMore = true
            srl.isRefreshing = false
        }
        if (current == 1) {
            adapter.setNewData(members)
        } else {
            adapter.addData(members)
            loadMoreModule.loadMoreComplete()
        }
        // A null list ends paging, as does reaching the total or an empty page.
        if (adapter.data.size >= (list?.total ?: 0) || members.isEmpty()) {
            loadMoreModule.loadMoreEnd(false)
        }
    }
}
