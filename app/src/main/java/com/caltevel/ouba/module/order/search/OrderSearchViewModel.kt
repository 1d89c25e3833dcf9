/*
 * Holds the search keyword as lazily created LiveData.
 */
package com.caltevel.ouba.module.order.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class OrderSearchViewModel : ViewModel() {
    val keyword: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
}
