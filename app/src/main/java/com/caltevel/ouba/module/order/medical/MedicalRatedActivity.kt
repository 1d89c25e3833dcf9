/*
 * Collects a rating for an order (a three-way service grade, a star score, free text and up to six
 * photos) and sends it through the presenter. All input is gathered into one shared map. If there
 * are photos, they are uploaded first: each result string reaches uploadSuccess, and submit runs
 * only after every photo has reported back. A successful submit broadcasts a refresh event and
 * closes the screen. The image grid and the upload count both depend on imgList always ending with
 * one empty placeholder entry.
 */
package com.caltevel.ouba.module.order.medical

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.CodeClassInfo
import com.caltevel.ouba.utils.RxBus
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

import kotlinx.android.synthetic.main.activity_medical_rated.*

class MedicalRatedActivity : MVPActivity<MedicalRatedContract.Presenter>(), MedicalRatedContract.View {
    lateinit var adapter: BaseQuickAdapter<AlbumFile, BaseViewHolder>


    // Request fields built up across listeners: serviceScore and avgScore come from the rating
    // controls, while content, orderNo and pictures are added on submit; the Any value type lets
    // pictures hold a list.
    private var map = HashMap<String, Any>()
    // Strings returned by uploadSuccess, one per uploaded image; it is cleared on each submit
    // press so a retry does not count results from an earlier attempt.
    private val array= ArrayList<String>()

    // Selected images followed by one AlbumFile with no path that serves as the add-picture cell,
    // so the real image count is size - 1.
    var imgList : MutableList<AlbumFile> =ArrayList()

    override fun layoutContentId(): Int {
        return R.layout.activity_medical_rated
    }

    override fun createPresenter(): MedicalRatedContract.Presenter {
        return MedicalRatedPresenter(this)
    }

    override fun initView() {
        titleBar.setTitle("发表评价")
        tv_docName.text = intent.getStringExtra("docName")

        tv_spec.text = intent.getStringExtra("spec")
        val url = intent.getStringExtra("coverPicture")
        Glide.with(this)
            .load("https://img.example/" + url)
            .into(iv)
         mRadioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
             override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

                 // Good, middle and bad map to "2", "1" and "0"; any other id leaves the previous
                 // value in place.
                 when(checkedId){
                     rb_good.id ->{
                         //好评
                       map["serviceScore"] = "2"
                     }
                     rb_mid.id ->{
                         //中评
                         map["serviceScore"] = "1"
                         }
                     rb_bad.id ->{
                         //差评
                       map["serviceScore"] = "0"
                     }

                 }


             }

         })


        // The rating is stored as text, so 4.5 becomes "4.5", and the same text plus a suffix is
        // shown as the label.
        ratingBar.setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(
                bar: RatingBar,
                rating: Float,
                fromUser: Boolean
            ) {
                //星级评分
                map["avgScore"] = rating.toString()
                tv_star.text = rating.toString() + "分"
            }

        })

        btn_submit.setOnClickListener {
            // Both scores are required, and each key is absent until its listener has fired at
            // least once.
            if (map["avgScore"]==null || map["serviceScore"] == null){
                Toast.makeText(this,"评分不得为空",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            map["content"] = et_content.text.toString()
            map["orderNo"] = intent.getStringExtra("orderNo")
            array.clear()
            // Size 1 means only the placeholder is present, so the form is submitted directly;
            // otherwise submission waits for all uploads to return through uploadSuccess.
            if (imgList.size != 1){
                //  如果添加有图片
                mPresenter.upload(imgList)
            }else{
                mPresenter.submit(map)
            }
        }


        // The grid starts with only the placeholder cell.
        val img = AlbumFile()

        imgList.clear()
        imgList.add(img)
        rv_img.layoutManager =  androidx.recyclerview.widget.GridLayoutManager(this, 5)


        adapter = object : BaseQuickAdapter<AlbumFile, BaseViewHolder>(
            R.layout.item_img,
            imgList
        ) {
            override fun convert(helper: BaseViewHolder, item: AlbumFile) {


                if (item.path == null) {
                    helper.getView<View>(R.id.iv).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_close).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_camera).visibility = View.VISIBLE
                    helper.getView<View>(R.id.tv_number).visibility = View.VISIBLE
                    // The counter excludes the placeholder: three photos make a list of four
                    // entries, which shows 3/6.
                    helper.getView<TextView>(R.id.tv_number).text = (imgList.size - 1).toString() + "/6"

                } else {
                    helper.getView<View>(R.id.iv_camera).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.tv_number).visibility = View.INVISIBLE

                    helper.getView<View>(R.id.iv).visibility = View.VISIBLE
                    helper.getView<View>(R.id.iv_close).visibility = View.VISIBLE

                    Glide.with(this@MedicalRatedActivity)
                        .load(item.path)
                        .into(helper.getView<View>(R.id.iv) as ImageView)
                    helper.getView<View>(R.id.iv_close).setOnClickListener {
                        // Removing from the shared list means both the shown counter and the count
                        // check in uploadSuccess reflect the deletion.
                        imgList.remove(item)
                        adapter.setNewData(imgList)
                        notifyDataSetChanged()
                    }
                }
            }
        }
        rv_img.adapter = adapter
        // Only a tap on the last cell opens the picker; taps on photos are ignored here.
        adapter.setOnItemClickListener { adapter, _, position ->
            // The last item is the add-picture placeholder
            if (position == adapter.data.size - 1) {
                showAlbum()
            }
        }

    }


    private fun showAlbum() {

        // The picker allows up to six images and is pre-checked with the current list; its result
        // replaces the list instead of adding to it.
        Album.image(this)
            .multipleChoice() // 多选。
            .selectCount(6)
            .checkedList(ArrayList(imgList))
            .columnCount(4) // 列的数量。
            .onResult(object : Action<ArrayList<AlbumFile>> {
                override fun onAction(result: ArrayList<AlbumFile>) {

                    // The placeholder is appended again so it stays last and the add cell remains
                    // reachable.
                    imgList = result.toMutableList()
                    imgList.add(AlbumFile())
                    adapter.setNewData(imgList)

                }
            })
            .start()
    }

    override fun submitSuccess() {
        // After two seconds it hides the loading message, posts REFRESH_MEDICAL on RxBus and
        // finishes the activity.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                dismissMessageLoading()
                RxBus.getInstance().post("REFRESH_MEDICAL")
                finish()
            }
        }, 2000)
    }

    override fun uploadSuccess(string : String) {
        array.add(string)
        // Submits once the result count matches the real image count: three photos give a list of
        // four, so the third result triggers submit with pictures set to the collected strings.
        if (array.size == imgList.size-1){
            map["pictures"] = array
            mPresenter.submit(map)
        }

    }

    override fun getCodeNameSuccess(list: List<CodeClassInfo>) {

    }
}
