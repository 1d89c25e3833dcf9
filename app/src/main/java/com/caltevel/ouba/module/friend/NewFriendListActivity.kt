/*
 * Shows incoming friend requests in a swipe-to-refresh list and lets the user open, add or delete
 * them. The activity only renders the list and routes input. Loading and deleting go through the
 * presenter, which hands fetched beans back through getNewFriendList. A load starts on every
 * onResume and on each pull-to-refresh. A long press opens a one-item popup whose tap asks the
 * presenter to delete the entry and also removes the row from the adapter at once. Tapping a row
 * opens a profile or a detail screen, depending on its status.
 */
package com.caltevel.ouba.module.friend

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.NewFriendBean
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil
import kotlinx.android.synthetic.main.fragment_list.*

class NewFriendListActivity : MVPActivity<NewFriendListContract.Presenter>(), NewFriendListContract.View {
    // Assigned in initView; because it is lateinit, getNewFriendList would throw if a response
    // arrived before initView had run.
    private lateinit var adapter: BaseQuickAdapter<NewFriendBean, BaseViewHolder>
    override fun createPresenter(): NewFriendListContract.Presenter = NewFriendListPresenter(this)

    override fun initView() {
        titleBar.setTitle("新好友")
        titleBar.setRightImageResource(R.mipmap.icon_add_friend_new)
        titleBar.setRightLayoutVisibility(View.VISIBLE)
        titleBar.setRightLayoutClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(
                    Intent(this@NewFriendListActivity, FriendAddActivity::class.java)
                )
            }
        })
        srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh reuses the same reload path as onResume.
                initData()
            }
        })
        rv_order_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter starts with a null data list; rows appear only once getNewFriendList calls
        // setNewData.
        adapter = object : BaseQuickAdapter<NewFriendBean, BaseViewHolder>(R.layout.item_new_friends, null) {
            override fun convert(helper: BaseViewHolder, item: NewFriendBean) {
                helper.setText(R.id.tv, item.remarks)
                    .setText(R.id.tv_remarks, item.friAddNotes)
                Glide.with(context)
                    .load("https://img.example/" + item.relAvatar)
                    .placeholder(R.mipmap.icon_userhead_default)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(helper.getView<ImageView>(R.id.iv_avatar))
                val tvFriAddStatus = helper.getView<TextView>(R.id.tv_friAddStatus)
                // Only "6" (grey label) and "2" (red label) are handled; any other status clears
                // the text.
                when (item.friAddStatus) {
                    "6" -> {
                        tvFriAddStatus.text = "已添加"
                        tvFriAddStatus.setTextColor(resources.getColor(R.color.text_light_grey))
                    }
                    "2" -> {
                        tvFriAddStatus.text = "待验证"
                        tvFriAddStatus.setTextColor(resources.getColor(R.color.colorRed))
                    }
                    else -> tvFriAddStatus.text = ""
                }
            }
        }
        // A long press shows a popup with a single delete action, placed using the pressed row's x
        // and y.
        adapter.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {

                // Declared before the menu listener so the listener can dismiss it. It is assigned
                // below before the popup is shown, so it is set by the time a menu item can be
                // tapped.
                var popUpWindow: PopupWindow? = null

                val inflate =
                    LayoutInflater.from(this@NewFriendListActivity).inflate(R.layout.pop_menu_layout, null)
                val list = inflate.findViewById<ListView>(R.id.pop_menu_list)
                // Inside this lambda, adapter is the long-click parameter typed
                // BaseQuickAdapter<*, *>, hence the casts. position is the long-pressed row;
                // position1 is only the menu index, which is 0 with one action.
                list.onItemClickListener =
                    AdapterView.OnItemClickListener { parent, view, position1, id ->

                        mPresenter.delNewFriend(
                            (adapter.data[position] as NewFriendBean).id,
                            (adapter.data[position] as NewFriendBean).version
                        )

                        val entity = (adapter.data[position] as NewFriendBean)
                        // The row is removed locally right away, without waiting for the server.
                        // If the delete fails, the presenter only toasts, and the row stays hidden
                        // until the next reload brings it back.
                        this@NewFriendListActivity.adapter.remove(entity)

                        popUpWindow!!.dismiss()
                    }
                val action = PopDialogAdapter()
                val actions = PopMenuAction()
                actions.actionName = "删除"

                val actionsList = ArrayList<PopMenuAction>()
                actionsList.add(actions)
                action.setDataSource(actionsList)

                list.adapter = action
                // The pressed view's x and y, its offset inside the RecyclerView, are truncated to
                // ints for PopWindowUtil. The returned window is the one the menu tap dismisses.
                popUpWindow = PopWindowUtil.popupWindow(
                    inflate,
                    findViewById<FrameLayout>(R.id.mBaseView),
                    view.x.toInt(),
                    view.y.toInt()
                )
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true
            }
        })
        rv_order_list.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = adapter.data[position] as NewFriendBean
                // Only statuses "6" and "2" navigate; tapping a row with any other status does
                // nothing.
                when (bean.friAddStatus) {
                    "6" -> {
                        startActivity(
                            Intent(this@NewFriendListActivity, OtherUserDetailActivity::class.java)
                                .putExtra("id", bean.relId)
                        )
                    }
                    "2" -> {
                        // The realName extra is derived: a null or empty relName sends the
                        // unverified label, and anything else sends the verified one. The avatar
                        // key is put twice, and the later relAvatar value is what the intent
                        // carries.
                        startActivity(Intent(this@NewFriendListActivity, NewFriendDetailActivity::class.java)
                            .putExtra("avatar", "")
                            .putExtra("nickname", bean.relNickname)
                            .putExtra("sex", bean.relSex)
                            .putExtra("id", bean.id)
                            .putExtra("relId", bean.relId)
                            .putExtra("friAddNotes", bean.friAddNotes)
                            .putExtra("realName", if (bean.relName.isNullOrEmpty()) "未实名" else "已实名")
                            .putExtra("version", bean.version)
                            .putExtra("avatar", bean.relAvatar)
                        )
                    }
                }
            }
        })
    }

    // Reloading on every resume refreshes the list after returning from the add screen or a detail
    // screen.
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {
        // The refresh spinner is stopped immediately, before the request completes; progress is
        // shown instead through the presenter's showLoading.
        srl.isRefreshing = false
        mPresenter.getNewFriendList()
    }

    override fun layoutContentId(): Int = R.layout.fragment_list

    override fun getNewFriendList(list: List<NewFriendBean>?) {
        // toMutableList copies the list, so later adapter.remove calls change the adapter's own
        // list; a null list is passed on as null.
        adapter.setNewData(list?.toMutableList())
        // The empty view is inflated only once; later refreshes keep the one already set.
        if (!adapter.hasEmptyView()) {
            val emptyView = layoutInflater.inflate(R.layout.layout_empty_order, null)
            emptyView.findViewById<ImageView>(R.id.iv_avatar).setImageResource(R.mipmap.img_empty_relations)
            (emptyView.findViewById<View>(R.id.tv) as TextView).text = "您没有新好友请求"
            emptyView.findViewById<Button>(R.id.mLoadAgain).visibility = View.GONE
            adapter.setEmptyView(emptyView)
        }
    }


}
