package com.caltevel.ouba.module.message

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.ShopInfoBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.family.FamilyGroupActivity
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.caltevel.ouba.module.friend.FriendGroupActivity
import com.orhanobut.logger.Logger
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * 聊天界面：单聊、群聊（家族群 / 好友群）和商家
 */
class ChatActivity : BaseActivity() {

    lateinit var chatInfo: ChatInfo
    private lateinit var chatLayout: ChatLayout

    /**
     * "1" family group, "2" friend group; set once the group chat knows which it is.
     */
    private var groupType: String? = null

    override fun layoutContentId(): Int = R.layout.activity_chat

    override fun initView() {
        chatInfo = intent.getSerializableExtra("chatInfo") as ChatInfo
        chatLayout = findViewById(R.id.chat_layout)
        chatLayout.initDefault()
        chatLayout.setChatInfo(chatInfo)
        chatLayout.titleBar.visibility = View.GONE
        chatLayout.messageLayout.avatarRadius = 100
        titleBar.setTitle(chatInfo.chatName ?: if (isGroup()) "群聊" else chatInfo.id)
        titleBar.setRightLayoutVisibility(View.GONE)
        chatLayout.messageLayout.setOnCustomMessageDrawListener(CustomMessageDrawListener(this))
        chatLayout.messageLayout.setOnItemClickListener(object : MessageLayout.OnItemClickListener {
            override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo) {
            }

            override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo) {
                if (!messageInfo.isSelf) openSender(messageInfo.fromUser)
            }
        })
        if (isGroup()) initGroup()
    }

    private fun isGroup() = chatInfo.type == V2TIMConversation.V2TIM_GROUP

    /**
     * A family group is the one getMyGroup returns; any other group is a friend group.
     */
    private fun initGroup() {
        Api.getInstance().service.getMyGroup(OuBaApplication.instance.tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                groupType = if (it.success && it.data?.myInfo?.groupId == chatInfo.id) "1" else "2"
                titleBar.setRightText("群信息")
                titleBar.setRightLayoutVisibility(View.VISIBLE)
                titleBar.setRightLayoutClickListener { openGroupInfo() }
            }, NetworkErrorConsumer)
        // Typing "@" in a group opens the member picker.
        chatLayout.inputLayout.inputText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (groupType != null && count == 1 && s?.get(start) == '@') {
                    startActivityForResult(
                        Intent(this@ChatActivity, StartGroupMemberSelectActivity::class.java)
                            .putExtra("title", "选择提醒的人")
                            .putExtra("groupType", groupType)
                            .putExtra("groupId", chatInfo.id), 3
                    )
                }
            }
        })
    }

    private fun openGroupInfo() {
        val intent = if (groupType == "1") Intent(this, FamilyGroupActivity::class.java)
        else Intent(this, FriendGroupActivity::class.java).putExtra("id", chatInfo.id)
        startActivityForResult(intent, 100)
    }

    /**
     * A shop's avatar opens its store page; anyone else's opens the user's profile.
     */
    private fun openSender(imId: String) {
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            Logger.i(e.toString())
            startActivity(Intent(this, OtherUserDetailActivity::class.java).putExtra("id", imId))
        }) {
            goToShop(imId)
        }
    }

    suspend fun loadShopData(imId: String): ShopInfoBean {
        val bean = Api.getInstance().service.getShopInfoAsync(imId, OuBaApplication.instance.tokenInfo.jwtToken!!).await()
        if (!bean.success || bean.data == null) throw IllegalStateException(bean.message)
        return bean.data
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            100 -> data?.getCharSequenceExtra("title")?.let {
                chatInfo.chatName = it.toString()
                titleBar.setTitle(it)
            }
            3 -> data?.getStringExtra("user_namecard_select")?.trim()?.let {
                chatLayout.inputLayout.inputText.append(it.replace(" ", " @") + " ")
            }
        }
    }
}
