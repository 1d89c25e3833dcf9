/*
 * Footer actions of the cart fragment: select all, clear and delete. Clear and delete ask for
 * confirmation through the private confirm helper before calling the fragment's delItems. The
 * factory functions build coroutine exception handlers keyed on CoroutineExceptionHandler, so each
 * one fills the handler slot of a launch context.
 */
package com.caltevel.ouba.module.home

import android.app.Dialog
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/** 全选或全不选 */
class SelectAllListener(private val parent: CartFragment) : View.OnClickListener {
    /**
     * The loading indicator is shown before the request and dismissed after await. A thrown error
     * skips that dismissal and goes to GetDataExceptionHandler.
     */
    override fun onClick(v: View) {
        parent.lifecycleScope.launch(GetDataExceptionHandler(parent)) {
            parent.showLoading()
            val bean = Api.getInstance().service.selectMyCartAllAsync(
                if (parent.isSelectAll) "0" else "1",
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            ).await()
            parent.dismissLoading()
            // A success reloads the whole cart through getData.
            if (bean.success) parent.getData() else ToastUtils.show(bean.message)
        }
    }
}

/** 清空购物车 */
class ClearCartListener(private val parent: CartFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        confirm(parent, "清空购物车", "确定要清空购物车吗？") {
            // Every goods entry is included whether or not it is checked.
            parent.delItems(parent.allGoodsList.map { CartFragment.EditItemBean(it.sku.id, it.storeId) })
        }
    }
}

/** 删除选中的商品 */
class DelCartListener(private val parent: CartFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // For example, three checked entries give "确定要删除这3种商品吗？". With none checked, only a toast
        // appears.
        val items = parent.allGoodsList.filter { it.isCheck }.map { CartFragment.EditItemBean(it.sku.id, it.storeId) }
        if (items.isEmpty()) return ToastUtils.show("请选择需要删除的商品")
        confirm(parent, "删除商品", "确定要删除这${items.size}种商品吗？") { parent.delItems(items) }
    }
}

internal fun DelItemsExceptionHandler(parent: CartFragment) = CartFragmentDelItemsExceptionHandler(CoroutineExceptionHandler, parent)

internal fun GetDataExceptionHandler(parent: CartFragment) = CartFragmentGetDataExceptionHandler(CoroutineExceptionHandler, parent)

/**
 * Only prints the stack trace, with no loading state to reset.
 */
internal fun ShowSkuDialogExceptionHandler() = CoroutineExceptionHandler { _, e -> e.printStackTrace() }

/**
 * The action runs only after the dialog is dismissed by confirm. Cancelling runs nothing.
 */
private fun confirm(parent: CartFragment, title: String, content: String, action: () -> Unit) {
    CommonDialog.Builder(parent.requireContext())
        .setTitle(title)
        .setContent(content)
        .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
            override fun onClick(dialog: Dialog) {
                dialog.dismiss()
                action()
            }
        })
        .create()
        .show()
}
