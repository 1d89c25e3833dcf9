/*
 * Lets the user write a text post of up to 500 characters, attach up to nine photos or one
 * compressed video, and publish it as either a friend moment or a family moment. All picked media
 * is kept in imgList, which also backs the grid adapter. An empty string at the end of the list
 * stands for the "add" tile; when a video is chosen, the list holds only the video path and
 * videoPath is set. The "type" extra opens the matching picker on launch. submit() uploads each
 * file to get a fileId, posts the JSON body, and on success reopens the matching list screen.
 */
package com.caltevel.ouba.module.moment

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.ExoPlayerActivity
import com.caltevel.ouba.module.PhViewActivity
import com.caltevel.ouba.module.famiyMomentV2.FamilyMomentV2Activity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.ToastUtils
import com.iamkdblue.videocompressor.VideoCompress
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.api.widget.Widget
import kotlinx.android.synthetic.main.activity_new_friend_moment.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.io.Serializable

class NewFriendMomentActivity : AppCompatActivity() {
    /**
     * Shared with the adapter as its backing list, so every change here only shows after
     * notifyDataSetChanged. When size is 1 and no video is set, the only entry is the "" add tile,
     * meaning no media is attached.
     */
    private var imgList = ArrayList<String>()

    /**
     * Checked with isInitialized before each use. It is set to "" after the video is removed in
     * the player, so code must treat both "uninitialized" and "empty" as no video.
     */
    lateinit var videoPath: String
    private lateinit var adapter: BaseQuickAdapter<String, BaseViewHolder>
    lateinit var progressDialog: QMUITipDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.push(this)

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        setContentView(R.layout.activity_new_friend_moment)
        progressDialog = QMUITipDialog.Builder(this)
            .setTipWord("正在上传")
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
        tv_back.setOnClickListener { finish() }
        tv_submit.setOnClickListener {
            // Blocks a post that has no text after trimming, only the add tile in the list, and no
            // video.
            if (TextUtils.isEmpty(et_input.text.toString().trim()) && imgList.size == 1 && (!this@NewFriendMomentActivity::videoPath.isInitialized || videoPath.isEmpty())) {
                ToastUtils.show("发布内容不得为空")
                return@setOnClickListener
            }
            if (et_input.text.length > 500) {
                ToastUtils.show("发布内容不得超过500字")
                return@setOnClickListener
            }
            // Disabled so a second tap cannot start another upload; the failure paths in submit()
            // turn it back on.
            it.isEnabled = false
            submit()
        }
        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // This fires when exactly 500 characters are reached, as a warning before the
                // limit is passed.
                if (s.length == 500) {
                    ToastUtils.show("最多输入500字")
                }
                when {
                    // Above the limit the counter goes negative and turns red: 505 characters
                    // shows "-5".
                    s.length > 500 -> {
                        tv_submit.isEnabled = false
                        tv_cnt.visibility = View.VISIBLE
                        tv_cnt.text = (500 - s.length).toString()
                        tv_cnt.setTextColor(resources.getColor(R.color.colorRed))
                    }
                    // From 491 to 500 characters the remaining count is shown in black; for
                    // example, 495 shows "5".
                    s.length > 490 -> {
                        tv_submit.isEnabled = true
                        tv_cnt.visibility = View.VISIBLE
                        tv_cnt.text = (500 - s.length).toString()
                        tv_cnt.setTextColor(resources.getColor(R.color.text_black))
                    }
                    else -> {
                        tv_submit.isEnabled = true
                        tv_cnt.visibility = View.INVISIBLE
                    }
                }
                // Recomputes the button state from both length and media, overriding the enable
                // set in the branches above, so an empty text with no media still leaves it
                // disabled.
                tv_submit.isEnabled = s.length <= 500 && !(TextUtils.isEmpty(s.toString().trim()) && imgList.size == 1 && (!this@NewFriendMomentActivity::videoPath.isInitialized || videoPath.isEmpty()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        initAdapter()
        // Launch mode: 1 is text only, so the media grid is hidden; 2, 3 and 4 open the camera,
        // album or video picker straight away.
        when (intent.getIntExtra("type", 0)) {
            1 -> {
                rv.visibility = View.GONE
            }
            2 -> {
                showCamera()
            }
            3 -> {
                showAlbum()
            }
            4 -> {
                // Shown before picking, because compression runs after selection; onSuccess,
                // onFail and onCancel each dismiss it.
                progressDialog.show()
                selectVideo()
            }
        }
    }

    private fun selectVideo() {
        Album.video(this)
            .singleChoice()
            .widget(
                Widget.newLightBuilder(this)
                    .statusBarColor(Color.WHITE)
                    .toolBarColor(Color.WHITE)
                    .build()
            )
            .camera(false)
            .columnCount(2)
            .filterDuration { it > 30 * 1000 } // More than 30 seconds...
            .afterFilterVisibility(false)
            .onResult {
                // The compressed copy keeps the source file name but goes in the app's external
                // files dir. For example, ".../DCIM/a.mp4" becomes "<filesDir>/a.mp4".
                val path = getExternalFilesDir("")?.absolutePath +
                        it[0].path.substring(it[0].path.lastIndexOf("/"))
                VideoCompress.compressVideoLow(it[0].path, path, object : VideoCompress.CompressListener {
                    override fun onSuccess(compressVideoPath: String) {
                        progressDialog.dismiss()
                        // A video replaces everything, including the add tile, so the grid shows
                        // just the video.
                        imgList.clear()
                        videoPath = compressVideoPath
                        imgList.add(videoPath)
                        // Media is now attached, so only the length limit can still block posting.
                        tv_submit.isEnabled = et_input.text.length <= 500
                        adapter.notifyDataSetChanged()
                    }

                    override fun onStart() {
                    }

                    override fun onFail() {
                        progressDialog.dismiss()
                        ToastUtils.show("压缩失败")
                    }

                    override fun onProgress(percent: Float) {
                    }

                })
            }
            .onCancel {
                progressDialog.dismiss()
            }
            .start()
    }

    private fun submit() {
        progressDialog.show()
        // Any thrown error, including the !! unwraps on the upload result, ends up here. It hides
        // the dialog and re-enables posting so the user can retry.
        val handler = CoroutineExceptionHandler { context, exception ->
            progressDialog.dismiss()
            tv_submit.isEnabled = true
            exception.printStackTrace()
        }
        lifecycleScope.launch(handler) {
            val map = HashMap<String, Any>()
            // Content is left out of the JSON when the field is empty, so a media-only post sends
            // no "content" key.
            if (!TextUtils.isEmpty(et_input.text)) {
                map["content"] = et_input.text.toString()
            }
            // A video takes priority over images. It is uploaded as one multipart "file" part, and
            // the returned fileId is sent as "video".
            if (this@NewFriendMomentActivity::videoPath.isInitialized && videoPath.isNotBlank()) {
                val file = File(videoPath)
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                val body = RequestBody.create(MediaType.parse("video/"), file)
                builder.addFormDataPart("file", file.name, body)
                val parts = builder.build().parts()
                val fileId = withContext(Dispatchers.IO) {
                    Api.getInstance()
                        .service
                        .uploadImgAsync(
                            parts,
                            OuBaApplication.getInstance().getTokenInfo().jwtToken!!
                        )
                        .await()
                        .data!!
                        .fileId!!
                }
                map["video"] = fileId
            } else if (imgList.size != 1) {
                val list = ArrayList<String>()
                for (item in imgList) {
                    // Skips the "" add tile. Images upload one at a time on IO, and their fileIds
                    // keep the grid order in "pictureList".
                    if (TextUtils.isEmpty(item)) continue
                    val file = File(item)
                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    val body = RequestBody.create(MediaType.parse("image/"), file)
                    builder.addFormDataPart("file", file.name, body)
                    val parts = builder.build().parts()
                    val fileId = withContext(Dispatchers.IO) {
                        Api.getInstance()
                            .service
                            .uploadImgAsync(
                                parts,
                                OuBaApplication.getInstance().getTokenInfo().jwtToken!!
                            )
                            .await()
                            .data!!
                            .fileId!!
                    }
                    list.add(fileId)
                }

                map["pictureList"] = list
            }
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(map)
            )

            // The "isFamily" extra chooses the endpoint. Both calls take the same JSON body and
            // token, and the result is reduced to the response's success flag.
            val isSubmit = if (!intent.getBooleanExtra("isFamily", false)) withContext(Dispatchers.IO) {
                Api.getInstance().service.submitMomentAsync(
                    body,
                    OuBaApplication.getInstance().getTokenInfo().jwtToken!!
                ).await().success
            } else withContext(Dispatchers.IO) {
                Api.getInstance().service.submitFamilyMomentAsync(
                    body,
                    OuBaApplication.getInstance().getTokenInfo().jwtToken!!
                ).await().success
            }
            if (isSubmit) {
                ToastUtils.show("发布成功")
                // Posted so other screens listening on RxBus can refresh.
                RxBus.getInstance().post("SUBMIT_MOMENT_SUCCESS")
                progressDialog.dismiss()
                if (intent.getBooleanExtra("isFamily", false)) {
                    // Removes any existing instance of the target list screen from ActivityManager
                    // before starting a new one, so the user returns to a fresh list that includes
                    // the new post.
                    ActivityManager.popClass(FamilyMomentV2Activity::class.java)
                    startActivity(
                        Intent(
                            this@NewFriendMomentActivity,
                            FamilyMomentV2Activity::class.java
                        )
                    )
                    finish()
                } else {
                    ActivityManager.popClass(MomentsListActivity::class.java)
                    startActivity(
                        Intent(
                            this@NewFriendMomentActivity,
                            MomentsListActivity::class.java
                        )
                    )
                    finish()
                }
            } else {
                // The server rejected the post, so the same state is restored as in the exception
                // handler, letting the user try again.
                progressDialog.dismiss()
                tv_submit.isEnabled = true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The camera callback is a static field holding an anonymous object that refers to this
        // activity; clearing it drops that reference once the screen is gone.
        CameraActivity.mCallBack = null
        ActivityManager.pop(this)
    }

    private fun showCamera() {
        // With only the add tile present, video recording is still allowed, so both microphone and
        // camera are needed. Once photos exist, only the camera is requested.
        if (imgList.size == 1) {
            if (!EasyPermissions.hasPermissions(
                    this@NewFriendMomentActivity,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
                )
            ) {
                EasyPermissions.requestPermissions(
                    this@NewFriendMomentActivity,
                    "偶爸养老需要获取相机和录音权限",
                    100,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                )
                // After asking for permissions, this returns without opening the camera.
                return
            }
        } else {
            if (!EasyPermissions.hasPermissions(
                    this@NewFriendMomentActivity,
                    Manifest.permission.CAMERA
                )
            ) {
                EasyPermissions.requestPermissions(
                    this@NewFriendMomentActivity,
                    "偶爸养老需要获取相机权限",
                    100,
                    Manifest.permission.CAMERA
                )
                return
            }
        }
        // The camera mode follows the same rule: 259 when nothing is attached yet, 257 once photos
        // exist, so a video can't be mixed with photos.
        val intent = Intent(this@NewFriendMomentActivity, CameraActivity::class.java)
        // 259: record video or take a photo, 257: take a photo only
        intent.putExtra(
            "camera_type",
            if (imgList.size == 1) 259 else 257
        )
        CameraActivity.mCallBack = object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                // Video results arrive as an Intent carrying the file path; photo results arrive
                // as another object whose toString() is used as the photo path.
                if (data is Intent) {
                    videoPath = data.getStringExtra("camera_video_path")
                    imgList.clear()
                    imgList.add(videoPath)
                } else {
                    // The trailing add tile is swapped for the new photo, then put back only while
                    // fewer than 9 entries exist. For example, 8 photos plus the tile becomes 9
                    // photos and no tile.
                    imgList.removeAt(imgList.size - 1)
                    imgList.add(data.toString())
                    if (imgList.size < 9) imgList.add("")
                }
                tv_submit.isEnabled = et_input.text.length <= 500
                adapter.notifyDataSetChanged()
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
            }
        }
        startActivity(intent)
    }

    private fun showAlbum() {
        Album.image(this)
            .multipleChoice()
            .widget(
                Widget.newLightBuilder(this@NewFriendMomentActivity)
                    .statusBarColor(Color.WHITE)
                    .toolBarColor(Color.WHITE)
                    .build()
            )
            .selectCount(10 - imgList.size)
            .camera(false)
            .columnCount(4)
            .onResult {
                for (item in it) {
                    when (item.mediaType) {
                    }
                }
                // Same order as the camera path: drop the trailing tile, append the picks, then
                // re-add the tile only while fewer than 9 entries exist.
                imgList.removeAt(imgList.size - 1)
                for (item in it) {
                    imgList.add(item.path)
                }
                if (imgList.size < 9) imgList.add("")
                adapter.notifyDataSetChanged()
                tv_submit.isEnabled = et_input.text.length <= 500
            }.start()
    }

    private fun initAdapter() {
        // Seeds the add tile before the adapter is built, so the grid is never empty.
        imgList.add("")
        rv.layoutManager = GridLayoutManager(this, 3)
        adapter =
            object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_fm_img, imgList) {
                override fun convert(helper: BaseViewHolder, item: String) {
                    // The "" add tile has nothing to load, so the placeholder icon is what gets
                    // drawn for it.
                    Glide.with(this@NewFriendMomentActivity).load(item).centerCrop()
                        .placeholder(R.mipmap.icon_add_fm_moment)
                        .into((helper.getView<ImageView>(R.id.iv)))
                    val ivDel = helper.getView<ImageView>(R.id.iv_del)
                    val ivPlay = helper.getView<ImageView>(R.id.iv_play)
                    // In image mode, each photo gets a delete badge and the tile gets none. In
                    // video mode, the single item shows a play badge and cannot be deleted from
                    // the grid.
                    if (!this@NewFriendMomentActivity::videoPath.isInitialized || videoPath.isEmpty()) {
                        ivPlay.visibility = View.GONE
                        ivDel.visibility = if (item.isEmpty()) View.GONE else View.VISIBLE
                        ivDel.setOnClickListener{
                            // Removes the first entry equal to this path. Re-adding the tile
                            // afterwards restores it when the list was full at 9 photos.
                            imgList.remove(item)
                            if (TextUtils.isEmpty(et_input.text) && imgList.size == 1) {
                                tv_submit.isEnabled = false
                            }
                            if (!imgList.contains("")) imgList.add("")
                            notifyDataSetChanged()
                        }
                    } else {
                        ivPlay.visibility = if (item.isEmpty()) View.GONE else View.VISIBLE
                        ivDel.visibility = View.GONE
                    }
                }
            }
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if (!this@NewFriendMomentActivity::videoPath.isInitialized || videoPath.isEmpty()) {
                // Tapping the tile opens the source chooser. Tapping a photo opens the viewer with
                // the blank tile filtered out; because the tile is always last, the clicked
                // position still lines up with the filtered list.
                if (adapter.data[position] == "") showBottomDialog()
                else {
                    val preList = mutableListOf<String>()
                    for (item in imgList) {
                        if (item.isNotBlank()) preList.add(item)
                    }
                    startActivity(
                        Intent(this, PhViewActivity::class.java).putExtra("index", position)
                            .putExtra("pictures", preList as Serializable).putExtra("isRemote", false)
                    )
                }
            } else {
                // Request code 200 is matched in onActivityResult to pick up the player's answer
                // when the user discards the video.
                startActivityForResult(
                    Intent(
                        this,
                        ExoPlayerActivity::class.java
                    ).putExtra(
                        "innerPath",
                        Uri.fromFile(File(videoPath)).toString()
                    ), 200
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 100 from the player means the video was dropped. The grid goes back to a
        // lone add tile, and videoPath becomes "" instead of staying uninitialized.
        if (requestCode == 200 && resultCode == 100) {
            imgList.clear()
            imgList.add("")
            videoPath = ""
            if (TextUtils.isEmpty(et_input.text) && imgList.size == 1) {
                tv_submit.isEnabled = false
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun getResources(): Resources {
        // Resets the configuration to defaults on every call, so values such as font scale stay at
        // their defaults no matter what the system settings are.
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults()
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    private fun showBottomDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_new_moment, null)
        // The first option and its divider are always hidden, and the fourth (video) option is
        // hidden once any photo is attached, so photos and video can't be combined.
        view.findViewById<View>(R.id.tv_1).visibility = View.GONE
        view.findViewById<View>(R.id.dv_1).visibility = View.GONE
        if (imgList.size > 1) {
            view.findViewById<View>(R.id.tv_4).visibility = View.GONE
            view.findViewById<View>(R.id.dv_4).visibility = View.GONE
        }
        DialogPlus.newDialog(this@NewFriendMomentActivity)
            .setContentHolder(ViewHolder(view))
            .setOnClickListener { dialog, v ->
                dialog.dismiss()
                // The dialog is closed before the chosen picker starts. The video option shows the
                // progress dialog first, just as launch mode 4 does.
                when (v!!.id) {
                    R.id.tv_1 -> {
                    }
                    R.id.tv_2 -> {
                        showCamera()
                    }
                    R.id.tv_3 -> {
                        showAlbum()
                    }
                    R.id.tv_4 -> {
                        progressDialog.show()
                        selectVideo()
                    }
                }
            }
            .setGravity(Gravity.BOTTOM)
            .setCancelable(true)
            .create()
            .show()
    }
}
