package com.caltevel.ouba.module.home

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils

/**
 * Toggles selection of a single sku within its store group.
 */
class GoodsSelectRequest(private val parent: GoodsSelectListener) { // 商品选择请求

    /**
     * Must be called from a coroutine. Errors, including a null token, reach the caller's handler.
     */
    suspend fun request() {
        parent.parent.parent.parent.showLoading()

        // A selected checkbox sends "0" and an unselected one sends "1", along with the sku id and
        // the store id.
        val bean = Api.getInstance().service.selectMyCartAsync(
            if (parent.cbGoods.isSelected) "0" else "1",
            parent.goodItem.sku.id,
            parent.parent.item.store.id,
            OuBaApplication.getInstance().tokenInfo.jwtToken!!
        ).await()
        parent.parent.parent.parent.dismissLoading()

        // A successful call reloads the cart.
        if (bean.success) parent.parent.parent.parent.getData()
        else ToastUtils.show(bean.message)
    }
}
