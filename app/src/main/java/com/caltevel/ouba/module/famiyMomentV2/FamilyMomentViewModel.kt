package com.caltevel.ouba.module.famiyMomentV2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.FriendMomentBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody

class FamilyMomentViewModel : ViewModel() {

    val fmData : MutableLiveData<ListBean<FriendMomentBean>> by lazy { MutableLiveData<ListBean<FriendMomentBean>> () }

    val isRefresh : MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean> () }

    fun getMyMomentList(current: Int ) {
        val param: Map<String, *> = hashMapOf("current" to current)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(param))

        viewModelScope.launch {
            try {
                val mFamilyIndexBean = withContext(Dispatchers.IO){
                    // Needs a stored jwt token; the !! throws when it is null, and the catch
                    // below handles it like any other failed request.
                    Api.getInstance().service.getMyFamilyCircleAsync(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!).await().data
                }
                // Back on the main dispatcher of viewModelScope here, so setting value directly is
                // allowed.
                fmData.value = mFamilyIndexBean
            } catch (e: Exception) {
                // Request failed; keep the current list.
            }

            // Cleared once the request has finished, whether or not it succeeded.
            isRefresh.value = false
        }

    }

    fun getFriendMomentList(map : Map<String, Any>) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))

        viewModelScope.launch {
            try {
                val mFamilyIndexBean = withContext(Dispatchers.IO){
                    Api.getInstance().service.getOtherFamilyCircleAsync(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!).await().data
                }
                // Shares fmData with getMyMomentList, so whichever request finishes last wins.
                fmData.value = mFamilyIndexBean
            } catch (e: Exception) {
                // Request failed; keep the current list.
            }

            isRefresh.value = false
        }
    }

}
