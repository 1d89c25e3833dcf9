/*
 * Pages the family-circle list with Paging's PageKeyedDataSource. fmData is built once. Its
 * factory creates a new Source on each invalidation and remembers it, so fmDataBeanRefresh can
 * change period and invalidate the current source; the new Source then reloads from page 1 with
 * that period. loading, refresh and showEmpty are posted from the paging thread and exposed
 * read-only.
 */
package com.caltevel.ouba.module.famiyMomentV2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.FMListBean
import com.caltevel.ouba.data.remote.Api
import com.orhanobut.logger.Logger
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 家族圈列表：分页加载，按时间段筛选（null 全部，"1" 今天，"2" 本周，"3" 本月，"0" 更早）
 */
class FamilyMomentsListViewModel : ViewModel() {
    /**
     * Read by page() on each request, so a changed period only takes effect through a new Source.
     */
    private var period: String? = null
    private var source: DataSource<Int, FMListBean>? = null
    private val loading = MutableLiveData(false)
    private val showEmpty = MutableLiveData(false)
    private val refresh = MutableLiveData(false)

    /**
     * The JVM getter is renamed because its default name would clash with the explicit getFmData()
     * below.
     */
    @get:JvmName("fmDataProp")
    val fmData: LiveData<PagedList<FMListBean>> = LivePagedListBuilder(
        object : DataSource.Factory<Int, FMListBean>() {
            override fun create(): DataSource<Int, FMListBean> = Source().also { source = it }
        },
        PagedList.Config.Builder().setPageSize(10).setEnablePlaceholders(false).setInitialLoadSizeHint(10).build()
    ).build()

    fun getFmData() = fmData
    fun isLoading(): LiveData<Boolean> = loading
    fun isShowEmpty(): LiveData<Boolean> = showEmpty
    fun isRefresh(): LiveData<Boolean> = refresh

    fun fmDataBeanRefresh(period: String?) {
        this.period = period
        refresh.value = true
        // Before any Source exists there is nothing to invalidate. The first load then simply
        // reads the new period.
        source?.invalidate()
    }

    /**
     * Runs on the paging thread; a failure is logged and thrown to the caller.
     */
    private fun page(current: Int): List<FMListBean> = try {
        val map = HashMap<String, Any>()
        map["current"] = current
        period?.let { map["period"] = it }
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Api.getInstance().service.getFamilyMomentList(body, OuBaApplication.instance.tokenInfo.jwtToken!!)
            .execute().body()?.data?.records ?: emptyList()
    } catch (e: Exception) {
        Logger.e(e.toString())
        throw e
    }

    inner class Source : PageKeyedDataSource<Int, FMListBean>() {
        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, FMListBean>) {
            loading.postValue(true)
            // On failure the flags are cleared and no result is delivered for the initial load.
            val list = try {
                page(1)
            } catch (e: Exception) {
                loading.postValue(false)
                refresh.postValue(false)
                return
            }
            loading.postValue(false)
            refresh.postValue(false)
            showEmpty.postValue(list.isEmpty())
            // The next key is 2 unless page 1 is empty. A null key stops loadAfter from being
            // called.
            callback.onResult(list, null, if (list.isEmpty()) null else 2)
        }

        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, FMListBean>) {
            val list = try {
                page(params.key)
            } catch (e: Exception) {
                return
            }
            // For example, key 3 returning items sets the next key to 4. An empty page ends the
            // list.
            callback.onResult(list, if (list.isEmpty()) null else params.key + 1)
        }

        /**
         * Never needed: loadInitial always passes a null previous key.
         */
        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, FMListBean>) {
        }
    }
}
