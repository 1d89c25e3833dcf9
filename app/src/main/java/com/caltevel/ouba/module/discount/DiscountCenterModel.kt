/*
 * Loads the discount center's navigation, time slots and per-slot coupons from the remote API and
 * publishes each result to its own LiveData for the UI to observe. Each loader launches a
 * coroutine in viewModelScope, sets isLoading to true, awaits the service call with the current
 * JWT token and stores the response's data field. Every loader has its own exception handler that
 * sets isRefresh and isLoading back to false and prints the stack trace.
 */
package com.caltevel.ouba.module.discount

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.CouponsBean
import com.caltevel.ouba.data.DiscountCenterNavBean
import com.caltevel.ouba.data.DiscountCenterTimeBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.remote.Api
import com.orhanobut.logger.Logger

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.RequestBody

class DiscountCenterModel : ViewModel() {
    /**
     * 共用
     */
    val isRefresh: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Set to true when each request starts; in this class only the exception handlers set it back
     * to false.
     */
    val isLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * 导航
     */
    val discountCenterNavData: MutableLiveData<DiscountCenterNavBean> by lazy { MutableLiveData<DiscountCenterNavBean>() }

    /**
     * 时间列表
     */
    val discountCenterTimeData: MutableLiveData<List<DiscountCenterTimeBean>> by lazy { MutableLiveData<List<DiscountCenterTimeBean>>() }

    /**
     * 时间段内的优惠券列表
     */
    val discountTimeData: MutableLiveData<ListBean<CouponsBean>> by lazy { MutableLiveData<ListBean<CouponsBean>>() }


    /**
     * 获取导航
     */
    fun getNavigation() {
        // Network errors and a null token both land here, because the launched coroutine rethrows
        // them to this handler.
        val handler = CoroutineExceptionHandler { _, throwable ->
            isRefresh.value = false
            isLoading.value = false
            throwable.printStackTrace()
        }
        // The coroutine is cancelled when the ViewModel is cleared, so a late response is not
        // posted to a dead screen.
        this.viewModelScope.launch(handler) {
            isLoading.value = true
            // If jwtToken is null, the !! throws inside the coroutine and the handler above
            // handles it.
            discountCenterNavData.value = Api.getInstance().service.getDiscountCenterNavigationAsync(OuBaApplication.getInstance().getTokenInfo().jwtToken!!).await().data
        }
    }

    /**
     * 获取头部时间列表
     */
    fun getTime() {
        val handler = CoroutineExceptionHandler { _, throwable ->
            isRefresh.value = false
            isLoading.value = false
            throwable.printStackTrace()
        }
        this.viewModelScope.launch(handler) {
            isLoading.value = true
            discountCenterTimeData.value = Api.getInstance().service.getDiscountCenterTimeAsync(OuBaApplication.getInstance().getTokenInfo().jwtToken!!).await().data
        }
    }

    /**
     * 获取时间段内的优惠券
     */
    fun getTimeDiscount(day: String, hour: String) {
        val handler = CoroutineExceptionHandler { _, throwable ->
            isRefresh.value = false
            isLoading.value = false
            throwable.printStackTrace()
        }
        this.viewModelScope.launch(handler) {
            // The map is serialized to JSON, e.g.
            // {"couponGetTimeDate":day,"couponGetTimeStartHour":hour,"userId":...}; HashMap does
            // not fix the key order.
            val map = HashMap<String, Any?>()
            map["couponGetTimeDate"] = day
            map["couponGetTimeStartHour"] = hour
            map["userId"] = OuBaApplication.getInstance().getTokenInfo().userId
            Logger.i(map.toString())
            // The JSON string is wrapped as a UTF-8 application/json body and passed to the detail
            // call as the request body.
            val route = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
            isLoading.value = true
            discountTimeData.value = Api.getInstance().service.getDiscountCenterTimeDetailAsync(route, OuBaApplication.getInstance().getTokenInfo().jwtToken!!).await().data
        }
    }
}
