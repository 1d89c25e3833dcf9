/*
 * Shows the family moments screen: a collapsing header with the signed-in user's avatar and name
 * above a ViewPager2 of two list fragments tied to a TabLayout. initView wires everything in one
 * pass. Taps on the profile views open FamilyMomentActivity, and the add button opens a bottom
 * dialog whose choice starts NewFriendMomentActivity. An AppBarLayout offset listener swaps the
 * title views between the expanded and collapsed states. The selected tab's label is bolded with a
 * span. When the activity is destroyed, the current time is stored per user id.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.module.moment.NewFriendMomentActivity
import com.caltevel.ouba.utils.SPUtil
import com.caltevel.ouba.widget.MediumBoldTextView
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.logger.Logger
import kotlin.math.abs

class FamilyMomentV2Activity : BaseActivity() {

    override fun layoutContentId(): Int = R.layout.activity_family_moment_v2
    /**
     * Filled in initView before the adapter is attached, and the adapter reads both its size and
     * its pages from here. The add order therefore fixes the page order: position 0 is the moment
     * list and position 1 the circle list, matching the mediator's labels.
     */
    private val fragments = ArrayList<Fragment>()
    override fun initView() {
        getTitleBar().visibility = View.GONE

        // The header row, the title avatar and the title text all start the same screen with the
        // same "name" extra.
        findViewById<LinearLayout>(R.id.ll_mine).setOnClickListener {
            startActivity(
                Intent(this, FamilyMomentActivity::class.java)
                    .putExtra("name", "我发表的")
            )
        }

        // The same avatar is loaded twice, once into the expanded header image and once into the
        // collapsed title image, each circle-cropped with the default head shown as placeholder.
        Glide.with(this)
            .load("https://img.moments.example/" + OuBaApplication.getInstance().userInfo?.defaultAvatar)
            .placeholder(R.mipmap.icon_userhead_default)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(findViewById<ImageView>(R.id.iv_head))
        // Uses realName and falls back to nickname when realName or userInfo is null.
        findViewById<TextView>(R.id.tv_user_name).text =
            OuBaApplication.getInstance().userInfo?.realName
                ?: OuBaApplication.getInstance().userInfo?.nickname
        Glide.with(this)
            .load("https://img.moments.example/" + OuBaApplication.getInstance().userInfo?.defaultAvatar)
            .placeholder(R.mipmap.icon_userhead_default)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(findViewById<ImageView>(R.id.title_head))
        findViewById<ImageView>(R.id.title_head).setOnClickListener {
            startActivity(
                Intent(this, FamilyMomentActivity::class.java)
                    .putExtra("name", "我发表的")
            )
        }
        findViewById<MediumBoldTextView>(R.id.title_tv).setOnClickListener {
            startActivity(
                Intent(this, FamilyMomentActivity::class.java)
                    .putExtra("name", "我发表的")
            )
        }
        findViewById<MediumBoldTextView>(R.id.title_tv).text =
            (OuBaApplication.getInstance().userInfo?.realName
                ?: OuBaApplication.getInstance().userInfo?.nickname)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_add).setOnClickListener { showBottomDialog() }
        fragments.add(FamilyMomentListFragment())
        fragments.add(FamilyCircleListFragment())

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val spannableString = SpannableString(tab.text)
                // The bold span runs from 0 to the full text length, so the whole label turns
                // bold.
                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    tab.text!!.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tab.text = spannableString
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // The string template calls toString, which drops every span, so the label returns
                // to normal weight.
                tab.text = "${tab.text}"
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })

        // Set before TabLayoutMediator.attach, which throws if the ViewPager2 has no adapter yet.
        findViewById<ViewPager2>(R.id.vp_fragment_select).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = fragments.size
                override fun createFragment(position: Int): Fragment = fragments[position]
            }

        // autoRefresh is true, so labels are rebuilt from position whenever the adapter's data
        // changes. Any position past 1 gets an empty label.
        TabLayoutMediator(
            findViewById(R.id.tabLayout),
            findViewById(R.id.vp_fragment_select),
            true
        ) { tab, position ->
            tab.text = when (position) {
                0 -> "亲友动态"
                1 -> "家族圈"
                else -> ""
            }
        }.attach()

        //监听有没拖动有没回拉
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // An offset of 0 means fully expanded. Reaching totalScrollRange in absolute value
                // means fully collapsed. Example: with a range of 300, an offset of -150 matches
                // neither branch, so the views keep whatever state was last set.
                if (verticalOffset == 0) {
                    findViewById<MediumBoldTextView>(R.id.title_tv_desc).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.title_head).visibility = View.GONE
                    findViewById<MediumBoldTextView>(R.id.title_tv).visibility = View.GONE
                } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    findViewById<ImageView>(R.id.title_head).visibility = View.VISIBLE
                    findViewById<MediumBoldTextView>(R.id.title_tv).visibility = View.VISIBLE
                    findViewById<MediumBoldTextView>(R.id.title_tv_desc).visibility = View.GONE
                }
            }

        })


    }

    private fun showBottomDialog() {
        val dialogPlus = DialogPlus.newDialog(this)
            .setContentHolder(
                ViewHolder(
                    layoutInflater.inflate(R.layout.dialog_new_moment, null)
                )
            )
            .setOnClickListener { dialog, view ->
                dialog.dismiss()
                // Starts at 1 but is always overwritten. Taps outside the four items return early
                // after the dismiss without opening anything.
                var type = 1
                when (view.id) {
                    R.id.tv_1 -> {
                        type = 1
                    }

                    R.id.tv_2 -> {
                        type = 2
                    }

                    R.id.tv_3 -> {
                        type = 3
                    }

                    R.id.tv_4 -> {
                        type = 4
                    }

                    else -> return@setOnClickListener
                }
                // The chosen type (1 to 4) and isFamily set to true are passed to the compose
                // screen.
                startActivity(
                    Intent(this, NewFriendMomentActivity::class.java)
                        .putExtra("type", type).putExtra("isFamily", true)
                )
            }
            .setGravity(Gravity.BOTTOM)
            .setCancelable(true)
            .create()
        dialogPlus.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Records the destroy time through SPUtil under the current user's id and the
        // "SP_FAMILY_MOMENT" key. The log line then reads that same value back.
        SPUtil.put(
            OuBaApplication.getInstance().tokenInfo.userId,
            "SP_FAMILY_MOMENT",
            System.currentTimeMillis()
        )
        Logger.i("onDestroy" + SPUtil.getLong(OuBaApplication.getInstance().tokenInfo.userId, "SP_FAMILY_MOMENT"))
    }

}
