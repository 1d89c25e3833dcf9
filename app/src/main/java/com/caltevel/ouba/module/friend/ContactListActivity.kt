/*
 * Contacts screen. initView sets up the title bar, the search, add-friend and new-friend entries,
 * and a ViewPager2 with one fragment per title, linked to the tabs. Each onResume asks the
 * presenter for header counts, and getHeaderSuccess writes them into the new-friend label and the
 * second and third tabs. onTitleChanged copies the activity title into the custom title bar.
 */
package com.caltevel.ouba.module.friend

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.ContactsListBean
import com.caltevel.ouba.data.FriendListHeaderBean
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 通讯录：好友 / 亲友团 / 群组三个标签，标题显示当前标签的人数
 */
class ContactListActivity : MVPActivity<ContactListContract.Presenter>(), ContactListContract.View {

    /**
     * The order fixes page order and tab indices. getHeaderSuccess updates tabs 1 and 2 by
     * position, so reordering these would put the counts on the wrong tabs.
     */
    private val titles = arrayOf("好友", "亲友团", "群组")

    override fun createPresenter(): ContactListContract.Presenter = ContactListPresenter(this)

    override fun layoutContentId(): Int = R.layout.activity_contact_list

    override fun initView() {
        // Setting the activity title goes through onTitleChanged, which shows it in titleBar.
        title = "通讯录"
        titleBar.setRightImageResource(R.mipmap.icon_add_friend_new)
        titleBar.setRightLayoutVisibility(View.VISIBLE)
        titleBar.setRightLayoutClickListener { startActivity(Intent(this, FriendAddActivity::class.java)) }
        findViewById<View>(R.id.ll_search).setOnClickListener {
            startActivity(Intent(this, ContactSearchActivity::class.java))
        }
        findViewById<View>(R.id.ll_new_friend).setOnClickListener {
            startActivity(Intent(this, NewFriendListActivity::class.java))
        }
        val pager = findViewById<ViewPager2>(R.id.vp_fragment_select)
        // Only the shown page is resumed, so the title counts the list on screen.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = titles.size
            override fun createFragment(position: Int): Fragment = ContactListFragment.newInstance(titles[position])
        }
        // The mediator gives every tab its plain title. The header response later overwrites tabs
        // 1 and 2, while tab 0 keeps no count.
        TabLayoutMediator(findViewById(R.id.tabLayout), pager) { tab, position ->
            tab.text = titles[position]
        }.attach()
    }

    override fun onResume() {
        super.onResume()
        // Counts are refetched every time the screen returns, for example after accepting a friend
        // on another screen.
        mPresenter.getHeader()
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        titleBar.setTitle(title)
    }

    /**
     * The 好友 tab loads its own list.
     */
    override fun getContactListSuccess(list: List<ContactsListBean>?) {
    }

    override fun getHeaderSuccess(friendListHeaderBean: FriendListHeaderBean) {
        findViewById<TextView>(R.id.tv_new_friend).text =
            if (friendListHeaderBean.noticeNum > 0) "新的朋友（${friendListHeaderBean.noticeNum}）" else "新的朋友"
        val tabs = findViewById<TabLayout>(R.id.tabLayout)
        // getTabAt returns null for a missing tab, which skips the update. Zero counts still show,
        // as "亲友团（0）".
        tabs.getTabAt(1)?.text = "亲友团（${friendListHeaderBean.familyNum}）"
        tabs.getTabAt(2)?.text = "群组（${friendListHeaderBean.groupNum}）"
    }
}
