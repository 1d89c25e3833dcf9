package com.caltevel.ouba.module.famiyMomentV2

import android.view.View
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.AccountInfoBean
import com.caltevel.ouba.module.home.MainActivity

/**
 * The family tab's red dot on the main screen: there are new family-circle messages.
 */
fun MainActivity.showIcon() {
    findViewById<View>(R.id.dot_family).visibility = View.VISIBLE
}

/**
 * The signed-in user's info; null until it is loaded, so no family-circle request goes out before.
 */
val OuBaApplication.familyInfoBean: AccountInfoBean?
    get() = if (isLogin) userInfo else null
