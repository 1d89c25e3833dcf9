/*
 * Handles a click by passing the bean's onePicItem to startJump on the loader's fragment.
 */
package com.caltevel.ouba.module.home

import android.view.View
import com.caltevel.ouba.data.HomeBean

internal class HeadPicClickListener(
    private val bean: HomeBean,
    private val loader: InitDataLoader
) : View.OnClickListener {
    override fun onClick(v: View?) {
        loader.fragment.startJump(bean.onePicItem)
    }
}
