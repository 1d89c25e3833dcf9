/*
 * Handles a click on the second picture by passing picList[1] of threePicOneItem to startJump on
 * the loader's fragment.
 */
package com.caltevel.ouba.module.home

import android.view.View
import com.caltevel.ouba.data.HomeBean

internal class ThreePicSecondClickListener(
    private val bean: HomeBean,
    private val loader: InitDataLoader
) : View.OnClickListener {
    override fun onClick(v: View?) {
        loader.fragment.startJump(bean.threePicOneItem.picList[1])
    }
}
