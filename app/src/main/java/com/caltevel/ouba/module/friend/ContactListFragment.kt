/*
 * Shows one of three lists in a single RecyclerView, picked by the "title" argument: friends
 * ("好友"), family members ("亲友团") or groups ("群组"). initView reads the argument and builds only the
 * matching adapter and click handler. On every resume, getData fetches the same kind of list from
 * Api on the io scheduler, fills that adapter on the main thread and sets the host
 * ContactListActivity's title with a count. For groups, each row's icon is then filled in later,
 * when an IM SDK member query for that group returns. A title that matches none of the three
 * literals leaves the list empty and never fetches.
 */
package com.caltevel.ouba.module.friend

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.data.ContactsListBean
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.GroupListBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_list_only_v2.*

import java.io.Serializable

class ContactListFragment : BaseFragment() {

    companion object {
        /**
         * The title is stored under the key "title" and must exactly equal one of the three
         * literals matched in initAdapter and getData.
         */
        fun newInstance(title: String): ContactListFragment {
            val newsListActivity = ContactListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            newsListActivity.arguments = bundle
            return newsListActivity
        }
    }

    /**
     * Set from the arguments in initView. A null or unknown value matches no branch in either when
     * block.
     */
    private var title: String? = ""

    /**
     * Only the adapter that matches title is ever assigned. Reading either of the others throws
     * UninitializedPropertyAccessException, so getData touches only the adapter from its own
     * branch.
     */
    private lateinit var adapter: BaseQuickAdapter<ContactsListBean, BaseViewHolder>
    private lateinit var familyAdapter: BaseQuickAdapter<FamilyMemberBean, BaseViewHolder>
    private lateinit var groupAdapter: BaseQuickAdapter<GroupListBean, BaseViewHolder>

    /**
     * The list is fetched again on every resume, so returning from a detail or chat screen shows
     * current data.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_list_only_v2
    }

    /**
     * Each branch follows the same pattern: request with the stored jwtToken, observe on the main
     * thread, fill the adapter. A null token throws at the `!!` before any request is made. A
     * request failure is only logged, and the list keeps its previous content.
     */
    fun getData() {
        when (title) {
            "好友" -> {
                Api.getInstance().service.getContacts(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // If success is false, the server message is shown as a toast and the
                            // adapter is left unchanged.
                            if (it.success) {
                                // Mark the first contact of each initial group so its header is shown
                                it.data?.toMutableList()?.forEachIndexed() { i, item ->
                                    if (i == 0) {
                                        // Example: with remarksInitial values A, A, B, the flags
                                        // come out as true, false, true. The loop walks a copied
                                        // list, but it holds the same bean objects, so the flags
                                        // reach the beans given to setNewData. Each initial gets
                                        // one header only if the server returns the list grouped
                                        // by initial.
                                        item.isFirst = true
                                    } else {
                                        item.isFirst =
                                            item.remarksInitial != it.data!![i - 1].remarksInitial
                                    }
                                }
                                // The count shown in the host activity's title is the size of the
                                // returned list. This cast requires the host to be
                                // ContactListActivity.
                                adapter.setNewData(it.data?.toMutableList())
                                (requireContext() as ContactListActivity).title = "好友（${it.data?.size}）"
                            } else {
                                ToastUtils.show(it.message)
                            }
                        },
                        {
                            it.message?.let { it1 -> Logger.i(it1) }
                        }
                    )
            }
            "亲友团" -> {
                Api.getInstance().service.getContactFamily("", OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // The family branch sets the title before filling the adapter, and
                            // shows no section headers.
                            if (it.success) {
                                (requireContext() as ContactListActivity).title = "亲友团（${it.data?.size}）"
                                familyAdapter.setNewData(it.data?.toMutableList())
                            } else {
                                ToastUtils.show(it.message)
                            }
                        },
                        {
                            it.message?.let { it1 -> Logger.i(it1) }
                        }
                    )
            }
            "群组" -> {
                Api.getInstance().service.getMyGroupList("", OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            if (it.success) {
                                // The title falls back to "群组（0）" when the data is null or empty.
                                groupAdapter.setNewData(it.data?.toMutableList())
                                (requireContext() as ContactListActivity).title = if (it.data?.isNotEmpty() == true) "群组（${it.data?.size}）" else "群组（0）"
                                if (it.data != null) {
                                    // One member query is sent per group. Callbacks arrive
                                    // independently and in any order, and each one updates only
                                    // the row at the index captured for its group.
                                    it.data!!.forEachIndexed { index, item ->
                                        V2TIMManager.getGroupManager().getGroupMemberList(item.id, 0, 0,
                                            object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> { // 获取群成员列表

                                                override fun onSuccess(v2TIMGroupMemberInfoResult: V2TIMGroupMemberInfoResult) {
                                                    // Example for the cap: a group of 12 members gives
                                                    // size 9, while a group of 4 gives 4. Members are
                                                    // taken in the order the SDK returns them.
                                                    val listTmp = v2TIMGroupMemberInfoResult.memberInfoList
                                                    val groupListToDatas: MutableList<Any> = ArrayList()
                                                    // At most nine member avatars are shown in the group icon
                                                    val size: Int =
                                                        if (listTmp.size > 9) 9 else listTmp.size
                                                    for (i in 0 until size) {
                                                        val finalResult = listTmp[i]
                                                        // A member without a faceUrl adds the default
                                                        // avatar's drawable resource id. The list therefore
                                                        // mixes Int and String values, which is why it is
                                                        // typed MutableList<Any>.
                                                        if (TextUtils.isEmpty(finalResult.faceUrl)) {
                                                            groupListToDatas.add(R.mipmap.icon_userhead_default)
                                                        } else {
                                                            groupListToDatas.add(
                                                                finalResult.faceUrl as Any
                                                            )
                                                        }
                                                    }
                                                    // The list is stored on the bean itself and only
                                                    // that row is redrawn. Its convert then sees a
                                                    // non-empty iconUrlList and draws the collage.
                                                    item.iconUrlList = groupListToDatas
                                                    groupAdapter.notifyItemChanged(index)
                                                }

                                                // On failure iconUrlList is not set, and convert
                                                // shows no icon.
                                                override fun onError(code: Int, desc: String) {
                                                }

                                            })
                                    }
                                }
                            } else {
                                ToastUtils.show(it.message)
                            }
                        },
                        {
                            it.message?.let { it1 -> Logger.i(it1) }
                        }
                    )
            }
        }
    }

    override fun initView() {
        // title has to be read before initAdapter, because initAdapter branches on it.
        title = arguments?.getString("title")
        rv_order_list.setHasFixedSize(true)
        rv_order_list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rv_order_list.setHasFixedSize(true)
        initAdapter()
    }

    override fun initData() {
    }

    /**
     * Builds the adapter for the current mode, attaches it to rv_order_list and sets the row click
     * handler. Nothing is created when title matches no branch.
     */
    private fun initAdapter() {
        when (title) {
            "好友" -> {
                adapter = object : BaseQuickAdapter<ContactsListBean, BaseViewHolder>(R.layout.item_friends) {
                    override fun convert(helper: BaseViewHolder, item: ContactsListBean) {

                        helper.setText(R.id.tv_name, item.remarks)
                        // The avatar URL is a fixed host with relAvatar appended. The placeholder
                        // shows while the image loads, and the image is cropped to a circle.
                        Glide.with(context)
                            .load("https://img.example/" + item.relAvatar)
                            .placeholder(R.mipmap.icon_userhead_default)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .into(helper.getView<ImageView>(R.id.iv_avatar))

                        val tvInitial = helper.getView<TextView>(R.id.tv_initial)
                        // Every bean in this adapter went through getData's flag loop, which sets
                        // isFirst on each item, so the `!!` has a value. Both branches set
                        // visibility explicitly because rows are recycled.
                        if (item.isFirst!!) {
                            tvInitial.text = item.remarksInitial
                            tvInitial.visibility = View.VISIBLE
                        } else {
                            tvInitial.visibility = View.GONE
                        }

                    }

                }
                rv_order_list.adapter = adapter
                // Tapping a row opens OtherUserDetailActivity with the contact's relId under the
                // "id" extra.
                adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                    startActivity(
                        Intent(requireContext(), OtherUserDetailActivity::class.java).putExtra(
                            "id",
                            (baseQuickAdapter.data[i] as ContactsListBean).relId
                        )
                    )
                }
            }
            "亲友团" -> {
                familyAdapter = object : BaseQuickAdapter<FamilyMemberBean, BaseViewHolder>(R.layout.item_family) {
                    override fun convert(helper: BaseViewHolder, item: FamilyMemberBean) {

                        // The nickname is shown in parentheses after the remark name, and the role
                        // description appears as the message line.
                        helper.setText(R.id.tv_remarks, item.remarks)
                            .setText(R.id.tv_nickname, "(${item.relNickname})")
                            .setText(R.id.tv_message, item.relRoleDesc)
                        Glide.with(context)
                            .load("https://img.example/" + item.relAvatar)
                            .placeholder(R.mipmap.icon_userhead_default)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .into(helper.getView<ImageView>(R.id.iv_portrait))

                    }

                }
                rv_order_list.adapter = familyAdapter
                // Same as the friends list: the tapped member's relId is passed as "id" to the
                // detail screen.
                familyAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                    startActivity(
                        Intent(requireContext(), OtherUserDetailActivity::class.java).putExtra(
                            "id",
                            (baseQuickAdapter.data[i] as FamilyMemberBean).relId
                        )
                    )
                }
            }
            "群组" -> {
                groupAdapter = object : BaseQuickAdapter<GroupListBean, BaseViewHolder>(R.layout.item_group) {
                    override fun convert(helper: BaseViewHolder, item: GroupListBean) {

                        helper.setText(R.id.tv_name, item.groupName)
                        // Cleared while member avatars are still loading, or when a group had
                        // none.
                        if (item.iconUrlList?.isNotEmpty() == true) {
                            helper.getView<ConversationIconView>(R.id.conversation_icon).setRadius(100)
                            helper.getView<ConversationIconView>(R.id.conversation_icon).setIconUrls(item.iconUrlList)
                        } else {
                            helper.getView<ConversationIconView>(R.id.conversation_icon).setIconUrls(ArrayList<Any>())
                        }
                    }

                }
                rv_order_list.adapter = groupAdapter
                // Tapping a group opens ChatActivity for that group's conversation. ChatInfo is
                // passed as a Serializable under the "chatInfo" key.
                groupAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                    val chatInfo = ChatInfo()
                    // The group conversation type makes the chat screen treat id as a group id
                    // rather than a user id.
                    chatInfo.type = V2TIMConversation.V2TIM_GROUP

                    chatInfo.id = (baseQuickAdapter.data[i] as GroupListBean).id
                    // The chat title is the fixed text "群聊", not the group's own name.
                    chatInfo.chatName = "群聊"
                    startActivity(
                        Intent().putExtra("chatInfo", chatInfo as Serializable).setClass(
                            requireContext(),
                            ChatActivity::class.java
                        )
                    )
                }
            }
        }
    }
}
