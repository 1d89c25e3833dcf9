/*
 * Shows another user's profile and, depending on how the viewer is related to that user, offers
 * chat, remark, privacy, delete and unbind actions. onCreate reads the "id" extra and asks the
 * presenter for the detail. getUserDetailSuccess stores the returned bean and fills the views,
 * wiring listeners on the "6" values of relAddStatus and friAddStatus. Edits made in child screens
 * come back through onActivityResult, which puts the changed fields plus the record's id and
 * version into the shared map and sends them to the presenter. editDetailSuccess reloads the
 * detail for the same id, and delSuccess closes the screen.
 */
package com.caltevel.ouba.module.family

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.FamilyMemberDetailBean
import com.caltevel.ouba.module.PhViewActivity
import com.caltevel.ouba.module.famiyMomentV2.FamilyMomentActivity
import com.caltevel.ouba.module.follow.FollowListActivity
import com.caltevel.ouba.module.friend.FriendSecretActivity
import com.caltevel.ouba.module.friend.NewFriendDetailActivity
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.module.moment.FriendMomentActivity
import com.caltevel.ouba.module.settings.InputNameActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_other_user.*

class OtherUserDetailActivity : MVPActivity<OtherUserDetailContract.Presenter>(), OtherUserDetailContract.View {

    // Passes this activity to the presenter as the view that receives its results.
    override fun createPresenter(): OtherUserDetailContract.Presenter {
        return OtherUserDetailPresenter(this)
    }

    override fun initView() {
        // Only the title is set here; every other view waits for the detail to arrive in
        // getUserDetailSuccess.
        titleBar.setTitle("查看用户")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same extra is read again in editDetailSuccess, so a reload always targets the user
        // this screen was opened for; a missing extra is passed on as null.
        val id = intent.getStringExtra("id")
        mPresenter.getUserDetail(id)

    }

    // One map is reused for every edit request and cleared before each fill, so keys from an
    // earlier edit (say remarks) never ride along with a later one (say the shield flags).
    private val map = HashMap<String, String>()
    // This is assigned only in getUserDetailSuccess. The result and delete callbacks read it; a
    // result that arrives before the detail has loaded (after a recreation) is skipped.
    private lateinit var familyMemberBean: FamilyMemberDetailBean
    // Called again after every successful edit, so each call replaces the stored bean, the view
    // contents and all click listeners set below.
    override fun getUserDetailSuccess(familyMemberBean: FamilyMemberDetailBean) {
        this.familyMemberBean = familyMemberBean
        // The avatar is stored as a path and prefixed with the image host here; the default head
        // shows while it loads, and the image is cropped to a circle.
        Glide.with(this).load("https://img.app.example/" + familyMemberBean.tbFamilyUser.defaultAvatar)
                .placeholder(R.mipmap.icon_userhead_default)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(iv_head)
        tv_name.text = familyMemberBean.tbFamilyUser.nickname
        // Only "1" and "2" set an icon; any other value leaves iv_sex as it was.
        when (familyMemberBean.tbFamilyUser.sex) {
            "1" -> Glide.with(this).load(R.mipmap.icon_friend_man).into(iv_sex)
            "2" -> Glide.with(this).load(R.mipmap.icon_friend_women).into(iv_sex)
        }
        tv_oubaAccount.text = familyMemberBean.oubaAccount

        // Depends only on whether name is null or empty, not on its content.
        tv_realFlag.text = if (familyMemberBean.tbFamilyUser.name.isNullOrEmpty()) "未实名" else "已实名"

        if (familyMemberBean.familyAndFriendView != null) {
            val list = ArrayList<String>()
            list.add(familyMemberBean.tbFamilyUser.userId!!)
        }

        // The viewer gets a one-item list holding the raw avatar path, without the host prefix
        // used above.
        iv_head.setOnClickListener {
            val list = ArrayList<String>()
            list.add(familyMemberBean.tbFamilyUser.defaultAvatar)
            startActivity(Intent(this, PhViewActivity::class.java).putExtra("pictures", list))
        }
        // Either status at "6" opens the related section; a user with neither falls to the else
        // branch with the add-friend flow.
        if (familyMemberBean.familyAndFriendView?.relAddStatus == "6" || familyMemberBean.familyAndFriendView?.friAddStatus == "6") {
            btn_1.text = "发消息"
            btn_1.setOnClickListener {
                ActivityManager.popClass(ChatActivity::class.java)
                val info = ChatInfo().apply {
                    type = 1 // 单聊
                    id = familyMemberBean.tbFamilyUser.userId
                    chatName = familyMemberBean.familyAndFriendView!!.remarks
                }
                startActivity(Intent().putExtra("chatInfo", info).setClass(this@OtherUserDetailActivity, ChatActivity::class.java))

            }

            ll_familyAndFriend.visibility = View.VISIBLE
            tv_mark.text = familyMemberBean.familyAndFriendView!!.remarks

            // Request code 300 is matched in onActivityResult, together with result code 200, to
            // save the new remark.
            ll_mark.setOnClickListener {
                startActivityForResult(Intent(this, InputNameActivity::class.java).putExtra("type", "remark").putExtra("name", familyMemberBean.familyAndFriendView?.remarks), 300)
            }

            tv_phone.text = familyMemberBean.tbFamilyUser.phone
            // The friend controls depend only on friAddStatus, so a user can show the friend
            // block, the family block or both.
            if (familyMemberBean.familyAndFriendView?.friAddStatus == "6") {
                titleBar.setRightText("删除好友")
                titleBar.setRightLayoutClickListener {
                    CommonDialog.Builder(this)
                            .setTitle("删除好友")
                            .setContent(Html.fromHtml("确定解除和<font color='#FF9800'>${familyMemberBean.familyAndFriendView?.remarks}</font>的好友关系吗？"))
                            .setOnConfirmListener {
                                // The record's id and version go to the presenter; on success
                                // delSuccess shows a toast and closes the screen.
                                mPresenter.delFriend(familyMemberBean.familyAndFriendView!!.id, familyMemberBean.familyAndFriendView!!.version)
                                it.dismiss()
                            }
                            .create().show()
                }
                ll_friend.visibility = View.VISIBLE
                ll_friendShield.setOnClickListener {
                    // Request code 100; the current two shield values are sent out so that
                    // onActivityResult can compare what comes back and skip unchanged results.
                    startActivityForResult(Intent(this, FriendSecretActivity::class.java).putExtra("friShieldViewHimStatus", familyMemberBean.familyAndFriendView?.friShieldViewHimStatus)
                            .putExtra("friShieldViewMeStatus", familyMemberBean.familyAndFriendView?.friShieldViewMeStatus), 100)

                }
                // Hidden only when the flag is "1"; null or any other value keeps the entry
                // visible.
                ll_friendsMoments.visibility = if (familyMemberBean.familyAndFriendView?.friToMeShieldViewMeStatus == "1") View.GONE else View.VISIBLE
                ll_friendsMoments.setOnClickListener {
                    startActivity(Intent(this, FriendMomentActivity::class.java).putExtra("id", familyMemberBean.tbFamilyUser.userId).putExtra("name", familyMemberBean.familyAndFriendView!!.remarks))
                }
            }

            // Checked separately from the friend block above, so both sets of controls may be
            // active together.
            if (familyMemberBean.familyAndFriendView?.relAddStatus == "6") {
                ll_family.visibility = View.VISIBLE
                btn_2.visibility = View.VISIBLE
                btn_2.setOnClickListener {
                    CommonDialog.Builder(this)
                            .setTitle("解绑亲友账号")
                            .setContent(Html.fromHtml("确定解除和<font color='#FF9800'>${familyMemberBean.familyAndFriendView?.remarks}</font>的亲友关系吗？"))
                            .setOnConfirmListener {
                                mPresenter.delRelation(familyMemberBean.familyAndFriendView!!.id, familyMemberBean.familyAndFriendView!!.version)
                                it.dismiss()
                            }
                            .create().show()
                }
                tv_relRoleDesc.text = familyMemberBean.familyAndFriendView?.relRoleDesc
                // Falls back to the text only on null; an empty name shows blank here even though
                // the flag above says 未实名.
                tv_realName.text = familyMemberBean.tbFamilyUser.name ?: "未实名"

                ll_familyShield.setOnClickListener {
                    // Request code 200; the four current relation flags go out so the returned
                    // ones can be compared.
                    startActivityForResult(Intent(this, FamilySecretActivity::class.java)
                            .putExtra("cartStatus", familyMemberBean.familyAndFriendView?.relCartStatus)
                            .putExtra("concernStatus", familyMemberBean.familyAndFriendView?.relConcernStatus)
                            .putExtra("historyStatus", familyMemberBean.familyAndFriendView?.relHistoryStatus)
                            .putExtra("momentStatus", familyMemberBean.familyAndFriendView?.relMomentStatus), 200)
                }
                // The opposite rule from the friend moments entry: shown only when the flag is
                // "1", so null hides it.
                ll_cart.visibility = if (familyMemberBean.familyAndFriendView?.relToMeCartStatus == "1") View.VISIBLE else View.GONE
                ll_cart.setOnClickListener {
                    startActivity(Intent(this, FamilyRelationCartActivity::class.java)
                            .putExtra("relAvatar", familyMemberBean.tbFamilyUser.avatar)
                            .putExtra("relName", familyMemberBean.tbFamilyUser.name)
                            .putExtra("relRoleDesc", familyMemberBean.familyAndFriendView?.relRoleDesc)
                            .putExtra("id", familyMemberBean.tbFamilyUser.userId)
                    )
                }
                ll_concern.visibility = if (familyMemberBean.familyAndFriendView?.relToMeConcernStatus == "1") View.VISIBLE else View.GONE
                ll_concern.setOnClickListener {
                    startActivity(Intent(this, FollowListActivity::class.java).putExtra("id", familyMemberBean.tbFamilyUser.userId))
                }
                ll_family_moment.setOnClickListener {
                    startActivity(Intent(this, FamilyMomentActivity::class.java)
                            .putExtra("id", familyMemberBean.tbFamilyUser.userId)
                    )
                }

            }
        } else {
            // In this branch btn_1 keeps its layout text and opens the stranger's detail screen
            // instead of a chat.
            btn_2.visibility = View.GONE
            btn_1.setOnClickListener {
                // Turns the sex code into the text shown on the next screen; anything besides "1"
                // or "2", null included, becomes 保密.
                val sex = when (familyMemberBean.tbFamilyUser.sex) {
                    "1" -> {
                        "男"
                    }
                    "2" -> {
                        "女"
                    }
                    else -> {
                        "保密"
                    }
                }
                startActivity(Intent(this, NewFriendDetailActivity::class.java)
                        .putExtra("avatar", familyMemberBean.tbFamilyUser.defaultAvatar)
                        .putExtra("nickname", familyMemberBean.tbFamilyUser.nickname)
                        .putExtra("realName", tv_realFlag.text.toString())
                        .putExtra("sex", sex)
                        .putExtra("id", familyMemberBean.tbFamilyUser.userId)
                )
            }

        }

        // Runs after all the branches above, so for a removed account these visibility changes
        // override whatever they set.
        if (familyMemberBean.removeStatus == "1") {
            tv_name.text = Html.fromHtml("<font color=red>（账号已注销）</font>")
            ll_familyAndFriend.visibility = View.GONE
            ll_family.visibility = View.GONE
            ll_friend.visibility = View.GONE
            btn_1.visibility = View.GONE
        }
    }

    // Reloading replaces familyMemberBean, so the next edit sends the fresh version rather than
    // the one just used.
    override fun editDetailSuccess() {
        ToastUtils.show("修改成功")
        val id = intent.getStringExtra("id")
        mPresenter.getUserDetail(id)
    }

    // Shows the toast, then removes the chat conversation only when relAddStatus isn't "6", and
    // closes the screen.
    override fun delSuccess() {
        ToastUtils.show("删除成功")
        if (familyMemberBean.familyAndFriendView?.relAddStatus != "6") {
            // The conversation id is "c2c_" plus the user id; both callbacks are empty, so a
            // failed delete is ignored.
            V2TIMManager.getConversationManager().deleteConversation("c2c_" + familyMemberBean.tbFamilyUser.userId, object : V2TIMCallback {
                override fun onError(code: Int, desc: String?) {
                }

                override fun onSuccess() {
                }

            })
        }
        // Runs at once, without waiting for the conversation delete to report back.
        finish()
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_other_user
    }

    // Each request code is handled only with result code 200; 300 is the remark, 200 the family
    // flags, 100 the friend flags.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!::familyMemberBean.isInitialized) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        if (requestCode == 300 && resultCode == 200) {
            // A remark that is blank after trimming shows a toast and returns before any request;
            // this path also skips the super call at the end.
            if (data!!.getStringExtra("name")!!.trim() == "") {
                ToastUtils.show("备注不可为空")
                return
            }
            // The new remark is shown at once, before the server confirms it.
            tv_mark.text = data?.getStringExtra("name")!!.trim()
            map.clear()
            map["remarks"] = data.getStringExtra("name")!!.trim()
            // The id and version come from the last loaded detail, which editDetailSuccess
            // refreshes after each save.
            map["id"] = familyMemberBean.familyAndFriendView!!.id
            map["version"] = familyMemberBean.familyAndFriendView!!.version
            mPresenter.editFriendDetail(map)
        }

        if (requestCode == 200 && resultCode == 200) {
            // If all four returned flags equal the stored ones, nothing is sent; for example a
            // cart flag of "1" coming back as "1", with the rest unchanged, makes no request.
            if (familyMemberBean.familyAndFriendView!!.relCartStatus == data!!.getStringExtra("cartStatus") &&
                    familyMemberBean.familyAndFriendView!!.relConcernStatus == data?.getStringExtra("concernStatus") &&
                    familyMemberBean.familyAndFriendView!!.relHistoryStatus == data?.getStringExtra("historyStatus") &&
                    familyMemberBean.familyAndFriendView!!.relMomentStatus == data?.getStringExtra("momentStatus")) {

            } else {
                map.clear()
                map["id"] = familyMemberBean.familyAndFriendView!!.id
                map["version"] = familyMemberBean.familyAndFriendView!!.version
                map["cartStatus"] = data!!.getStringExtra("cartStatus")!!
                map["concernStatus"] = data.getStringExtra("concernStatus")!!
                map["historyStatus"] = data.getStringExtra("historyStatus")!!
                map["momentStatus"] = data.getStringExtra("momentStatus")!!

                mPresenter.editRelationDetail(map)
            }

        }

        if (requestCode == 100 && resultCode == 200) {
            // Same rule for the two friend shield flags: a request goes out only if at least one
            // differs.
            if (familyMemberBean.familyAndFriendView!!.friShieldViewHimStatus == data!!.getStringExtra("friShieldViewHimStatus") &&
                    familyMemberBean.familyAndFriendView!!.friShieldViewMeStatus == data?.getStringExtra("friShieldViewMeStatus")) {

            } else {
                map.clear()
                map["id"] = familyMemberBean.familyAndFriendView!!.id
                map["version"] = familyMemberBean.familyAndFriendView!!.version
                map["friShieldViewHimStatus"] = data!!.getStringExtra("friShieldViewHimStatus")!!
                map["friShieldViewMeStatus"] = data.getStringExtra("friShieldViewMeStatus")!!
                mPresenter.editFriendDetail(map)
            }

        }
        // Reached for every result except the blank-remark case, which returns early.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
