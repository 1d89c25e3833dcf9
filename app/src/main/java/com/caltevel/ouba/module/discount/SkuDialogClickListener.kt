package com.caltevel.ouba.module.discount

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.caltevel.ouba.R
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener

/**
 * Clicks in the SKU dialog: minus / plus change the quantity in tvAmount within the stock, and
 * the add button puts the picked SKU into the cart with the coupon through DiscountUseModel.
 * amount() is the picked SKU's stock; the store is the one of the goods last tapped on the screen.
 */
class SkuDialogClickListener(
    private val activity: DiscountUseActivity,
    private val amount: () -> Int,
    private val tvAmount: TextView,
    private val skuId: () -> String
) : OnClickListener {

    override fun onClick(dialog: DialogPlus, view: View) {
        val count = tvAmount.text.toString().toIntOrNull() ?: 1
        when (view.id) {
            R.id.tv_sub -> if (count > 1) tvAmount.text = (count - 1).toString()
            R.id.tv_add -> if (count < amount()) tvAmount.text = (count + 1).toString() else ToastUtils.show("库存不足")
            R.id.btn_add_cart -> {
                if (skuId().isEmpty() || amount() < count) {
                    ToastUtils.show("库存不足")
                    return
                }
                ViewModelProvider(activity).get(DiscountUseModel::class.java)
                    .addDiscountGoodCart(skuId(), activity.intent.getStringExtra("storeId") ?: "", count)
                dialog.dismiss()
            }
        }
    }
}
