/*
 * Collects a review for a travel order: three star ratings, a text comment and up to six photos,
 * then sends it through the presenter. Each rating is written into a shared map as its bar
 * changes. On submit the map also gains the content, order number and type. When photos are
 * picked, each is uploaded first and the returned ids gather in a list until all are back, and
 * then the map is submitted. After success the screen waits two seconds, posts a refresh event and
 * closes.
 */
package com.caltevel.ouba.module.order.travel

import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.TravelOrderBean
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.widget.MediumBoldTextView
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

class TravelRatedActivity : MVPActivity<TravelRatedContract.Presenter>(), TravelRatedContract.View {

    lateinit var adapter: BaseQuickAdapter<AlbumFile, BaseViewHolder>
    private lateinit var orderBean: TravelOrderBean
    private var type = 0
    /**
     * Request body built up across callbacks: goodsScore, tripScore and guideScore as strings from
     * the bars, then content, orderNo, goodsType and, when photos exist, pictures.
     */
    private var map= HashMap<String, Any>()
    /**
     * File ids returned by uploads; it is cleared on each submit tap, so a second tap starts
     * counting from zero.
     */
    private var array = ArrayList<String>()
    override fun createPresenter(): TravelRatedContract.Presenter {
        return TravelRatedPresenter(this)
    }

    override fun initView() {
        // The caller must pass orderBean as a TravelOrderBean; type falls back to 0 when absent.
        orderBean = intent.getSerializableExtra("orderBean") as TravelOrderBean
        type = intent.getIntExtra("type", 0)
        titleBar.findViewById<MediumBoldTextView>(R.id.title).text = "发表评价"

        // Falls back to goodsName only when serviceName is null, not when it is empty.
        findViewById<TextView>(R.id.tv_goods_name).text = if (orderBean.serviceName == null) orderBean.goodsName else orderBean.serviceName
        // Type 1 shows the departure city plus the route name; any other type shows the set meal
        // name in quotes.
        findViewById<TextView>(R.id.tv_spec).text = if (type == 1) orderBean.depCityName + "出发 " + orderBean.routeName else "“${orderBean.setMealName}”"

        Glide.with(this).load("https://img.app.example/${orderBean.coverPicture}").into(findViewById<ImageView>(R.id.iv))

        // A score key only appears once its bar's rating changes, so an untouched bar leaves its
        // key absent and blocks submit.
        findViewById<RatingBar>(R.id.rb_goodsScore).onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener{
            override fun onRatingChanged(bar: RatingBar, score: Float, fromUser: Boolean) {
                map["goodsScore"] = score.toString()
                // Exactly 5 picks the first label, a score above 1 picks the second, and 1 or less
                // picks the third; for example 3.5 gets the second label.
                findViewById<TextView>(R.id.tv_desc_goodsScore).text = if (score == 5f) "非常满意" else if (score > 1) "一般" else "不满意"
            }

        }

        findViewById<RatingBar>(R.id.rb_tripScore).onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener{
            override fun onRatingChanged(bar: RatingBar, score: Float, fromUser: Boolean) {
                map["tripScore"] = score.toString()
                findViewById<TextView>(R.id.tv_desc_tripScore).text = if (score == 5f) "非常满意" else if (score > 1) "一般" else "不满意"
            }

        }

        findViewById<RatingBar>(R.id.rb_guideScore).onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener{
            override fun onRatingChanged(bar: RatingBar, score: Float, fromUser: Boolean) {
                map["guideScore"] = score.toString()
                findViewById<TextView>(R.id.tv_desc_guideScore).text = if (score == 5f) "非常满意" else if (score > 1) "一般" else "不满意"
            }

        }


        findViewById<Button>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // All three scores must be present; otherwise a toast is shown and nothing is
                // sent.
                if (map["goodsScore"] == null || map["tripScore"] == null || map["guideScore"] == null) {
                    Toast.makeText(this@TravelRatedActivity, "评分不得为空", Toast.LENGTH_SHORT).show()
                    return
                }
                map["content"] = findViewById<EditText>(R.id.et_content).text.toString()
                map["orderNo"] = orderBean.orderNo
                map["goodsType"] = type
                array.clear()


                // imgList always ends with the placeholder, so size 1 means no photos and the map
                // goes straight to submit; otherwise the uploads run and uploadSuccess submits.
                if (imgList.size != 1){
                    mPresenter.upload(imgList)
                }else{
                    //直接提交
                    mPresenter.submit(map)
                }
            }

        })

        // 末尾空项作为添加图片按钮
        imgList.clear()
        // The empty AlbumFile has a null path and acts as the add-photo tile. The counts in the
        // adapter and uploadSuccess rely on it being the one non-photo entry, kept last.
        imgList.add(AlbumFile())

        val rv = findViewById<RecyclerView>(R.id.rv_img)
        rv.layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 5, androidx.recyclerview.widget.GridLayoutManager.VERTICAL, false)
        // The adapter keeps the list it was built with, so whenever imgList is reassigned,
        // setNewData must hand it the new list.
        adapter = object : BaseQuickAdapter<AlbumFile, BaseViewHolder>(R.layout.item_img, imgList){
            override fun convert(helper: BaseViewHolder, item: AlbumFile) {

                if (item.path == null){
                    helper.getView<View>(R.id.iv).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_close).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_camera).visibility = View.VISIBLE
                    helper.getView<View>(R.id.tv_count).visibility = View.VISIBLE
                    // The count leaves out the placeholder: two photos give size 3 and show 2/6.
                    helper.getView<TextView>(R.id.tv_count).text = "${imgList.size-1}/6"

                }else{
                    helper.getView<View>(R.id.iv_camera).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.tv_count).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv).visibility = View.VISIBLE
                    helper.getView<View>(R.id.iv_close).visibility = View.VISIBLE

                    Glide.with(this@TravelRatedActivity).load(item.path.toString()).into(helper.getView<ImageView>(R.id.iv))
                    helper.getView<View>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Removes the photo by equality, then resets the data and redraws, so
                            // the count on the placeholder tile updates as well.
                            imgList.remove(item)
                            adapter.setNewData(imgList)
                            notifyDataSetChanged()
                        }
                    })

                }

            }

        }

        rv.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only the last position, the placeholder tile, opens the picker; taps on photo
                // tiles do nothing here.
                if (position == adapter.data.size-1){
                    showAlbum()
                }
            }
        })
    }


    var imgList:MutableList<AlbumFile> = ArrayList()
    private fun showAlbum(){

        // The picker allows up to six choices and starts with a copy of the current list
        // pre-checked.
        Album.image(this)
            .multipleChoice()
            .selectCount(6)
            .checkedList(ArrayList(imgList))
            .columnCount(4)
            .onResult(object : Action<java.util.ArrayList<AlbumFile>>{
                override fun onAction(it: java.util.ArrayList<AlbumFile>) {
                    // The result replaces the list wholesale and a fresh placeholder is appended,
                    // so the grid matches exactly what was last checked.
                    imgList = it.toMutableList()
                    imgList.add(AlbumFile())
                    adapter.setNewData(imgList)
                }

            })
            .start()
    }

    override fun submitSuccess() {
        // After 2000 ms the success message is cleared, a REFRESH_TRAVEL event goes out on RxBus
        // and the screen closes.
        Handler().postDelayed({
            dismissMessageLoading()
            RxBus.getInstance().post("REFRESH_TRAVEL")
            finish()
        }, 2000)
    }

    override fun uploadSuccess(string: String) {
        // Runs once per successful upload, on the main thread because of the presenter's
        // observeOn.
        array.add(string)

        // 所有图片上传完成后提交
        if (array.size == imgList.size-1){
            map["pictures"] = array
            mPresenter.submit(map)
        }

    }

    override fun layoutContentId(): Int {
        return R.layout.activity_travel_rated

    }
}
