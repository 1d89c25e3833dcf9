package com.caltevel.ouba.module.home

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Glide targets that put a template picture behind a view.
 */
internal open class ViewBackgroundTarget(private val view: () -> View?) : CustomTarget<Drawable>() {
    constructor(view: View) : this({ view })

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view()?.background = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}

internal class BackgroundTarget(fragment: HomeFragmentV2) : ViewBackgroundTarget({ fragment.view })
internal class BannerBackgroundTarget(fragment: HomeFragmentV2) : ViewBackgroundTarget({ fragment.bannerView })
internal class KingBackgroundTarget(fragment: HomeFragmentV2) : ViewBackgroundTarget({ fragment.kingView })

internal typealias ThreePicOneBackgroundTarget = ViewBackgroundTarget
internal typealias TwoPicBackgroundTarget = ViewBackgroundTarget
internal typealias ThreePicTwoBackgroundTarget = ViewBackgroundTarget
internal typealias FourPicBackgroundTarget = ViewBackgroundTarget
