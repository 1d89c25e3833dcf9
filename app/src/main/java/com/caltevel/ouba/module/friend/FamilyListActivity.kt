/*
 * Shows the user's family members in a searchable list. When the screen is started with a
 * non-empty "data" string extra, tapping a member sends that string to them as a custom IM message
 * instead of opening their profile. FamilyListPresenter loads the list with a null key on every
 * resume and with the trimmed search text on each edit. Each result arrives through
 * getFamilyListSuccess and replaces the adapter's data.
 */
package com.caltevel.ouba.module.friend

import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.module.family.FamilyAddActivity
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback
import kotlinx.android.synthetic.main.activity_family_list.*

class FamilyListActivity : MVPActivity<FamilyListContract.Presenter>(), FamilyListContract.View {

    // Created in initView; each load or search result replaces its whole data set.
    private lateinit var adapter: BaseQuickAdapter<FamilyMemberBean, BaseViewHolder>
    override fun createPresenter(): FamilyListContract.Presenter {
        return FamilyListPresenter(this)
    }

    override fun initView() {
        titleBar.setTitle("亲友团")
        titleBar.setRightLayoutVisibility(android.view.View.VISIBLE)
        // Opens FamilyAddActivity; the new member shows up on return because onResume reloads the
        // list.
        titleBar.setRightLayoutClickListener {
            startActivity(Intent(this, FamilyAddActivity::class.java))
        }
        // Focuses the field and toggles the soft keyboard, so a tap anywhere on the search row
        // starts typing.
        ll_search.setOnClickListener {
            et_search.requestFocus()
            val systemService = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            systemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.setHasFixedSize(true)
        adapter = object: BaseQuickAdapter<FamilyMemberBean, BaseViewHolder>(R.layout.item_family){
            override fun convert(helper: BaseViewHolder, item: FamilyMemberBean) {
                // remarks is the shown name, relName falls back to a fixed label when null, and
                // relAvatar is a path appended to a fixed image host, cropped to a circle with the
                // default head icon as placeholder.
                helper.setText(R.id.tv_name, item.remarks)
                    .setText(R.id.tv_realName, item.relName?:"未实名")
                    .setText(R.id.tv_family, item.relRoleDesc)
                Glide.with(context)
                    .load("https://img.app-host.example/"+item.relAvatar)
                    .placeholder(R.mipmap.icon_userhead_default)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper.getView<ImageView>(R.id.iv_header))
            }
        }
        rv.adapter = adapter
        // The lambda's adapter parameter shadows the field and its data is not typed as
        // FamilyMemberBean, hence the casts on every use of adapter.data[i].
        adapter.setOnItemClickListener{adapter, view, i ->
            // With a share payload in the intent, confirm sharing to the member; otherwise open the member's profile
            if (!intent.getStringExtra("data").isNullOrEmpty()){
                val dialog = CommonDialog.Builder(this@FamilyListActivity)
                    .setTitle("")
                    .setContent("确认分享给${(adapter.data[i] as FamilyMemberBean).remarks}吗")
                    .setConfirmText("确认")
                    .setCancelText("取消")
                    .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                        override fun onClick(dialog: Dialog) {
                            val offlinePushInfo = V2TIMOfflinePushInfo()

                            // Sent as the offline push description for this message.
                            offlinePushInfo.desc = "您有一条分享消息"

                            // The share payload string becomes the custom message body unchanged,
                            // encoded with Kotlin's default UTF-8 charset.
                            val createCustomMessage =
                                V2TIMManager.getMessageManager().createCustomMessage(intent.getStringExtra("data").toByteArray())
                            // relId is the receiver and the group id is empty, so this is a
                            // one-to-one message. The callback reports the send result.
                            V2TIMManager.getMessageManager().sendMessage(createCustomMessage, (adapter.data[i] as FamilyMemberBean).relId, "",
                                V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, offlinePushInfo, object : V2TIMSendCallback<V2TIMMessage> {
                                    // On success the picker (ContactSelectActivity, removed
                                    // through ActivityManager) and this screen both close, so
                                    // neither stays on the back stack.
                                    override fun onSuccess(message: V2TIMMessage?) {
                                        ToastUtils.show("分享成功")
                                        dialog.dismiss()

                                        ActivityManager.popClass(ContactSelectActivity::class.java)

                                        finish()
                                    }

                                    // On failure only the dialog closes; the list stays open so
                                    // the user can pick a member again.
                                    override fun onError(code: Int, desc: String?) {
                                        ToastUtils.show("分享失败")
                                        dialog.dismiss()
                                    }
                                })
                        }
                    })
                    .create()
                dialog.show()
            }else{
                // Without a payload, the tapped member's relId is passed as the "id" extra to the
                // profile screen.
                startActivity(Intent(this@FamilyListActivity, OtherUserDetailActivity::class.java).putExtra("id", (adapter.data[i] as FamilyMemberBean).relId))
            }
        }
        et_search.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Every edit sends a new request with the trimmed text. Clearing the field sends
                // an empty string, not the null that initData uses.
                mPresenter.getFamilyList(s.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume, not once in initView, keeps the list current after returning
        // from the add or profile screens.
        initData()
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_family_list
    }

    private fun initData(){
        // Passes null regardless of the search field, so a reload on resume ignores any text typed
        // there.
        mPresenter.getFamilyList(null)
    }

    override fun getFamilyListSuccess(list: List<FamilyMemberBean>?) {
        // Copies the result into a mutable list for the adapter; a null list is passed on as null.
        adapter.setNewData(list?.toMutableList())
    }

}
