package com.caltevel.ouba.module.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Lets the flags be read in the call form too: `model.isShowMine()`. */
operator fun <T> MutableLiveData<T>.invoke() = this

class MainUnReadModel : ViewModel() {
    /**
     * Red-dot flags for the main screen. All start hidden.
     */
    val isShowFamily = MutableLiveData<Boolean>(false)
    val isShowFamilyGroup = MutableLiveData<Boolean>(false)
    val isShowMine = MutableLiveData<Boolean>(false)
    val isShowFamilyMoment = MutableLiveData<Boolean>(false)
    val isShowFamilyMomentInMine = MutableLiveData<Boolean>(false)
    val isShowFriendMoment = MutableLiveData<Boolean>(false)
    /**
     * A count, not a flag; 0 means nothing to show.
     */
    val isShowFriendNew = MutableLiveData<Int>(0)
    val isShowFamilyNew = MutableLiveData<Boolean>(false)

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun clearRedDot() {
        isShowFamily.value = false
        isShowFamilyGroup.value = false
        isShowMine.value = false
        isShowFamilyMoment.value = false
        isShowFamilyMomentInMine.value = false
        isShowFriendMoment.value = false
        isShowFriendNew.value = 0
        isShowFamilyNew.value = false
    }
}
