package com.caltevel.ouba.module.home

import android.view.View
import com.caltevel.ouba.data.HomeBean
import com.caltevel.ouba.data.HomeItemInfoBean
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * The home template's picture clicks: each opens its item through HomeFragmentV2.startJump.
 */
internal open class PicClick(private val item: () -> HomeItemInfoBean, private val fragment: HomeFragmentV2) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.startJump(item())
    }
}

internal class KingItemClickListener(fragment: HomeFragmentV2) :
    OnItemClickListener by ItemClickListener(InitDataLoader(fragment))

internal class OnePicClickListener(bean: HomeBean, fragment: HomeFragmentV2) :
    View.OnClickListener by HeadPicClickListener(bean, InitDataLoader(fragment))

internal class ThreePicOneClick1(bean: HomeBean, fragment: HomeFragmentV2) :
    View.OnClickListener by ThreePicFirstClickListener(bean, InitDataLoader(fragment))

internal class ThreePicOneClick2(bean: HomeBean, fragment: HomeFragmentV2) :
    View.OnClickListener by ThreePicSecondClickListener(bean, InitDataLoader(fragment))

internal class ThreePicOneClick3(bean: HomeBean, fragment: HomeFragmentV2) :
    View.OnClickListener by ThreePicThirdClickListener(bean, InitDataLoader(fragment))

internal class TwoPicClick1(bean: HomeBean, fragment: HomeFragmentV2) : PicClick({ bean.twoPicItem.picList[0] }, fragment)
internal class TwoPicClick2(bean: HomeBean, fragment: HomeFragmentV2) : PicClick({ bean.twoPicItem.picList[1] }, fragment)

internal class ThreePicTwoClick1(bean: HomeBean, fragment: HomeFragmentV2) : PicClick({ bean.threePicTwoItem.picList[0] }, fragment)
internal class ThreePicTwoClick2(bean: HomeBean, fragment: HomeFragmentV2) : PicClick({ bean.threePicTwoItem.picList[1] }, fragment)
internal class ThreePicTwoClick3(bean: HomeBean, fragment: HomeFragmentV2) : PicClick({ bean.threePicTwoItem.picList[2] }, fragment)

internal class FourPicClick1(bean: HomeBean, fragment: HomeFragmentV2) : PicClick({ bean.fourPicItem.picList[0] }, fragment)
internal class FourPicClick2(bean: HomeBean, fragment: HomeFragmentV2) : PicClick({ bean.fourPicItem.picList[1] }, fragment)
internal class FourPicClick3(bean: HomeBean, fragment: HomeFragmentV2) : PicClick({ bean.fourPicItem.picList[2] }, fragment)
internal class FourPicClick4(bean: HomeBean, fragment: HomeFragmentV2) : PicClick({ bean.fourPicItem.picList[3] }, fragment)
