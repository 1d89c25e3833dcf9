/*
 * Holds the coupon being applied and adds a discounted item to the cart with it. Callers set the
 * coupon id and number through plain setters. addDiscountGoodCart reads couponId at call time, so
 * setCouponId must run first, or the empty-string default is sent. The request carries sku, store,
 * amount, a fixed op-type of 0 and the JWT. On success the data goes to resultData; otherwise the
 * server message is toasted. searchKey starts as an empty string and is exposed mutable but is
 * never read inside this class.
 */
package com.caltevel.ouba.module.discount

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.AddDiscountGoodsResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class DiscountUseModel : ViewModel() {

    /**
     * This value is only stored and returned here. It is never sent in any request this class
     * makes.
     */
    private var myCouponNo: String? = null

    private var couponId: String = ""

    fun getCouponId(): String {
        return couponId
    }

    fun setCouponId(couponId: String) {
        this.couponId = couponId
    }

    fun getMyCouponNo(): String? {
        return myCouponNo
    }

    fun setMyCouponNo(myCouponNo: String?) {
        this.myCouponNo = myCouponNo
    }

    val isLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    private val searchKey = MutableLiveData<String>("")
    fun getSearchKey(): MutableLiveData<String> {
        return searchKey
    }

    val resultData: MutableLiveData<AddDiscountGoodsResultBean> by lazy {
        MutableLiveData<AddDiscountGoodsResultBean>()
    }

    fun addDiscountGoodCart(sku: String, storeid: String, amount: Int) {
        val mapJson = HashMap<String, Any>()
        mapJson["couponId"] = couponId
        mapJson["sku"] = sku
        mapJson["storeid"] = storeid
        mapJson["amount"] = amount
        mapJson["op-type"] = 0
        val exceptionHandler = object :
            AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            // On an exception, resultData keeps its previous value and no toast appears; only the
            // loading flag is cleared.
            override fun handleException(context: CoroutineContext, throwable: Throwable) {
                isLoading.value = false
                throwable.printStackTrace()
            }
        }
        viewModelScope.launch(exceptionHandler) {
            isLoading.value = true
            val resultBean =
                Api.getInstance().service.addDiscountGoodCartAsync(
                    mapJson,
                    OuBaApplication.instance.tokenInfo.jwtToken!!
                ).await()
            // A response with success false leaves resultData untouched, so observers only fire
            // for accepted additions.
            if (resultBean.success) {
                resultData.value = resultBean.data
            } else {
                ToastUtils.show(resultBean.message)
            }
            // Runs after both branches, so loading ends whether the server accepted or rejected
            // the addition.
            isLoading.value = false
        }
    }

}
