package com.caltevel.ouba.utils

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.caltevel.ouba.OuBaApplication

/**
 * One shared Baidu LocationClient: locate() registers a listener and starts locating (with
 * address), stop() stops it, unRegister() drops a listener.
 */
object LocateUtils {
    private val client: LocationClient by lazy {
        LocationClient(OuBaApplication.appContext).apply {
            setLocOption(LocationClientOption().apply {
                setIsNeedAddress(true)
                setCoorType("bd09ll")
                setOpenGps(true)
            })
        }
    }

    @JvmStatic
    fun locate(listener: BDAbstractLocationListener) {
        client.registerLocationListener(listener)
        if (client.isStarted) client.stop()
        client.start()
    }

    @JvmStatic
    fun stop() = client.stop()

    @JvmStatic
    fun unRegister(listener: BDAbstractLocationListener) = client.unRegisterLocationListener(listener)
}
