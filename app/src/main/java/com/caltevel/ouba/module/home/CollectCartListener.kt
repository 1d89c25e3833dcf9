/*
 * Turns the checked cart items into follow entries and, if there are any, opens a confirm dialog
 * whose CollectCartConfirmListener submits them.
 */
package com.caltevel.ouba.module.home

import android.view.View

import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils

class CollectCartListener(val parent: CartFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val list = mutableListOf<CartFragment.FollowItemBean>()

        // Each checked entry becomes one FollowItemBean built from its SKU fields plus the entry's
        // own store id.
        parent.allGoodsList.forEach {
            if (it.isCheck) {
                list.add(
                    CartFragment.FollowItemBean(
                        categorySecondId = it.sku.categorySecondId,
                        categorySecondName = it.sku.categorySecondName,
                        coverPicture = it.sku.coverPicture,
                        goodsId = it.sku.goodsId,
                        price = it.sku.price,
                        storeId = it.storeId,
                        title = it.sku.title
                    )
                )
            }
        }

        // With nothing checked, a toast is shown and no dialog opens.
        if (list.size == 0) return ToastUtils.show("请选择需要移入收藏夹的商品")

        // The dialog text states how many items were selected.
        CommonDialog.Builder(parent.requireContext())
            .setTitle("移入收藏夹")
            .setContent("确定要将这${list.size}种商品移入收藏夹吗？")
            .setOnConfirmListener(CollectCartConfirmListener(this, list))
            .create()
            .show()

    }
}
