/*
 * Shows a relative's shopping cart and lets the user copy chosen items into their own cart. The
 * relative's avatar, name, role and id come from intent extras. The cart is fetched again on every
 * resume, and the returned groups are flattened into one list for the adapter. In selection mode
 * each row shows a checkbox whose state lives in list as (skuId, storeId) pairs. The cart button
 * sends that list with the relative's id to the presenter, and its success opens the cart page in
 * a web view.
 */
package com.caltevel.ouba.module.family

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.FamilyShoppingCartBean
import com.caltevel.ouba.data.ItemsBean
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_family_cart.*

class FamilyRelationCartActivity : MVPActivity<FamilyRelationCartContract.Presenter>(), FamilyRelationCartContract.View {

    // Read by every row bind to show or hide the checkbox, so flipping it takes effect on screen
    // only after notifyDataSetChanged.
    var isShowChose = false
    private lateinit var adapter: BaseQuickAdapter<ItemsBean, BaseViewHolder>
    private var goodsList: MutableList<ItemsBean> = mutableListOf()
    // The current selection. Entries are compared by value, so a pair built again from the same
    // sku matches one added earlier.
    var list: MutableList<UpdateGoodsBean> = mutableListOf()
    // Assigned a new map on each cart-button press that has a selection, just before it is passed
    // to the presenter.
    private lateinit var map: HashMap<String, Any>

    override fun createPresenter(): FamilyRelationCartContract.Presenter {
        return FamilyRelationCartPresenter(this)
    }

    override fun initView() {
        titleBar!!.setTitle("Ta的购物车")
        Glide.with(this)
            .load("https://img.shop.example/" + intent.getStringExtra("relAvatar"))
            .placeholder(R.mipmap.icon_userhead_default)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(iv_head)

        tv_name.text = intent.getStringExtra("relName")
        tv_role.text = intent.getStringExtra("relRoleDesc")

        // Toggling selection mode discards earlier picks, so the list matches the checkboxes,
        // which the rebind then shows unselected.
        tv_select.setOnClickListener {
            isShowChose = !isShowChose
            list.clear()
            if (isShowChose) {
                tv_select.text = "取消选择"
                cl_btn.visibility = View.VISIBLE
                adapter.notifyDataSetChanged()
            } else {
                tv_select.text = "选择商品"
                cl_btn.visibility = View.GONE
                adapter.notifyDataSetChanged()

            }

        }

        rv_cart.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_cart.setHasFixedSize(true)
        adapter = object : BaseQuickAdapter<ItemsBean, BaseViewHolder>(R.layout.item_relation_cart) {
            override fun convert(helper: BaseViewHolder, item: ItemsBean) {
                // Every item must carry a sku, and that sku must have a non-null id and storeId,
                // since each is unwrapped with !! during the bind.
                helper.setText(R.id.tv_name, item.sku!!.title)
                    .setText(R.id.tv_specif, StringUtils.getSpec(item.sku!!.spec))
                    .setText(R.id.tv_num, "x" + item.amount)
                    .setText(R.id.tv_rmb, "￥" + StringUtils.moneyFormat(item.sku!!.price))

                Glide.with(this@FamilyRelationCartActivity)
                    .load("https://img.shop.example/" + item.sku!!.coverPicture)
                    .into(helper.getView<ImageView>(R.id.iv_com))

                val cb = helper.getView<ImageView>(R.id.cb_status)
                if (isShowChose) {
                    cb.visibility = View.VISIBLE
                } else {
                    cb.visibility = View.GONE

                }
                // Rows are recycled, so each bind sets the checkbox from the selection list rather
                // than keeping the previous row's state.
                cb.isSelected = list.contains(UpdateGoodsBean(item.sku!!.id!!, item.sku!!.storeId!!))
                cb.setOnClickListener {
                    // The click flips the view directly and updates list, so no rebind is needed:
                    // a first tap selects the row and adds its pair, and a second tap deselects it
                    // and removes the pair.
                    it.isSelected = !it.isSelected

                    val updateGoodsBean = UpdateGoodsBean(item.sku!!.id!!, item.sku!!.storeId!!)
                    if (it.isSelected) {
                        list.add(updateGoodsBean)
                    } else {
                        list.remove(updateGoodsBean)
                    }
                }
            }
        }
        rv_cart.adapter = adapter

        btn_cart.setOnClickListener {
            // An empty selection shows a toast and sends nothing.
            if (list.size == 0) {
                ToastUtils.show("请至少选择一件商品")
                return@setOnClickListener
            } else {
                map = HashMap()
                map["items"] = list
                // The id extra must be present, as the same value is read again by onResume.
                map["relUserId"] = intent.getStringExtra("id")!!
                mPresenter.addToMyCart(map)
            }

        }


    }

    override fun onResume() {
        super.onResume()
        // getRelationCartSuccess appends to goodsList, so without this clear each return to the
        // screen would add the whole cart again.
        goodsList.clear()
        mPresenter.getRelationCart(intent.getStringExtra("id")!!)
    }

    // As a data class its equals compares skuId and storeId, and the adapter's contains and remove
    // calls depend on that.
    data class UpdateGoodsBean(
        var skuId: String,
        var storeId: String
    )


    override fun layoutContentId(): Int {
        return R.layout.activity_family_cart
    }

    // The parameter list shadows the selection field; here it holds the relative's cart groups,
    // and each group's items must be non-null.
    override fun getRelationCartSuccess(list: MutableList<FamilyShoppingCartBean>) {

        for (familyShoppingCartBean in list) {

            for (items in familyShoppingCartBean.items!!) {
                goodsList.add(items)

            }
        }
        val layoutInflater = this.layoutInflater
        val view = layoutInflater.inflate(R.layout.layout_cart_empty, null)
        // The empty view reuses the empty-cart layout with its clBtn hidden.
        view.findViewById<View>(R.id.clBtn).visibility = View.GONE
        adapter.setEmptyView(view)
        adapter.setNewData(goodsList)
        adapter.notifyDataSetChanged()
    }

    override fun addToMyCartSuccess() {
        // Opens the cart page from the bundled web assets once the copy has succeeded.
        WebViewActivity.start(
            this, "title", "file:///android_asset/www/index.html#/pages/store/shopCart"
        )

    }


}
