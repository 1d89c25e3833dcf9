/*
 * Collects an after-sale request for one order item and sends it through the presenter. It sends a
 * new request, or an edit when the launching intent carries a "version" extra. Item details and
 * the refund amount come from intent extras, while the type and cause are picked in two DialogPlus
 * dialogs and stored in lateinit fields that submit checks. Pictures live in imgList, whose
 * trailing path-less AlbumFile serves as the add tile in the grid. With no pictures, submit sends
 * the map at once; otherwise it asks the presenter to upload them, and uploadSuccess sends the map
 * once every picture has reported back.
 */
package com.caltevel.ouba.module.order

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.StringUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnCancelListener
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

class RefundActivity : MVPActivity<RefundContract.Presenter>(), RefundContract.View {

    /**
     * The presenter gets this activity as its view; the later calls use mPresenter with !!, so
     * they rely on this having run first.
     */
    override fun createPresenter(): RefundContract.Presenter{
        return RefundPresenter(this)
    }

    override fun layoutContentId(): Int = R.layout.activity_refund


    /**
     * Request parameters filled by submit and uploadSuccess; the map is a field, so keys set by
     * one submit attempt stay for the next.
     */
    private val map = HashMap<String, Any>()

    /**
     * Chosen pictures followed by one empty AlbumFile as the add tile while fewer than six are
     * chosen; showAlbum replaces the whole list.
     */
    var imgList = mutableListOf<AlbumFile>()
    /**
     * Strings returned by picture uploads, in the order their callbacks arrive; submit empties it
     * before each attempt.
     */
    private val array = ArrayList<String>()

    private lateinit var adapter: BaseQuickAdapter<AlbumFile, BaseViewHolder>
    /**
     * Holds "1" to "4", set only by the type dialog; submit treats an uninitialized value as "not
     * chosen".
     */
    private lateinit var afterSaleType: String
    /**
     * Codes "01" to "06", set only by the cause dialog.
     */
    private lateinit var refundCauseType: String  //售后原因

    /**
     * Posts "REFRESH_SHOP" on RxBus so subscribers can reload before this screen closes.
     */
    override fun addRefundSuccess() {
        RxBus.getInstance().post("REFRESH_SHOP")
        finish()
    }

    /**
     * Called once per finished upload; it appends the result and fires the request only when the
     * collected count equals the number of real pictures, for example on the third call when three
     * pictures were chosen.
     */
    override fun uploadSuccess(string: String) {
        array.add(string)
        // The empty add-button entry is only present while fewer than 6 pictures are chosen
        if (array.size == imgList.count { it.path != null }) {
            map["pictures"] = array
            // Same add-or-edit choice as in submit: a "version" extra means an existing refund
            // identified by refundNo is being edited.
            if (intent.getStringExtra("version") != null) {
                map["version"] = intent.getStringExtra("version")
                map["refundNo"] = intent.getStringExtra("refundNo")
                mPresenter!!.editRefund(map)
            } else {
                map["orderDetailsId"] = intent.getStringExtra("orderDetailsId")
                mPresenter!!.addRefund(map)
            }
        }


    }

    override fun initView() {
        // Opens the type dialog right away, so the user is asked for the after-sale type on entry.
        showAfterSaleTypeDialog()
        titleBar.setTitle("选择售后类型")

        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener {
            showAfterSaleTypeDialog()
        }

        findViewById<LinearLayout>(R.id.ll_refundCauseType).setOnClickListener {
            showCauseTypeDialog()
        }


        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            submit()
        }

        Glide.with(this)
            .load("https://img.shop.example/" + intent.getStringExtra("coverPicture"))
            .placeholder(R.mipmap.ouba_loading_img)
            .centerInside()
            .error(R.mipmap.ouba_loading_img)
            .into(findViewById<ImageView>(R.id.iv))
        val tvGoodsName = findViewById<TextView>(R.id.tv_goods_name)
        tvGoodsName.text = intent.getStringExtra("title")
        val tvSpec = findViewById<TextView>(R.id.tv_spec)
        tvSpec.text = StringUtils.getSpec(intent.getStringExtra("spec"))
        val tvPrice = findViewById<TextView>(R.id.tv_price)
        tvPrice.text = StringUtils.moneyFormat(intent.getStringExtra("goodsAmount"))
        val tvRefundAmount = findViewById<TextView>(R.id.et_refundAmount)
        // The displayed refund amount is the extra formatted with a currency sign; submit sends
        // the raw extra, not this text.
        tvRefundAmount.text = "￥" + StringUtils.moneyFormat(intent.getStringExtra("refundAmount"))
        val tvNum = findViewById<TextView>(R.id.tv_num)
        // goodsCnt falls back to 1 when the extra is absent.
        tvNum.text = "x${intent.getIntExtra("goodsCnt", 1)}"


        // Starts with only the add tile, so the grid first shows one tile labelled "0/6".
        imgList.clear()
        imgList.add(AlbumFile())
        val mRecyclerView = findViewById<RecyclerView>(R.id.rv_img)
        mRecyclerView.layoutManager = GridLayoutManager(this, 5, RecyclerView.VERTICAL, false)
        //设置适配器
        adapter = object :
            BaseQuickAdapter<AlbumFile, BaseViewHolder>(R.layout.item_img, imgList) {
            override fun convert(helper: BaseViewHolder, item: AlbumFile) {
                // A null path marks the add tile; it shows the camera icon and counter instead of
                // a picture and close button.
                if (item.path == null) {
                    helper.getView<View>(R.id.iv).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_close).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_camera).visibility = View.VISIBLE
                    helper.getView<View>(R.id.tv_pic_num).visibility = View.VISIBLE
                    // The tile is present only while it is last, so size minus one is the picture
                    // count: three pictures plus the tile give "3/6".
                    helper.getView<TextView>(R.id.tv_pic_num).setText("${imgList.size - 1}/6")
                } else {
                    helper.getView<View>(R.id.iv_camera).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.tv_pic_num).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv).visibility = View.VISIBLE
                    helper.getView<View>(R.id.iv_close).visibility = View.VISIBLE
                    Glide.with(this@RefundActivity)
                        .load(item.path.toString())
                        .placeholder(R.mipmap.ouba_loading_img)
                        .centerInside()
                        .error(R.mipmap.ouba_loading_img)
                        .into(helper.getView<ImageView>(R.id.iv))
                    // Removing a picture can leave the list without a tile: six pictures minus one
                    // leaves five, all with paths, so a new tile is appended and the grid shows
                    // five pictures plus the tile.
                    helper.getView<View>(R.id.iv_close).setOnClickListener(View.OnClickListener {
                        imgList.remove(item)
                        if (imgList[imgList.size - 1].path != null) {
                            imgList.add(AlbumFile())
                        }
                        notifyDataSetChanged()
                    })
                }
            }
        }
        mRecyclerView.adapter = adapter
        // Only a tap on the last position whose item has no path opens the picker; taps on
        // pictures do nothing.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (position == adapter.data.size - 1 && this@RefundActivity.adapter.data[position].path == null) showAlbum()
        }
    }

    private fun showAlbum() {
        // The picker allows up to six images and is pre-checked with the current list.
        Album.image(this) // Image selection.
            .multipleChoice()
            .selectCount(6)
            .checkedList(ArrayList(imgList))
            .columnCount(4)
            .onResult(object : Action<ArrayList<AlbumFile>> {
                override fun onAction(files: ArrayList<AlbumFile>) {
                    // The result replaces imgList entirely; four files become four pictures plus a
                    // tile, while six files get no tile.
                    imgList = files.toMutableList()
                    if (files.size < 6) {
                        imgList.add(AlbumFile())
                    }
                    adapter.setNewData(imgList)
                }
            })
            .start()
    }

    private fun submit() {
        // A lateinit that was never assigned means the user has not chosen yet, so submission
        // stops with a toast.
        if(! ::afterSaleType.isInitialized){
            Toast.makeText(this, "请选择售后类型", Toast.LENGTH_SHORT).show()
            return
        }
        if(! ::refundCauseType.isInitialized){
            Toast.makeText(this, "请选择退款原因", Toast.LENGTH_SHORT).show()
            return
        }
        map["afterSaleType"] = afterSaleType
        map["refundAmount"] = intent.getStringExtra("refundAmount")
        val etRefundCauseDesc = findViewById<EditText>(R.id.et_refundCauseDesc)
        map["refundCauseDesc"] = etRefundCauseDesc.text.toString()
        map["refundCauseType"] = refundCauseType
        // Clears uploads from an earlier attempt so they do not count toward this attempt's total
        // in uploadSuccess.
        array.clear()

        // Size 1 means only the add tile remains, since one to five pictures always come with a
        // tile and six pictures fill six entries.
        if (imgList.size == 1) {
            if (intent.getStringExtra("version") != null) {
                map["version"] = intent.getStringExtra("version")
                map["refundNo"] = intent.getStringExtra("refundNo")
                mPresenter!!.editRefund(map)
            } else {
                map["orderDetailsId"] = intent.getStringExtra("orderDetailsId")
                mPresenter!!.addRefund(map)
            }
        } else {
            // The presenter receives the list including the tile; uploadSuccess counts only
            // entries with a path when deciding to send.
            mPresenter!!.upload(imgList)
        }
    }

    private fun showAfterSaleTypeDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_after_type, null)
        // Hide the after-sale types that do not apply to the order status
        when (intent.getStringExtra("orderStatus") ) {
            "3" -> {
                // Status "3" leaves only type 1 selectable.
                view.findViewById<View>(R.id.ll_type2).visibility = View.GONE
                view.findViewById<View>(R.id.ll_type3).visibility = View.GONE
                view.findViewById<View>(R.id.ll_type4).visibility = View.GONE
            }
            "4" -> {
                // Status "4" offers every type except 1; any other status, including a missing
                // extra, shows all four.
                view.findViewById<View>(R.id.ll_type1).visibility = View.GONE
            }
        }



        // A full-screen dialog: each type row stores its code, shows its label on the main screen
        // and closes; iv_back closes without changing the choice.
        DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(view))
            .setOnClickListener(OnClickListener { dialog, view ->
                when (view.id) {
                    R.id.ll_type1->{
                        afterSaleType = "1"
                        val tvAfterSaleType = findViewById<TextView>(R.id.tv_afterSaleType)
                        tvAfterSaleType.text = getString(R.string.after_sale_type_1)
                        dialog.dismiss()
                    }
                    R.id.ll_type2->{
                        afterSaleType = "2"
                        val tvAfterSaleType = findViewById<TextView>(R.id.tv_afterSaleType)
                        tvAfterSaleType.text = getString(R.string.after_sale_type_2)
                        dialog.dismiss()
                    }
                    R.id.ll_type3->{
                        afterSaleType = "3"
                        val tvAfterSaleType = findViewById<TextView>(R.id.tv_afterSaleType)
                        tvAfterSaleType.text = getString(R.string.after_sale_type_3)
                        dialog.dismiss()
                    }
                    R.id.ll_type4->{
                        afterSaleType = "4"
                        val tvAfterSaleType = findViewById<TextView>(R.id.tv_afterSaleType)
                        tvAfterSaleType.text = getString(R.string.after_sale_type_4)
                        dialog.dismiss()
                    }
                    R.id.iv_back-> dialog.dismiss()
                }

            })
            .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .setOnCancelListener( OnCancelListener { dialog: DialogPlus -> dialog.dismiss() })
            .create().show()
    }

    private fun showCauseTypeDialog() {
        val inflate = layoutInflater.inflate(R.layout.dialog_after_cause, null)

        // A bottom sheet where tv_1 to tv_6 map to codes "01" to "06"; cancelling keeps any
        // earlier choice.
        DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(inflate))
            .setOnClickListener(OnClickListener { dialog, view ->
                when (view.id) {
                    R.id.tv_1 -> {
                        refundCauseType = "01"
                        val tvRefundCause = findViewById<TextView>(R.id.tv_refundCause)
                        tvRefundCause.text = getString(R.string.after_sale_cause_1)
                        dialog.dismiss()
                    }
                    R.id.tv_2 -> {
                        refundCauseType = "02"
                        val tvRefundCause = findViewById<TextView>(R.id.tv_refundCause)
                        tvRefundCause.text = getString(R.string.after_sale_cause_2)
                        dialog.dismiss()
                    }
                    R.id.tv_3 -> {
                        refundCauseType = "03"
                        val tvRefundCause = findViewById<TextView>(R.id.tv_refundCause)
                        tvRefundCause.text = getString(R.string.after_sale_cause_3)
                        dialog.dismiss()
                    }
                    R.id.tv_4 -> {
                        refundCauseType = "04"
                        val tvRefundCause = findViewById<TextView>(R.id.tv_refundCause)
                        tvRefundCause.text = getString(R.string.after_sale_cause_4)
                        dialog.dismiss()
                    }
                    R.id.tv_5 -> {
                        refundCauseType = "05"
                        val tvRefundCause = findViewById<TextView>(R.id.tv_refundCause)
                        tvRefundCause.text = getString(R.string.after_sale_cause_5)
                        dialog.dismiss()
                    }
                    R.id.tv_6 -> {
                        refundCauseType = "06"
                        val tvRefundCause = findViewById<TextView>(R.id.tv_refundCause)
                        tvRefundCause.text = getString(R.string.after_sale_cause_6)
                        dialog.dismiss()
                    }
                }

            })
            .setGravity(Gravity.BOTTOM)
            .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setOnCancelListener( OnCancelListener { dialog: DialogPlus -> dialog.dismiss() })
            .create().show()
    }

}
