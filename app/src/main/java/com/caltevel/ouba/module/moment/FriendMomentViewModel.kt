/*
 * Loads moment lists for the current user or for friends and publishes each result through
 * LiveData. Both loaders serialize their parameters to a JSON body and call the remote API on the
 * IO dispatcher with the stored JWT token. They write the returned page into the same fmData
 * holder and then set isRefresh to false, so observers see one shared list and one shared refresh
 * flag.
 */
package com.caltevel.ouba.module.moment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.FriendMomentBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.remote.Api

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 朋友圈ViewModel
 */
class FriendMomentViewModel : ViewModel() {
    /**
     * Each successful load replaces the whole value rather than appending; a failed load leaves
     * the previous value in place.
     */
    val fmData: MutableLiveData<ListBean<FriendMomentBean>> by lazy { MutableLiveData<ListBean<FriendMomentBean>>() }
    /**
     * This class only ever sets this to false; observers use it to end a refresh indicator.
     */
    val isRefresh: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    //我的朋友圈列表
    fun getMyMomentList(current: Int) {
        val param = HashMap<String, Any>()
        // The body becomes JSON such as {"current":2}.
        param["current"] = current
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(param))
        viewModelScope.launch {
            try {
                // The assignment runs on the main thread after withContext returns; a null token
                // throws inside the try, so it ends like a failed request.
                fmData.value = withContext(Dispatchers.IO) {
                    Api.getInstance().service.getMyMomentAsync(
                        body,
                        OuBaApplication.instance.getTokenInfo().jwtToken!!
                    ).await().data
                }
            } catch (e: CancellationException) {
                // Rethrowing keeps cancellation, such as when viewModelScope is cleared, from
                // being swallowed by the catch below.
                throw e
            } catch (e: Exception) {
            }
            // This runs once the request finishes or fails, so observers can end the refresh state.
            isRefresh.value = false
        }
    }

    //朋友圈列表
    fun getFriendMomentList(map: Map<String, Any>) {
        // The caller's map is sent unchanged as the JSON body.
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        viewModelScope.launch {
            try {
                fmData.value = withContext(Dispatchers.IO) {
                    Api.getInstance().service.getFriendMomentAsync(
                        body,
                        OuBaApplication.instance.getTokenInfo().jwtToken!!
                    ).await().data
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
            }
            isRefresh.value = false
        }
    }
}
