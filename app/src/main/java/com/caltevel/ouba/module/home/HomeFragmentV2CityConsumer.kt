/*
 * Handles the city lookup result. On success, it copies the fragment's stored coordinates onto the
 * city, saves it under realLocation and may show its name. On failure, it toasts the server
 * message.
 */
package com.caltevel.ouba.module.home

import android.widget.TextView
import com.caltevel.ouba.R
import com.caltevel.ouba.data.CityBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.TokenInfo
import com.caltevel.ouba.utils.SPUtil
import com.caltevel.ouba.utils.ToastUtils
import io.reactivex.functions.Consumer

internal class HomeFragmentV2CityConsumer(listener: HomeFragmentV2LocationListener) : Consumer<ResultBean<CityBean>> {

    private val listener: HomeFragmentV2LocationListener

    init {
        this.listener = listener
    }

    override fun accept(bean: ResultBean<CityBean>) {
        if (bean.success) {
            bean.data!!.latitude = listener.fragment.la
            bean.data!!.longitude = listener.fragment.long
            SPUtil.put("Ouba_token", "realLocation", bean.data!!)
            // The tv_city label is updated only when the location entry holds a TokenInfo.
            // Otherwise the city is saved but the label is left unchanged.
            if (SPUtil.getObject("Ouba_token", "location") is TokenInfo) {
                listener.fragment.view!!.findViewById<TextView>(R.id.tv_city).setText(bean.data!!.cityName)
            }
        } else {
            ToastUtils.show(bean.message)
        }
    }
}
