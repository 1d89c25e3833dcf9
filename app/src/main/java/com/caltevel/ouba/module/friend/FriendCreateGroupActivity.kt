/*
 * Lets the user pick friends from a searchable, refreshable list and then opens a one-to-one chat,
 * creates a group, or invites the picks into an existing group. An optional "id" intent extra
 * holds the group id, which decides between inviting and creating. It is sent with every list
 * request, and each returned row carries an inGroupStatus that the adapter reads. Picks live in
 * selectedList, which the row click handlers and the confirm button share. Presenter results come
 * back through getFriendListSuccess, which replaces the adapter data, and through
 * addFriendToGroupSuccess, which opens the group chat and closes this screen.
 */
package com.caltevel.ouba.module.friend

import android.content.Intent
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
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.ContactsListBean
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.utils.ToastUtils
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.json.JSONArray
import org.json.JSONObject

class FriendCreateGroupActivity : MVPActivity<FriendCreateGroupContract.Presenter>(),
    FriendCreateGroupContract.View {


    /**
     * Holds the friends picked so far, in tap order, with membership tested through
     * ContactsListBean equality; it is not cleared when a new search replaces the adapter data, so
     * picks carry over between searches.
     */
    var selectedList = mutableListOf<ContactsListBean>()
    private lateinit var adapter:BaseQuickAdapter<ContactsListBean, BaseViewHolder>

    override fun layoutContentId(): Int = R.layout.activity_friend_creat_group

    override fun createPresenter(): FriendCreateGroupContract.Presenter =
        FriendCreateGroupPresenter(this)

    override fun initView() {
        titleBar.setTitle("选择联系人")
        findViewById<EditText>(R.id.et_search).setHint("搜索好友")
        findViewById<TextView>(R.id.tv_add).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_order_list).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)

        findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_next).text = "确定"
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // With nothing picked, the button shows a prompt and sends no request.
            if (selectedList.size == 0) {
                ToastUtils.show("请至少选择一个好友")
                return@setOnClickListener
            }
            //创建
            if (intent.getStringExtra("id").isNullOrEmpty() && selectedList.size == 1) {
                // With no group id and exactly one pick, no group is made; a type-1 chat opens
                // directly with that friend, using relId as the chat id and the remark as its
                // title.
                val chatInfo = ChatInfo()
                chatInfo.type = 1
                chatInfo.id = selectedList[0].relId
                chatInfo.chatName = selectedList[0].remarks
                finish()
                startActivity(Intent().putExtra("chatInfo", chatInfo).setClass(this, ChatActivity::class.java))
                return@setOnClickListener
            }

            // Every other case turns each pick into {relId, relNickname} inside memberList. For
            // example, two picks with no id extra give two entries, and org.json drops a key put
            // with a null value, so no groupId key is sent at all.
            var userList = JSONArray()
            selectedList.forEach {
                val obj = JSONObject()
                obj.put("relId", it.relId)
                obj.put("relNickname", it.relNickname)
                userList.put(obj)
            }
            val param = JSONObject()
            param.put("memberList", userList)
            param.put("groupId", intent.getStringExtra("id"))
            mPresenter.addFriendToGroup(param)
        }

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object :TextWatcher{
            // Starts a fresh list request on every edit, using the trimmed text and the same group
            // id.
            override fun afterTextChanged(s: Editable?) {
                mPresenter.getFriendList(s.toString().trim(), intent.getStringExtra("id"))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Pull-to-refresh reloads with no search key, even when the search box still holds
            // text.
            mPresenter.getFriendList(null, intent.getStringExtra("id"))
        }

        adapter =
            object : BaseQuickAdapter<ContactsListBean, BaseViewHolder>(R.layout.item_relation_pay),
                LoadMoreModule {
                override fun convert(helper: BaseViewHolder, item: ContactsListBean) {
                    helper.getView<TextView>(R.id.tv_leader).setTextColor(resources.getColor(R.color.text_black))
                    helper.setText(R.id.tv_phone, item.relPhone)
                        .setText(R.id.tv_leader, item.remarks).setVisible(R.id.iv_expand, false)
                    val imageView = helper.getView<ImageView>(R.id.cb_payStatus)
                    // Status "1" hides the checkbox and shows the already-in-group label, while
                    // "0" and "3" show the checkbox. Any other value leaves both views as this
                    // reused holder last had them.
                    when (item.inGroupStatus) {
                        "1" -> {
                            //已经在当前群中
                            helper.setText(R.id.tv_payStatus, "已在当前群中").setVisible(R.id.tv_payStatus, true)
                            imageView.visibility = View.GONE
                        }
                        "0", "3" -> {
                            helper.setVisible(R.id.tv_payStatus, false).setVisible(R.id.cb_payStatus, true)
                        }
                    }

                    // Selection is redrawn from selectedList on every bind, so a reused row, or a
                    // row that comes back after a new search, shows the right state.
                    imageView.isSelected = selectedList.contains(item)

                    helper.getView<View>(R.id.ll_head).setOnClickListener {
                        // Taps are ignored on rows already in the group.
                        if (item.inGroupStatus == "1")return@setOnClickListener
                        // Toggles the pick and repaints only this row's checkbox, without
                        // notifying the adapter.
                        if (selectedList.contains(item)){
                            selectedList.remove(item)
                        }else{
                            selectedList.add(item)
                        }
                        imageView.isSelected = selectedList.contains(item)
                    }

                    // The avatar has its own listener, which opens the friend's detail page by
                    // relId.
                    helper.getView<View>(R.id.iv_head).setOnClickListener {
                        startActivity(
                            Intent(
                                this@FriendCreateGroupActivity,
                                OtherUserDetailActivity::class.java
                            ).putExtra(
                                "id", item.relId
                            )
                        )
                    }

                    // Each avatar loads from a fixed image host plus relAvatar, cropped to a
                    // circle, with the default head image as a placeholder.
                    Glide.with(context).load(
                        "https://img.media.example/" + item.relAvatar
                    )
                        .placeholder(R.mipmap.icon_userhead_default)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(helper.getView(R.id.iv_head))
                }
            }
        findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads the first list after super.onCreate, passing the current search box text and the
        // group id extra.
        mPresenter.getFriendList(findViewById<EditText>(R.id.et_search).text.toString().trim(), intent.getStringExtra("id"))
    }

    override fun getFriendListSuccess(list: List<ContactsListBean>?) {
        // Stops the refresh spinner whether this list came from a pull, a search or the first
        // load.
        if (findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        }
        adapter.setNewData(list?.toMutableList())
    }

    override fun addFriendToGroupSuccess(string: String) {
        // The toast wording depends only on whether an id extra was given: no id means a group was
        // just created, and an id means friends were invited.
        if (intent.getStringExtra("id").isNullOrEmpty()) {
            ToastUtils.show("创建成功")
        }else {
            ToastUtils.show("邀请成功")
        }

        // The returned string becomes the id of a type-2 group chat, so the presenter has to
        // deliver the group id here.
        val chatInfo = ChatInfo()
        chatInfo.type = 2
        chatInfo.id = string
        chatInfo.chatName = "我的好友群"
        startActivity(Intent().putExtra("chatInfo", chatInfo).setClass(this, ChatActivity::class.java))
        finish()
    }
}
