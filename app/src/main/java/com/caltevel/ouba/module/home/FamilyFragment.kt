/*
 * Shows the user's family member list and the family-circle shortcuts (add, moments, family pay,
 * group chat), backed by a FamilyPresenter whose results arrive through the FamilyContract.View
 * overrides below. initView has to run before initData, since initData uses the member adapter
 * that initView creates alongside the shortcut handlers and the red-dot observers on the
 * activity-scoped MainUnReadModel. initData runs on every onResume and from loadAgain. It either
 * asks the presenter for the list or, when logged out, clears the list and shows a login prompt.
 * Row buttons reach back into this fragment through the adapter, using idCheckItem, mPresenter and
 * showReasonDialog.
 */
package com.caltevel.ouba.module.home

import android.app.Dialog
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPFragment
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.MyGroupBean
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.family.FamilyAddActivity
import com.caltevel.ouba.module.family.FamilyContract
import com.caltevel.ouba.module.family.FamilyPayActivity
import com.caltevel.ouba.module.family.FamilyPresenter
import com.caltevel.ouba.module.family.FamilyRelationGroupActivity
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.caltevel.ouba.module.famiyMomentV2.FamilyMomentV2Activity
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.LoginUtils
import com.caltevel.ouba.utils.SPUtil
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

class FamilyFragment : MVPFragment<FamilyContract.Presenter>(),FamilyContract.View{
    /**
     * Shared at activity scope, so the red-dot flags read and written here are the same LiveData
     * instances other fragments of the host activity get from this model.
     */
    private val model: MainUnReadModel by activityViewModels()

    private lateinit var adapter: BaseQuickAdapter<FamilyMemberBean, BaseViewHolder>
    /**
     * Set by the accept and reject row handlers just before they open the invitation screen; being
     * lateinit, reading it before any such tap throws UninitializedPropertyAccessException.
     */
    lateinit var idCheckItem: FamilyMemberBean
    /**
     * Request code for FamilyAddActivity, used both by the add shortcut and by the re-invite
     * button in showReasonDialog.
     */
    private var codeRequestAdd = 200
    /**
     * A result counts as a successful add only when FamilyAddActivity finishes with resultCode 200
     * exactly, not Activity.RESULT_OK, which is -1.
     */
    private var codeResultAdd = 200

    override fun createPresenter(): FamilyContract.Presenter {
        return FamilyPresenter(this)
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_family
    }

    /**
     * Re-runs the login transaction only for a logged-in user, then reloads through initData
     * either way, which chooses between the list request and the login prompt.
     */
    override fun loadAgain() {
        if(OuBaApplication.instance.isLogin ){
            LoginUtils.loginTransaction()
        }
        initData()
    }

    /**
     * Only starts the request or shows the logged-out state; the rows themselves are applied in
     * getFamilyListSuccess.
     */
    override fun initData() {
        if(OuBaApplication.instance.isLogin){
            mPresenter.getFamilyList()
        }else{
            val container = layoutInflater.inflate(R.layout.layout_empty_message_notlogin, null)
            container.findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.img_empty_relations)
            val tv = container.findViewById<TextView>(R.id.tv)
            tv.text = """
    当前尚未登录
    登录后才能获取亲友团信息
    """.trimIndent()
            container.findViewById<Button>(R.id.goLogin).visibility = View.VISIBLE
            container.findViewById<Button>(R.id.goLogin).setOnClickListener {
                startActivity(Intent(requireContext(), LoginActivity::class.java))
            }
            // Clearing the data makes BaseQuickAdapter fall back to the empty view, so members
            // from an earlier login are not left on screen.
            adapter.setNewData(null)
            adapter.setEmptyView(container)
        }

    }

    /**
     * Reloading on each resume refreshes the list after returning from the invitation, add, login
     * or member detail screens.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun initView() {
        // Toggles the moments red dot and recomputes the combined isShowFamily flag.
        model.isShowFamilyMoment.observe(this, Observer {
            if(it){
                requireView().findViewById<View>(R.id.dot_moment).visibility = View.VISIBLE
            }else{
                requireView().findViewById<View>(R.id.dot_moment).visibility = View.GONE
            }
            // isShowFamily is the OR of the New, Moment and Group flags, taking the fresh value
            // for Moment and the current LiveData values for the other two. For example, New null,
            // Moment false and Group true give true, while all false or null give false. Only
            // Moment and Group changes trigger this recompute here.
            if(model.isShowFamilyNew.value == true || it || model.isShowFamilyGroup.value == true){
                model.isShowFamily.value = true
            }else{
                model.isShowFamily.value = false
            }
        })
        model.isShowFamilyGroup.observe(this, Observer {
            Logger.i("groupId${it}")
            if(it){
                requireView().findViewById<View>(R.id.dot_group).visibility = View.VISIBLE
            }else{
                requireView().findViewById<View>(R.id.dot_group).visibility = View.GONE
            }
            // Same OR rule as the moment observer, with the fresh value standing in for Group.
            if(model.isShowFamilyNew.value == true || it  || model.isShowFamilyMoment.value == true){
                model.isShowFamily.value = true
            }else{
                model.isShowFamily.value = false
            }
        })
        // Each shortcut sends a logged-out user to LoginActivity instead of its target.
        requireView().findViewById<TextView>(R.id.tv_add).setOnClickListener {
            if(!OuBaApplication.instance.isLogin ){
                startActivity(Intent(requireContext(), LoginActivity::class.java))
            }else{
                // Started for a result so onActivityResult can show the add-success dialog.
                startActivityForResult(Intent(context, FamilyAddActivity::class.java), codeRequestAdd)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_moment).setOnClickListener {
            if(!OuBaApplication.instance.isLogin ){
                startActivity(Intent(requireContext(), LoginActivity::class.java))
            }else{
                // Stores the current time with SPUtil under the user's id and the SP_FAMILY_MOMENT
                // key, and clears both moment dots before the moments screen opens.
                SPUtil.put(OuBaApplication.instance.tokenInfo.userId, "SP_FAMILY_MOMENT", System.currentTimeMillis())
                model.isShowFamilyMoment.value = false
                model.isShowFamilyMomentInMine.value = false
                startActivity(Intent(context, FamilyMomentV2Activity::class.java))
            }
        }
        requireView().findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            if(!OuBaApplication.instance.isLogin ){
                startActivity(Intent(requireContext(), LoginActivity::class.java))
            }else{
                startActivity(Intent(context, FamilyPayActivity::class.java).putExtra("title", "亲友付"))
            }
        }
        requireView().findViewById<TextView>(R.id.tv_group).setOnClickListener {
            if(!OuBaApplication.instance.isLogin ){
                startActivity(Intent(requireContext(), LoginActivity::class.java))
            }else{
                // The dot is cleared at tap time; which screen opens next is decided in
                // getMyGroupSuccess once the presenter returns.
                model.isShowFamilyGroup.value = false
                mPresenter.getMyGroup()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_member).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = FamilyMemberAdapter(this, R.layout.item_family_member)
        adapter.setOnItemClickListener { adapter, view, position ->
            val member = adapter.data[position] as FamilyMemberBean
            // Only rows with relAddStatus "6" respond to a tap, opening that member's detail by
            // relId; a tap on a row with any other status does nothing here.
            if(member.relAddStatus == "6" ){
                startActivity(Intent(context, OtherUserDetailActivity::class.java).putExtra("id", member.relId))
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_member).adapter = adapter
    }

     /**
      * Public because ShowRefuseReasonClickListener calls it from a row. Confirming restarts the
      * add flow with the same request code, so a successful re-add also ends in the add-success
      * dialog. Only the confirm button gets a listener here.
      */
     fun showReasonDialog(reason: String) {
        val context = requireContext()
        CommonDialog.Builder(context)
            .setTitle("拒绝理由")
            .setContent(reason)
            .setCancelText("取消")
            .setConfirmText("再次邀请")
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    startActivityForResult(Intent(this@FamilyFragment.context, FamilyAddActivity::class.java), codeRequestAdd)
                    dialog.dismiss()
                }
            })
            .create()
            .show()
    }

    override fun getFamilyListSuccess(list: ListBean<FamilyMemberBean>) {
        // Replaces the rows with a mutable copy of records; an empty list shows the empty view
        // installed below.
        adapter.setNewData(list.records.toMutableList())
        // Swaps in the no-family-added-yet empty view with the login button hidden, replacing the
        // logged-out prompt that initData may have set.
        val container = layoutInflater.inflate(R.layout.layout_empty_message_notlogin, null)
        container.findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.img_empty_relations)
        val tv = container.findViewById<TextView>(R.id.tv)
        tv.text = "尚未添加亲友"
        container.findViewById<Button>(R.id.goLogin).visibility = View.GONE
        adapter.setEmptyView(container)
    }

    /**
     * The list is fetched again rather than edited locally, so the row reflects the server's
     * state.
     */
    override fun cancelInviteSuccess() {
        ToastUtils.show("取消邀请成功")
        mPresenter.getFamilyList()
    }


    /**
     * Same reload-after-success pattern as cancelInviteSuccess.
     */
    override fun delInviteSuccess() {
        ToastUtils.show("删除成功")
        mPresenter.getFamilyList()
    }

    override fun getMyGroupSuccess(myGroupBean: MyGroupBean?) {
        // When no group is returned, FamilyRelationGroupActivity opens instead of a chat.
        if(myGroupBean == null){
            startActivity(Intent(context, FamilyRelationGroupActivity::class.java))
            return
        }
        val chatInfo = ChatInfo()
        // group conversation
        chatInfo.type = 2
        // The chat id comes from myInfo.groupId, while the title comes from groupName on the outer
        // bean.
        chatInfo.id = myGroupBean.myInfo.groupId
        chatInfo.chatName = myGroupBean.groupName
        startActivity(Intent().putExtra("chatInfo",chatInfo).setClass(requireContext(), ChatActivity::class.java))

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both checks must hold, so a result of RESULT_OK (-1) from FamilyAddActivity is ignored;
        // role and phone are null when no data Intent came back.
        if (requestCode == codeRequestAdd && resultCode == codeResultAdd) {
            val role = data?.getStringExtra("role")
            val phone = data?.getStringExtra("phone")
            showDialog(role, phone)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both buttons reload the list and dismiss, so the rows show the new member either way. A null
     * role or phone is rendered by the string template as the literal text null.
     */
    private fun showDialog(role: String?, phone: String?) {
        val context = requireContext()
        val builder = CommonDialog.Builder(context).setTitle("添加亲友成功")
        val htmlText = "您已成功为 <font color='#FF9800'>$role</font> <font color='#999999'>$phone</font> 开通家族账号，请立即邀请对方登录偶爸app，并进入家族圈，确认您的邀请！"
        builder.setContent(Html.fromHtml(htmlText)).setConfirmText("立即邀请")
            .setCancelText("稍后邀请")
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    mPresenter.getFamilyList()
                    dialog.dismiss()
                }
            }).setOnCancelListener(object : CommonDialog.OnCancelListener {
                override fun onClick(dialog: Dialog) {
                    mPresenter.getFamilyList()
                    dialog.dismiss()
                }
            })
            .create().show()
    }


}
