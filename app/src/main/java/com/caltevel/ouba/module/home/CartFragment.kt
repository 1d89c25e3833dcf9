/*
 * Shows the signed-in user's shopping cart as a list of store groups and keeps the bottom bar's
 * totals in step with it. onResume picks between a sign-in prompt and a fetch, and getData loads
 * the cart in a lifecycle coroutine. getData drops items that are out of stock or off the shelf,
 * recounts goods and selections, then hands the remaining groups to the adapter. The select-all,
 * clear, delete and collect listeners each receive this fragment and share its lists and flags.
 * delItems posts a batch delete and then calls getData again.
 */
package com.caltevel.ouba.module.home

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.data.CartGroupsBean
import com.caltevel.ouba.data.ItemsBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.discount.DiscountCenterActivity
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_cart.view.*
import kotlinx.android.synthetic.main.layout_cart_empty.view.*
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class CartFragment : BaseFragment() {

    private lateinit var emptyView: View
    private lateinit var adapter: BaseQuickAdapter<CartGroupsBean, BaseViewHolder>

    /**
     * Every item from the last successful fetch, available or not, because getData adds each item
     * before filtering; cleared at the start of each successful fetch.
     */
    internal var allGoodsList: MutableList<ItemsBean> = mutableListOf()
    /**
     * Items that getData took out of their groups because they were out of stock or off the shelf.
     */
    private var unableGoodsList: MutableList<ItemsBean> = mutableListOf()

    /**
     * Stays true until getData meets an available item that is not checked; it sets the select-all
     * checkbox state.
     */
    internal var isSelectAll = true
    /**
     * Number of available items; shown as the total. selectCnt counts the checked ones among them.
     */
    private var goodsCnt = 0
    private var selectCnt = 0

    private var isEdit = false

    override fun initView() {
        emptyView = layoutInflater.inflate(R.layout.layout_cart_empty, null)
        emptyView.btnShop.setOnClickListener {
            WebViewActivity.start(requireContext(), "", "file:///android_asset/www/index.html#/pages/store/store")
        }
        emptyView.btnDiscount.setOnClickListener {
            startActivity(Intent(requireContext(), DiscountCenterActivity::class.java))
        }
        emptyView.btnLogin.setOnClickListener {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
        }

        (requireView().llTitle.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            QMUIStatusBarHelper.getStatusbarHeight(requireContext())
        requireView().rv.layoutManager = LinearLayoutManager(requireContext())
        adapter = CartFragmentAdapter(this, R.layout.item_my_cart)
        requireView().rv.adapter = adapter
        adapter.setEmptyView(emptyView)
        // Null data leaves the list empty, so the empty view with its shop, coupon and sign-in
        // buttons shows until a fetch fills it.
        adapter.setNewData(null)

        //编辑按钮点击事件
        requireView().tvEdit.setOnClickListener {
            // Switches between manage mode, where the edit group replaces the submit group, and
            // normal mode; notifyDataSetChanged then rebinds every row.
            isEdit = !isEdit
            if (isEdit) {
                requireView().tvEdit.text = "完成"
                requireView().groupEdit.visibility = View.VISIBLE
                requireView().groupSubmit.visibility = View.GONE
            } else {
                requireView().tvEdit.text = "管理"
                requireView().groupEdit.visibility = View.GONE
                requireView().groupSubmit.visibility = View.VISIBLE
            }
            adapter.notifyDataSetChanged()
        }

        //全选按钮
        requireView().llSelect.setOnClickListener(SelectAllListener(this))

        //结算按钮
        requireView().btnSubmit.setOnClickListener {
            // Checkout only reacts here when nothing is selected, by warning the user.
            if (selectCnt == 0) {
                ToastUtils.show("请至少选择一件商品进行结算")
            }
        }

        //清空按钮点击事件
        requireView().btnClear.setOnClickListener(ClearCartListener(this))

        //删除按钮点击事件
        requireView().btnDel.setOnClickListener(DelCartListener(this))

        //移入收藏夹
        requireView().btnCollect.setOnClickListener(CollectCartListener(this))
    }

    override fun initData() {
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_cart
    }

    /**
     * 批量删除购物车里的商品
     */
    internal fun delItems(items: List<EditItemBean>) {
        lifecycleScope.launch(DelItemsExceptionHandler(this)) {
            showLoading()
            val map = HashMap<String, Any>()
            map["items"] = items
            // Gson writes the map as a body like {"items":[{"skuId":"s1","storeId":"t1"}]}, sent
            // as UTF-8 JSON.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
            // The token is asserted non-null, so a missing token throws inside the coroutine and
            // reaches DelItemsExceptionHandler.
            val bean = Api.instance.service.deleteMyCartAsync(
                body,
                OuBaApplication.instance.tokenInfo.jwtToken!!
            ).await()
            dismissLoading()
            if (bean.success) {
                ToastUtils.show("清空购物车成功")
                // Reloads so the list and totals reflect the deletion.
                getData()
            } else {
                ToastUtils.show(bean.message)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Signed-out users get the sign-in prompt in the empty view, a cleared list and no edit
        // button; signed-in users refetch on each resume.
        if (OuBaApplication.instance.isLogin()) {
            emptyView.llNotLogin.visibility = View.GONE
            getData()
        } else {
            emptyView.llNotLogin.visibility = View.VISIBLE
            requireView().tvEdit.visibility = View.GONE
            adapter.setNewData(null)
        }
    }

    /**
     * 获取购物车里的数据
     */
    internal fun getData() {
        lifecycleScope.launch(GetDataExceptionHandler(this)) {
            showLoading()
            // A null token throws here and is routed to GetDataExceptionHandler.
            val bean = Api.instance.service.getMyCartAsync(OuBaApplication.instance.tokenInfo.jwtToken!!).await()
            dismissLoading()
            if (bean.success) {
                // Counters and flags are reset before recounting, so repeated fetches do not add
                // onto earlier totals.
                allGoodsList.clear()
                selectCnt = 0
                goodsCnt = 0
                isSelectAll = true

                val groups = bean.data?.cartGroups
                // A null data field, a null group list or an empty one all take this branch.
                if (groups.isNullOrEmpty()) {
                    requireView().tvEdit.visibility = View.GONE
                    requireView().clManage.visibility = View.GONE
                    requireView().tvTotal.visibility = View.GONE
                    adapter.setNewData(null)
                } else {
                    //删除不能结算的商品
                    val itr = groups.iterator()
                    while (itr.hasNext()) {
                        val group = itr.next()
                        val itr1 = group.items.iterator()
                        while (itr1.hasNext()) {
                            val item = itr1.next()
                            allGoodsList.add(item)
                            // Example: a group with A (available, checked), B (available,
                            // unchecked) and C (off shelf) gives goodsCnt 2, selectCnt 1 and
                            // isSelectAll false, and the group keeps only A and B.
                            if (item.isHave && item.isShelf) {
                                goodsCnt++
                                if (item.isCheck) {
                                    selectCnt++
                                } else {
                                    isSelectAll = false
                                }
                            } else {
                                unableGoodsList.add(item)
                                // Removes the item from the group's own list, which is the same
                                // list later handed to the adapter.
                                itr1.remove()
                            }
                        }
                        // A group whose items were all unavailable is dropped entirely.
                        if (group.items.isNullOrEmpty()) {
                            itr.remove()
                        }
                    }

                    // groups refers to this same list, so the adapter gets the filtered groups.
                    adapter.setNewData(bean.data?.cartGroups)
                    // Filtering can remove every group, so the empty state is checked again here.
                    if (adapter.data.isNullOrEmpty()) {
                        requireView().tvEdit.visibility = View.GONE
                        requireView().clManage.visibility = View.GONE
                        requireView().tvTotal.visibility = View.GONE
                    } else {
                        requireView().clManage.visibility = View.VISIBLE
                        requireView().tvTotal.visibility = View.VISIBLE
                        requireView().tvTotal.text = "共${goodsCnt}件宝贝"
                        requireView().tvEdit.visibility = View.VISIBLE
                        // The select-all box is marked only if every available item is checked.
                        requireView().cbCart.isSelected = isSelectAll
                        requireView().tvPayFee.text = "合计:￥${StringUtils.moneyFormat(bean.data?.payFee)}"
                        requireView().tvPromotionFee.text = "已领券优惠: ¥ ${StringUtils.moneyFormat(bean.data?.promotionFee)}"
                        requireView().btnSubmit.text = "结算(${selectCnt})"
                    }
                }
            } else {
                ToastUtils.show(bean.message)
            }
        }
    }

    /**
     * 展现商品的规格对话框
     */
    @Suppress("UNUSED_PARAMETER")
    fun showSkuDialog(storeId: String, goodsId: String) {
        lifecycleScope.launch(ShowSkuDialogExceptionHandler()) {
        }
    }

    /**
     * 判断专属key 是否 2个相同
     */
    internal fun isEquals(spec1: String, spec2: String): Boolean {
        // spec1 must be a JSON object; its values, not its keys, are collected for the comparison.
        val spec = JSONObject(spec1)
        val list1 = ArrayList<String>()
        val keys = spec.keys()
        while (keys.hasNext()) {
            list1.add(spec.getString(keys.next()))
        }
        val list2 = spec2.split(",").toMutableList()

        // Comparison ignores order and duplicates: values {"c":"red","s":"L"} against "L,red"
        // gives true, but against "L" gives false.
        return list1.containsAll(list2) && list2.containsAll(list1)
    }

    /**
     * One cart line to delete, sent by delItems under "items" with the fields skuId and storeId.
     */
    data class EditItemBean constructor(var skuId: String, var storeId: String) : Serializable

    data class FollowItemBean constructor(
        var categorySecondId: String,
        var categorySecondName: String,
        var coverPicture: String,
        var goodsId: String,
        var price: String,
        var storeId: String,
        var title: String
    ) : Serializable
}
