/*
 * Shows the user's family members and their family-pay switch, and can return a chosen member to
 * the calling screen. onCreate asks the presenter for the member list and the switch state, and
 * the presenter's callbacks fill the adapter and the switch. Intent extras shape the screen:
 * "isOpen" hides the switch row, "id" marks the member whose relId matches, and "isSelect" makes
 * rows clickable. paySwitchOn holds the fetched or confirmed switch state and decides whether a
 * row click may return a member.
 */
package com.caltevel.ouba.module.family

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.utils.ToastUtils
import com.suke.widget.SwitchButton

class FamilyPayActivity : MVPActivity<FamilyPayContract.Presenter>(), FamilyPayContract.View {

    override fun createPresenter(): FamilyPayContract.Presenter {
        return FamilyPayPresenter(this)
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_family_pay
    }

    override fun initView() {
        titleBar.setTitle(intent.getStringExtra("title"))
        if (intent.getBooleanExtra("isOpen", false)) {
            val ll_switch = findViewById<LinearLayout>(R.id.ll_switch)
            ll_switch.visibility = View.GONE
        }
        val rv_relations_pay = findViewById<RecyclerView>(R.id.rv_relations_pay)
        rv_relations_pay.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = object : BaseQuickAdapter<FamilyMemberBean, BaseViewHolder>(R.layout.item_relation_pay) {
            override fun convert(helper: BaseViewHolder, item: FamilyMemberBean) {
                val cb_payStatus = helper.getView<ImageView>(R.id.cb_payStatus)
                // The mark is hidden first on every bind because view holders are reused. Without
                // this reset, a row bound earlier to the matching member would keep showing the
                // mark.
                cb_payStatus.visibility = View.GONE
                if (intent.getStringExtra("id") != null && intent.getStringExtra("id") == item.relId) {
                    cb_payStatus.visibility = View.VISIBLE
                    cb_payStatus.isSelected = true
                }
                helper.setText(R.id.tv_phone, item?.relPhone)
                        .setText(R.id.tv_workType, item?.relRoleDesc)
                        .setText(R.id.tv_accountName, item?.remarks)
                // TextUtils.isEmpty treats both null and "" as empty, so tv_cer is shown whenever
                // the member has no relName.
                if (!TextUtils.isEmpty(item.relName)) {
                    helper.setVisible(R.id.tv_cer, false)
                } else {
                    helper.setVisible(R.id.tv_cer, true)
                }
                Glide.with(context)
                        .load("https://img.example/" + item.getDefaultRelAvatar())
                        .placeholder(R.mipmap.icon_userhead_default)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into((helper.getView(R.id.img) as ImageView?)!!)
            }
        }
        rv_relations_pay.adapter = adapter
        // Rows are clickable only in selection mode; otherwise the list is display-only.
        if (intent.getBooleanExtra("isSelect", false)) {
            adapter.setOnItemClickListener { adapter, view, position ->
                if (!paySwitchOn) {
                    ToastUtils.show("请先开启亲友付")
                } else {
                    // The caller has to check for result code 200, not RESULT_OK, and read the
                    // member under the key "FamilyAndFriendView".
                    setResult(200, Intent().putExtra("FamilyAndFriendView", adapter.data[position] as FamilyMemberBean))
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requests page "1" with status "6". Only this first page is ever loaded here.
        val map = HashMap<String, String>()
        map.put("current", "1")
        map.put("status", "6")
        mPresenter.getFamilyList(map)
        mPresenter.getMyFamilyPay()
    }

    /**
     * Assigned in initView and used by the list callback, so initView must have run before
     * getFamilyListSuccess arrives.
     */
    private lateinit var adapter: BaseQuickAdapter<FamilyMemberBean, BaseViewHolder>
    /**
     * Stays false until the fetched state arrives, so clicks made before then only show the toast.
     */
    private var paySwitchOn: Boolean = false

    override fun getFamilyListSuccess(list: ListBean<FamilyMemberBean>) {
        // Replaces the whole list on every result rather than appending to it.
        adapter.setNewData(list.records.toMutableList())
        // The empty view is built only once; later results reuse it, and the adapter shows it when
        // records is empty.
        if (!adapter.hasEmptyView()) {
            val inflate = layoutInflater.inflate(R.layout.layout_empty_order, null)
            val img_imgType = inflate.findViewById<ImageView>(R.id.img_imgType)
            img_imgType.setImageResource(R.mipmap.img_empty_relations)
            val tv = inflate.findViewById<TextView>(R.id.tv)
            tv.text = "您的亲友团还没有添加任何亲友，快去邀请吧！"
            val btn = inflate.findViewById<Button>(R.id.mLoadAgain)
            btn.text = "立即邀请"
            btn.setOnClickListener {
                startActivity(Intent(this, FamilyAddActivity::class.java))
            }
            adapter.setEmptyView(inflate)
        }
    }

    override fun getMyFamilyPaySuccess(isOpen: Boolean) {
        // Every call to this method replaces the switch listener, so repeated fetches never stack
        // listeners.
        val switch_my_pay = findViewById<SwitchButton>(R.id.switch_my_pay)
        switch_my_pay.isChecked = isOpen
        paySwitchOn = isOpen
        // The listener is attached after isChecked is set, so showing the fetched state sends no
        // edit. Every toggle sends the state it shows.
        switch_my_pay.setOnCheckedChangeListener { view, isChecked ->
            if (isChecked) { //判断开关状态为打开
                // The switch state is sent as "1" for on and "0" for off.
                mPresenter.editMyFamilyPay("1")
            } else {
                mPresenter.editMyFamilyPay("0")
            }
        }
    }

    override fun editMyFamilyPaySuccess(isOpen: Boolean) {
        // Takes the state the confirmed request asked for rather than reading the switch.
        paySwitchOn = isOpen
        ToastUtils.show("修改成功")
    }

    override fun editRelationDetailSuccess() {
        ToastUtils.show("修改成功")
    }
}
