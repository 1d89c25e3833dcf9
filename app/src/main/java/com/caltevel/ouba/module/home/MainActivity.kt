package com.caltevel.ouba.module.home

import android.animation.Animator
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.zxing.integration.android.IntentIntegrator
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.RegisterDiscountBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.message.MessageFragment
import com.caltevel.ouba.module.push.BrandUtil
import com.caltevel.ouba.module.push.ThirdPushTokenMgr
import com.caltevel.ouba.module.trtc.MessageNotification
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.LoginUtils
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.SPUtil
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import com.caltevel.ouba.widget.SmallUnreadCountTextView
import com.orhanobut.logger.Logger
import com.tencent.liteav.model.CallModel
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit.MessageUnreadWatcher
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.ArrayList
import java.util.HashMap

class MainActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, Animator.AnimatorListener {
    private var index = 0
    private lateinit var homeFragment: HomeFragmentV2
    private lateinit var familyFragment: FamilyFragment
    private val fragments: MutableList<Fragment> = ArrayList()
    private var cartFragment: CartFragment? = null
    private lateinit var messageFragment: MessageFragment
    private lateinit var mineFragment:MineFragment
    private lateinit var rxBus: RxBus

    override fun layoutContentId(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!OuBaApplication.getInstance().isLogin()) {
            getDiscount()
        } else {
            LoginUtils.loginTransaction()
            //会话未读数监听器
            ConversationManagerKit.getInstance()
                .addUnreadWatcher(object : MessageUnreadWatcher {
                    override fun updateUnread(count: Int) {
                        if (count > 0) mMsgUnread.visibility = View.VISIBLE else mMsgUnread.visibility = View.GONE
                        var unreadStr = count.toString() + ""
                        if (count > 99) {
                            unreadStr = "99+"
                        }
                        mMsgUnread.text = unreadStr
                        // 华为角标（启动器）刷新
                        if (BrandUtil.isBrandHuawei()) {
                            updateBadge(count)
                        }
                    }
                })
        }
        progressDialog.show()
        newIntentFragment = intent.getStringExtra("type") ?: ""
        progressDialog.setOnDismissListener {
            val type = newIntentFragment.also { newIntentFragment = "" }
            if (type.isNotEmpty()) onNewIntent(Intent().putExtra("type", type))
        }
        initChannel()
        model = ViewModelProvider(this).get(MainUnReadModel::class.java)
        // 准备第三方推送
        prepareThirdPushToken()
        if((BrandUtil.isBrandHuawei() || BrandUtil.isBrandXiaoMi())&&!SPUtil.getBoolean(packageManager.getPackageInfo(packageName, 0).versionCode.toString())){
            SPUtil.put(packageManager.getPackageInfo(packageName, 0).versionCode.toString(),true)
            showSelfDialog()
        }
        rxBus = RxBus.getInstance()
        rxBus.addSubscription(
            this,
            rxBus.doSubscribe(
                String::class.java,
                Consumer<String> {
                    if (it == "login") {
                        LoginUtils.login()
                        getDiscount()
                    }
                },
                Consumer<Throwable> {})
        )
        //红点显示逻辑
        model.isShowFamily.observe(this, Observer {
            Logger.i("isShowFamily$it")
            if(it){
                dot_family.visibility=View.VISIBLE
            }else{
                dot_family.visibility=View.GONE
            }
        })
        model.isShowMine.observe(this, Observer {
            Logger.i("isShowMine$it")
            if(it){
                dot_mine.visibility=View.VISIBLE
            }else{
                dot_mine.visibility = View.GONE
            }
        })
    }

    /**
     * 初始化推送通道
     */
    private fun initChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager: NotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            val sound: Uri = Uri.parse("android.resource://com.caltevel.ouba/raw/dodododo")
            try {
                val channel = notificationManager.getNotificationChannel("customPush")
                if (channel == null) {

                    //声音和震动
                    val notificationChannel =
                        NotificationChannel("customPush", "离线音视频通话", NotificationManager.IMPORTANCE_HIGH)

                    notificationChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT)
                    notificationChannel.enableVibration(true)
                    notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    notificationChannel.canShowBadge()

                    notificationManager.createNotificationChannel(notificationChannel)

                    val messageNotification = MessageNotification.getInstance()
                    messageNotification.createNotificationChannel(true)
                    messageNotification.createNotificationChannel(false)
                }
            } catch (e: RemoteException) {
            }

        }
    }

    internal fun initUnreadListener() {
        if (SPUtil.getLong(OuBaApplication.getInstance().tokenInfo.userId, "SP_FAMILY_MOMENT") == 0L) {
            SPUtil.put(
                OuBaApplication.getInstance().tokenInfo.userId,
                "SP_FAMILY_MOMENT",
                System.currentTimeMillis()
            )
            SPUtil.put(
                OuBaApplication.getInstance().tokenInfo.userId,
                "SP_FRIEND_MOMENT",
                System.currentTimeMillis()
            )
            SPUtil.put(
                OuBaApplication.getInstance().tokenInfo.userId,
                "SP_FRIEND_NEW",
                System.currentTimeMillis()
            )
        }
        job = lifecycleScope.launchWhenResumed {
            val initUnreadListener = async { loadUnreadCounts(this@MainActivity) }
            initUnreadListener.await()
        }
    }

    private fun showFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        //前置判断，是否已经关联上，保证只关联一次
        for (i in 0 until fragments.size) {
            if (!fragments[i].isAdded) {
                transaction.add(R.id.mContentMain, fragments[i])
            }
            if(i == index){
                transaction.setMaxLifecycle(fragments[i], Lifecycle.State.RESUMED)
                transaction.show(fragments[i])
            }else{
                transaction.setMaxLifecycle(fragments[i], Lifecycle.State.STARTED)
                transaction.hide(fragments[i])
            }
        }
        transaction.commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }

    override fun initView() {
        titleBar.visibility = View.GONE
        ConversationManagerKit.getInstance()
            .addUnreadWatcher(object : MessageUnreadWatcher {
                override fun updateUnread(count: Int) {
                    if (count > 0) mMsgUnread.visibility = View.VISIBLE else mMsgUnread.visibility = View.GONE
                    var unreadStr = count.toString() + ""
                    if (count > 99) {
                        unreadStr = "99+"
                    }
                    mMsgUnread.text = unreadStr
                    // 华为角标（启动器）刷新
                    if (BrandUtil.isBrandHuawei()) {
                        updateBadge(count)
                    }
                }
            })
        rb_home.setOnCheckedChangeListener(this)
        rb_cart.setOnCheckedChangeListener(this)
        rb_family.setOnCheckedChangeListener(this)
        rb_message.setOnCheckedChangeListener(this)
        rb_mine.setOnCheckedChangeListener(this)
        homeFragment = HomeFragmentV2()
        familyFragment = FamilyFragment()
        messageFragment = MessageFragment()
        mineFragment = MineFragment()
        fragments.add(homeFragment)
        fragments.add(familyFragment)
        fragments.add(messageFragment)
        fragments.add(mineFragment)
        showFragment(index)
        lottie_mine!!.addAnimatorListener(this)
        lottie_home!!.addAnimatorListener(this)
        lottie_message!!.addAnimatorListener(this)
        lottie_family!!.addAnimatorListener(this)
        lottie_cart!!.addAnimatorListener(this)
    }

    var newIntentFragment = ""
    private var mCallModel: CallModel? = null

    override fun onNewIntent(intent: Intent) {
        if (progressDialog.isShowing) {
            if (intent.getStringExtra("type") != null) {
                newIntentFragment = intent.getStringExtra("type")!!
            }
            return
        } else {
            if (intent.getStringExtra("type") == "user") {
                rb_mine.isChecked = true
            }
            if (intent.getStringExtra("type") == "home") {
                rb_home.isChecked = true
            }
            if (intent.getStringExtra("type") == "message") {
                rb_message.isChecked = true
            }
            if (intent.getStringExtra("type") == "family") {
                rb_family.isChecked = true
            }
            mCallModel = intent.getSerializableExtra("chatInfo") as CallModel?
        }
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (mCallModel != null) {
            val call = TRTCAVCallImpl.sharedInstance(OuBaApplication.getInstance()) as TRTCAVCallImpl
            call.stopCall()
            call.handleDialing(mCallModel!!, mCallModel!!.sender)
            mCallModel = null
        }
        initUnreadListener()
    }

    override fun onPause() {
        super.onPause()
        job.cancel()
    }

    lateinit var model: MainUnReadModel
    lateinit var job: Job

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 返回键回到桌面而不退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        ConversationManagerKit.getInstance().destroyConversation()
        super.onDestroy()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            if (result.contents == null) {
                ToastUtils.show("扫码取消")
            } else {
                //解析二维码
                val text = result.contents
                StringUtils.scanResult(this, text)
            }
        }
    }

    private fun prepareThirdPushToken() {
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
        if (BrandUtil.isBrandVivo()) {
            PushClient.getInstance(applicationContext).turnOnPush(object : IPushActionListener {
                override fun onStateChanged(state: Int) {
                    // 开关状态处理，0代表成功
                    if (state == 0) {
                        val regId = PushClient.getInstance(applicationContext).regId
                        Logger.i("vivopush open vivo push success regId = $regId")
                        SPUtil.put("regId", regId)
                        if (OuBaApplication.getInstance().isLogin()) {
                            val map = HashMap<String, String>()
                            map["clientType"] = "1"//1:安卓2:ios
                            map["phoneType"] = "4"//1:小米2:华为3:oppo4:VIVO5:魅族
                            map["token"] = regId//手机推送唯一标识符
                            map["userId"] = OuBaApplication.getInstance().tokenInfo.userId!!
                            val body = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                Gson().toJson(map)
                            )
                            Api.getInstance().service.updatePushInfo(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    if (!it.success) ToastUtils.show(it.message)
                                }, {
                                    Logger.e(it, "MainActivity updatePushInfo failed")
                                })
                        }
                        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId)
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
                    } else {
                        Logger.i("vivopush open vivo push fail state = $state")
                    }
                }
            })
        }
    }

    /**
     * [CompoundButton.OnCheckedChangeListener] ，当checkButton被点击时触发这个方法
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.id == R.id.rb_cart) {
            rb_cart.isChecked = false
            if (!OuBaApplication.getInstance().isLogin()) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else
                WebViewActivity.start(this,"title","file:///android_asset/www/index.html#/pages/store/shopCart")
            return
        }
        //选中的按钮文字设为粗体，上一个选中的按钮取消选中并恢复常规字体
        if (isChecked) {
            buttonView.setTypeface(null, Typeface.BOLD)
        }
        when (index) {
            0 -> {
                rb_home.isChecked = false
                rb_home.setTypeface(null, Typeface.NORMAL)
            }
            1 -> {
                rb_family.isChecked = false
                rb_family.setTypeface(null, Typeface.NORMAL)
            }
            2-> {
                rb_message.isChecked = false
                rb_message.setTypeface(null, Typeface.NORMAL)
            }
            3 -> {
                rb_mine.isChecked = false
                rb_mine.setTypeface(null, Typeface.NORMAL)
            }
            4 -> {
                rb_cart.isChecked = false
                rb_cart.setTypeface(null, Typeface.NORMAL)
            }
            else -> {
            }
        }

        when (buttonView.id) {
            R.id.rb_family -> {
                index = 1
                showFragment(index)
                if (isChecked){
                    lottie_family.visibility = View.VISIBLE
                    lottie_family!!.playAnimation()
                }
            }
            R.id.rb_message -> {
                index = 2
                showFragment(index)
                if (isChecked) {
                    lottie_message.visibility = View.VISIBLE
                    lottie_message!!.playAnimation()
                }
            }
            R.id.rb_mine -> {
                //切换不同的碎片
                index = 3
                showFragment(index)
                if (isChecked) {
                    lottie_mine.visibility = View.VISIBLE
                    lottie_mine!!.playAnimation()
                }
            }
            R.id.rb_home -> {
                index = 0
                showFragment(index)
                if (isChecked) {
                    lottie_home.visibility = View.VISIBLE
                    lottie_home!!.playAnimation()
                }
            }
            else -> {
            }
        }
    }

    internal fun updateBadge(count:Int) {
        try {
            val bundle = Bundle()
            bundle.putString("package", "com.caltevel.ouba")
            bundle.putString("class", "com.caltevel.ouba.module.launcher.WelcomeActivity")
            bundle.putInt("badgenumber", count)
            contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge",
                null,
                bundle
            )
        } catch (e: Exception) {

        }

    }

    fun showSelfDialog() {
        val content = if(BrandUtil.isBrandHuawei()){
            "操作步骤：华为手机管家，点击应用启动管理，点击关闭偶爸右侧的开关，在弹出的面板中打开全部三个开关（允许自启动、允许关联启动、允许后台活动），然后点击确定。"
        }else{
            "操作步骤：进入应用自启动管理，点击开启偶爸右侧的开关。"
        }
        var dialog = CommonDialog(this, R.style.Theme_Dialog)
        val view = layoutInflater.inflate(R.layout.dialog_hw_gif, null)
        view.findViewById<View>(R.id.btn_yes).setOnClickListener {
            dialog.dismiss()
            var intent = Intent()
            //华为
            if(BrandUtil.isBrandHuawei()){
                intent.component = ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
            }else if(BrandUtil.isBrandXiaoMi()){ //小米
                var ComponentName = ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
                intent.component = ComponentName
            }
            try {
                startActivity(intent)
            } catch (e: Exception) {
                var intent = Intent(Settings.ACTION_SETTINGS)
                startActivity(intent)
            }
        }
        view.findViewById<View>(R.id.btn_no).setOnClickListener {
            dialog.dismiss()
        }
        if(BrandUtil.isBrandHuawei()){
            Glide.with(this)
                .asGif()//这里不可以用asBitmap()
                .load(R.mipmap.guide_hw)
                .into(view.findViewById<ImageView>(R.id.iv_img))
        }else if(BrandUtil.isBrandXiaoMi()){
            Glide.with(this)
                .asGif()//这里不可以用asBitmap()
                .load(R.mipmap.guide_mi)
                .into(view.findViewById<ImageView>(R.id.iv_img))
        }
        view.findViewById<TextView>(R.id.tv_content).text =  content
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
    lateinit var discountDialog:CommonDialog
    var registerDiscountBean: RegisterDiscountBean? = null
    fun showDiscountDialog(isTake:Boolean) {
        discountDialog = CommonDialog(this, R.style.Theme_Dialog)
        val view = layoutInflater.inflate(R.layout.dialog_register_discount, null)
        view.findViewById<View>(R.id.btn_close).setOnClickListener {
            discountDialog.dismiss()
        }
        view.findViewById<View>(R.id.btn_go).setOnClickListener {
            discountDialog.dismiss()
        }
        var ll = view.findViewById<LinearLayout>(R.id.ll)
        registerDiscountBean!!.shopCouponDtoList!!.forEach {
                val view = layoutInflater.inflate(R.layout.item_dialog_register_discount, null)
                when(it.promotionType){
                    "1","2" -> view.findViewById<TextView>(R.id.couponPromotionMoney).text = "\uFFE5"+ it.couponPromotionMoneyShow
                    else -> view.findViewById<TextView>(R.id.couponPromotionMoney).text = it.couponPromotionMoneyShow+"折"
                }
                view.findViewById<TextView>(R.id.couponShowName).text = it.couponShowName
                view.findViewById<TextView>(R.id.couponPromotion).text = it.couponPromotionShowText
                ll.addView(view)
        }
        discountDialog.setContentView(view)
        discountDialog.setCancelable(true)
        discountDialog.setCanceledOnTouchOutside(true)
        discountDialog.show()
    }

    fun getDiscount() {
        // 协程异常捕获器
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        }
        lifecycleScope.launch(exceptionHandler) {
            val userId: String = OuBaApplication.getInstance().tokenInfo.userId ?: ""
            val async = Api.getInstance().service.getRegisterDiscountAsync(userId)
            val httpResult = async.await()
            if (httpResult.success) {
                if(httpResult.data != null &&httpResult.data!!.shopCouponDtoList != null&&httpResult.data!!.shopCouponDtoList!!.isNotEmpty()){
                    registerDiscountBean = httpResult.data
                    showDiscountDialog(false)
                }
            } else ToastUtils.show(httpResult.message)
        }
    }

    //lottie动画结束后置隐
    override fun onAnimationEnd(animation: Animator?) {
        lottie_mine!!.visibility = View.GONE
        lottie_home!!.visibility = View.GONE
        lottie_message!!.visibility = View.GONE
        lottie_family!!.visibility = View.GONE
        lottie_cart!!.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animator?) {

    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationRepeat(animation: Animator?) {

    }
}
