/*
 * Shows a non-cancelable agreement dialog over a five-page image pager. Agreeing stores a flag and
 * closes the dialog, declining closes the screen, and two links open web pages. Tapping the last
 * page opens the main screen and finishes this one.
 */
package com.caltevel.ouba.module.launcher

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.module.home.MainActivity
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.SPUtil

class GuideActivity : BaseActivity() {

    override fun layoutContentId(): Int = R.layout.activity_guide

    override fun initView() {

        // The dialog is shown before the pager is set up. Because it cannot be cancelled, it
        // covers the pages until the user agrees or declines.
        showPrivateDialog()

        titleBar.visibility = View.GONE
        val vp = findViewById<ViewPager>(R.id.viewPager)
        vp.adapter = object : PagerAdapter() {
            // Each page object is the ImageView itself, so the view returned by instantiateItem
            // matches here by equality.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(this@GuideActivity)
                // Only position 4 reaches else, so only the fifth image gets the click listener.
                // Positions 0 to 3 are plain images.
                val resId = when (position) {
                    0 -> R.mipmap.guide_1
                    1 -> R.mipmap.guide_2
                    2 -> R.mipmap.guide_3
                    3 -> R.mipmap.guide_4
                    else -> {
                        // The last page opens the main screen when tapped
                        imageView.setOnClickListener {
                            startActivity(Intent(this@GuideActivity, MainActivity::class.java))
                            // Finishing removes the guide, so Back from the main screen does not
                            // return to it.
                            finish()
                        }
                        R.mipmap.guide_5
                    }
                }
                imageView.setImageDrawable(resources.getDrawable(resId))
                // -1 is MATCH_PARENT, so the image fills the page in both width and height.
                imageView.layoutParams = ViewGroup.LayoutParams(-1, -1)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // The object is the ImageView that instantiateItem added and returned, so it is
                // removed from the same container.
                container.removeView(obj as View)
            }

            // This count must match the when branches, which map positions 0 to 4. A larger count
            // would make every extra page show guide_5 with the click listener.
            override fun getCount(): Int = 5
        }
    }

    private fun showPrivateDialog(){
        val dialog = Dialog(this@GuideActivity, R.style.Theme_Dialog)
        val view = LayoutInflater.from(this@GuideActivity).inflate(R.layout.dialog_private, null)
        view.findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // The "NotFirst" flag is written only on agree. Declining leaves it unset.
            SPUtil.put("NotFirst", true)
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dialog.dismiss()
            finish()
        }
        view.findViewById<TextView>(R.id.tv_user_service).setOnClickListener {
            WebViewActivity.start(this,"偶爸用户服务协议","http://agreement.example/info.html")
        }
        view.findViewById<TextView>(R.id.tv_private).setOnClickListener {
            WebViewActivity.start(this,"偶爸隐私政策","http://agreement.example/index.html")
        }
        dialog.setContentView(view)
        // Back presses and outside taps do not close the dialog, so only the agree and decline
        // buttons dismiss it.
        dialog.setCancelable(false)
        dialog.show()
    }
}
