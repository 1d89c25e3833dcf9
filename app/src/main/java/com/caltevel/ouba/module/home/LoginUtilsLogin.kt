package com.caltevel.ouba.module.home

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.utils.LoginUtils

/**
 * Runs the session set-up when a login is announced on the bus ("login").
 */
internal fun LoginUtils.login() {
    if (OuBaApplication.instance.isLogin) loginTransaction()
}
