/*
 * Collects user feedback: the user picks one of four category tiles, enters text, optionally
 * attaches up to six images, and submits. The images live in imgList, which the grid adapter
 * renders, and an AlbumFile with a null path acts as the trailing "add" cell. On submit, each real
 * image is uploaded in turn to get a file id. Those ids, the text and the category go into map,
 * which is sent as JSON. A successful response closes the screen.
 */
package com.caltevel.ouba.module.settings

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import kotlinx.android.synthetic.main.activity_feedback_report.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 意见反馈
 */
class FeedbackReportActivity : BaseActivity() {

    /**
     * Selected category as "1" to "4"; stays empty until a tile is tapped, and submit rejects a
     * blank value.
     */
    private var type = ""
    /**
     * Backing list shared with the adapter; when fewer than six images are chosen, its last entry
     * is a placeholder with a null path.
     */
    private var imgList = mutableListOf<AlbumFile>()
    private lateinit var adapter: BaseQuickAdapter<AlbumFile, BaseViewHolder>

    /**
     * Reused across submit attempts: content, type and typeDesc are overwritten each time, and
     * pictures is removed before being rebuilt.
     */
    private var map = HashMap<String, Any>()

    override fun layoutContentId(): Int {
        return R.layout.activity_feedback_report
    }

    override fun initView() {
        titleBar.setTitle("意见反馈")

        // Start with only the placeholder so the grid shows a single add cell.
        imgList.clear()
        imgList.add(AlbumFile())
        rv_img.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        adapter = object : BaseQuickAdapter<AlbumFile, BaseViewHolder>(R.layout.item_upload_img_v2, imgList) {
            override fun convert(helper: BaseViewHolder, item: AlbumFile) {
                // A null path marks the placeholder, which shows only the add icon.
                if (item.path == null) {
                    helper.getView<View>(R.id.iv_img).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_del).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_add).visibility = View.VISIBLE
                } else {
                    helper.getView<View>(R.id.iv_add).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.iv_img).visibility = View.VISIBLE
                    helper.getView<View>(R.id.iv_del).visibility = View.VISIBLE
                    Glide.with(this@FeedbackReportActivity)
                            .load(item.path.toString())
                            .into(helper.getView<ImageView>(R.id.iv_img))
                    helper.getView<View>(R.id.iv_del).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // After removal, a last entry with a real path means the list was full
                            // at six with no placeholder, so one is appended to bring the add cell
                            // back; for example, deleting one of six images leaves five plus a new
                            // placeholder.
                            imgList.remove(item)
                            if (imgList[imgList.size - 1].path != null) {
                                imgList.add(AlbumFile())
                            }
                            notifyDataSetChanged()
                        }
                    })
                }
            }
        }
        rv_img.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Only the last cell opens the picker, and only while it is the placeholder.
                if (i == adapter.data.size - 1 && imgList[i].path == null) {
                    showAlbum()
                }
            }
        })

        ll1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Grey out the previously selected tile before highlighting this one; tapping the
                // already selected tile just highlights it again.
                when (type) {
                    "2" -> greyTv(ll2, R.mipmap.icon_feedback_2)
                    "3" -> greyTv(ll3, R.mipmap.icon_feedback_3)
                    "4" -> greyTv(ll4, R.mipmap.icon_feedback_4)
                }
                yellowTv(ll1, R.mipmap.icon_feedback_1_s)
                type = "1"
            }
        })
        ll2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                when (type) {
                    "1" -> greyTv(ll1, R.mipmap.icon_feedback_1)
                    "3" -> greyTv(ll3, R.mipmap.icon_feedback_3)
                    "4" -> greyTv(ll4, R.mipmap.icon_feedback_4)
                }
                yellowTv(ll2, R.mipmap.icon_feedback_2_s)
                type = "2"
            }
        })
        ll3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                when (type) {
                    "1" -> greyTv(ll1, R.mipmap.icon_feedback_1)
                    "2" -> greyTv(ll2, R.mipmap.icon_feedback_2)
                    "4" -> greyTv(ll4, R.mipmap.icon_feedback_4)
                }
                yellowTv(ll3, R.mipmap.icon_feedback_3_s)
                type = "3"
            }
        })
        ll4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                when (type) {
                    "1" -> greyTv(ll1, R.mipmap.icon_feedback_1)
                    "2" -> greyTv(ll2, R.mipmap.icon_feedback_2)
                    "3" -> greyTv(ll3, R.mipmap.icon_feedback_3)
                }
                yellowTv(ll4, R.mipmap.icon_feedback_4_s)
                type = "4"
            }
        })


        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (type.isBlank()) {
                    ToastUtils.show("请选择反馈类型")
                    return
                }
                if (et_input.text.isNullOrBlank()) {
                    ToastUtils.show("请输入反馈内容")
                    return
                }

                map["content"] = et_input.text.toString()
                map["type"] = type

                // Human-readable label sent alongside the numeric type.
                var typeDesc = ""
                when (type) {
                    "1" -> typeDesc = "产品建议"
                    "2" -> typeDesc = "点赞"
                    "3" -> typeDesc = "功能故障"
                    "4" -> typeDesc = "其他问题"
                }
                map["typeDesc"] = typeDesc

                progressDialog.show()
                // Any exception in the coroutine, including a failed upload or a null hit by the
                // !! assertions, dismisses the dialog and shows a failure toast.
                lifecycleScope.launch(CoroutineExceptionHandler { _, exception ->
                    progressDialog.dismiss()
                    ToastUtils.show("提交失败")
                    exception.printStackTrace()
                }) {
                    // Drop ids from an earlier attempt so a retry does not send stale pictures.
                    map.remove("pictures")
                    // A size of 1 means only the placeholder is present; one image gives a size of
                    // 2, and six images give a size of 6 with no placeholder.
                    if (imgList.size != 1) {
                        val imgsIdList = ArrayList<String>()
                        imgList.forEach {
                            // Skip the placeholder entry.
                            if (TextUtils.isEmpty(it.path)) {
                                return@forEach
                            }

                            val file = File(it.path)
                            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                            val fileBody = RequestBody.create(MediaType.parse("image/"), file)
                            builder.addFormDataPart("file", file.name, fileBody)
                            val parts = builder.build().parts()
                            // Each upload is awaited before the next starts, so imgsIdList keeps
                            // the same order as the images.
                            val fileId = withContext(Dispatchers.IO) {
                                // 上传处理为一个同步过程
                                Api.instance.service.uploadImgAsync(parts, OuBaApplication.getInstance().tokenInfo.jwtToken!!).await().data!!.fileId!!
                            }
                            imgsIdList.add(fileId)
                        }
                        map["pictures"] = imgsIdList
                    }


                    // Serialize the whole map, with pictures present only when images were
                    // attached.
                    val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
                    val result = withContext(Dispatchers.IO) {
                        Api.instance.service.submitFeedbackAsync(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!).await().success
                    }
                    // A false result only dismisses the dialog, leaving the screen open with no
                    // message.
                    if (result) {
                        progressDialog.dismiss()
                        ToastUtils.show("提交成功")
                        finish()
                    } else progressDialog.dismiss()

                }
            }
        })

    }


    /**
     * Applies the selected look to a tile. The drawable's bounds are set first because
     * setCompoundDrawables does not size the drawable itself.
     */
    private fun yellowTv(tv: TextView, i: Int) {
        val drawable = resources.getDrawable(i)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv.setCompoundDrawables(null, drawable, null, null)
        tv.setTextColor(resources.getColor(R.color.colorYellowNew))
        tv.setBackgroundColor(resources.getColor(R.color.colorYellowNewAlpha))
    }

    /**
     * Restores a tile to its unselected look, using the same bounds handling as yellowTv.
     */
    private fun greyTv(tv: TextView, i: Int) {
        val drawable = resources.getDrawable(i)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv.setCompoundDrawables(null, drawable, null, null)
        tv.setTextColor(resources.getColor(R.color.text_grey))
        tv.setBackgroundColor(resources.getColor(R.color.colorButton))
    }

    /**
     * Opens a multi-select image picker limited to six, with the current list passed as already
     * checked.
     */
    private fun showAlbum() {
        Album
                .image(this@FeedbackReportActivity) // Image selection.
                .multipleChoice()
                .selectCount(6)
                .checkedList(ArrayList(imgList))
                .columnCount(4)
                .onResult(object : Action<ArrayList<AlbumFile>> {
                    override fun onAction(files: ArrayList<AlbumFile>) {
                        // Replaces imgList with a new list object, so the adapter must be handed
                        // it through setNewData. The delete listener reads the property and so
                        // sees the new list.
                        imgList = files.toMutableList()
                        // Add the placeholder only while under the six-image limit; for example,
                        // picking four images gives five entries.
                        if (files.size < 6) {
                            imgList.add(AlbumFile())
                        }
                        adapter.setNewData(imgList)
                    }
                })
                .start()
    }


}
