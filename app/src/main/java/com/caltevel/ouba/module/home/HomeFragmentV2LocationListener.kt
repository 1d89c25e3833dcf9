/*
 * Takes a location fix, stops locating, stores the coordinates as strings on the fragment, then
 * requests the city for the fix's adCode. HomeFragmentV2CityConsumer handles the response on the
 * main thread and reads those stored coordinates, so they must be written before the request
 * starts.
 */
package com.caltevel.ouba.module.home

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.data.remote.NetException
import com.caltevel.ouba.utils.LocateUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class HomeFragmentV2LocationListener : BDAbstractLocationListener {

    internal val fragment: HomeFragmentV2

    constructor(fragment: HomeFragmentV2) : super() {
        this.fragment = fragment
    }

    override fun onReceiveLocation(location: BDLocation) {
        LocateUtils.stop()
        fragment.long = location.longitude.toString()
        fragment.la = location.latitude.toString()
        // With no adCode no lookup is made, but the coordinates above stay stored.
        if (location.adCode == null) return
        Api.getInstance().service
            .getCityCode(location.adCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                HomeFragmentV2CityConsumer(this),
                NetException(HomeFragmentV2ErrorConsumer)
            )
    }
}
