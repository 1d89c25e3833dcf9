/*
 * Lets the user pick members of a group or friend group and hands their ids and nicknames back to
 * the caller through setResult with code 3. initView loads the members with one of two requests,
 * chosen by the groupType extra, and shows them below a leading "everyone" row whose user id is
 * empty. The right title-bar button moves through three modes, single pick, then multi-select,
 * then review of the chosen members, tracked by isMutable and isCheck. The adapter reads these
 * flags and the shared list and memberList fields while binding rows, and adds to or removes from
 * list on taps.
 */
package com.caltevel.ouba.module.message

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.FriendGroupMemberBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils

import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class StartGroupMemberSelectActivity : BaseActivity() {
    /**
     * Set to true when multi-select starts and never reset, so the multi-select setup in the
     * right-button handler runs at most once.
     */
    var isMutable = false
    /**
     * True in review mode, where the right button returns the chosen members instead of entering
     * multi-select.
     */
    var isCheck = false
    /**
     * Members chosen in multi-select. It is given a fresh list when multi-select starts, and the
     * adapter adds to and removes from it.
     */
    lateinit var list: MutableList<FriendGroupMemberBean>
    /**
     * Loaded members without the header row; the adapter joins all of them when the header row is
     * tapped in single-pick mode.
     */
    lateinit var memberList:MutableList<FriendGroupMemberBean>
    private var adapter: BaseQuickAdapter<FriendGroupMemberBean, BaseViewHolder>
    private var memberDisposable: Disposable? = null
    init {
        adapter = StartGroupMemberSelectAdapter(
            this,
            R.layout.item_friends_select
        )
    }

    override fun initView() {
        titleBar.setTitle(intent.getStringExtra("title"))
        titleBar.setRightText("多选")
        titleBar.setRightLayoutVisibility(View.VISIBLE)
        // In review mode this returns the chosen list. Otherwise the first click switches from
        // single pick to multi-select.
        titleBar.setRightLayoutClickListener { view ->
            if (isCheck) {
                if (list.size == 0){
                    ToastUtils.show("请至少选择一个人")
                    return@setRightLayoutClickListener
                }
                val intent = Intent()
                // Each id and name is followed by a space, so ids 7 and 9 give "7 9 ".
                var userIds = ""
                var names = ""
                list.forEach {
                    userIds += "${it.userId} "
                    names += "${it.nickname} "
                }
                setResult(3, intent.putExtra("user_id_select", userIds).putExtra("user_namecard_select", names))
                finish()
            }
            // After a review-mode result, finish() has already run. isMutable is true by then, so
            // this return keeps the multi-select setup from running again.
            if (isMutable)return@setRightLayoutClickListener
            // Entering multi-select: drop the "everyone" header entry
            adapter.remove(0)
            view.visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
            isMutable = true
            // Multi-select always starts with nothing chosen, and the adapter's check boxes are
            // drawn from this list.
            list = mutableListOf()
            adapter.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.rv_order_list).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter
        // Confirms the multi-select choice. The right button becomes the confirm action, the
        // selection bar hides, and the adapter shows only the chosen members with delete controls.
        findViewById<TextView>(R.id.tv_select).setOnClickListener {
            if (list.isEmpty()){
                ToastUtils.show("请至少选择一个人")
                return@setOnClickListener
            }
            titleBar.setRightText("确定")
            findViewById<LinearLayout>(R.id.ll_select).visibility = View.GONE
            isCheck = true
            adapter.setNewData(list)
        }

        // Asks for the first page of up to 1000 members. includeMeStatus is "0" in both branches.
        val map = HashMap<String,String>()
        map["current"] = "1"
        map["size"] = "1000"
        map["includeMeStatus"] = "0"
        // groupType "1" uses getMyGroupMember. Any other value, including a missing extra, uses
        // getMyFriendGroupMember and needs a groupId extra.
        when(intent.getStringExtra("groupType")) {
            "1" -> {
                val requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    Gson().toJson(map)
                )
                memberDisposable = Api.getInstance().service.getMyGroupMember(
                    requestBody,
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ t ->
                        val beans = mutableListOf<FriendGroupMemberBean>()
                        // Header entry that selects everyone in the group
                        beans.add(
                            FriendGroupMemberBean(
                                null,
                                null,
                                null,
                                "",
                                null,
                                "所有人（${t.data!!.records.size}）"
                            )
                        )
                        // Each record becomes a new bean with only avatar, user id and nickname. A
                        // record whose userId is null makes the !! throw inside this handler.
                        memberList = mutableListOf()
                        if (t.data != null && t.data!!.records != null) {
                            t.data!!.records.forEach {
                                val userId = it.userId!!
                                val nickname = it.nickname
                                val avatar = it.defaultAvatar
                                val memberBean = FriendGroupMemberBean(
                                    avatar,
                                    null,
                                    null,
                                    userId,
                                    null,
                                    nickname
                                )
                                memberList.add(memberBean)
                            }
                        }
                        beans.addAll(memberList)
                        // With 5 records the adapter holds 6 rows: "所有人（5）" first, then the 5
                        // members. Removing index 0 on entering multi-select leaves the 5.
                        adapter.setNewData(beans)
                    }, { error ->
                        error.message?.let {
                            // Failures are logged and shown, and multi-select is hidden because
                            // there are no members to pick.
                            Logger.i(it)
                        }
                        ToastUtils.show("加载失败")
                        titleBar.setRightLayoutVisibility(View.INVISIBLE)
                    })
            }
            else -> {
                val groupId = intent.getStringExtra("groupId")
                map["groupId"] = groupId!!
                map["includeMeStatus"] = "0"
                val requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    Gson().toJson(map)
                )
                memberDisposable = Api.getInstance().service.getMyFriendGroupMember(
                    requestBody,
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ t ->
                        memberList =
                            t.data?.records!!.toMutableList()
                        val beans = mutableListOf<FriendGroupMemberBean>()
                        beans.add(
                            FriendGroupMemberBean(
                                null,
                                null,
                                null,
                                "",
                                null,
                                "所有人（${t.data!!.records.size}）"
                            )
                        )
                        beans.addAll(memberList)
                        adapter.setNewData(beans)
                    }, { error ->
                        error.message?.let {
                            Logger.i(it)
                        }
                        ToastUtils.show("加载失败")
                        titleBar.setRightLayoutVisibility(View.INVISIBLE)
                    })
            }

        }
    }

    /**
     * Disposing keeps a request that is still pending from reaching the views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        memberDisposable?.dispose()
        super.onDestroy()
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_group_at
    }
}
