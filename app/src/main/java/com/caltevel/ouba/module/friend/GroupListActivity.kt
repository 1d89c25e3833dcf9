/*
 * Shows the user's group chats in a searchable list, and either opens a group chat or sends a
 * shared payload to a chosen group. On every resume the list is reloaded with no search key, and
 * each edit of the search field asks the presenter again with the trimmed text. The presenter
 * calls back getGroupListSuccess, which swaps in the new rows and then asks the IM SDK for each
 * group's members. The member callbacks write avatar lists into the shared GroupListBean objects,
 * and the adapter's convert reads those lists when a row is redrawn. A tap opens the chat when the
 * launching intent has no "data" extra; otherwise it confirms and sends that extra to the group.
 */
package com.caltevel.ouba.module.friend

import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.GroupListBean
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView

class GroupListActivity: MVPActivity<GroupListContract.Presenter>(),GroupListContract.View {
    /**
     * Assigned in initView; getGroupListSuccess reads it, so initView must have run before any
     * result arrives or the lateinit access throws.
     */
    private lateinit var adapter: BaseQuickAdapter<GroupListBean,BaseViewHolder>
    override fun createPresenter(): GroupListContract.Presenter {
        return GroupListPresenter(this)
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_family_list
    }

    override fun initView() {
        titleBar.setTitle("群聊")
        titleBar.setRightLayoutVisibility(View.VISIBLE)
        titleBar.setRightImageResource(R.mipmap.icon_add_black)
        // The right-hand title button opens the screen for creating a new group.
        titleBar.setRightLayoutClickListener(
            object:View.OnClickListener{
                override fun onClick(v: View?) {
                    startActivity(
                        Intent(this@GroupListActivity,FriendCreateGroupActivity::class.java)
                    )
                }

            }
        )
        // Tapping the search row focuses the text field and toggles the soft keyboard, so it shows
        // if hidden and hides if already shown.
        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.et_search).requestFocus()
                var inputMethodManager: InputMethodManager =
                    (getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE)) as InputMethodManager
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        })
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)
        // Each row shows the group name and an avatar grid. A non-empty iconUrlList is shown as
        // is; a null or empty list, for example before the member fetch returns, falls back to one
        // default avatar.
        adapter = object : BaseQuickAdapter<GroupListBean,BaseViewHolder>(R.layout.item_group){
            override fun convert(helper: BaseViewHolder, item: GroupListBean) {
                helper.setText(R.id.group_name,item.groupName)
                val iconUrlList = item.iconUrlList
                if(iconUrlList?.isNotEmpty() == true){
                    helper.getView<ConversationIconView>(R.id.conversation_icon).setRadius(100)
                    helper.getView<ConversationIconView>(R.id.conversation_icon).setIconUrls(item.iconUrlList)
                }else{
                    helper.getView<ConversationIconView>(R.id.conversation_icon).setRadius(100)
                    helper.getView<ConversationIconView>(R.id.conversation_icon).setIconUrls(listOf<Any>(R.mipmap.icon_userhead_default))
                }
            }

        }
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The mode is chosen on each click: a missing or empty "data" extra means browse
                // mode, anything else means share mode.
                val data = intent.getStringExtra("data")
                if (data == null || data.isEmpty()) {
                    Intent().apply {
                        putExtra("chatInfo", ChatInfo().apply {
                            type = V2TIMConversation.V2TIM_GROUP
                            // position indexes the adapter's current data, so the id comes from
                            // the row the user actually tapped.
                            id = (adapter.data[position] as GroupListBean).id
                            chatName = "群聊"
                        })
                        setClass(this@GroupListActivity,ChatActivity::class.java)
                    }.let {
                        startActivity(it)
                    }
                }else{
                    CommonDialog.Builder(this@GroupListActivity)
                        .setTitle("分享")
                        .setContent("确认分享到群：${(adapter.data[position] as GroupListBean).groupName}吗")
                        .setConfirmText("确认")
                        .setCancelText("取消")
                        .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                            override fun onClick(dialog: Dialog) {
                                val msgOfflinePushInfo = V2TIMOfflinePushInfo()
                                // The "isHelp" extra, false when absent, only picks the offline
                                // push description; the message body is the same either way.
                                msgOfflinePushInfo.desc = intent.getBooleanExtra("isHelp",false).let {
                                    if(it)
                                        "您有一条助力消息"
                                    else
                                        "您有一条分享消息"
                                }
                                msgOfflinePushInfo.title = "新消息"
                                // The "data" string is sent unchanged as the custom message body,
                                // encoded as UTF-8 by Kotlin's toByteArray.
                                val message = V2TIMManager.getMessageManager()
                                    .createCustomMessage(intent.getStringExtra("data").toByteArray())
                                // The receiver is empty and the group id is passed as groupID, so
                                // the message goes to the group. The screens close only once the
                                // send succeeds.
                                dialog.dismiss()
                                V2TIMManager.getMessageManager()
                                    .sendMessage(message,"",(adapter.data[position] as GroupListBean).id,V2TIMMessage.V2TIM_PRIORITY_NORMAL,false,msgOfflinePushInfo,object : V2TIMSendCallback<V2TIMMessage> {
                                        // On success the contact selection screen and this one are
                                        // both closed. On error only a toast is shown and this
                                        // list stays open, so another group can be tried.
                                        override fun onSuccess(t: V2TIMMessage?) {
                                            ToastUtils.show("分享成功")
                                            ActivityManager.popClass(ContactSelectActivity::class.java)
                                            finish()
                                        }

                                        override fun onError(code: Int, desc: String?) {
                                            ToastUtils.show("分享失败")
                                        }
                                    })
                            }

                        }).create()
                        .show()
                }

            }

        })
        // Every edit, including clearing the field, sends a new request. An empty field sends an
        // empty string as the key, not null as initData does.
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                mPresenter.getGroupList(s.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * Reloading on every resume means groups created on the screen opened by the title button
     * appear on return, and it also clears any search filter from the request.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {
        mPresenter.getGroupList(null)
    }

    /**
     * The rows are replaced with a mutable copy of the list. Then one member request is started
     * per group, and each result updates only its own row, in whatever order the results arrive.
     */
    override fun getGroupListSuccess(list: List<GroupListBean>?) {
        adapter.setNewData(list?.toMutableList())
        list?.forEachIndexed { index, groupListBean ->
            V2TIMManager.getGroupManager().getGroupMemberList(groupListBean.id,V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL,0,object: V2TIMValueCallback<V2TIMGroupMemberInfoResult>{
                override fun onSuccess(v2TIMGroupMemberInfoResult: V2TIMGroupMemberInfoResult) {
                    var iconList = mutableListOf<Any>()
                    var memberList = v2TIMGroupMemberInfoResult.memberInfoList
                    // the group icon shows at most nine member avatars
                    var loopSize = if(memberList.size>9) 9 else memberList.size
                    for ( i in 0 until loopSize){
                        // Members with an empty faceUrl get the default drawable id, so the list
                        // mixes Int ids and String URLs and is typed as Any.
                        if(TextUtils.isEmpty(memberList.get(i).faceUrl)){
                            iconList.add(R.mipmap.icon_userhead_default)
                        }else{
                            iconList.add(memberList.get(i).faceUrl)
                        }

                    }
                    // The bean is changed in place and then only its row is rebound through the
                    // index captured by forEachIndexed.
                    groupListBean.iconUrlList = iconList
                    adapter.notifyItemChanged(index)
                }

                // Failures are ignored, so that row keeps the default avatar chosen in convert.
                override fun onError(code: Int, desc: String) {
                }

            })

        }

    }
}
