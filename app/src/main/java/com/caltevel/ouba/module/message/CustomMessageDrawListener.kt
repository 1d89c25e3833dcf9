/*
 * Turns a chat message that carries custom data into an on-screen card. The payload bytes are
 * parsed as JSON into CustomOrderMessageBean, and its type string picks one of six layouts. Each
 * branch inflates a layout from the activity, fills its text and images from bean fields, and
 * attaches a click listener built from the activity and the same bean. It then hands the view to
 * the parent group. Type "6" is added as a full-width item view rather than as message content,
 * and an unknown type is only logged and adds no view.
 */
package com.caltevel.ouba.module.message

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.caltevel.ouba.R
import com.caltevel.ouba.data.CustomOrderMessageBean
import com.caltevel.ouba.utils.StringUtils
import com.orhanobut.logger.Logger
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

/**
 * Draws custom chat messages, picking the layout from the type field of their JSON payload.
 */
class CustomMessageDrawListener(private val activity: ChatActivity) : IOnCustomMessageDrawListener {

    /**
     * Called by the chat UI for each custom message it draws; it adds a view only when the element
     * type is custom, and otherwise returns without touching the parent.
     */
    override fun onDraw(parent: ICustomMessageViewGroup, info: MessageInfo) {
        val timMessage: V2TIMMessage = info.timMessage
        if (timMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            val customElem = timMessage.customElem
            var messageBean: CustomOrderMessageBean? = null
            try {
                val gson = Gson()
                val data = customElem.data
                // Kotlin's String(ByteArray) decodes as UTF-8, and any JSON error is swallowed,
                // leaving messageBean null.
                messageBean = gson.fromJson(String(data), CustomOrderMessageBean::class.java)
            } catch (ignore: Exception) {
            }
            // One check covers both a failed parse and a payload with no type field; after this
            // return, messageBean is known to be non-null for the when below.
            if (messageBean?.type == null) {
                return
            }

            // The match is exact string equality, so a type such as "01" or " 1" falls through to
            // the else branch.
            when (messageBean.type) {
                "1" -> {
                    // Each branch inflates with a null root and attachToRoot false, so the view
                    // stays detached until the parent adds it at the end of the branch.
                    val view = activity.layoutInflater.inflate(R.layout.custom_order_desc, null, false)
                    val tvNo = view.findViewById<TextView>(R.id.tv_orderNo)
                    // Each field is interpolated into HTML with a bold label before the full-width
                    // colon, so a null field shows as the text "null".
                    tvNo.text = Html.fromHtml("<font><b>订单编号</></font>：${messageBean.orderNo}")
                    val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
                    tvDesc.text = Html.fromHtml("<font><b>商品描述</></font>：${messageBean.goodsDesc}")
                    val tvPrice = view.findViewById<TextView>(R.id.tv_price)
                    // The raw payAmount is formatted by StringUtils.moneyFormat before the
                    // currency sign is prefixed.
                    tvPrice.text = Html.fromHtml("<font><b>金额</></font>：￥${StringUtils.moneyFormat(messageBean.payAmount)}")
                    val tvRemark = view.findViewById<TextView>(R.id.tv_mark)
                    tvRemark.text = Html.fromHtml("<font><b>备注</></font>：${messageBean.orderDesc}")
                    view.setOnClickListener(OrderClickListener(activity, messageBean))

                    // orderPicture is appended to a fixed image host prefix, and the placeholder
                    // shows until the load finishes.
                    Glide.with(activity)
                        .load("https://img.example/${messageBean.orderPicture}")
                        .placeholder(R.mipmap.iv_placeholder)
                        .into(view.findViewById<ImageView>(R.id.item_hot_iv))

                    parent.addMessageContentView(view)
                }

                "5" -> {
                    // A type "5" message with null shareParams adds no view at all, so the bubble
                    // gets no content.
                    if (messageBean.shareParams != null) {
                        val view = activity.layoutInflater.inflate(R.layout.custom_goods_detail, null, false)
                        val tvRemark = view.findViewById<TextView>(R.id.tv_desc)
                        tvRemark.text = messageBean.shareDesc
                        val tvName = view.findViewById<TextView>(R.id.tv_title)
                        tvName.text = messageBean.name

                        Glide.with(activity)
                            .load("https://img.example/${messageBean.picture}")
                            .placeholder(R.mipmap.iv_placeholder)
                            .into(view.findViewById<ImageView>(R.id.item_hot_iv))

                        view.setOnClickListener(GoodsDetailClickListener(activity, messageBean))

                        parent.addMessageContentView(view)
                    }
                }

                "6" -> {
                    val view = activity.layoutInflater.inflate(R.layout.message_adapter_content_tips, null, false)
                    // The layout params are set by hand because inflating with a null root drops
                    // the root's own params, and MATCH_PARENT lets the tip span the whole row.
                    view.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    val textView: TextView = view.findViewById(R.id.chat_tips_tv)
                    textView.text = messageBean.tips
                    // Unlike the other branches, this adds the view as a message item rather than
                    // as content, so the tip sits outside the normal bubble.
                    parent.addMessageItemView(view)
                }

                "7" -> {
                    val view = activity.layoutInflater.inflate(R.layout.custom_family_cer, null, false)

                    // Only the index_0 child is clickable here; the rest of the card has no
                    // listener.
                    val index = view.findViewById<View>(R.id.index_0)
                    index.setOnClickListener(FamilyCertClickListener(activity, messageBean))

                    parent.addMessageContentView(view)
                }

                "9" -> {
                    val view = activity.layoutInflater.inflate(R.layout.custom_help_detail, null, false)
                    val tvName = view.findViewById<TextView>(R.id.tv_title)
                    tvName.text = messageBean.name

                    // If the picture fails to load, the help icon is shown in its place; the
                    // placeholder covers the loading time.
                    Glide.with(activity)
                        .load("https://img.example/${messageBean.pic}")
                        .error(R.mipmap.icon_custom_message_help)
                        .placeholder(R.mipmap.iv_placeholder)
                        .into(view.findViewById<ImageView>(R.id.item_hot_iv))

                    // A null or blank pic selects the coupon wording with ic_help_1, and any other
                    // value selects the gift wording with ic_help_2, so both texts and the small
                    // icon follow this single check.
                    if (messageBean.pic.isNullOrBlank()) {
                        val tvDesc = view.findViewById<TextView>(R.id.desc)
                        tvDesc.text = "偶爸敬老节，神券大放送，点击链接，一起抢1折神券！官方活动，真实有效！"
                        val tvHelp = view.findViewById<TextView>(R.id.tv)
                        tvHelp.text = "助力专属券"
                        Glide.with(activity)
                            .load(R.mipmap.ic_help_1)
                            .into(view.findViewById<ImageView>(R.id.ic))
                    } else {
                        val tvDesc = view.findViewById<TextView>(R.id.desc)
                        tvDesc.text = "偶爸敬老节，商品免费送，为我助力，你也可以拿！官方活动，真实有效！"
                        val tvHelp = view.findViewById<TextView>(R.id.tv)
                        tvHelp.text = "助力专享礼"
                        Glide.with(activity)
                            .load(R.mipmap.ic_help_2)
                            .into(view.findViewById<ImageView>(R.id.ic))
                    }

                    view.setOnClickListener(HelpCouponClickListener(activity, messageBean))

                    parent.addMessageContentView(view)
                }

                "10" -> {
                    // Types "9", "10" and "12" share the custom_help_detail layout; this branch
                    // fills desc from shareDesc and shows a fixed label with the course icon.
                    val view = activity.layoutInflater.inflate(R.layout.custom_help_detail, null, false)
                    val tvName = view.findViewById<TextView>(R.id.tv_title)
                    tvName.text = messageBean.name

                    Glide.with(activity)
                        .load("https://img.example/${messageBean.pic}")
                        .error(R.mipmap.icon_custom_message_help)
                        .placeholder(R.mipmap.iv_placeholder)
                        .into(view.findViewById<ImageView>(R.id.item_hot_iv))

                    val tvDesc = view.findViewById<TextView>(R.id.desc)
                    tvDesc.text = messageBean.shareDesc
                    val tvHelp = view.findViewById<TextView>(R.id.tv)
                    tvHelp.text = "大学堂"
                    Glide.with(activity)
                        .load(R.mipmap.icon_home_mooc)
                        .into(view.findViewById<ImageView>(R.id.ic))

                    view.setOnClickListener(MoocClickListener(activity, messageBean))

                    parent.addMessageContentView(view)
                }

                "12" -> {
                    // Type "12" has no error drawable for the picture and reads desc instead of
                    // shareDesc.
                    val view = activity.layoutInflater.inflate(R.layout.custom_help_detail, null, false)

                    val tvName = view.findViewById<TextView>(R.id.tv_title)
                    tvName.text = messageBean.name

                    Glide.with(activity)
                        .load("https://img.example/${messageBean.pic}")
                        .placeholder(R.mipmap.iv_placeholder)
                        .into(view.findViewById<ImageView>(R.id.item_hot_iv))

                    val tvDesc = view.findViewById<TextView>(R.id.desc)
                    tvDesc.text = messageBean.desc
                    val tvHelp = view.findViewById<TextView>(R.id.tv)
                    tvHelp.text = "康养服务"

                    // GONE, rather than INVISIBLE, also removes the icon's space from the layout.
                    view.findViewById<View>(R.id.ic).visibility = View.GONE

                    view.setOnClickListener(HelpDetailClickListener(activity, messageBean))

                    parent.addMessageContentView(view)
                }

                else -> {
                    // Unknown types are only logged, so such a message shows no custom content.
                    Logger.i("解析不支持的自定义消息")
                }
            }

        }
    }
}
