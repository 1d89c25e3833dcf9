/*
 * Runs a Tencent IM chat with a doctor for one medical consultation order and drives the screen
 * from that order's status. onCreate finds the order number, either from the intent or by asking
 * the presenter for the current order, and then loads the order details. getOrderInfoSuccess
 * switches among a waiting state ("2"), an in-progress state ("3") and a closed state ("4"/"5").
 * The TimeCount tickers and the IM listener are kept in shared fields, so each refresh stops the
 * old ones before it replaces them, and onDestroy releases them. Custom chat messages are drawn
 * from JSON payloads, and an end notice for this order also calls closeOrder.
 */
package com.caltevel.ouba.module.message

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.CustomMessageBean
import com.caltevel.ouba.data.MedicalOrderDetailBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.order.medical.MedicalCancelActivity
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import com.caltevel.ouba.widget.MediumBoldTextView
import com.orhanobut.logger.Logger
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MedicalChatActivity : MVPActivity<MedicalChatContract.Presenter>(), MedicalChatContract.View {

    /**
     * Ticker that refreshes an elapsed-time label once per second. It is rebuilt on every status
     * "2" or "3" refresh.
     */
    private lateinit var timer: TimeCount
    /**
     * Ticker that polls the queue length every 60 seconds, and only while the order is waiting.
     */
    private lateinit var apl: TimeCount


    /**
     * Comes from the intent or from getCurrentOrderSuccess. It is read by the IM listener and by
     * the type "3" drawing check.
     */
    private lateinit var orderNo: String
    private lateinit var chatInfo: ChatInfo

    /**
     * Registered on the TIMManager singleton, so it can outlive this activity unless it is removed
     * before re-registering and in onDestroy.
     */
    private lateinit var timMessageListener: TIMMessageListener

    override fun layoutContentId(): Int {
        return R.layout.activity_medical_chat
    }

    override fun createPresenter(): MedicalChatContract.Presenter {
        return MedicalChatPresenter(this)
    }

    override fun initView() {
        val chatLayout = findViewById<ChatLayout>(R.id.chat_layout) /// 获取聊天面板组件
        chatLayout.initDefault()// 单聊组件的默认UI和交互初始化
        chatLayout.inputLayout.disableSendFileAction(true)

        val extras = intent.extras
        if (null != extras) {
            // The extras must carry a ChatInfo under "chatInfo", because the title line below
            // reads chatInfo unconditionally and would throw on an unset lateinit.
            chatInfo = extras.getSerializable("chatInfo") as ChatInfo
            chatLayout.setChatInfo(chatInfo)
        }
        chatLayout.titleBar.visibility = View.GONE
        chatLayout.messageLayout.avatarRadius = 100
        //设置标题
        titleBar.setTitle(chatInfo.chatName)
        titleBar.setRightLayoutVisibility(View.GONE)
        // Input stays hidden until the order reaches status "3", which shows it.
        chatLayout.inputLayout.visibility = View.GONE

        chatLayout.messageLayout.setOnItemClickListener(object : MessageLayout.OnItemClickListener {
            override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo) {

            }

            override fun onUserIconClick(view: View?, position: Int, messageInfo: MessageInfo) {

            }
        })
        // Decodes each custom message's byte payload as a string, parses it into
        // CustomMessageBean, and picks a layout by its type field.
        chatLayout.messageLayout.setOnCustomMessageDrawListener { viewGroup, messageInfo ->
            val timMessage = messageInfo.timMessage
            val customElem = timMessage.customElem
            val data: ByteArray = customElem.data //自定义消息data字段
            Logger.i(String(data))
            val gson = Gson()
            val contents = gson.fromJson(String(customElem.data), CustomMessageBean::class.java)
            when (contents.type) {
                "2" -> {
                    // Type "2" is the patient's condition description, with an optional
                    // five-column grid of pictures.
                    val root = layoutInflater.inflate(R.layout.custom_medical_desc, null, false)
                    val tv = root.findViewById<TextView>(R.id.tv_desc)
                    tv.text = "病情描述：" + contents.conditionInfo
                    if (!contents.conditionPictureList.isNullOrEmpty()) {
                        val rvPics = root.findViewById<RecyclerView>(R.id.rv_pictures)
                        rvPics.layoutManager = GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false)
                        rvPics.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img_show, contents.conditionPictureList.toMutableList()) {
                            override fun convert(helper: BaseViewHolder, item: String) {
                                // Each picture entry is a relative name appended to a fixed image
                                // host prefix.
                                Glide.with(this@MedicalChatActivity).load("https://img.cdn.example/$item")
                                        .into(helper.getView<ImageView>(R.id.img_thumb))
                            }
                        }
                    }
                    viewGroup.addMessageContentView(root)
                }
                "3" -> {
                    // orderNo is lateinit and may not be set yet when a type "3" message is drawn.
                    // Only an end notice for this screen's own order closes it; end notices for
                    // other orders are still drawn.
                    if (::orderNo.isInitialized && contents.orderNo == orderNo) {
                        closeOrder()

                    }
                    // Type "3" is the consultation end card. It is still drawn for other orders;
                    // only the closeOrder call above is limited to this screen's order.
                    val specItem = layoutInflater.inflate(R.layout.custom_message_end, null, false)
                    // When both fields are blank, null is passed instead of the end card.
                    if (contents.inquiryResult.isNullOrBlank() && contents.docAdvice.isNullOrBlank()) {
                        viewGroup.addMessageItemView(null)
                    } else {
                        // A null field prints "无". An empty but non-null string prints nothing,
                        // because ?: only replaces null.
                        specItem.findViewById<TextView>(R.id.tv_doc).text = "问诊结果：${contents.inquiryResult ?: "无"}\n医生建议：${contents.docAdvice ?: "无"}"
                        viewGroup.addMessageItemView(specItem)
                    }

                }
                "4" -> {
                    // Type "4" is a centred plain-text notice that fills the bubble.
                    val customMessageItem = TextView(this)
                    customMessageItem.text = contents.message
                    customMessageItem.gravity = Gravity.CENTER
                    customMessageItem.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    viewGroup.addMessageContentView(customMessageItem)
                }
                else -> {
                    // Any other type with a non-blank call_type gets a null item view. Types
                    // without one add nothing here.
                    if (!contents.call_type.isNullOrBlank()) {
                        viewGroup.addMessageItemView(null)
                    }
                }
            }
        }
    }

    /**
     * Moves the screen to its final "已结束" state. Each ticker stop is guarded, so this can run
     * before either ticker exists, for example when an end message is drawn before the order
     * details load.
     */
    fun closeOrder() {
        findViewById<TextView>(R.id.tv_finish).visibility = View.GONE
        if (::timer.isInitialized)
            timer.stop()
        if (::apl.isInitialized)
            apl.stop()
        findViewById<TextView>(R.id.tv_notice).visibility = View.GONE
        findViewById<ChatLayout>(R.id.chat_layout).inputLayout.visibility = View.GONE
        findViewById<TextView>(R.id.tv_waiting).text = "已结束"
        findViewById<TextView>(R.id.tv_waiting).visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no order number in the intent, the presenter looks up the current order for the
        // chat partner's id; chatInfo must already be assigned here.
        if (intent.getStringExtra("orderNo").isNullOrEmpty()) {
            mPresenter.getCurrentOrder(chatInfo.id)
        } else {
            orderNo = intent.getStringExtra("orderNo")
            mPresenter.getOrderInfo(orderNo)
        }
    }


    /**
     * A null result loads nothing more, so the screen keeps its initial layout.
     */
    override fun getCurrentOrderSuccess(no: String?) {
        no?.let {
            orderNo = it
            mPresenter.getOrderInfo(orderNo)
        }
    }

    /**
     * Stops both tickers and removes the IM listener, so no callbacks touch this activity's views
     * after it is destroyed.
     */
    override fun onDestroy() {
        if (::timer.isInitialized)
            timer.stop()
        if (::timMessageListener.isInitialized)
            TIMManager.getInstance().removeMessageListener(timMessageListener)
        if (::apl.isInitialized)
            apl.stop()
        super.onDestroy()

    }

    override fun getOrderInfoSuccess(order: MedicalOrderDetailBean) {
        // The doctor's name is followed by the category and the title, which are rendered smaller
        // through HTML.
        titleBar.findViewById<MediumBoldTextView>(R.id.title).text = Html.fromHtml("${order.docName}  <font ><small>${order.secondCategoryDesc}   ${order.docTitleTypeDesc}</small></font>")
        // Waiting state: the patient is queued and can still cancel.
        if (order.orderStatus == "2") {
            val messageLayout = findViewById<TextView>(R.id.tv_notice)
            // The notice text ends with an underlined "取消咨询", so the whole notice acts as the
            // cancel link.
            messageLayout.setOnClickListener {
                //取消咨询
                CommonDialog.Builder(this@MedicalChatActivity)
                    .setTitle("取消咨询")
                    .setContent("是否确认取消本次咨询？")
                    .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                        override fun onClick(dialog: Dialog) {
                            //跳转到取消界面
                            startActivity(Intent(this@MedicalChatActivity, MedicalCancelActivity::class.java).putExtra("userId", order.userId).putExtra("orderNo", order.orderNo))
                            dialog.dismiss()
                            // This screen closes after the cancel screen opens; cancellation
                            // continues there.
                            finish()
                        }
                    })
                    .create()
                    .show()

            }

            // This method runs again on every incoming partner message, so the previous poller is
            // stopped before it is replaced.
            if (::apl.isInitialized)
                apl.stop()
            // With a 60-second period, the first poll fires at once and then again at 60 and 120
            // seconds. The !! throws if jwtToken is null.
            apl = TimeCount(60) {
                Api.getInstance().service.getWaitingCounts(order.storeId, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            if (it.success) {
                                findViewById<TextView>(R.id.tv_notice).text = Html.fromHtml("前面还有 <font color='#ff9800'><big>${it.data}</big></font> 名患者在排队，请做好准备。<font color='#ff9800'><u>取消咨询</u></font>")
                                // The count arrives as a string. Once it is "0", polling stops
                                // because nobody is ahead in the queue.
                                if (it.data == "0") {
                                    apl.stop()
                                }
                            } else {
                                ToastUtils.show(it.message)
                            }
                        }, {

                        }
                    )
            }
            apl.start()

            if (::timer.isInitialized)
                timer.stop()
            // Shows the time elapsed since payTime, refreshed every second.
            timer = TimeCount(1) {
                findViewById<TextView>(R.id.tv_waiting).text = "等待中 ${StringUtils.timeCount(order.payTime)}"

            }
            timer.start()
            if (::timMessageListener.isInitialized)
                TIMManager.getInstance().removeMessageListener(timMessageListener)
            // Any message from the chat partner re-fetches the order, which is how the screen
            // notices the doctor accepting it and moves to status "3".
            timMessageListener = TIMMessageListener { msgs ->
                msgs.forEach {
                    if (it.sender == chatInfo.id) {
                        mPresenter.getOrderInfo(orderNo)
                    }
                }
                false
            }
            TIMManager.getInstance().addMessageListener(timMessageListener)

        }
        // In-progress state: listening and polling stop, input opens, and the timer counts from
        // adviceStartTime instead.
        if (order.orderStatus == "3") {
            if (::timMessageListener.isInitialized)
                TIMManager.getInstance().removeMessageListener(timMessageListener)
            if (::apl.isInitialized)
                apl.stop()
            findViewById<ChatLayout>(R.id.chat_layout).inputLayout.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_waiting).visibility = View.GONE
            // Clears the cancel click so the notice becomes plain text.
            findViewById<TextView>(R.id.tv_notice).setOnClickListener(null)
            if (::timer.isInitialized)
                timer.stop()
            timer = TimeCount(1) {
                findViewById<TextView>(R.id.tv_notice).text = "咨询中 ${StringUtils.timeCount(order.adviceStartTime)}"
            }
            timer.start()
            findViewById<TextView>(R.id.tv_finish).visibility = View.VISIBLE
            // Ending asks for confirmation and then sends orderNo and version. endOrderSuccess
            // then closes the screen.
            findViewById<TextView>(R.id.tv_finish).setOnClickListener {
                CommonDialog.Builder(this@MedicalChatActivity)
                    .setTitle("结束咨询")
                    .setContent("是否确认结束本次咨询？")
                    .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                        override fun onClick(dialog: Dialog) {
                            val params = HashMap<String, String>()
                            params["orderNo"] = order.orderNo
                            params["version"] = order.version
                            mPresenter.endOrder(params)
                            dialog.dismiss()
                        }
                    })
                    .create()
                    .show()

            }

        }
        // Statuses "4" and "5" both count as finished.
        if (order.orderStatus == "5" || order.orderStatus == "4")
            closeOrder()


    }

    override fun endOrderSuccess() {
        closeOrder()

    }

    /**
     * Wraps an Rx interval whose callback runs on the main thread every keepAlive seconds, so the
     * callbacks can update views directly.
     */
    class TimeCount(
        private val keepAlive: Long,
        private var setTimeText: () -> Unit
    ) {

        var pingDisposable: Disposable? = null

        /**
         * Setting the field back to null marks the ticker as idle for the next start.
         */
        fun stop() {
            pingDisposable?.dispose()
            pingDisposable = null
        }

        /**
         * Starting again disposes any running subscription first, so one instance never has two
         * subscriptions at once.
         */
        fun start() {
            if (pingDisposable != null)
                stop()
            // The first tick fires immediately with no initial delay, so labels fill in at once
            // rather than after one period.
            pingDisposable = Observable
                .interval(0, keepAlive, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    setTimeText()
                }
        }

    }



}
