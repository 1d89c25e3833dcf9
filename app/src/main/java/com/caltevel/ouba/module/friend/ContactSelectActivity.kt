/*
 * Shares a prepared message with a contact. initView loads friends on an RxJava IO thread and
 * shows them on the main thread. Tapping a friend opens a confirm dialog, and confirming sends the
 * "data" JSON as a custom IM message with offline push info. When the send succeeds, onShared
 * toasts and finishes. If a helpId extra is present, it first reports the share count and finishes
 * whether or not that call succeeds. The family and group entries pass the data on to their own
 * list screens.
 */
package com.caltevel.ouba.module.friend

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.ContactsListBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 分享给联系人：好友在此发送，亲友和群聊转到各自列表发送；"data" 是自定义消息的 JSON
 */
class ContactSelectActivity : BaseActivity() {

    private lateinit var adapter: BaseQuickAdapter<ContactsListBean, BaseViewHolder>

    override fun layoutContentId(): Int = R.layout.activity_contact_select

    override fun initView() {
        // The title depends on the isLouPan extra, which defaults to false.
        titleBar.setTitle(if (intent.getBooleanExtra("isLouPan", false)) "分享楼盘" else "选择联系人")
        findViewById<View>(R.id.ll_family).setOnClickListener { forward(FamilyListActivity::class.java) }
        findViewById<View>(R.id.ll_group).setOnClickListener { forward(GroupListActivity::class.java) }
        adapter = object : BaseQuickAdapter<ContactsListBean, BaseViewHolder>(R.layout.item_friends) {
            override fun convert(helper: BaseViewHolder, item: ContactsListBean) {
                // The row shows the friend's remark name, and the initial-letter header is always
                // hidden.
                helper.setText(R.id.tv_name, item.remarks)
                    .setGone(R.id.tv_initial, true)
                // The placeholder shows while loading or on failure, and the image is cropped to a
                // circle.
                Glide.with(context)
                    .load("https://img.example/" + item.relAvatar)
                    .placeholder(R.mipmap.icon_userhead_default)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper.getView<ImageView>(R.id.iv_avatar))
            }
        }
        findViewById<RecyclerView>(R.id.rv).let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.adapter = adapter
        }
        // Reads the item at the tapped position from the adapter's current data.
        adapter.setOnItemClickListener { _, _, position -> confirm(adapter.data[position]) }
        Api.getInstance().service.getContacts(OuBaApplication.instance.tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A success replaces the whole list. A network error is only logged, with no
                // toast.
                if (it.success) adapter.setNewData(it.data?.toMutableList()) else ToastUtils.show(it.message)
            }, { Logger.i(it.toString()) })
    }

    /**
     * FamilyListActivity and GroupListActivity send the message and pop this screen.
     */
    private fun forward(cls: Class<out BaseActivity>) {
        // Only "data" and "isHelp" are passed on to the next screen.
        startActivity(
            Intent(this, cls).putExtra("data", intent.getStringExtra("data"))
                .putExtra("isHelp", intent.getBooleanExtra("isHelp", false))
        )
    }

    private fun confirm(item: ContactsListBean) {
        CommonDialog.Builder(this)
            .setTitle("分享")
            .setContent("确认分享给${item.remarks}吗")
            .setConfirmText("确认")
            .setCancelText("取消")
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                    // The !! throws when the contact has no relId.
                    send(item.relId!!)
                }
            })
            .create().show()
    }

    private fun send(userId: String) {
        // Without a "data" extra nothing is sent and no feedback is shown.
        val data = intent.getStringExtra("data") ?: return
        val pushInfo = V2TIMOfflinePushInfo()
        pushInfo.title = "新消息"
        // data must be JSON object text, or the JSONObject constructor throws. msgTitle becomes
        // the push description, with a fixed fallback when it is missing.
        pushInfo.desc = JSONObject(data).optString("msgTitle", "您有一条分享消息")
        val manager = V2TIMManager.getMessageManager()
        // The message goes to userId at normal priority. The false flag means it is not limited to
        // online users, so the push info applies when the receiver is offline.
        manager.sendMessage(manager.createCustomMessage(data.toByteArray()), userId, "",
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, pushInfo, object : V2TIMSendCallback<V2TIMMessage> {
                    override fun onSuccess(message: V2TIMMessage?) {
                        onShared()
                    }

                    // The screen stays open, so the user can pick a contact again.
                    override fun onError(code: Int, desc: String?) {
                        Logger.i("$code $desc")
                        ToastUtils.show("分享失败")
                    }
                })
    }

    private fun onShared() {
        ToastUtils.show("分享成功")
        // A help share counts once it reaches a contact.
        val helpId = intent.getStringExtra("helpId")
        // A plain share closes at once. Only a help share waits for the count request.
        if (helpId.isNullOrEmpty()) {
            finish()
            return
        }
        // The handler also finishes, so a failed count request still closes the screen after the
        // success toast.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            Logger.i(e.toString())
            finish()
        }) {
            Api.getInstance().service.refreshShareCntAsync(helpId, OuBaApplication.instance.tokenInfo.jwtToken!!).await()
            finish()
        }
    }
}
