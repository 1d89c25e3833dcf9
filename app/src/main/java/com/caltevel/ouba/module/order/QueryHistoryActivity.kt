/*
 * Shows the negotiation message history for one after-sale refund. initView shows or hides the
 * add-message button by status and builds a vertical list in which each row holds a horizontal
 * picture strip. onResume asks the presenter for up to 100 messages for the intent's refundNo. The
 * presenter answers through getQueryHistorySuccess, which fills the list and wires up the
 * add-message button, so initView must have set the adapter before that callback arrives.
 */
package com.caltevel.ouba.module.order

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.AfterSaleQueryInfo
import com.caltevel.ouba.module.PhViewActivity
import com.caltevel.ouba.utils.StringUtils
import java.io.Serializable

class QueryHistoryActivity : MVPActivity<QueryHistoryContract.Presenter>(), QueryHistoryContract.View {
    /**
     * The outer list adapter is lateinit, and getQueryHistorySuccess relies on initView having
     * assigned it.
     */
    private lateinit var adapter:BaseQuickAdapter<AfterSaleQueryInfo,BaseViewHolder>
    override fun initView() {
        titleBar.setTitle("协商历史")
        val afterSaleStatus = intent.getStringExtra("afterSaleStatus")
        val btn_addMessage = findViewById<Button>(R.id.btn_addMessage)
        // The add-message button is hidden for these after-sale statuses
        when(afterSaleStatus){
            "05","11","12","13","14"->btn_addMessage.visibility=View.GONE
            else->btn_addMessage.visibility=View.VISIBLE
        }
        val rvQuery = findViewById<RecyclerView>(R.id.rv_query)
        rvQuery.layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        adapter=object :BaseQuickAdapter<AfterSaleQueryInfo,BaseViewHolder>(R.layout.item_query_history){
            override fun convert(helper: BaseViewHolder, item: AfterSaleQueryInfo) {
                helper.getView<TextView>(R.id.tv_msgName).text=item.msgName
                helper.getView<TextView>(R.id.msgDesc).text=item.msgDesc
                // The avatar is loaded only when msgAvatar is non-empty; otherwise the ImageView
                // is left untouched.
                if(!TextUtils.isEmpty(item.msgAvatar)){
                    Glide.with(this@QueryHistoryActivity).load("https://img.shop.example/${item.msgAvatar}").placeholder(R.mipmap.ouba_loading_img).centerInside().error(R.mipmap.ouba_loading_img).into(helper.getView<ImageView>(R.id.msgAvatar))
                }
                helper.getView<TextView>(R.id.tv_msgTime).text=StringUtils.timeFormat(item.msgTime)
                val recyclerView = helper.getView<RecyclerView>(R.id.rv_img_show)
                // A new horizontal layout manager for the row's picture strip is built on every
                // bind.
                recyclerView.layoutManager=LinearLayoutManager(this@QueryHistoryActivity,LinearLayoutManager.HORIZONTAL,false)
                if(!TextUtils.isEmpty(item.msgPictures)){
                    recyclerView.visibility=View.VISIBLE
                    // The picture names come from msgPictures through StringUtils.getPicturesList
                    // and are copied into a mutable list for the inner adapter.
                    val _adapter=object :BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_img_show, StringUtils.getPicturesList(item.msgPictures).toMutableList()){
                        override fun convert(helper: BaseViewHolder, item: String) {
                            Glide.with(this@QueryHistoryActivity).load("https://img.shop.example/${item}").placeholder(R.mipmap.ouba_loading_img).centerInside().error(R.mipmap.ouba_loading_img).into(helper.getView<ImageView>(R.id.imageView))
                        }
                    }
                    recyclerView.adapter=_adapter
                    _adapter.setOnItemClickListener(object : OnItemClickListener{
                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                            val list= mutableListOf<String>()
                            // Here item is the outer row's AfterSaleQueryInfo, so the message's
                            // full picture list is rebuilt and sent with the tapped position as
                            // the start index.
                            StringUtils.getPicturesList(item.msgPictures).forEach {
                                list.add(it)
                            }
                            startActivity(Intent(this@QueryHistoryActivity,PhViewActivity::class.java).putExtra("index",position).putExtra("pictures",list as Serializable))
                        }
                    })
                }else{
                    // Rows without pictures hide the strip, so no empty space is kept for it.
                    recyclerView.visibility=View.GONE
                }
            }
        }
        rvQuery.adapter=adapter
    }

    override fun layoutContentId(): Int =R.layout.activity_query_history

    override fun createPresenter(): QueryHistoryContract.Presenter =QueryHistoryPresenter(this)

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the list reloads after returning from QueryAddActivity; it
        // always asks for page 1 with size 100.
        val map: MutableMap<String,String> = HashMap()
        val refundNo = intent.getStringExtra("refundNo")
        map["refundNo"]=refundNo
        map["current"]="1"
        map["size"]="100"
        mPresenter.getQueryHistory(map)
    }

    override fun getQueryHistorySuccess(queryList: List<AfterSaleQueryInfo>?) {
        adapter.setNewData(queryList?.toMutableList())
        // The listener is attached only after a successful load, so until then the button does
        // nothing; it passes on the same refundNo.
        findViewById<Button>(R.id.btn_addMessage).setOnClickListener {
            startActivity(Intent(this@QueryHistoryActivity,QueryAddActivity::class.java).putExtra("refundNo",intent.getStringExtra("refundNo")))
        }
    }
}
