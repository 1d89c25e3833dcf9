package com.caltevel.ouba.module.message

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.MVPFragment
import com.caltevel.ouba.R
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.utils.RxBus
import com.orhanobut.logger.Logger
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * 消息：IM 会话列表（标题用好友备注），未登录时提示登录
 */
class MessageFragment : MVPFragment<MessageContract.Presenter>(), MessageContract.View {

    override fun createPresenter(): MessageContract.Presenter = MessagePresenter(this)

    override fun layoutContentId() = R.layout.fragment_message

    override fun initView() {
        val layout = requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
        layout.initDefault()
        layout.conversationList.setOnItemClickListener { _, _, info ->
            val chatInfo = ChatInfo()
            chatInfo.type = if (info.isGroup) 2 else 1
            chatInfo.id = info.id
            chatInfo.chatName = info.title
            startActivity(Intent(requireContext(), ChatActivity::class.java).putExtra("chatInfo", chatInfo))
        }
        requireView().findViewById<TextView>(R.id.tv).text = "当前尚未登录\n登录后才能查看消息"
        requireView().findViewById<Button>(R.id.goLogin).setOnClickListener {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
        }
        val rxBus = RxBus.getInstance()
        rxBus.addSubscription(this, rxBus.doSubscribe(String::class.java, Consumer {
            if ((it == "loginSuccess" || it == "logout") && view != null) initData()
        }, Consumer { Logger.e(it, "message tab") }))
    }

    override fun initData() {
        val login = OuBaApplication.instance.isLogin
        requireView().findViewById<View>(R.id.conversation_layout).visibility = if (login) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.ll_not_login).visibility = if (login) View.GONE else View.VISIBLE
        if (login) {
            lifecycleScope.launch(CoroutineExceptionHandler { _, e -> Logger.e(e, "refreshConversations") }) {
                refreshConversations()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun onDestroyView() {
        RxBus.getInstance().unSubscribe(this)
        super.onDestroyView()
    }
}
