/*
 * Runs a contact search screen: the user types a keyword, submits it, and the screen shows
 * matching friends, family members and groups in three separate lists. Submitting trims the text,
 * calls the search API on the IO dispatcher with the stored JWT, and keeps the response in
 * resultBean. If all three lists are null or empty, an empty-state group is shown. Otherwise
 * initData fills the adapters and shows only the non-empty sections. It then asks the Tencent IM
 * SDK for each group's members, so avatar collages fill in after the rows are first drawn.
 */
package com.caltevel.ouba.module.friend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.ContactSearchResultBean
import com.caltevel.ouba.data.ContactsListBean
import com.caltevel.ouba.data.GroupListBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.ToastUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_contact_search.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactSearchActivity : AppCompatActivity() {
    /**
     * Built once in onCreate; it is shown while a search runs and dismissed on success, on an
     * empty result and on failure.
     */
    internal lateinit var progressDialog: QMUITipDialog
    /**
     * Holds the latest search response, replaced on each submit; initData reads it and requires it
     * to be non-null.
     */
    internal var resultBean: ContactSearchResultBean? = null
    private lateinit var friendAdapter: BaseQuickAdapter<ContactsListBean, BaseViewHolder>
    private lateinit var familyAdapter: BaseQuickAdapter<ContactsListBean, BaseViewHolder>
    internal lateinit var groupAdapter: BaseQuickAdapter<GroupListBean, BaseViewHolder>

    /**
     * Sets up all three lists, the search box behaviour and the submit action; nothing is fetched
     * until the user submits.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with ActivityManager.pop in onDestroy so the activity is tracked only while it
        // exists.
        ActivityManager.push(this)
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_contact_search)
        QMUIStatusBarHelper.translucent(this@ContactSearchActivity)
        QMUIStatusBarHelper.setStatusBarLightMode(this@ContactSearchActivity)
        progressDialog = QMUITipDialog.Builder(this@ContactSearchActivity)
                .setTipWord("正在加载")
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create()
        rv_friends.layoutManager = LinearLayoutManager(this@ContactSearchActivity,
                LinearLayoutManager.VERTICAL, false)
        // Friend rows show the remark as the nickname and a circle-cropped avatar built from the
        // avatar path; the default head image covers both loading and load errors.
        friendAdapter = object : BaseQuickAdapter<ContactsListBean, BaseViewHolder>(R.layout.item_friends) {
            override fun convert(helper: BaseViewHolder, item: ContactsListBean) {
                helper.setText(R.id.tv_nickname, item.remarks)
                Glide
                        .with(this@ContactSearchActivity)
                        .load("https://img.images-host.example/" + item.relAvatar)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .error(R.mipmap.icon_userhead_default)
                        .placeholder(R.mipmap.icon_userhead_default)
                        .into(helper.getView<ImageView>(R.id.iv_avatar))
            }
        }
        rv_friends.adapter = friendAdapter
        // Opens the user detail screen with the tapped item's relId under the "id" extra.
        friendAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this@ContactSearchActivity, OtherUserDetailActivity::class.java)
                    .putExtra("id", (friendAdapter.data[position]).relId))
        }
        rv_family.layoutManager = LinearLayoutManager(this@ContactSearchActivity,
                LinearLayoutManager.VERTICAL, false)
        // Family rows show the remark, the real name in parentheses (a fixed label when relName is
        // null) and the role description. Only a placeholder is set here, so a failed load has no
        // error image.
        familyAdapter = object : BaseQuickAdapter<ContactsListBean, BaseViewHolder>(R.layout.item_family) {
            override fun convert(helper: BaseViewHolder, item: ContactsListBean) {
                helper.setText(R.id.tv_mark, item.remarks)
                        .setText(R.id.tv_real_name, "(${item.relName ?: "未实名"})")
                        .setText(R.id.tv_characters, item.relRoleDesc)
                Glide
                        .with(context)
                        .load("https://img.images-host.example/" + item.relAvatar)
                        .placeholder(R.mipmap.icon_userhead_default)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(helper.getView<ImageView>(R.id.iv_head))
            }

        }
        familyAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this@ContactSearchActivity, OtherUserDetailActivity::class.java)
                    .putExtra("id", (familyAdapter.data[position]).relId))
        }
        rv_family.adapter = familyAdapter
        rv_group.layoutManager = LinearLayoutManager(this@ContactSearchActivity,
                LinearLayoutManager.VERTICAL, false)
        // iconUrlList starts empty and is filled later by the member lookup in initData. Until
        // then an empty list is passed, so the icon view has no URLs to draw.
        groupAdapter = object : BaseQuickAdapter<GroupListBean, BaseViewHolder>(R.layout.item_group) {
            override fun convert(helper: BaseViewHolder, item: GroupListBean) {
                helper.setText(R.id.tv_nickname, item.groupName)
                if (!item.iconUrlList.isNullOrEmpty()) {
                    helper.getView<ConversationIconView>(R.id.conversation_icon).setRadius(100)
                    helper.getView<ConversationIconView>(R.id.conversation_icon).setIconUrls(item.iconUrlList)
                } else {
                    helper.getView<ConversationIconView>(R.id.conversation_icon).setIconUrls(ArrayList<Any>())
                }
            }
        }
        rv_group.adapter = groupAdapter
        // Builds a ChatInfo for the tapped group's id and passes it to ChatActivity as a
        // Serializable extra under "chatInfo".
        groupAdapter.setOnItemClickListener { _, _, position ->
            val chatInfo = ChatInfo()
            chatInfo.type = 2
            chatInfo.id = groupAdapter.data[position].id
            chatInfo.chatName = "群聊"
            startActivity(Intent().putExtra("chatInfo", chatInfo as Serializable)
                    .setClass(this@ContactSearchActivity, ChatActivity::class.java))
        }
        iv_back.setOnClickListener { finish() }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Shows the clear icon only while the box has text; tapping the icon empties the box,
            // which hides it again through this same callback.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    ic_del.visibility = View.GONE
                } else {
                    ic_del.visibility = View.VISIBLE
                }
            }
        })
        ic_del.setOnClickListener {
            et_search.setText("")
        }
        // Waits 200 ms so the field is laid out before it takes focus and the soft keyboard is
        // requested.
        et_search.postDelayed({
            et_search.requestFocus()
            et_search.findFocus()
            val inputManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(et_search, 0)
        }, 200)
        tv_submit.setOnClickListener {
            val text = et_search.text.toString()
            // Blocks empty or whitespace-only queries with a toast, so no request is sent; for
            // example, "  " is rejected.
            if (text.trim().isBlank()) {
                ToastUtils.show("请输入关键字")
                return@setOnClickListener
            }
            // The handler dismisses the dialog on any failure, such as a network error or a null
            // token hitting the !! below, so the spinner does not stay up.
            lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
                progressDialog.dismiss()
                e.printStackTrace()
            }) {
                progressDialog.show()
                // Runs the call on the IO dispatcher and awaits the deferred result. It reads the
                // field again rather than the checked text, and it trims the query, so " Li " is
                // sent as "Li".
                resultBean = withContext(Dispatchers.IO) {
                    Api.getInstance().service.searchContactAsync(et_search.text.toString()
                            .trim(), OuBaApplication.getInstance().tokenInfo.jwtToken!!).await().data
                }
                // Only when all three lists are null or empty is the empty state shown and the
                // result area hidden; a single match in any list skips this branch.
                if (resultBean?.familyAndFriendList.isNullOrEmpty() &&
                        resultBean?.familyList.isNullOrEmpty() && resultBean?.groupList.isNullOrEmpty()) {
                    findViewById<Group>(R.id.group_empty).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_result).visibility = View.GONE
                    progressDialog.dismiss()
                    return@launch
                }
                // Hides any empty state left from an earlier search; initData makes the result
                // area visible again.
                findViewById<Group>(R.id.group_empty).visibility = View.GONE
                initData()
                progressDialog.dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.pop(this)
    }

    /**
     * Precondition: resultBean is non-null, because the !! calls throw otherwise. Each section is
     * shown only if its list has items. For example, friends=[a] with family=null shows only the
     * friend section.
     */
    fun initData() {
        findViewById<LinearLayout>(R.id.ll_friend).visibility = if (resultBean!!
                        .familyAndFriendList.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_family).visibility = if (resultBean!!
                        .familyList.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_group).visibility = if (resultBean!!
                        .groupList.isNullOrEmpty()) View.GONE else View.VISIBLE
        // toMutableList makes new lists that hold the same item objects, so later changes to a
        // group item are seen by the adapter.
        friendAdapter.setNewData(resultBean?.familyAndFriendList?.toMutableList())
        familyAdapter.setNewData(resultBean?.familyList?.toMutableList())
        groupAdapter.setNewData(resultBean?.groupList?.toMutableList())
        // Makes one member lookup per group; with a zero start sequence the SDK returns the first
        // page of members. Callbacks arrive asynchronously and in any order, and each one updates
        // only its own row by index.
        resultBean?.groupList?.forEachIndexed { index, groupListBean ->
            V2TIMManager.getGroupManager().getGroupMemberList(groupListBean.id, 0, 0, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                override fun onSuccess(t: V2TIMGroupMemberInfoResult) {
                    // Example: 12 members gives size 9, so avatars 0 through 8 are used; 4 members
                    // gives size 4.
                    val infoList = t.memberInfoList
                    // the group icon shows at most nine member avatars
                    val size = if (infoList.size > 9) 9 else infoList.size
                    val list = ArrayList<Any>()
                    for (i in 0 until size) {
                        // A member with no face URL gets the default head resource id instead, so
                        // the collage keeps one tile per member.
                        if (TextUtils.isEmpty(infoList[i].faceUrl)) {
                            list.add(R.mipmap.icon_userhead_default)
                        } else {
                            list.add(infoList[i].faceUrl)
                        }
                    }
                    // Sets the list on the same object the adapter holds, then refreshes only that
                    // row, which then takes the non-empty branch in convert.
                    groupListBean.iconUrlList = list
                    groupAdapter.notifyItemChanged(index)
                }

                override fun onError(code: Int, desc: String) {
                }
            })
        }
        findViewById<LinearLayout>(R.id.ll_result).visibility = View.VISIBLE
    }
}
