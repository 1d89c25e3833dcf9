/*
 * Feeds the UI a paged list of moments and fetches a count of new moment messages. A factory
 * builds a page-keyed source, and LivePagedListBuilder turns it into fmData. After each
 * invalidation the factory builds a new source and stores it in momentsListDataSource, so a
 * refresh reaches the source in use. The first page comes from a blocking call that also clears
 * isLoading and isRefresh. Later pages come from a coroutine in viewModelScope.
 */
package com.caltevel.ouba.module.moment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.FMListBean
import com.caltevel.ouba.data.remote.Api
import com.orhanobut.logger.Logger

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.RequestBody

class MomentsListViewModel : ViewModel() {
    private var momentsListDataSource = MomentsListDataSource()
    /**
     * Paging calls create at start and again after every invalidate, and keeping the new source in
     * the field is what lets fmDataBeanRefresh reach it.
     */
    private val factory = object : DataSource.Factory<Int, FMListBean>() {
        override fun create(): DataSource<Int, FMListBean> {
            momentsListDataSource = MomentsListDataSource()
            return momentsListDataSource
        }
    }

    val newMsgCnt: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    /**
     * Within this class, isRefresh is only ever posted false, from loadInitial.
     */
    val isRefresh = MutableLiveData<Boolean>(false)
    val isLoading = MutableLiveData<Boolean>(false)
    var fmData: LiveData<PagedList<FMListBean>>

    init {
        // Pages hold ten items with no placeholders, so the list grows only as pages arrive.
        val config = PagedList.Config
            .Builder()
            .setPageSize(10)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10)
            .build()

        fmData = LivePagedListBuilder<Int, FMListBean>(factory, config)
            .build()
    }

    /**
     * Invalidating makes paging drop the current list and ask the factory for a new source, which
     * loads again from page 1.
     */
    fun fmDataBeanRefresh() {
        momentsListDataSource.invalidate()
    }

    /**
     * param is the page number sent as current. On success the callback gets the records and param
     * + 1 as its next key, so page 2 leads to key 3. If data or records is null, or the call
     * throws and the handler logs it, onResult is not called for that page.
     */
    private fun getMomentList(param: Int, callback: PageKeyedDataSource.LoadCallback<Int, FMListBean>?) {
        val request = HashMap<String, Any>()
        request["current"] = param

        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(request)
        )
        // The request runs on the IO dispatcher, and the callback is reached back on the main
        // dispatcher that viewModelScope uses.
        viewModelScope.launch(CoroutineExceptionHandler { _, e -> Logger.e(e.toString()) }) {
            val list = withContext(Dispatchers.IO) {
                val request = Api.getInstance().service.getMomentListAsync(
                    body,
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!
                )
                request.await().data
            }

            list?.apply {
                records?.let {
                    Logger.i("OnePageDone")
                    callback?.onResult(it, param + 1)
                }
            }
        }
    }

    inner class MomentsListDataSource : PageKeyedDataSource<Int, FMListBean>() {
        override fun loadInitial(
            params: LoadInitialParams<Int>,
            callback: LoadInitialCallback<Int, FMListBean>
        ) {
            Logger.i("time loadInitial")
            isLoading.postValue(true)
            val request = HashMap<String, Any>()
            request["current"] = 1

            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(request)
            )
            // The first page is loaded synchronously on the paging thread
            val response = try {
                Api.getInstance().service.getMomentList(
                    body,
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!
                )
                    .execute()
                    .body()!!
                    .data
            } catch (e: Exception) {
                // Both flags are cleared on failure too, so progress stops showing.
                Logger.e(e.toString())
                isLoading.postValue(false)
                isRefresh.postValue(false)
                return
            }
            isLoading.postValue(false)
            isRefresh.postValue(false)
            Logger.i("time OnePageDone")
            // The first page is 1 and the next key is 2. The null previous key means loadBefore is
            // never asked for. An answer without records leaves the list empty, as a failure does.
            response?.records?.let { callback.onResult(it.toMutableList(), null, 2) }
        }

        override fun loadAfter(
            params: LoadParams<Int>,
            callback: LoadCallback<Int, FMListBean>
        ) {
            // The key is the next page number from the previous onResult, which is 2 after
            // loadInitial.
            getMomentList(params.key, callback)
            Logger.i("loadAfter" + params.key)
        }

        override fun loadBefore(
            params: LoadParams<Int>,
            callback: LoadCallback<Int, FMListBean>
        ) {
            if (params.key < 0) return
            Logger.i("loadBefore")
        }
    }
    fun updateNewMsgCnt() {
        viewModelScope.launch(CoroutineExceptionHandler { _, e -> Logger.e(e.toString()) }) {
            // Setting value directly works here because the coroutine resumes on the main thread
            // after withContext.
            newMsgCnt.value = withContext(Dispatchers.IO) {
                val response =
                    Api.getInstance().service.getFriendMomentNewMsgCntAsync(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                response.await().data
            }

        }
    }

}
