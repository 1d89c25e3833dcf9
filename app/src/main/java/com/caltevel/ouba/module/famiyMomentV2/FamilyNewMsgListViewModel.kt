/*
 * Loads one page of the family new-message list into LiveData. getNewMsgList wraps the page number
 * in a JSON body, calls the API on the IO dispatcher, and stores the response data in fmData. It
 * then sets isRefresh to false.
 */
package com.caltevel.ouba.module.famiyMomentV2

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

class FamilyNewMsgListViewModel : ViewModel() {
    val isRefresh: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val fmData: MutableLiveData<ListBean<NewMsgListBean>> by lazy {
        MutableLiveData<ListBean<NewMsgListBean>>()
    }

    fun getNewMsgList(current: Int) {

        val map = HashMap<String, Any>()
        map["current"] = current
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )

        viewModelScope.launch {
           try {
           // Any failure, including a null jwtToken, is only printed and leaves fmData at its
           // previous value, while isRefresh still becomes false.
           fmData.value = withContext(Dispatchers.IO){
                Api.getInstance().service.getFamilyNewMsgListAsync(
                    body,
                    OuBaApplication.instance.tokenInfo.jwtToken!!
                ).await().data
            }
           } catch (e: CancellationException) {
               // Cancellation is rethrown so the coroutine ends with the ViewModel and skips the
               // isRefresh update.
               throw e
           } catch (e: Exception) {
               e.printStackTrace()
           }
            isRefresh.value = false
        }

    }

}
