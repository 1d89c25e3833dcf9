/*
 * Drives a group-details screen: each onResume asks the presenter for the group whose id came in
 * the intent extra "id", and the presenter's callbacks fill the title, the names and a five-column
 * member grid. The loaded MyGroupBean is the shared state. Click handlers check that it is
 * initialized before using it, but getMyGroupMemberSuccess reads it directly, so getMyGroupSuccess
 * must have run first. Renaming, leaving and member management all start from this screen, and
 * every exit through finish hands the current group name back to the caller.
 */
package com.caltevel.ouba.module.friend

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.FriendGroupMemberBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.MyGroupBean
import com.caltevel.ouba.module.family.FamilyGroupMemberActivity
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import kotlinx.android.synthetic.main.activity_family_group.*
import kotlinx.android.synthetic.main.dialog_edit_name.view.*

/**
 * 好友-群信息 页面
 */
class FriendGroupActivity : MVPActivity<FriendGroupContact.Presenter>(), FriendGroupContact.View {

    private var list: List<FriendGroupMemberBean>? = null
    // Set only by getMyGroupSuccess; reading it earlier throws, which is why the click handlers
    // test isInitialized first.
    private lateinit var myGroupBean: MyGroupBean
    private lateinit var adapter: BaseQuickAdapter<FriendGroupMemberBean, BaseViewHolder>

    override fun initView() {
        btn_leaveGroup.setOnClickListener {
            if (!::myGroupBean.isInitialized) return@setOnClickListener
            // For roleType "3" the dialog uses the dissolve wording and for any other role the
            // leave wording, but both confirm into the same leaveGroup request.
            val groupTypeName = if (myGroupBean.myInfo.roleType == "3") "解散" else "退出"
            CommonDialog.Builder(this@FriendGroupActivity).setTitle(groupTypeName + "群")
                .setContent("您确定要" + groupTypeName + "群吗")
                .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                    override fun onClick(dialog: Dialog) {
                        // The group id comes from the launching intent, not from myGroupBean, and
                        // a missing extra throws here.
                        mPresenter.leaveGroup(intent.getStringExtra("id")!!)
                        dialog.dismiss()
                    }
                }).create().show()
        }

        rv_member.layoutManager = GridLayoutManager(this, 5)
        adapter = object :
            BaseQuickAdapter<FriendGroupMemberBean, BaseViewHolder>(R.layout.item_group_relations) {

            // Entries whose userId is "add" or "del" are not real members but action tiles
            // appended by getMyGroupMemberSuccess, so they get fixed icons; every other entry
            // loads its avatar path with a default placeholder, and all are cropped to a circle.
            override fun convert(helper: BaseViewHolder, item: FriendGroupMemberBean) {
                when (item.userId) {
                    "add" -> {
                        Glide.with(this@FriendGroupActivity)
                            .load(R.mipmap.icon_member_add)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .into(helper.getView(R.id.iv_head))
                    }
                    "del" -> {
                        Glide.with(this@FriendGroupActivity)
                            .load(R.mipmap.icon_member_del)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .into(helper.getView(R.id.iv_head))
                    }
                    else -> {
                        Glide.with(this@FriendGroupActivity)
                            .load("https://img.example/" + item.relAvatar)
                            .placeholder(R.mipmap.icon_userhead_default)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .into(helper.getView(R.id.iv_head))
                    }
                }
                helper.setText(R.id.tv_nickname, item.nickname)
            }
        }
        rv_member.adapter = adapter

        adapter.setOnItemClickListener { adapter, view, i ->
            val data = adapter.data as MutableList<FriendGroupMemberBean>
            // Tapping one's own entry does nothing; it is matched against the logged-in user's id
            // from the application token info.
            if (data[i].userId == OuBaApplication.getInstance().tokenInfo.userId) {
                return@setOnItemClickListener
            }
            // The sentinel ids open the add-member or remove-member screens for this group id; any
            // other id opens that user's detail page.
            when (data[i].userId) {
                "add" -> {
                    startActivity(
                        Intent(this, FriendCreateGroupActivity::class.java)
                            .putExtra("id", intent.getStringExtra("id"))
                    )

                }
                "del" -> {
                    startActivity(
                        Intent(this, FriendGroupMemberDelActivity::class.java)
                            .putExtra("id", intent.getStringExtra("id"))
                    )
                }
                else -> {
                    startActivity(Intent().setClass(this, OtherUserDetailActivity::class.java)
                        .putExtra("id", data[i].userId))
                }
            }
        }

        ll_groupName.setOnClickListener { showNameDialog("groupName") }

        ll_myGroupName.setOnClickListener { showNameDialog("myGroupName") }

        ll_showAllMember.setOnClickListener {
            if (!::myGroupBean.isInitialized) return@setOnClickListener
            startActivity(
                Intent(this, FamilyGroupMemberActivity::class.java)
                    .putExtra("title", myGroupBean.groupName)
                    .putExtra("type", "2")
                    .putExtra("id", myGroupBean.id)
                    .putExtra("groupType", myGroupBean.groupType)
            )
        }
    }

    override fun layoutContentId() = R.layout.activity_family_group

    override fun onResume() {
        super.onResume()

        // Reloading on every resume picks up changes made in the add, remove or member-list
        // screens opened from here.
        mPresenter.getMyGroup(intent.getStringExtra("id")!!)
    }

    override fun getMyGroupSuccess(myGroupBean: MyGroupBean?) {
        // A null result throws here rather than leaving the screen half filled.
        this.myGroupBean = myGroupBean!!

        titleBar.setTitle(myGroupBean.groupName)
        tv_groupName.text = myGroupBean.groupName
        tv_myGroupName.text = myGroupBean.myInfo.nickname
        // Only the button label changes here; the confirm dialog reads the same field again when
        // it is clicked.
        if (myGroupBean.myInfo.roleType == "3") {
            btn_leaveGroup.text = "解散群"
        }
    }

    override fun getMyGroupMemberSuccess(list: ListBean<FriendGroupMemberBean>?) {
        // A null list or a total of zero is taken to mean the group no longer exists, so the
        // screen closes.
        if (list == null || list.total == 0) {
            ToastUtils.show("群已被解散")
            finish()
            return
        }

        // The count shows list.total, so the appended action tiles never inflate it; for example 4
        // members show "(4)" while the grid holds 5 or 6 cells.
        tv_totalMember.text = "(" + list.total + ")"

        val arrayList = list.records.toMutableList()

        // 末尾追加"添加"/"删除"成员按钮项
        arrayList.add(FriendGroupMemberBean(userId = "add"))
        // Only roleType "3" gets the remove tile; every other role sees just the add tile.
        if (myGroupBean.myInfo.roleType == "3") {
            arrayList.add(FriendGroupMemberBean(userId = "del"))
        }
        this.list = arrayList

        adapter.setNewData(arrayList)
    }

    override fun leaveGroupSuccess() {
        ToastUtils.show("退出成功")
        finish()

        val conversationManagerKit =
            ConversationManagerKit.getInstance()
        // finish above only schedules the close, so these lines still run: the local conversation
        // keyed by the group id is deleted and any open ChatActivity is popped, so the user is not
        // left in a chat for a group they have left.
        conversationManagerKit.deleteConversation(myGroupBean.id, true)

        ActivityManager.popClass(ChatActivity::class.java)
    }

    override fun editNameSuccess() {
        ToastUtils.show("修改成功")
    }

    override fun createPresenter(): FriendGroupContact.Presenter = FriendGroupPresenter(this)

    @SuppressLint("InflateParams")
    private fun showNameDialog(nameType: String) {
        // Nothing opens until the group has loaded, since both rename paths need ids from myInfo.
        if (!::myGroupBean.isInitialized) return
        val display =
            layoutInflater.inflate(R.layout.dialog_edit_name, null)
        val dialog = DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(display))
            .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .create()
        dialog.show()

        display.iv_back.setOnClickListener {
            dialog.dismiss()
        }
        display.tv_title.text =
            if (nameType == "myGroupName") "更改我的群昵称" else "更改群名称"

        display.tv_save.setOnClickListener {
            val editText = display.et_content

            val s = editText.text.toString()
            // A blank or whitespace-only entry shows a toast and leaves the dialog open for
            // another try.
            if (s.trim() == "") {
                ToastUtils.show("昵称不可为空")
                return@setOnClickListener
            }

            immShow(false, editText)
            dialog.dismiss()

            when (nameType) {
                "groupName" -> {
                    // The label and title change before the request is sent, without waiting for
                    // editNameSuccess; input "  Team A " becomes "Team A" in the view, the title
                    // and the groupName sent with myInfo.groupId.
                    tv_groupName.text = editText.text.toString().trim()
                    mPresenter.editGroupName(
                        hashMapOf(
                            "groupId" to myGroupBean.myInfo.groupId!!,
                            "groupName" to editText.text.toString().trim()
                        )
                    )
                    titleBar.setTitle(editText.text.toString().trim())
                }
                "myGroupName" -> {
                    // The member's own nickname follows the same pattern, but it is keyed by the
                    // member record id myInfo.id rather than by the group id.
                    tv_myGroupName.text = editText.text.toString().trim()
                    mPresenter.editMyName(
                        hashMapOf(
                            "groupMemberId" to myGroupBean.myInfo.id!!,
                            "nickname" to editText.text.toString().trim()
                        )
                    )
                }
            }
        }
    }

    override fun finish() {
        // Result code 100 carries the label's current text as "title", so a rename made here
        // reaches the caller whether the screen closes by back press, after leaving, or because
        // the group is gone.
        setResult(100, Intent().putExtra("title", tv_groupName.text))
        super.finish()
    }
}
