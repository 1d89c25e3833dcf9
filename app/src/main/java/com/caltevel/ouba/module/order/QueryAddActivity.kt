/*
 * Collects a message and up to six pictures for a refund query and submits them through the
 * presenter. The picture grid is backed by imgList, whose last entry is an empty AlbumFile acting
 * as the add slot whenever fewer than six images are chosen. On submit, a list holding only that
 * slot sends the text at once. Otherwise every real image is uploaded first, and uploadSuccess
 * gathers the returned file ids in array until all have arrived, then sends the query with them
 * attached.
 */
package com.caltevel.ouba.module.order

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.utils.ToastUtils
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import kotlinx.android.synthetic.main.activity_query_add.*

class QueryAddActivity : MVPActivity<QueryAddContract.Presenter>(), QueryAddContract.View {

    private lateinit var adapter: BaseQuickAdapter<AlbumFile, BaseViewHolder>

    // Request body reused across submits: refundNo and msgDesc are overwritten on each tap, and
    // pictures is set only once all uploads finish.
    private var map = HashMap<String, Any>()
    // Replaced wholesale after album selection and handed back to the adapter, so code reads this
    // field rather than a captured reference.
    var imgList = mutableListOf<AlbumFile>()
    // File ids returned by uploads, cleared on each submit so the count starts from zero.
    private var array = ArrayList<String>()

    override fun createPresenter(): QueryAddContract.Presenter {
        return QueryAddPresenter(this)
    }

    override fun initView() {
        getTitleBar().setTitle("留言")

        btn_addMessage.setOnClickListener {
            if (TextUtils.isEmpty(et_content.text.toString())) {
                Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            map["refundNo"] = intent.getStringExtra("refundNo")
            map["msgDesc"] = et_content.text.toString()
            array.clear()
            // Size 1 means only the add slot is present, because showAlbum appends the slot
            // whenever fewer than six images are chosen.
            if (imgList.size == 1) {
                mPresenter.addQuery(map)
            } else {
                mPresenter.upload(imgList)
            }
        }

        imgList.clear()
        // An empty AlbumFile acts as the "add picture" slot
        imgList.add(AlbumFile())

        rv_img.layoutManager = GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false)
        adapter = object :
            BaseQuickAdapter<AlbumFile, BaseViewHolder>(R.layout.item_img, imgList) {
            override fun convert(helper: BaseViewHolder, item: AlbumFile) {
                // A null path marks the add slot, which shows the camera icon and the count
                // instead of an image.
                if (item.path == null) {
                    helper.getView<View>(R.id.iv_img).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_del).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_camera).visibility = View.VISIBLE
                    helper.getView<View>(R.id.tv_imgNum).visibility = View.VISIBLE

                    // The slot is left out of the count: three images plus the slot give size 4
                    // and the text 3/6.
                    helper.getView<TextView>(R.id.tv_imgNum).text =
                        (imgList.size - 1).toString() + "/" + 6
                } else {
                    helper.getView<View>(R.id.iv_camera).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.tv_imgNum).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_img).visibility = View.VISIBLE
                    helper.getView<View>(R.id.iv_del).visibility = View.VISIBLE
                    Glide.with(this@QueryAddActivity).load(item.path!!.toString())
                        .into(helper.getView<ImageView>(R.id.iv_img))
                    helper.getView<View>(R.id.iv_del).setOnClickListener {
                        // Removing one of six images leaves five and no slot, so the check below
                        // appends one; if the slot is already last, nothing is added.
                        imgList.remove(item)
                        // Restore the "add picture" slot if the list ends with a real image
                        if (imgList[imgList.size - 1].path != null) {
                            imgList.add(AlbumFile())
                        }
                        adapter.setNewData(imgList)
                        notifyDataSetChanged()
                    }
                }
            }

        }
        rv_img.adapter = adapter
        // Only a tap on the add cell, which is last when present, opens the album.
        adapter.setOnItemClickListener { adapter, _, position ->
            if (position == adapter.data.size - 1 && imgList[position].path == null) {
                showAlbum()
            }
        }
    }

    private fun showAlbum() {
        Album.image(this)
            .multipleChoice()
            .selectCount(6)
            .checkedList(ArrayList(imgList))
            .columnCount(4)
            .onResult { it ->
                imgList = it.toMutableList()
                // With six images chosen the grid has no add slot, so the album cannot be reopened
                // until an image is deleted.
                if (imgList.size < 6) {
                    imgList.add(AlbumFile())
                }
                adapter.setNewData(imgList)
            }
            .start()
    }

    override fun addQuerySuccess() {
        ToastUtils.show("留言成功")
        finish()
    }

    override fun uploadSuccess(string: String) {
        array.add(string)
        // Completes once every real image has reported back: with three images, the third success
        // sends the query. Uploads run in parallel, so ids are stored in completion order.
        if (array.size == imgList.count { it.path != null }) {
            map["pictures"] = array
            mPresenter.addQuery(map)
        }
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_query_add
    }

}
