/*
 * Handles a click on the first picture by passing picList[0] of threePicOneItem to startJump on
 * the loader's fragment.
 */
package com.caltevel.ouba.module.home

import android.view.View
import com.caltevel.ouba.data.HomeBean

internal class ThreePicFirstClickListener(
    private val bean: HomeBean,
    private val loader: InitDataLoader
) : View.OnClickListener {
    override fun onClick(v: View?) {
        loader.fragment.startJump(bean.threePicOneItem.picList[0])
    }
}
