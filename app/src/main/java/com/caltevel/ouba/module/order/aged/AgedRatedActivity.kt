/*
 * Collects a rating for an order and sends it, with optional pictures, through the presenter. The
 * screen fills in order details from intent extras. Four rating bars write their scores into a
 * shared map, and a five-column grid shows up to six chosen pictures followed by an add-picture
 * cell. On submit, once all four scores are present, the map either goes straight to the presenter
 * or the presenter first uploads every picture. Each returned file id collects in array, and when
 * the count matches the number of pictures the map is submitted with them. After a successful
 * submit the screen waits two seconds, posts a refresh event and closes.
 */
package com.caltevel.ouba.module.order.aged

import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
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
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

class AgedRatedActivity : MVPActivity<AgedRatedContract.Presenter>(), AgedRatedContract.View {
    /**
     * Request body built up across the screen: the score listeners store their values as strings,
     * the submit button adds the comment, order number and order type, and uploadSuccess adds the
     * picture ids.
     */
    private var map = HashMap<String, Any>()
    /**
     * File ids returned by the picture uploads; it is cleared before each upload round and
     * compared against the picture count to decide when to submit.
     */
    private var array = ArrayList<String>()
    lateinit var adapter: BaseQuickAdapter<AlbumFile, BaseViewHolder>
    /**
     * Selected pictures followed by one AlbumFile with no path that acts as the add-picture cell,
     * so the real picture count is size minus one.
     */
    var imgList = mutableListOf<AlbumFile>()
    /**
     * Order type read from the intent, 0 when the extra is absent, and sent back as orderType.
     */
    private var type = 0
    override fun createPresenter(): AgedRatedContract.Presenter = AgedRatedPresenter(this)

    override fun layoutContentId(): Int = R.layout.activity_aged_rated

    override fun initView() {
        type = intent.getIntExtra("type",0)
        getTitleBar().setTitle("发表评价")
        findViewById<TextView>(R.id.tv_goods_name).text = intent.getStringExtra("storeName")
        findViewById<TextView>(R.id.tv_spec).text = intent.getStringExtra("spec")
        Glide.with(this).load("https://img.shop.example/${intent.getStringExtra("coverPicture")}").into(findViewById<ImageView>(R.id.iv))

        findViewById<RatingBar>(R.id.rb_environmentScore).onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { ratingBar, v, b ->
                    map["environmentScore"] = v.toString()
                    // Maps the rating to a label: exactly 5.0 gets the top label, anything above 1
                    // (say 4.5) gets the middle one, and 1 or less gets the lowest; the same rule
                    // repeats for the other three bars.
                    val text = when {
                        v == 5.0f -> {
                            "非常满意"
                        }
                        v > 1 -> {
                            "一般"
                        }
                        else -> {
                            "不满意"
                        }
                    }
                    findViewById<TextView>(R.id.tv_environmentScore).text = text
                }

        findViewById<RatingBar>(R.id.rb_serviceScore).onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { ratingBar, v, b ->
                    map["serviceScore"] = v.toString()
                    val text = when {
                        v == 5.0f -> {
                            "非常满意"
                        }
                        v > 1 -> {
                            "一般"
                        }
                        else -> {
                            "不满意"
                        }
                    }
                    findViewById<TextView>(R.id.tv_serviceScore).text = text
                }

        findViewById<RatingBar>(R.id.rb_deviceScore).onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { ratingBar, v, b ->
                    map["deviceScore"] = v.toString()
                    val text = when {
                        v == 5.0f -> {
                            "非常满意"
                        }
                        v > 1 -> {
                            "一般"
                        }
                        else -> {
                            "不满意"
                        }
                    }
                    findViewById<TextView>(R.id.tv_deviceScore).text = text
                }

        findViewById<RatingBar>(R.id.rb_cleanScore).onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { ratingBar, v, b ->
                    map["cleanScore"] = v.toString()
                    val text = when {
                        v == 5.0f -> {
                            "非常满意"
                        }
                        v > 1 -> {
                            "一般"
                        }
                        else -> {
                            "不满意"
                        }
                    }
                    findViewById<TextView>(R.id.tv_cleanScore).text = text
                }

        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // A score key exists only after its bar's listener has fired, so a bar the user never
            // touched blocks submission with a toast.
            if (map["environmentScore"] == null || map["serviceScore"] == null || map["deviceScore"] == null || map["cleanScore"] == null) {
                Toast.makeText(this,"评分不得为空",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            map["content"] = findViewById<EditText>(R.id.et_content).text.toString()
            map["orderNo"] = intent.getStringExtra("orderNo")
            map["orderType"] = type
            // Only the trailing add-picture placeholder means there is nothing to upload
            if (imgList.size == 1) {
                mPresenter.submit(map)
            } else {
                // Drops ids from an earlier attempt so the count checked in uploadSuccess starts
                // from zero.
                array.clear()
                mPresenter.upload(imgList)
            }

        }

        imgList.clear()
        imgList.add(AlbumFile())
        findViewById<RecyclerView>(R.id.rv_img).layoutManager = GridLayoutManager(this,5,RecyclerView.VERTICAL,false)
        // Two kinds of cells come from the same list: an item whose path is null is drawn as the
        // add-picture cell, and any other item is drawn as a picture with a remove button.
        adapter = object : BaseQuickAdapter<AlbumFile, BaseViewHolder>(R.layout.item_img, imgList) {
            override fun convert(helper: BaseViewHolder, item: AlbumFile) {
                if (item.path == null) {
                    helper.getView<View>(R.id.iv_img).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_img_close).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_camera).visibility = View.VISIBLE
                    helper.getView<View>(R.id.tv_count).visibility = View.VISIBLE
                    // The counter leaves out the placeholder: three pictures plus the placeholder
                    // give size 4 and show 3/6.
                    helper.getView<TextView>(R.id.tv_count).text = "${imgList.size - 1}/6"
                } else {
                    helper.getView<View>(R.id.iv_camera).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.tv_count).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_img).visibility = View.VISIBLE
                    helper.getView<View>(R.id.iv_img_close).visibility = View.VISIBLE
                    Glide.with(this@AgedRatedActivity).load(item.path.toString()).into(helper.getView<ImageView>(R.id.iv_img))
                    helper.getView<View>(R.id.iv_img_close).setOnClickListener {
                        // Removing the picture and handing the list back to the adapter redraws
                        // the grid, which also updates the counter in the placeholder cell.
                        imgList.remove(item)
                        adapter.setNewData(imgList)
                        notifyDataSetChanged()
                    }
                }

            }
        }
        findViewById<RecyclerView>(R.id.rv_img).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            if (position == adapter.data.size-1) {
                showAlbum()
            }

        }
    }

    private fun showAlbum() {
        // Opens a multi-select image picker limited to six, with the current list passed in as the
        // already checked set.
        Album.image(this)
                .multipleChoice()
                .selectCount(6)
                .checkedList(ArrayList(imgList))
                .columnCount(4)
                .onResult(object : Action<ArrayList<AlbumFile>> {
                    override fun onAction(it: ArrayList<AlbumFile>) {
                        // The picker result replaces the whole list instead of merging into it,
                        // then gets a fresh placeholder appended; the adapter is given the new
                        // list because the field now points to a different object.
                        imgList = it.toMutableList()
                        imgList.add(AlbumFile())
                        adapter.setNewData(imgList)
                    }
                })
                .start()
    }

    override fun submitSuccess() {
        // The delay leaves the presenter's success message on screen for two seconds before the
        // dialog is dismissed, the REFRESH_AGED event is posted and the screen closes.
        Handler().postDelayed({
            dismissMessageLoading()
            RxBus.getInstance().post("REFRESH_AGED")
            finish()
        },2000L)

    }

    override fun uploadSuccess(string: String) {
        array.add(string)
        // Submit once every picture (all but the placeholder) has been uploaded
        if (array.size == imgList.size - 1) {
            // For example, with three pictures the list has size 4, so the third id triggers
            // submission with all three ids attached as pictures.
            map["pictures"] = array
            mPresenter.submit(map)
        }
    }
}
