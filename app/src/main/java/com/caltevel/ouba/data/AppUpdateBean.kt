/*
 * Pairs current and latest app versions with a force-update flag.
 */
package com.caltevel.ouba.data

/**
 * All three fields are non-null types.
 */
data class AppUpdateBean(val curVersion:AppVersionBean,val forceUpdateStatus:String,val latestVersion:AppVersionBean)
