package com.caltevel.ouba.module.home

import android.view.View
import android.widget.ImageView

import androidx.lifecycle.lifecycleScope

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.CartGroupsBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class StoreSelectListener(val parent: CartFragmentAdapter, private val cbStore: ImageView, private val item: CartGroupsBean) : View.OnClickListener { // 店铺选择监听

    override fun onClick(v: View) {
        // Failures go to the handler, including a null jwtToken hitting !!.
        parent.parent.lifecycleScope.launch (StoreSelectExceptionHandler(CoroutineExceptionHandler, this)) {
            parent.parent.showLoading()

            // Sends the opposite of the current state: a selected checkbox sends "0", otherwise
            // "1".
            val bean = Api.getInstance().service.selectMyCartStoreAsync(
                if (cbStore.isSelected) "0" else "1",
                item.store.id,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!).await()
            parent.parent.dismissLoading()

            // On success the cart is reloaded, so the checkboxes follow the server.
            if (bean.success) parent.parent.getData()
            else ToastUtils.show(bean.message)
        }
    }
}
