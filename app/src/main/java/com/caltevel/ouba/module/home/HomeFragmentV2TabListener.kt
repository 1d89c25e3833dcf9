/*
 * Restyles tabs on selection changes. The selected tab gets a larger bold orange title and white
 * description text on a drawable background. An unselected tab returns to a smaller regular grey
 * title with grey text on a light grey background. Reselecting changes nothing.
 */
package com.caltevel.ouba.module.home

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.caltevel.ouba.R

internal class HomeFragmentV2TabListener : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab) = Unit

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Each tab must have a custom view holding tvTitle and tvDesc, since customView is
        // asserted non-null.
        val title = tab.customView!!.findViewById<TextView>(R.id.tvTitle)
        val desc = tab.customView!!.findViewById<TextView>(R.id.tvDesc)
        title.textSize = 13f
        title.setTextColor(Color.parseColor("#4E4E4E"))
        title.typeface = Typeface.DEFAULT
        desc.setBackgroundColor(Color.parseColor("#f5f5f5"))
        desc.setTextColor(Color.parseColor("#828282"))
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val title = tab.customView!!.findViewById<TextView>(R.id.tvTitle)
        val desc = tab.customView!!.findViewById<TextView>(R.id.tvDesc)
        title.textSize = 15f
        title.setTextColor(Color.parseColor("#FC8C26"))
        title.typeface = Typeface.DEFAULT_BOLD
        desc.setBackgroundResource(R.mipmap.bg_custom_tab)
        desc.setTextColor(Color.parseColor("#FFFFFF"))
    }
}
