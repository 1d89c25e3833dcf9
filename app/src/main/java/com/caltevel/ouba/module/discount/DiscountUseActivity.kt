/*
 * Shows a bottom-sheet dialog for adding a discounted goods item to the cart. The screen passes a
 * store id and goods id to a coroutine, which fetches the goods detail and then its SKU list, and
 * builds the dialog only if both report success. The first option of every spec is preselected and
 * joined into the selection label. The SKU whose spec matches that label fills in stock, price and
 * old price. The chosen stock and SKU id live in two local vars, which the adapter callback writes
 * and the dialog listener reads later.
 */
package com.caltevel.ouba.module.discount

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.StringUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class DiscountUseActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each callback from the screen launches its own coroutine in lifecycleScope, so a request
        // still running is cancelled when the activity is destroyed.
        DiscountUseScreen(this) { storeId, goodsId ->
            lifecycleScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler.Key)) { showAddDialog(storeId, goodsId) }
        }
    }

    /**
     * The two requests run one after the other with the same token, and a null token makes the !!
     * throw before any request is sent.
     */
    private suspend fun showAddDialog(storeId: String, goodsId: String) {
        val bean =
            Api.instance.service.getDiscountGoodDetailAsync(storeId, goodsId, OuBaApplication.instance.tokenInfo.jwtToken!!)
                .await()
        val skuBean =
            Api.instance.service.getDiscountGoodsSkuAsync(storeId, goodsId, OuBaApplication.instance.tokenInfo.jwtToken!!)
                .await()
        // If either response is unsuccessful, the method returns without showing anything.
        if (bean.success && skuBean.success) {
            val view = layoutInflater.inflate(R.layout.dialog_goods_add2cart, null)
            Glide.with(this)
                .load("https://img.shop.example/" + bean.data!!.coverPicture + "?imageView2/2/w/600/h/600/format/jpg/q/90")
                .apply(
                    RequestOptions().transforms(
                        CenterCrop(),
                        RoundedCorners(QMUIDisplayHelper.dp2px(this, 6))
                    )
                )
                .into(view.findViewById<ImageView>(R.id.ivLogo))
            val tvAmount = view.findViewById<TextView>(R.id.tv_amount)
            val tvSelect = view.findViewById<TextView>(R.id.tvSelect)
            val tvLeft = view.findViewById<TextView>(R.id.tv_left)
            val tvPrice = view.findViewById<TextView>(R.id.tvPrice)
            val oldPrice = view.findViewById<TextView>(R.id.oldPrice)

            // These stay at 0 and empty when no SKU matches the preselected spec, and the dialog
            // opens with those values.
            var amount = 0
            var skuId = ""

            val rvOut = view.findViewById<RecyclerView>(R.id.rvOut)
            rvOut.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // amount and skuId are shared with the adapter and the dialog listener
            rvOut.adapter = SkuAdapter(
                this,
                bean,
                tvSelect,
                skuBean,
                tvLeft,
                tvPrice,
                { stock: Int, id: String ->
                    amount = stock
                    skuId = id
                },
                oldPrice,
                R.layout.item_goods_sku,
                bean.data!!.specsList!!.toMutableList()
            )

            // This relies on tvSelect starting empty. With specs whose first options are red and
            // M, the label becomes 已选：red,M. A spec with an empty options list throws at
            // options!![0].
            bean.data!!.specsList!!.forEach {
                it.options!!.forEachIndexed { index, item ->
                    if (index == 0) {
                        item.isSelect = true
                    }
                }
                if (tvSelect.text.toString().isEmpty()) {
                    tvSelect.text = "已选：" + it.options!![0].text
                } else {
                    tvSelect.text = tvSelect.text.toString() + "," + it.options!![0].text
                }
            }

            skuBean.data!!.forEach {
                // The label prefix is stripped, leaving red,M, before comparing it with each SKU's
                // spec. Each match overwrites the fields, so the last matching SKU wins.
                if (isEquals(it.spec, tvSelect.text.toString().replace("已选：", ""))) {
                    tvLeft.text = "库存" + it.stock + "件"
                    tvPrice.text = "￥" + StringUtils.moneyFormat(it.price)
                    amount = it.stock.toInt()
                    skuId = it.id

                    // The old price is hidden when it is null, or when its toInt value is not
                    // above the price's.
                    if (it.oldPrice == null || it.oldPrice.toInt() <= it.price.toInt()) {
                        oldPrice.visibility = View.GONE
                    } else {
                        oldPrice.visibility = View.VISIBLE
                        oldPrice.text = "￥" + StringUtils.moneyFormat(it.oldPrice)
                    }
                }
            }
            // The listener gets lambdas instead of values, so it reads amount and skuId at click
            // time and sees any selection made later in the adapter.
            val dialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(view))
                .setOnClickListener(SkuDialogClickListener(this, { amount }, tvAmount, { skuId }))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create()
            dialog.show()
        }
    }
}
