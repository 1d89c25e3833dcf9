/*
 * Plays one video of a course and sets up the screen around it. onCreate builds the window, the
 * loading dialog and the CoursePlayViewModel before it calls initView. initView reads the course
 * from the intent and wires the share dialog, the three-tab pager and the player callbacks. It
 * also picks the chapter and video to play from the ids passed in, falling back to the first
 * playable one. getVideoSign then requests a playback sign in a lifecycle coroutine, starts
 * SuperPlayerView with it and records the course at the front of the "MoocHistory" list in SPUtil.
 * The view model's info, currentChapterId and currentVideoId are the state all these steps read
 * and write.
 */
package com.caltevel.ouba.module.mooc

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.ChapterInfoBean
import com.caltevel.ouba.data.CourseInfoBean
import com.caltevel.ouba.data.SPCoursesBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.friend.ContactSelectActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.AndroidBug5497Workaround
import com.caltevel.ouba.utils.SPUtil
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerVideoId
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class CoursePlayActivity : AppCompatActivity() {
    /**
     * Built in onCreate before initView runs. getVideoSign and the share callback's onStart show
     * it. It is dismissed when a load ends, by the exception handler, and by onResume whenever no
     * sign request is active.
     */
    lateinit var progressDialog: QMUITipDialog


    /**
     * Must run after model is assigned, because every branch below reads or writes model.info and
     * the current ids.
     */
    fun initView() {
        val intent = getIntent()
        // The extra must hold a CourseInfoBean; if it is missing or of another type, this cast
        // throws and the activity fails to start.
        model.info = intent.getSerializableExtra("info") as CourseInfoBean
        Logger.i(model.info.toString())

        //返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // The tap only finishes the activity in window mode; in fullscreen the button is
            // hidden by the player callback below.
            if (findViewById<SuperPlayerView>(R.id.mSuperPlayerView).getPlayerMode() == SuperPlayerDef.PlayerMode.WINDOW) finish()
        }
        //分享
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // The same url is used both as the shared web link and as the text the copy option
            // puts on the clipboard.
            var url = "http://mooc.example/videos?id=${model.info.id}";
            var title = model.info.name
            var description = model.info.descr
            DialogPlus.newDialog(this@CoursePlayActivity)
                .setContentHolder(ViewHolder(layoutInflater.inflate(R.layout.dialog_share_select2, null)))
                .setOnClickListener { dialog, view ->
                    val umWeb: UMWeb = UMWeb(url)

                    umWeb.setTitle(title)
                    umWeb.setThumb(UMImage(this, "https://img.example/${model.info.coverPicture}"))

                    umWeb.setDescription(description)
                    val umShareListener: UMShareListener = object : UMShareListener {
                        override fun onStart(share_media: SHARE_MEDIA) {
                            // None of these callbacks dismisses the dialog; onResume closes it
                            // when the user comes back from the share target, because signJob is
                            // not active then.
                            progressDialog.show()
                        }

                        override fun onResult(share_media: SHARE_MEDIA) {
                        }

                        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                        }

                        override fun onCancel(share_media: SHARE_MEDIA) {
                        }
                    }
                    // umWeb and the listener are built on every click, but only the two WeChat
                    // branches use them.
                    when (view.id) {
                        R.id.ll_contact -> {
                            if (!OuBaApplication.getInstance().isLogin()) {
                                startActivity(
                                    Intent(
                                        this@CoursePlayActivity,
                                        LoginActivity::class.java
                                    )
                                )
                                // Returning from the lambda here also skips dialog.dismiss()
                                // below, so the share dialog stays open behind the login screen.
                                return@setOnClickListener
                            }
                            // The whole payload travels to ContactSelectActivity as one JSON
                            // string under the "data" extra; "type" is sent as the string "10",
                            // not a number.
                            var jSONObject = JSONObject()
                            jSONObject.put("shareDesc", description)
                            jSONObject.put("name", title)
                            jSONObject.put("pic", model.info.coverPicture)
                            jSONObject.put("msgTitle", "您有一条分享消息")
                            jSONObject.put("moocId", model.info.id)
                            jSONObject.put("type", "10")
                            startActivity(
                                Intent(this@CoursePlayActivity, ContactSelectActivity::class.java)
                                    .putExtra(
                                        "data",
                                        jSONObject.toString()
                                    )
                            )
                        }
                        R.id.ll_copy -> {
                            //创建一个剪贴板
                            val clipboard =
                                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            //创建一个ClipData对象并将要复制的文本传入ClipData类的newPlainText()方法
                            val clip = ClipData.newPlainText("Label", url)
                            //将ClipData内容放到系统剪贴板中
                            clipboard.setPrimaryClip(clip)
                            ToastUtils.show("链接复制成功")
                        }
                        // The WeChat and Moments branches differ only in the platform passed to
                        // ShareAction.
                        R.id.ll_wechat -> ShareAction(this@CoursePlayActivity).setPlatform(
                            SHARE_MEDIA.WEIXIN
                        ).withMedia(umWeb).setCallback(umShareListener).share()
                        R.id.ll_friends -> ShareAction(this@CoursePlayActivity).setPlatform(
                            SHARE_MEDIA.WEIXIN_CIRCLE
                        ).withMedia(umWeb).setCallback(umShareListener).share()
                    }
                    // Runs after every handled click except the not-logged-in contact case, which
                    // returned above.
                    dialog.dismiss()
                }
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create().show()
        }


        //初始化数据
        fragments.add(PlayListFragment())
        fragments.add(PlayDescFragment())
        fragments.add(PlayQueryFragment())
        // createFragment hands back the held instances rather than new ones, so their order must
        // match the tab titles set by the mediator: list, description, interaction.
        findViewById<ViewPager2>(R.id.vp_fragment).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int =
                    fragments.size

                override fun createFragment(position: Int): Fragment =
                    fragments[position]
            }
        //标题点击加粗
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Reassigning the text as a plain String drops the bold span that onTabSelected
                // added.
                tab.text = tab.text.toString()
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val ss = SpannableString(tab.text)
                // The span covers the whole title, from 0 to its length; the text is non-null here
                // because the mediator sets it on every tab.
                ss.setSpan(StyleSpan(Typeface.BOLD), 0, tab.text!!.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tab.text = ss
            }
        })
        //绑定数据
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tabLayout),
            findViewById<ViewPager2>(R.id.vp_fragment)
        ) { tab, position ->
            tab.text = when (position) {
                // Positions beyond 2 get an empty title, but the adapter only reports three pages.
                0 -> "目录"
                1 -> "简介"
                2 -> "互动"
                else -> ""
            }
        }.attach()


        //初始播放视频数据
        model.currentChapterId = intent.getStringExtra("chapterId")
        model.currentVideoId = intent.getStringExtra("videoId")
        // Both ids may be null when the caller passes no history; null and blank are treated the
        // same below.
        if (model.info.chapterList.isNullOrEmpty()) {
            findViewById<ConstraintLayout>(R.id.cl_no).visibility = View.VISIBLE
            ToastUtils.show("当前课程无章节")
        } else {
            var currentChapterInfoRequery: ChapterInfoBean? = null
            // With no saved chapter the first chapter is used; the list is known to be non-empty
            // here.
            if (model.currentChapterId.isNullOrBlank()) {
                Logger.i("//无历史取第一章")
                model.currentChapterId = model.info.chapterList!![0].id
                currentChapterInfoRequery = model.info.chapterList!![0]
            } else {
                // Throwing is used to leave forEach early: the catch below swallows it and keeps
                // the chapter found so far.
                try {
                    // the first chapter matching the saved id ends the search
                    model.info.chapterList?.forEach {
                        if (it.id == model.currentChapterId) {
                            currentChapterInfoRequery = it
                            Logger.i("//历史id=${currentChapterInfoRequery?.id}")
                            throw Error()
                        }
                    }
                    // Reached only when no chapter matched the saved id, so the choice falls back
                    // to the first chapter.
                    model.currentChapterId = model.info.chapterList!![0].id
                    currentChapterInfoRequery = model.info.chapterList!![0]
                    Logger.i("//历史章节不存在=${currentChapterInfoRequery?.id}")
                } catch (e: Throwable) {
                }
            }

            // Also true when no chapter was chosen, since the safe call yields null.
            if (currentChapterInfoRequery?.videoList.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.cl_no).visibility = View.VISIBLE
                ToastUtils.show("当前章节无视频")
            } else {
                try {
                    // First pass keeps the saved video only if it belongs to this chapter and has
                    // tranStatus "2". Example: videos A(1), B(2), C(2) with saved id C keeps C;
                    // with saved id A this pass finds nothing and the next pass picks B.
                    currentChapterInfoRequery!!.videoList!!.forEach {
                        if (it.tranStatus == "2") {
                            if (model.currentVideoId == it.fileId) {
                                throw Error()
                            }
                        }
                    }
                    // Second pass takes the first video with tranStatus "2".
                    currentChapterInfoRequery!!.videoList!!.forEach {
                        if (it.tranStatus == "2") {
                            model.currentVideoId = it.fileId
                            throw Error()
                        }
                    }
                    // Reached only when no video has tranStatus "2", leaving nothing to play.
                    model.currentVideoId = ""
                } catch (e: Throwable) {
                }
                // Returning here also skips registering the player callback further down, so the
                // back and share buttons are not hidden during fullscreen in this case.
                if (model.currentVideoId.isNullOrBlank()) {
                    findViewById<ConstraintLayout>(R.id.cl_no).visibility = View.VISIBLE
                    return
                }
                //加载视频
                getVideoSign()
            }
        }


        //视频回调
        findViewById<SuperPlayerView>(R.id.mSuperPlayerView).setPlayerViewCallback(object :
            SuperPlayerView.OnSuperPlayerViewCallback {



            //全屏播放
            override fun onStartFullScreenPlay() {
                // Back and share are hidden while the player is fullscreen and shown again when it
                // leaves fullscreen.
                findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
            }

            override fun onStartFloatWindowPlay() {

            }

            //关闭全屏
            override fun onStopFullScreenPlay() {

                findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_share).visibility = View.VISIBLE
            }

            override fun onClickFloatCloseBtn() {

            }

            override fun onClickSmallReturnBtn() {

            }

        })
    }

    /**
     * Called from initView and from the retry taps. Precondition: model.currentVideoId is
     * non-blank, which initView checks before the first call.
     */
    fun getVideoSign() {
        // Any exception in the sign request ends up here. A failure of the view-count call is
        // logged and does not block playback. The retry tap runs the whole load again.
        var exceptionHandler =
            CoroutineExceptionHandler { coroutineContext, throwable ->
                progressDialog.dismiss()
                findViewById<ConstraintLayout>(R.id.cl_no).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.img_video_fail)
                findViewById<TextView>(R.id.tv).text = "视频加载失败，点击重试"
                findViewById<TextView>(R.id.tv).setOnClickListener {
                    getVideoSign()
                }
                throwable.printStackTrace()
            }
        // Keeping the Job lets onResume tell whether a load is still running before it closes the
        // loading dialog.
        signJob = lifecycleScope.launch(exceptionHandler) {
            progressDialog.show()

            // Throws if the id is null; that exception goes to the handler above and shows the
            // retry screen.
            Logger.i(model.currentVideoId!!)
            var map = HashMap<String, String?>()
            map.put("fileId", model.currentVideoId)
            var body: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(map)
            )

            // await suspends until the sign request finishes; a failed request throws into the
            // exception handler instead of reaching the code below.
            val res = Api.getInstance().service.getMoocVideoSignAsync(
                body,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            ).await()

            //发送浏览量
            try {
                Api.getInstance().service.moocViewAsync(
                    model.info.id,
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!
                ).await()
            } catch (e: Exception) {
                // Cancellation is rethrown so that leaving the screen still stops the coroutine
                // instead of being logged and ignored.
                if (e is CancellationException) throw e
                e.printStackTrace()
            }


            progressDialog.dismiss()
            // Only a successful sign records history and starts playback; a false success shows
            // the server message and the retry screen.
            if (res.success) {

                // Runs before playback so the history entry holds the chapter and video ids chosen
                // in initView.
                saveHistory()

                findViewById<ConstraintLayout>(R.id.cl_no).visibility = View.GONE
                //设置想要播放的bean
                val model = SuperPlayerModel()
                // Tencent VOD app id
                model.appId = 0
                model.videoId = SuperPlayerVideoId()
                // The local model declared above shadows the activity's property, so the
                // activity's view model is reached through the qualified this.
                model.videoId.fileId = (this@CoursePlayActivity.model.currentVideoId)
                model.videoId.pSign = (res.data)
                findViewById<SuperPlayerView>(R.id.mSuperPlayerView).playWithModel(model)
            } else {
                // Shows the same failure screen and retry tap as the exception handler, plus the
                // server's message.
                ToastUtils.show(res.message)
                findViewById<ConstraintLayout>(R.id.cl_no).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.img_video_fail)
                findViewById<TextView>(R.id.tv).text = "视频加载失败，点击重试"
                findViewById<TextView>(R.id.tv).setOnClickListener {
                    getVideoSign()
                }
            }
        }
    }

    /**
     * Both current ids must be non-null, which holds because this only runs after a successful
     * sign for a chosen video.
     */
    internal fun saveHistory() {
        var history = SPCoursesBean(
            id = model.info.id,
            name = model.info.name,
            descr = model.info.descr,
            coverPicture = model.info.coverPicture,
            lecturerStatus = model.info.lecturerStatus,
            lecturerName = model.info.lecturerName,
            lecturerTitle = model.info.lecturerTitle,
            chapterId = model.currentChapterId!!,
            videoId = model.currentVideoId!!
        )
        var array = ArrayList<SPCoursesBean>()
        var res = SPUtil.getString("MoocHistory")
        // With no stored list, the history becomes a one-item array holding this course.
        if (res.isNullOrEmpty()) {
            array.add(history)
            SPUtil.put("MoocHistory", Gson().toJson(array))
        } else {
            // The new entry goes first and every stored entry with the same course id is dropped.
            // Example: stored [X, Y] while playing Y becomes [Y(new ids), X].
            val jsonArray = JsonParser().parse(res).asJsonArray
            array.add(history)
            jsonArray.forEach {
                var o = Gson().fromJson(it, SPCoursesBean::class.java)
                if (o.id != history.id) {
                    array.add(o)
                }
            }
            SPUtil.put("MoocHistory", Gson().toJson(array))
        }
    }


    override fun onResume() {
        super.onResume()
        // A dialog shown by a share action or left from a finished load is closed here; a running
        // load keeps its dialog.
        if (signJob?.isActive != true) progressDialog.dismiss()
        // A player paused by onPause resumes here, and a floating player is brought back into the
        // window.
        if (findViewById<SuperPlayerView>(R.id.mSuperPlayerView).getPlayerState() == SuperPlayerDef.PlayerState.PAUSE) {
            findViewById<SuperPlayerView>(R.id.mSuperPlayerView).onResume()
            if (findViewById<SuperPlayerView>(R.id.mSuperPlayerView).getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT)
                findViewById<SuperPlayerView>(R.id.mSuperPlayerView).switchPlayMode(
                    SuperPlayerDef.PlayerMode.WINDOW
                )
        }
        // The immersive flags are set again on every resume while the player is fullscreen.
        if (findViewById<SuperPlayerView>(R.id.mSuperPlayerView).getPlayerMode() == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = uiOptions
        }

    }

    override fun onPause() {
        super.onPause()
        // A floating player is left running while the activity is in the background; every other
        // mode is paused.
        if (findViewById<SuperPlayerView>(R.id.mSuperPlayerView).getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT)
            findViewById<SuperPlayerView>(R.id.mSuperPlayerView).onPause()
    }

    override fun onDestroy() {
        // The player is reset before super.onDestroy so it stops while the activity still exists.
        findViewById<SuperPlayerView>(R.id.mSuperPlayerView).resetPlayer()
        super.onDestroy()
        // Pairs with ActivityManager.push in onCreate.
        ActivityManager.pop(this)
    }

    /**
     * Every resource lookup applies a default Configuration first, so settings such as the system
     * font scale are replaced by their defaults before resources are returned.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val myConfig = Configuration()
        myConfig.setToDefaults()//设置默认
        res.updateConfiguration(myConfig, res.displayMetrics)
        return res
    }

    /**
     * Filled once in initView; its order is the tab order.
     */
    private var fragments = ArrayList<Fragment>()
    /**
     * Null until the first load starts; each retry replaces it with the new Job.
     */
    private var signJob: Job? = null
    /**
     * Obtained through ViewModelProvider, so the chosen ids live in the CoursePlayViewModel
     * instead of in plain activity fields.
     */
    private lateinit var model: CoursePlayViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.push(this)
        // The window feature request must come before setContentView, or the framework refuses it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        setContentView(R.layout.activity_course_play)
        AndroidBug5497Workaround.assistActivity(findViewById<LinearLayout>(R.id.main))
        // The dialog and the view model are created before initView, which relies on both.
        progressDialog = QMUITipDialog.Builder(this).setTipWord("正在加载").setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        model = ViewModelProvider(this).get(CoursePlayViewModel::class.java)
        initView()
    }
}
