/*
 * Drives the family-group settings screen: each resume asks the presenter for the group, and the
 * View callbacks fill in the title, names, manager entry and a five-column member grid. The grid's
 * list holds the member records plus sentinel rows whose userId is "add" or "del", and clicks are
 * routed by that userId. The group-name and my-nickname edits share one full-screen dialog that
 * updates the labels at once and sends a map to the presenter. Leaving the group finishes the
 * screen, deletes the group's conversation and pops ChatActivity. On finish, the shown group name
 * is returned with result code 100.
 */
package com.caltevel.ouba.module.family

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.MyGroupBean
import com.caltevel.ouba.data.TbFamilyUser
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit

class FamilyGroupActivity : MVPActivity<FamilyGroupContact.Presenter>(), FamilyGroupContact.View {
    /**
     * Set only in getMyGroupSuccess. Click handlers test isInitialized first because taps can come
     * before the first response.
     */
    private lateinit var myGroupBean: MyGroupBean
    /**
     * Rebuilt on every member response as the records followed by the sentinel rows, then handed
     * to the adapter.
     */
    private lateinit var list: MutableList<TbFamilyUser>
    override fun createPresenter(): FamilyGroupContact.Presenter {
        return FamilyGroupPresenter(this)
    }


    override fun initView() {

        findViewById<Button>(R.id.btn_leaveGroup).setOnClickListener {
            // The presenter is called only after the user confirms. The outcome arrives later in
            // leaveGroupSuccess.
            CommonDialog.Builder(this@FamilyGroupActivity)
                .setTitle("退出家族群")
                .setContent("您确定要退出家族群吗")
                .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                    override fun onClick(dialog: Dialog) {
                        mPresenter.leaveGroup()
                        dialog.dismiss()
                    }
                }).create().show()
        }

        findViewById<RecyclerView>(R.id.rv_member).layoutManager =
            GridLayoutManager(this@FamilyGroupActivity, 5)

        adapter = object :
            BaseQuickAdapter<TbFamilyUser, BaseViewHolder>(R.layout.item_group_relations) {
            override fun convert(helper: BaseViewHolder, item: TbFamilyUser) {
                helper.setText(R.id.tv_userName, item.nickname)
                // userId doubles as a row marker. "add" and "del" rows get local icons. Any other
                // value is a real member, whose avatar path is built from defaultAvatar and shows
                // the default head while loading.
                when (item.userId) {
                    "add" -> {
                        Glide.with(this@FamilyGroupActivity).load(R.mipmap.icon_member_add)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .into(helper.getView<ImageView>(R.id.iv_header))
                    }
                    "del" -> {
                        Glide.with(this@FamilyGroupActivity).load(R.mipmap.icon_member_del)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .into(helper.getView<ImageView>(R.id.iv_header))
                    }
                    else -> {
                        Glide.with(this@FamilyGroupActivity)
                            .load("https://img.cdn.example/" + item.defaultAvatar).placeholder(R.mipmap.icon_userhead_default)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .into(helper.getView<ImageView>(R.id.iv_header))
                    }
                }

            }

        }
        findViewById<RecyclerView>(R.id.rv_member).adapter = adapter

        // The order of checks matters. Tapping your own entry does nothing, sentinel rows open the
        // add or delete screens, and any other row opens that user's profile with its userId as
        // "id".
        adapter.setOnItemClickListener { adapter, view, position ->
            //点击用户个人信息
            if ((adapter.data[position] as TbFamilyUser).userId == OuBaApplication.getInstance().tokenInfo.userId) {
                return@setOnItemClickListener
            }
            if ((adapter.data[position] as TbFamilyUser).userId == "add") {
                startActivity(
                    Intent(
                        this@FamilyGroupActivity,
                        FamilyGroupMemberAddActivity::class.java
                    )
                )
            } else if ((adapter.data[position] as TbFamilyUser).userId == "del") {
                // Forwards the caller's roleType as "myRole". myGroupBean must already be loaded,
                // which holds whenever sentinel rows exist.
                startActivity(
                    Intent(this@FamilyGroupActivity, FamilyGroupMemberDelActivity::class.java)
                        .putExtra("myRole", myGroupBean.myInfo.roleType)
                )
            } else {
                startActivity(
                    Intent().setClass(
                        this@FamilyGroupActivity,
                        OtherUserDetailActivity::class.java
                    )
                        .putExtra("id", (adapter.data[position] as TbFamilyUser).userId)
                )
            }
        }
        // Both rows open the same dialog, and the key chooses its title and which field is saved.
        findViewById<LinearLayout>(R.id.ll_groupName).setOnClickListener {
            showNameDialog("groupName")
        }
        findViewById<LinearLayout>(R.id.ll_myGroupName).setOnClickListener {
            showNameDialog("myGroupName")
        }
        findViewById<LinearLayout>(R.id.ll_showAllMember).setOnClickListener {
            if (!::myGroupBean.isInitialized) {
                return@setOnClickListener
            }
            startActivity(
                Intent(this@FamilyGroupActivity, FamilyGroupMemberActivity::class.java)
                    .putExtra("title", myGroupBean.groupName)
                    .putExtra("groupType", myGroupBean.groupType)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on first display and again on every return to this screen, so group data is
        // requested each time.
        mPresenter.getMyGroup()

    }

    override fun layoutContentId(): Int {
        return R.layout.activity_family_group
    }

    /**
     * Assigned in initView, which must run before any member callback calls setNewData on it.
     */
    private lateinit var adapter: BaseQuickAdapter<TbFamilyUser, BaseViewHolder>

    override fun getMyGroupSuccess(myGroupBean: MyGroupBean?) {
        // A null response throws here because of the !!.
        this.myGroupBean = myGroupBean!!
        titleBar.setTitle(myGroupBean.groupName)
        findViewById<TextView>(R.id.tv_groupName).text = myGroupBean.groupName
        findViewById<TextView>(R.id.tv_myGroupName).text = myGroupBean.myInfo.nickname
        // Only role "3" gets the manager entry; other roles have it hidden.
        if (myGroupBean.myInfo.roleType == "3") {
            findViewById<LinearLayout>(R.id.ll_edit_groupManager).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_edit_groupManager).setOnClickListener {
                startActivity(
                    Intent(this@FamilyGroupActivity, FamilyGroupManagerActivity::class.java)
                )

            }
        } else {
            findViewById<LinearLayout>(R.id.ll_edit_groupManager).visibility = View.GONE
        }
    }

    override fun getMyGroupMemberSuccess(list: ListBean<TbFamilyUser>?) {
        // Shows the total reported by the server, so the sentinel rows are not counted.
        findViewById<TextView>(R.id.tv_totalMember).text = "(${list!!.total})"
        this.list = list.records.toMutableList()
        // "add" is always appended, and "del" is added only for roleType "3" or "2". For example,
        // 4 records for a role-"2" user give 6 cells, while any other role gives 5.
        this.list.add(TbFamilyUser(userId = "add"))
        // Reads myGroupBean, so getMyGroupSuccess must have arrived before this callback.
        when (myGroupBean.myInfo.roleType) {
            "3" -> {
                this.list.add(TbFamilyUser(userId = "del"))
            }
            "2" -> {
                this.list.add(TbFamilyUser(userId = "del"))
            }
        }
        adapter.setNewData(this.list)
    }

    override fun leaveGroupSuccess() {
        ToastUtils.show("退出成功")
        // finish() does not return early, so the conversation cleanup below still runs. It also
        // sets the result through the override below.
        finish()
        //删除会话
        ConversationManagerKit.getInstance()
            .deleteConversation(myGroupBean.groupId, true)
        ActivityManager.popClass(ChatActivity::class.java)
    }

    override fun editNameSuccess() {
        ToastUtils.show("修改成功")
    }

    private fun showNameDialog(name: String) {
        // Does nothing until the group has loaded, because the saves below need myInfo.
        if (!::myGroupBean.isInitialized) return
        val contentView = layoutInflater.inflate(R.layout.dialog_edit_name, null)
        val dp: DialogPlus = DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(contentView))
            .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .create()
        dp.show()
        contentView.findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener {
                dp.dismiss()
            }
        contentView.findViewById<TextView>(R.id.tv_title)
            .text = if (name == "myGroupName") "更改我的群昵称" else "更改群名称"
        contentView.findViewById<TextView>(R.id.tv_save)
            .setOnClickListener {
                val editText = contentView.findViewById<EditText>(R.id.et_content)
                // Whitespace-only input is rejected, and every later use takes the trimmed text.
                if (editText.text.toString().trim() == "") {
                    ToastUtils.show("昵称不可为空")
                    return@setOnClickListener
                }
                // Hides the keyboard for the field before the dialog is dismissed.
                immShow(false, editText)
                dp.dismiss()
                when (name) {
                    "groupName" -> {
                        // The label and title change at once, without waiting for editNameSuccess.
                        findViewById<TextView>(R.id.tv_groupName).text =
                            editText.text.toString().trim()
                        val map = HashMap<String, String>()
                        // Takes the group id from myInfo rather than myGroupBean.groupId. The !!
                        // throws if it is null.
                        map["groupId"] = myGroupBean.myInfo.groupId!!
                        map["groupName"] = editText.text.toString().trim()
                        mPresenter.editGroupName(map)
                        titleBar.setTitle(editText.text.toString().trim())
                    }
                    "myGroupName" -> {
                        findViewById<TextView>(R.id.tv_myGroupName).text =
                            editText.text.toString().trim()
                        val map = HashMap<String, String>()
                        // Sends the user's own member record id as groupMemberId.
                        map["groupMemberId"] = myGroupBean.myInfo.id!!
                        map["nickname"] = editText.text.toString().trim()
                        mPresenter.editMyName(map)
                    }
                }

            }
    }

    override fun finish() {
        // Returns whatever tv_groupName currently shows, including a name edited during this
        // visit.
        setResult(100,Intent().putExtra("title", findViewById<TextView>(R.id.tv_groupName).text))
        super.finish()
    }
}
