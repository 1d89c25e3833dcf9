/*
 * Collects a product rating for one order item and sends it to the server, with up to six optional
 * pictures. Radio and star listeners write scores into a shared map, and a grid shows the pictures
 * plus a trailing add cell. On submit with no pictures the map goes straight to the presenter;
 * otherwise each picture is uploaded first, and uploadSuccess submits once every id has come back.
 * submitSuccess then posts a refresh event and closes the screen.
 */
package com.caltevel.ouba.module.order

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.DetailsBean
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import com.caltevel.ouba.widget.MediumBoldTextView
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

class RatedActivity : MVPActivity<RatedContract.Presenter>(), RatedContract.View {

    /**
     * Picked pictures, followed by one AlbumFile with no path that the grid draws as the add cell
     * while fewer than 6 pictures are held; showAlbum replaces this list with a new object.
     */
    var imgList: MutableList<AlbumFile> = ArrayList()

    /**
     * Keys written here are goodsScore, serviceScore, content, detailId and, after uploads,
     * pictures; the map keeps them between taps of the submit button.
     */
    private var map: HashMap<String, Any> = HashMap() //提交的数据
    private lateinit var detailBean: DetailsBean
    private lateinit var adapter: BaseQuickAdapter<AlbumFile, BaseViewHolder>
    /**
     * File ids returned by the uploads of the current submit, in the order the responses arrive.
     */
    private var array: ArrayList<String> = ArrayList()

    override fun layoutContentId(): Int {
        return R.layout.activity_rated
    }

    override fun createPresenter(): RatedContract.Presenter {
        return RatedPresenter(this)
    }

    override fun initView() {
        // The Intent must carry this extra, since casting a missing one throws; its id is later
        // sent as detailId.
        detailBean = intent.getSerializableExtra("detailBean") as DetailsBean
        val title = titleBar.findViewById<MediumBoldTextView>(R.id.title)
        title.text = "发表评价"

        var tvGoodsName = findViewById<TextView>(R.id.tv_goods_name)
        tvGoodsName.text = detailBean.title
        var iv = findViewById<ImageView>(R.id.iv)
        Glide.with(this).load("https://img.shop.example/${detailBean.coverPicture}").into(iv)
        var tvSpec = findViewById<TextView>(R.id.tv_spec)
        tvSpec.text = StringUtils.getSpec(detailBean.spec)

        val radioGroup = findViewById<RadioGroup>(R.id.mRadioGroup)
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // The product score is sent as a string: bad is "0", mid "1", good "2".
                when (checkedId) {
                    R.id.rb_bad -> {
                        map["goodsScore"] = "0"
                    }
                    R.id.rb_good -> {
                        map["goodsScore"] = "2"
                    }
                    R.id.rb_mid -> {
                        map["goodsScore"] = "1"
                    }
                }
            }
        })

        val ratingBar = findViewById<RatingBar>(R.id.ratingBar)
        ratingBar.setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
                // The float is stored as text, so 4.5 stars becomes "4.5" and the label reads
                // "4.5分".
                map["serviceScore"] = rating.toString()
                val tvStar = findViewById<TextView>(R.id.tv_star)
                tvStar.text = "${rating}分"
            }
        })

        val submit = findViewById<Button>(R.id.btn_submit) //提交
        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only the two listeners above set these entries, so a null one means the user has
                // not chosen yet and nothing is sent.
                if (map["goodsScore"] == null) {
                    Toast.makeText(this@RatedActivity, "请选择产品评价", Toast.LENGTH_SHORT).show()
                    return
                }
                if (map["serviceScore"] == null) {
                    Toast.makeText(this@RatedActivity, "请选择服务评价", Toast.LENGTH_SHORT).show()
                    return
                }

                map["content"] = findViewById<EditText>(R.id.et_content).text.toString()
                map["detailId"] = detailBean.id!!
                // Drops ids from an earlier attempt so that uploadSuccess counts only this round's
                // uploads.
                array.clear()

                // A size of 1 means the list holds only the add cell, so there is nothing to
                // upload; with 6 pictures there is no add cell and the size is 6.
                if (imgList.size == 1) {
                    //没有图片
                    mPresenter.submit(map)
                } else {
                    mPresenter.upload(imgList)
                }
            }
        })

        imgList.clear()
        imgList.add(AlbumFile())

        val rvImg = findViewById<RecyclerView>(R.id.rv_img)
        // Five cells per row, so a sixth cell wraps onto a second row.
        rvImg.layoutManager = GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false)
        adapter = object : BaseQuickAdapter<AlbumFile, BaseViewHolder>(R.layout.item_img, imgList) {
            override fun convert(helper: BaseViewHolder, item: AlbumFile) {
                // A null path marks the add cell, which shows the camera icon and count instead of
                // a picture.
                if (item.path == null) {
                    helper.getView<View>(R.id.iv_img).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_img_close).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_camera).visibility = View.VISIBLE
                    helper.getView<View>(R.id.tv_img_number).visibility = View.VISIBLE
                    // The add cell is left out of the count: two pictures plus the add cell make a
                    // list of 3 and the text 2/6.
                    helper.getView<TextView>(R.id.tv_img_number).text = "${imgList.size - 1}/${6}"
                } else {
                    helper.getView<View>(R.id.iv_camera).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.tv_img_number).visibility = View.INVISIBLE

                    helper.getView<View>(R.id.iv_img).visibility = View.VISIBLE
                    helper.getView<View>(R.id.iv_img_close).visibility = View.VISIBLE
                    Glide.with(this@RatedActivity).load(item.path.toString())
                            .into(helper.getView<View>(R.id.iv_img) as ImageView)
                    helper.getView<View>(R.id.iv_img_close).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            imgList.remove(item)
                            // A picture left last means the list was full at 6 with no add cell,
                            // so one is appended again; otherwise the add cell is already last.
                            if (imgList[imgList.size - 1].getPath() != null) {
                                imgList.add(AlbumFile())
                            }
                            notifyDataSetChanged()
                        }
                    })
                }

            }
        }
        rvImg.adapter = adapter

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The add cell is last when present; only it opens the picker, and at 6
                // pictures, when it is gone, the last picture does not.
                if (position == adapter.data.size - 1 && imgList[position].path == null) {
                    showAlbum()
                }
            }

        })

    }

    /**
     * 选择图片
     */
    private fun showAlbum() {
        Album.image(this)
                .multipleChoice()
                .selectCount(6)
                .checkedList(ArrayList(imgList))// 已经选择的图片
                .columnCount(4)
                .onResult(object : Action<ArrayList<AlbumFile>> {
                    override fun onAction(result: ArrayList<AlbumFile>) {
                        // The picker result replaces the whole list, so pictures unchecked in the
                        // picker are dropped.
                        imgList = result.toMutableList()
                        // Below 6 an add cell is appended; at 6 none is, which also keeps the item
                        // click from opening the picker.
                        if (result.size < 6) {
                            imgList.add(AlbumFile())
                        }

                        // The adapter must be given the new list object, because imgList no longer
                        // refers to the one it was built with.
                        adapter.setNewData(imgList)
                    }
                })
                .start()
    }

    override fun submitSuccess() {
        // The presenter has already dismissed its loading; this one shows the success text for
        // 2000 ms before the refresh event is posted and the screen finishes.
        showLoading("评价成功")
        val submit = findViewById<Button>(R.id.btn_submit)
        submit.postDelayed(object : Runnable {
            override fun run() {
                dismissMessageLoading()
                RxBus.getInstance().post("REFRESH_SHOP")
                ToastUtils.show("评价成功")
                finish()
            }
        }, 2000)
    }

    override fun uploadSuccess(string: String) {
        array.add(string)
        // submit once every picked image (the placeholder has no path) is uploaded
        if (array.size == imgList.count { !TextUtils.isEmpty(it.path) }) {
            // The ids go in arrival order, which need not match the grid order.
            map["pictures"] = array
            mPresenter.submit(map)
        }
    }

}
