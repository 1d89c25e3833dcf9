/*
 * Loads one page of new messages from the remote API and publishes it through LiveData.
 * getNewMsgList builds a JSON body holding the page number and runs the request on the IO
 * dispatcher inside viewModelScope. It then stores the response data in fmData and sets isRefresh
 * to false.
 */
package com.caltevel.ouba.module.moment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.NewMsgListBean
import com.caltevel.ouba.data.remote.Api

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.RequestBody

class NewMsgListViewModel :ViewModel() {
    /**
     * This class only ever sets it to false, once each request has finished, whether or not it
     * succeeded.
     */
    val isRefresh by lazy {
        MutableLiveData<Boolean>()
    }
    val fmData by lazy {
        MutableLiveData<ListBean<NewMsgListBean>>()
    }

    fun getNewMsgList(current:Int){
        // The body holds only the page number, so current = 2 sends {"current":2}.
        val jsonObject = HashMap<String, Any>()
        jsonObject["current"] = current
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(jsonObject)
        )
        viewModelScope.launch {
            // Assigning value runs on the main dispatcher after the IO call returns. If the
            // request throws, fmData is left as it was and the refreshing state is still cleared.
            try {
                fmData.value =  withContext(Dispatchers.IO){
                    // If jwtToken is null, the !! throws inside the try, so the catch takes it
                    // like a failed request and fmData keeps its last value.
                    Api.getInstance().service.getNewMsgListAsync(
                        requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!
                    ).await().data
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
            }
            isRefresh.value = false
        }
    }
}
