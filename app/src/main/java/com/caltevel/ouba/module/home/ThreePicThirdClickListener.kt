/*
 * Handles a click on the third picture by forwarding picList[2] of threePicOneItem to the loader's
 * fragment through startJump.
 */
package com.caltevel.ouba.module.home

import android.view.View
import com.caltevel.ouba.data.HomeBean

internal class ThreePicThirdClickListener(
    private val bean: HomeBean,
    private val loader: InitDataLoader
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // picList needs at least three entries, or index 2 throws.
        loader.fragment.startJump(
            bean.threePicOneItem.picList[2]
        )
    }
}
