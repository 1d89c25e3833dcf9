/*
 * Shows one course's details. onCreate builds the loading dialog and calls initView, which wires
 * the back and share buttons and the chapter list, then starts getCourseData. That coroutine
 * fetches the course by the "id" extra and the stored token, assigns info and calls setCourseData.
 * setCourseData fills the cover, lecturer block, chapter adapter and play button, then hands the
 * HTML intro to setActivityContent for parsing off the main thread. info is lateinit and is read
 * by the share, play and chapter handlers, so anything touching it must run after a successful
 * fetch; a failed fetch opens CourseNoUseActivity and finishes instead.
 */
package com.caltevel.ouba.module.mooc

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.CourseInfoBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.friend.ContactSelectActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.AndroidBug5497Workaround
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import java.io.IOException
import java.io.Serializable
import java.net.URL

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.android.synthetic.main.activity_course_detail.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class CourseDetailActivity : AppCompatActivity() {

    /**
     * The STATE_* values drive the lecturer intro's expand toggle in setCourseData, and
     * MAX_LINE_COUNT is the collapsed height in lines.
     */
    companion object {
        private const val STATE_NOT_OVERFLOW = 1
        private const val MAX_LINE_COUNT = 3
        private const val STATE_COLLAPSED = 2
        private const val STATE_EXPANDED = 3
    }

    /**
     * Assigned only in getCourseData after a successful response; reading it earlier throws, which
     * is why the share button checks isInitialized first.
     */
    lateinit var info: CourseInfoBean
    /**
     * Shown while the course loads and when a share starts; onResume and the coroutine's error
     * handler both dismiss it.
     */
    lateinit var progressDialog: QMUITipDialog
    /**
     * Built at field init with this activity, which the adapter uses for its inflater, for Glide,
     * and for info when a video is tapped.
     */
    private val chapterAdapter = ChapterAdapter(this, R.layout.item_chapter)

    override fun getResources(): Resources {
        //设置字体大小不随系统设置改变
        val resources: Resources = super.getResources()
        // A Configuration reset to defaults has fontScale 1.0, and it is applied on every lookup,
        // so a user scale such as 1.3 is overridden back to 1.0.
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with ActivityManager.pop in onDestroy.
        ActivityManager.push(this)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_course_detail)
        //验证键盘弹出上拉问题
        AndroidBug5497Workaround.assistActivity(findViewById(R.id.main))
        progressDialog = QMUITipDialog.Builder(this)
            .setTipWord("正在加载")
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // Must come after setContentView and the dialog's creation, because it uses the layout's
        // views and the load shows the dialog.
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Closes a dialog opened by the share listener's onStart once the user comes back, as well
        // as any left over from loading.
        progressDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.pop(this)
    }


    // 初始化布局
    fun initView() {
        iv_back.setOnClickListener { finish() }
        iv_share.setOnClickListener {
            // Sharing needs the loaded course, so a tap before the fetch finishes does nothing.
            if (!this::info.isInitialized) return@setOnClickListener
            val url = "http://mooc.course-app.example/videos?id=${info.id}"
            val title = info.name
            val desc = info.descr
            DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(layoutInflater.inflate(R.layout.dialog_share_select2, null)))
                .setOnClickListener { dialog, view ->
                    val web = UMWeb(url).apply {
                        setTitle(title)//标题
                        setThumb(UMImage(this@CourseDetailActivity, "https://img.course-app.example/${info.coverPicture}"))  //缩略图
                        setDescription(desc)//描述
                    }
                    val shareListener = object : UMShareListener {
                        override fun onResult(shareMedia: SHARE_MEDIA) {}
                        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {}
                        override fun onCancel(share_media: SHARE_MEDIA) {}
                        override fun onStart(share_media: SHARE_MEDIA) {
                            progressDialog.show()
                        }
                    }
                    // One handler serves every share target; the clicked view id picks the action,
                    // and dialog.dismiss runs after whichever branch ran.
                    when (view.id) {
                        R.id.ll_wechat -> {
                            ShareAction(this)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(web)
                                .setCallback(shareListener)
                                .share()
                        }
                        R.id.ll_friends -> {
                            ShareAction(this)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withMedia(web)
                                .setCallback(shareListener)
                                .share()
                        }
                        R.id.ll_copy -> {
                            val cm =
                                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // 将文本内容放到系统剪贴板里。
                            cm.setPrimaryClip(ClipData.newPlainText("Label", url))
                            ToastUtils.show("链接复制成功")
                        }
                        R.id.ll_contact -> {
                            // Returning here skips dialog.dismiss, so the share sheet stays open
                            // behind the login screen.
                            if (!OuBaApplication.instance.isLogin()) {
                                startActivity(Intent(this, LoginActivity::class.java))
                                return@setOnClickListener
                            }
                            // Payload for ContactSelectActivity, passed as a JSON string in the
                            // "data" extra, carrying type "10" and the course id.
                            val j = JSONObject()
                            j.put("shareDesc", desc)
                            j.put("name", title)
                            j.put("pic", info.coverPicture)
                            j.put("msgTitle", "您有一条分享消息")
                            j.put("moocId", info.id)
                            j.put("type", "10")
                            startActivity(
                                Intent(
                                    this,
                                    ContactSelectActivity::class.java
                                ).putExtra("data", j.toString())
                            )
                        }
                    }
                    dialog.dismiss()
                }
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create()
                .show()
        }
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv.adapter = chapterAdapter
        //获取课程详情数据
        getCourseData()
    }

    // 获取课程详情数据
    private fun getCourseData() {
        // Catches anything thrown in the launched block, such as a failed request or a missing
        // "id" extra or token hitting !!. It closes the dialog and only logs, which leaves the
        // page unfilled.
        val exceptionHandler = object : CoroutineExceptionHandler,
            AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                progressDialog.dismiss()
                exception.printStackTrace()
            }
        }
        // Runs on the main thread through lifecycleScope, so it is cancelled when the activity is
        // destroyed; await suspends instead of blocking.
        lifecycleScope.launch(exceptionHandler) {
            progressDialog.show()
            val deferred = Api.getInstance().service.getMoocDetailAsync(
                intent.getStringExtra("id")!!,
                OuBaApplication.instance.getTokenInfo().jwtToken!!
            )
            val dataModelBean = deferred.await()
            progressDialog.dismiss()
            // An unsuccessful flag or a null body each count as a missing course.
            if (!dataModelBean.success || dataModelBean.data == null) {
                //课程不存在 返回提示界面
                startActivity(Intent(this@CourseDetailActivity, CourseNoUseActivity::class.java))
                finish()
                return@launch
            }
            // Must come before setCourseData, which together with its listeners reads info.
            info = dataModelBean.data!!
            setCourseData()
        }
    }

    // 设置课程详情数据
    private fun setCourseData() {
        btn.setOnClickListener {
            startActivity(
                Intent(this, CoursePlayActivity::class.java).putExtra(
                    "info",
                    info as Serializable
                )
            )
        }
        // Chapters are set only now, after info exists, because the adapter's video taps read
        // activity.info.
        chapterAdapter.setNewData(info.chapterList?.toMutableList())
        // Shared by the pre-draw listener and both toggle listeners. It starts at 0, which matches
        // no STATE_*, so taps do nothing until the first pre-draw has measured the text.
        var state = 0
        Glide.with(this)
            .load("https://img.course-app.example/${info.coverPicture}?imageView2/1/w/750/h/450/q/100|imageslim")
            .centerCrop()
            .into(iv_cover)
        tv_title.text = info.name
        tv_desc.text = info.descr
        tv_playCnt.text = "${info.playCntStr}人看过"
        // 无讲师时隐藏讲师信息
        if (info.lecturerStatus == "0") {
            tv_1.visibility = View.GONE
            view_margin.visibility = View.GONE
            cl_lecturer.visibility = View.GONE
        }
        Glide.with(this)
            .load("https://img.course-app.example/${info.lecturerInfo?.avatar}?imageView2/2/w/600/h/600")
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(iv_avatar)
        tv_lecturerName.text = info.lecturerName
        tv_lecturerTitle.text = info.lecturerTitle
        tv_lecturerIntro.text = info.lecturerInfo?.intro
        //文本展开和收起的点击事件
        tv_lecturerIntro.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // lineCount is only known after layout, so it is read just before the first draw.
                // Removing the listener first makes the check run once, instead of on every frame
                // after the text is clamped. Example: an intro wrapping to 5 lines is over 3, so
                // it is cut to 3 with the toggle shown, while 2 lines hides both toggle views.
                // Returning true lets the frame draw.
                tv_lecturerIntro.viewTreeObserver.removeOnPreDrawListener(this)
                val lineCount = tv_lecturerIntro.lineCount
                if (lineCount > MAX_LINE_COUNT) {
                    state = STATE_COLLAPSED
                    tv_lecturerIntro.maxLines = MAX_LINE_COUNT
                    tv_show.visibility = View.VISIBLE
                } else {
                    state = STATE_NOT_OVERFLOW
                    tv_show.visibility = View.GONE
                    iv_show.visibility = View.GONE
                }
                return true
            }
        })
        // tv_show and iv_show carry identical logic, so either acts as the same toggle;
        // STATE_NOT_OVERFLOW matches no branch, so taps then do nothing.
        tv_show.setOnClickListener {
            when (state) {
                STATE_COLLAPSED -> {  // 展开操作
                    state = STATE_EXPANDED
                    tv_lecturerIntro.maxLines = Integer.MAX_VALUE
                    tv_show.text = "收起"
                    iv_show.setImageResource(R.mipmap.icon_arr_blue_up)
                }
                STATE_EXPANDED -> { // 收起操作
                    state = STATE_COLLAPSED
                    tv_lecturerIntro.maxLines = MAX_LINE_COUNT
                    tv_show.text = "展开"
                    iv_show.setImageResource(R.mipmap.icon_arr_blue_down)
                }
            }
        }
        // Mirrors tv_show's handler, so a change to one has to be made to the other.
        iv_show.setOnClickListener {
            when (state) {
                STATE_COLLAPSED -> {  // 展开操作
                    state = STATE_EXPANDED
                    tv_lecturerIntro.maxLines = Integer.MAX_VALUE
                    tv_show.text = "收起"
                    iv_show.setImageResource(R.mipmap.icon_arr_blue_up)
                }
                STATE_EXPANDED -> { // 收起操作
                    state = STATE_COLLAPSED
                    tv_lecturerIntro.maxLines = MAX_LINE_COUNT
                    tv_show.text = "展开"
                    iv_show.setImageResource(R.mipmap.icon_arr_blue_down)
                }
            }
        }
        setActivityContent(info.intro)
    }

    // 设置课程介绍富文本数据
    private fun setActivityContent(activityContent: String) {
        // Screen width in pixels, read on the main thread, becomes the display width of every
        // inline image.
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        // Html.fromHtml calls the image getter synchronously for each img tag, so running on IO
        // keeps the image downloads off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val imageGetter = Html.ImageGetter { source ->
                val bitmap = try {
                    val url = URL(source)
                    // use closes the stream even if decoding throws. decodeStream gives null for
                    // data it cannot decode, which, like an IOException, makes the getter return
                    // null.
                    url.openStream().use { BitmapFactory.decodeStream(it) }
                } catch (e: IOException) {
                    null
                } ?: return@ImageGetter null
                val drawable = BitmapDrawable(null, bitmap)
                // Stretches the image to the screen width and keeps its aspect ratio: a 540x300
                // image on a 1080-pixel screen gets bounds of 1080x600.
                drawable.setBounds(0, 0, screenWidth, screenWidth * drawable.minimumHeight / drawable.minimumWidth)
                drawable
            }
            // Strips every character up to and including space, control characters among them,
            // from both ends.
            val trim = activityContent.trim { it <= ' ' }
            val spanned = Html.fromHtml(trim, imageGetter, null)
            // Views may only be changed on the main thread.
            withContext(Dispatchers.Main) {
                tv_intro.text = spanned
                // Makes links in the parsed HTML respond to taps.
                tv_intro.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

}
