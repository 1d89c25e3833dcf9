/*
 * Holds the loaded moment in fmData and fetches it by id. MomentDetailActivity observes fmData and
 * calls getMomentDetail again after each write, so every reload replaces the whole value.
 */
package com.caltevel.ouba.module.moment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.FMListBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MomentDetailViewModel : ViewModel() {
    val fmData: MutableLiveData<FMListBean> by lazy { MutableLiveData<FMListBean>() }

    /**
     * The request runs on the IO dispatcher, and the result is set back on the launching main
     * context. On failure fmData keeps its old value and a toast shows the message. Thrown errors
     * are only logged.
     */
    fun getMomentDetail(id: String) {
        viewModelScope.launch(CoroutineExceptionHandler { _, e -> Logger.e(e.toString()) }) {
            val result = withContext(Dispatchers.IO) {
                Api.getInstance().service.getMomentDetailAsync(id, OuBaApplication.instance.tokenInfo.jwtToken!!).await()
            }
            if (result.success) fmData.value = result.data else ToastUtils.show(result.message)
        }
    }
}
