/*
 * Loads one page of the user's coupons for a given used status and publishes it into one of three
 * LiveData lists. getData builds a JSON body from the page number, the optional tag type and the
 * status. It then launches a coroutine on viewModelScope that awaits the remote call with the
 * stored JWT, routes the data by status, and finally clears both the loading and the refresh
 * flags. Any failure, including a null token hitting !!, goes to the exception handler instead,
 * which clears both flags and leaves every list unchanged.
 */
package com.caltevel.ouba.module.discount

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.CouponsBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.remote.Api
import com.orhanobut.logger.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

class DiscountMineModel : ViewModel() {

    val isRefresh: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val isLoading: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val discountData0: MutableLiveData<ListBean<CouponsBean>> by lazy {
        MutableLiveData<ListBean<CouponsBean>>()
    }

    val discountData1: MutableLiveData<ListBean<CouponsBean>> by lazy {
        MutableLiveData<ListBean<CouponsBean>>()
    }

    val discountData2: MutableLiveData<ListBean<CouponsBean>> by lazy {
        MutableLiveData<ListBean<CouponsBean>>()
    }

    fun getData(current: Int, tagType: String?, usedStatus: String) {
        val mapJson = HashMap<String, Any>()
        mapJson["current"] = current
        // A null tagType leaves the key out of the body entirely rather than sending a JSON null.
        tagType?.let {
            mapJson["tagType"] = it
        }
        mapJson["usedStatus"] = usedStatus
        Logger.i(mapJson.toString())
        val request =
            RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(mapJson)
            )
        // Without this handler a failed request would leave isLoading true. Only the flags are
        // reset here, so the lists keep whatever they last held.
        val exceptionHandler = object :
            AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, throwable: Throwable) {
                isRefresh.value = false
                isLoading.value = false
                throwable.printStackTrace()
            }
        }
        viewModelScope.launch(exceptionHandler) {
            // Only isLoading is raised here. isRefresh is never set true in this class; it is only
            // cleared.
            isLoading.value = true
            val await = Api.getInstance().service.getMyDiscountAsync(
                request, OuBaApplication.instance.tokenInfo.jwtToken!!
            ).await()
            // The used status selects which list receives the result
            when (usedStatus) {
                "0" -> {
                    discountData0.value = await.data
                }
                "1" -> {
                    discountData1.value = await.data
                }
                "2" -> {
                    discountData2.value = await.data
                }
            }
            // This is reached for any status. A value such as "3" matches no branch, so the
            // response is discarded, but the flags are still reset.
            isLoading.value = false
            isRefresh.value = false
        }
    }
}
