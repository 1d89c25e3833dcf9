/*
 * Collects a rating for an order: three star bars, optional text and up to six picked photos, then
 * sends it through the presenter. Ratings, text and the order number go into one map. On submit,
 * any photos are uploaded first, each returned file id comes back through uploadSuccess, and the
 * map is submitted only once ids for all photos have arrived. With no photos the map is submitted
 * at once. After submitSuccess the screen posts a refresh event and closes.
 */
package com.caltevel.ouba.module.order.house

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
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.widget.MediumBoldTextView
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

class HouseRatedActivity : MVPActivity<HouseRatedContract.Presenter>(), HouseRatedContract.View {

    override fun createPresenter(): HouseRatedContract.Presenter {
        return HouseRatedPresenter(this)
    }

    lateinit var adapter: BaseQuickAdapter<AlbumFile, BaseViewHolder>
    /**
     * Request body being built: the three score keys, content, orderNo and, after uploads,
     * pictures; the presenter serializes it to JSON with Gson.
     */
    private val map: HashMap<String, Any> = HashMap()
    /**
     * File ids returned by uploads, gathered until there is one per photo; it is cleared before
     * each upload round, so a second press of submit starts counting from zero.
     */
    private val array = ArrayList<String>()

    override fun layoutContentId(): Int {
        return R.layout.activity_house_rated
    }

    override fun initView() {
        titleBar.setTitle("发表评价")

        findViewById<MediumBoldTextView>(R.id.tv_storeName).text = intent.getStringExtra("storeName")
        findViewById<TextView>(R.id.tv_goodsTitle).text = intent.getStringExtra("goodsTitle")
        findViewById<TextView>(R.id.tv_goodsTypeDesc).text = intent.getStringExtra("goodsTypeDesc")


        // Each bar stores its score as a string, so a rating of 4 is stored as "4.0", and sets the
        // label: exactly 5 gives "非常满意", above 1 such as 3.0 gives "一般", and 1 or less gives
        // "不满意". The key is added only when the listener fires, and the submit check relies on
        // that.
        findViewById<RatingBar>(R.id.rb_professionalScore).onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                map.put("professionalScore", rating.toString())
                findViewById<TextView>(R.id.tv_professionalScore).text = if (rating == 5F) "非常满意" else {
                    if (rating > 1) "一般" else "不满意"
                }
            }
        }

        findViewById<RatingBar>(R.id.rb_attitudeScore).onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                // The key is spelled "atitudeScore", and the submit check reads the same spelling,
                // so the two must change together.
                map.put("atitudeScore", rating.toString())
                findViewById<TextView>(R.id.tv_attitudeScore).text = if (rating == 5F) "非常满意" else {
                    if (rating > 1) "一般" else "不满意"
                }
            }
        }
        findViewById<RatingBar>(R.id.rb_responseScore).onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                map.put("responseScore", rating.toString())
                findViewById<TextView>(R.id.tv_responseScore).text = if (rating == 5F) "非常满意" else {
                    if (rating > 1) "一般" else "不满意"
                }
            }
        }

        findViewById<Button>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A bar whose listener never ran leaves its key absent, so the form is rejected
                // until all three scores exist.
                if ((map.get("professionalScore") == null) || (map.get("atitudeScore") == null) || (map.get("responseScore") == null)) {
                    Toast.makeText(this@HouseRatedActivity, "评分不得为空", Toast.LENGTH_SHORT).show()
                    return
                }
                val ed = findViewById<EditText>(R.id.et_content)
                map.put("content", ed.text.toString())
                // orderNo is added only when the launching intent carries it.
                intent.getStringExtra("orderNo")?.let { map.put("orderNo", it) }
                // Only the add-photo placeholder means there are no pictures to upload
                if (imgList.size != 1) {
                    array.clear()
                    // Submission then happens from uploadSuccess after the last id arrives.
                    mPresenter.upload(imgList)
                } else {
                    mPresenter.submit(map)
                }
            }
        })

        // The list always ends with a path-less AlbumFile that acts as the add-photo tile; the
        // size checks in submit and uploadSuccess and the tile counter all allow for this one
        // extra entry.
        imgList.clear()
        imgList.add(AlbumFile())


        // Five tiles per row, laid out vertically.
        findViewById<RecyclerView>(R.id.rv_img).layoutManager = GridLayoutManager(this, 5, RecyclerView.VERTICAL, false)

        adapter = object : BaseQuickAdapter<AlbumFile, BaseViewHolder>(R.layout.item_img, imgList) {

            override fun convert(helper: BaseViewHolder, item: AlbumFile) {
                // A null path marks the placeholder tile, which shows the camera and counter
                // instead of an image and a delete button.
                if (item.path == null) {
                    helper.getView<View>(R.id.iv_img).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_delect).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_camera).visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.tv_camera).visibility = View.VISIBLE
                    // The counter leaves out the placeholder: three photos plus the placeholder
                    // give size 4, shown as "3/6".
                    helper.getView<TextView>(R.id.tv_camera).text = "${imgList.size - 1}/6"
                } else {
                    helper.getView<View>(R.id.iv_camera).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.tv_camera).visibility = View.INVISIBLE

                    helper.getView<View>(R.id.iv_img).visibility = View.VISIBLE
                    helper.getView<View>(R.id.iv_delect).visibility = View.VISIBLE

                    // Real photos are loaded from their local path with Glide.
                    Glide.with(this@HouseRatedActivity).load(item.path.toString()).into(helper.getView<ImageView>(R.id.iv_img))
                    helper.getView<View>(R.id.iv_delect).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Removes the tapped photo from the shared list and rebinds, which
                            // also updates the counter on the placeholder tile.
                            imgList.remove(item)
                            adapter.setNewData(imgList)
                            notifyDataSetChanged()
                        }
                    })

                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_img).adapter = adapter


        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only the last position, the placeholder tile, opens the picker; taps on photos
                // do nothing here.
                if (position == adapter.data.size - 1) {
                    showAlbum()
                }
            }
        })

    }

    /**
     * Backing list for the adapter; showAlbum replaces it with a new instance, so each change must
     * be followed by setNewData to point the adapter at the current list.
     */
    var imgList = mutableListOf<AlbumFile>()

    /**
     * Opens a multi-select image picker limited to six, with a copy of the current list passed as
     * the already-checked entries.
     */
    private fun showAlbum() {
        Album.image(this)
                .multipleChoice()
                .selectCount(6)
                .checkedList(ArrayList(imgList))
                .columnCount(4)
                .onResult(object : Action<ArrayList<AlbumFile>> {
                    override fun onAction(it: ArrayList<AlbumFile>) {
                        // The picker result replaces the whole selection, and the placeholder is
                        // then appended again as the last item.
                        this@HouseRatedActivity.imgList = it.toMutableList()
                        this@HouseRatedActivity.imgList.add(AlbumFile())
                        adapter.setNewData(this@HouseRatedActivity.imgList)
                    }
                }).start()
    }

    override fun submitSuccess() {
        // Waits 2000 ms so the message the presenter shows stays visible, then clears it, posts
        // REFRESH_HOUSEKEEPING on RxBus and closes the screen.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                dismissMessageLoading()
                RxBus.getInstance().post("REFRESH_HOUSEKEEPING")
                finish()
            }
        }, 2000)
    }

    override fun uploadSuccess(string: String) {
        // Ids are appended in the order responses arrive, which may differ from the order the
        // photos were picked.
        array.add(string)
        // Submit once every picture except the placeholder has been uploaded
        if (array.size == imgList.size - 1) {
            // The id list goes under pictures, so it is serialized as a JSON array in the single
            // submit.
            map.put("pictures", array)
            mPresenter.submit(map)
        }
    }


}
