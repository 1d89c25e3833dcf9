/*
 * Sets up process-wide state when the app starts. onCreate restores the saved login token and
 * registers a connectivity receiver. It then initializes the media picker, analytics, push for the
 * detected phone brand, sharing and the TUIKit IM SDK, and installs a global RxJava error handler
 * and an activity-lifecycle callback. That callback counts started activities to detect moves
 * between foreground and background, and on return to foreground it resumes any incoming call
 * recorded meanwhile. Its IM listener rings and vibrates in the foreground, or posts notifications
 * in the background. The companion exposes the single instance, which onCreate must assign before
 * anything reads instance or appContext.
 */
package com.caltevel.ouba

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.os.Vibrator
import android.text.TextUtils

import androidx.multidex.MultiDex

import com.google.gson.Gson
import com.heytap.msp.push.HeytapPushManager
import com.caltevel.ouba.data.AccountInfoBean
import com.caltevel.ouba.data.CustomOrderMessageBean
import com.caltevel.ouba.data.TokenInfo
import com.caltevel.ouba.module.NoNetActivity
import com.caltevel.ouba.module.home.MainActivity
import com.caltevel.ouba.module.launcher.WelcomeActivity
import com.caltevel.ouba.module.push.BrandUtil
import com.caltevel.ouba.module.push.OPPOCallbackResultService
import com.caltevel.ouba.module.trtc.MessageNotification
import com.caltevel.ouba.utils.LoginUtils
import com.caltevel.ouba.utils.MediaLoader
import com.caltevel.ouba.utils.SPUtil
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.liteav.model.CallModel
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig
import com.tencent.qcloud.tim.uikit.config.GeneralConfig
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.socialize.PlatformConfig
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import com.yanzhenjie.durban.Durban
import com.yanzhenjie.durban.DurbanConfig

import io.reactivex.plugins.RxJavaPlugins

import java.util.Locale

import kotlin.properties.Delegates

class OuBaApplication : Application() {

    //登录信息
    @get:JvmName("tokenInfoProp")
    var tokenInfo: TokenInfo by Delegates.observable(TokenInfo()) { _,_,newValue ->
        saveTokenInfo(newValue)
    }
    /**
     * Java-facing getter. The property uses Delegates.observable, so every assignment calls
     * saveTokenInfo with the new value, including the restore in onCreate.
     */
    fun getTokenInfo() = tokenInfo

    //当前登录用户
    @get:JvmName("userInfoProp") @set:JvmName("userInfoPropSet")
    var userInfo: AccountInfoBean? = null
    /**
     * userInfo is kept in memory only; unlike tokenInfo, setting it writes nothing to SPUtil.
     */
    fun getUserInfo() = userInfo
    fun setUserInfo(info: AccountInfoBean?) { userInfo = info }

    /**
     * Holds the incoming call recorded by the IM listener while the app is in the background; it
     * is cleared after being replayed in onActivityStarted.
     */
    var mCallModel:CallModel? = null
    /**
     * Plain alias of mCallModel; reading or writing either one touches the same field.
     */
    var callModel: CallModel?
        get() = mCallModel
        set(value) {
            mCallModel = value
        }

    /**
     * The JvmName keeps this getter from clashing with isLogin() below, since both would otherwise
     * compile to the same JVM signature.
     */
    @get:JvmName("isLoginProp")
    val isLogin: Boolean get() = isLogin()

    fun isLogin(): Boolean {
        // A null or empty jwtToken both count as logged out, because TextUtils.isEmpty accepts
        // null.
        return TextUtils.isEmpty(tokenInfo.jwtToken).not()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can already be loaded when
        // onCreate initializes the SDKs.
        MultiDex.install(this)
    }

    /**
     * 设置字体文件时候 系统字体设置为默认大小
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        // setToDefaults gives a fontScale of 1, and the update is applied on every call, so the
        // system font-size setting never scales this app's text.
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources

    }

    /**
     * An empty jwtToken deletes the stored "token" entry instead of saving it, so logging out
     * leaves nothing to restore at the next start.
     */
    private fun saveTokenInfo(tokenInfo: TokenInfo){
        if(TextUtils.isEmpty(tokenInfo.jwtToken)){
            SPUtil.remove("Ouba_token","token")
        }else{
            SPUtil.put("Ouba_token","token",tokenInfo)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Registered dynamically on the application context, so the receiver lives as long as the
        // process and is never unregistered here.
        with(IntentFilter()) {
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
            registerReceiver(NetworkChangeReceiver(), this)
        }

        // Must run before the lifecycle callback is constructed, because that callback's ringtone
        // field reads appContext during construction.
        instance = this@OuBaApplication

        // The cast requires SPUtil to return a TokenInfo. The assignment also fires the observer,
        // so the restored value is written back, or removed if its jwtToken is empty.
        tokenInfo = SPUtil.getObject("Ouba_token","token") as TokenInfo

        Logger.addLogAdapter(AndroidLogAdapter())

        Album.initialize(AlbumConfig.newBuilder(this)
            .setAlbumLoader(MediaLoader())
            .setLocale(Locale.CHINESE)
            .build())
        Durban.initialize(DurbanConfig.newBuilder(this).setLocale(Locale.CHINESE).build())

        // 友盟
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getAppMetaData(this,"UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        // 推送

        if (BrandUtil.isBrandXiaoMi() && shouldInit()) {
            // Only the first matching brand branch runs. Xiaomi, vivo and OPPO register only when
            // shouldInit confirms the main process, and Huawei or Meizu devices register nothing
            // here.
            MiPushClient.registerPush(this,"YOUR_MIPUSH_APP_ID","YOUR_MIPUSH_APP_KEY")
        } else if (BrandUtil.isBrandHuawei() || BrandUtil.isBrandMeizu()) {
            // 华为、魅族不在此处初始化推送
        } else if (BrandUtil.isBrandVivo() && shouldInit()) {
            // initialize runs before turnOnPush on the same client instance; the state value is
            // only logged.
            PushClient.getInstance(applicationContext).initialize()
            PushClient.getInstance(applicationContext)
                .turnOnPush { state -> Logger.i("vivo 开启推送成功 $state") }
        } else if (BrandUtil.isBrandOppo() && shouldInit()) {
            // Any Throwable from the OPPO push setup is swallowed, so a failure there cannot abort
            // the rest of onCreate.
            try {
                HeytapPushManager.init(this, true)
                HeytapPushManager.register(this,"YOUR_OPPO_APP_KEY","YOUR_OPPO_APP_SECRET",OPPOCallbackResultService())
                HeytapPushManager.requestNotificationPermission()
            } catch (e: Throwable) {
            }
        } else if (BrandUtil.isOther()) {
            // Devices of any other brand use the Umeng PushAgent instead.
            val mPushAgent = PushAgent.getInstance(this)
            mPushAgent.register(object : IUmengRegisterCallback {
                override fun onSuccess(deviceToken: String) {
                    Logger.i("umengUser 注册成功：deviceToken：--------> $deviceToken")
                    if(isLogin()){
                        // The user ID becomes the alias only if a login exists when registration
                        // succeeds; otherwise this code sets no alias.
                        mPushAgent.setAlias(tokenInfo.userId,"alias_type") { isSuccess, message ->
                            Logger.i("umengUser alias_type isSuccess=$isSuccess  message=$message")
                        }
                    }
                }
                override fun onFailure(p0: String, p1: String) {
                    Logger.i("p0=${p0}p1=$p1")
                }
            })
        }
        // Sharing credentials are set once per process; the file-provider authority must match the
        // provider declared for the package.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        PlatformConfig.setQQFileProvider("com.caltevel.ouba.fileprovider")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY")

        //初始化TUIKit
        val configs = TUIKit.getConfigs()
        // Fresh default config objects replace whatever the shared configs held, so the SDK starts
        // with default settings.
        configs.sdkConfig = V2TIMSDKConfig()
        configs.customFaceConfig = CustomFaceConfig()
        configs.generalConfig = GeneralConfig()
        TUIKit.init(this, IM_SDK_APP_ID, configs)

        // When the account is logged in elsewhere, this shows a toast, runs the logout transaction
        // and reopens MainActivity. FLAG_ACTIVITY_NEW_TASK is required because the start comes
        // from an application context.
        TUIKit.addIMEventListener(object : IMEventListener() {
            override fun onForceOffline() {
                super.onForceOffline()
                ToastUtils.show("您的账号已在别处登录。")
                LoginUtils.logoutTransaction()
                startActivity(Intent(this@OuBaApplication,MainActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        })

        //处理异常
        RxJavaPlugins.setErrorHandler {
            // Every error routed to the global RxJava handler shows the same network-failure
            // toast, whatever its real cause.
            ToastUtils.show("网络连接失败")
        }

        //注册监听打开和关闭
        registerActivityLifecycleCallbacks(StatisticActivityLifecycleCallback())

    }

    /**
     * Returns true only when this PID's process name equals applicationInfo.processName, so push
     * registers in the main process and not in any secondary process of the app.
     */
    private fun shouldInit(): Boolean {
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.runningAppProcesses
        val mainProcessName = applicationInfo.processName
        val myPid = Process.myPid()
        for (info in processInfos) {
            if (info.pid == myPid && mainProcessName == info.processName)
                return true
        }
        return false
    }

    /**
     * 获取配置文件信息
     */
    private fun getAppMetaData(ctx: Context?, metaKey: String): String {
        // Returns "umeng" when the context is null, the key is empty, metadata is absent, the key
        // is missing or the package lookup fails; otherwise it returns the manifest value, used as
        // the Umeng channel.
        if (ctx == null || TextUtils.isEmpty(metaKey))
            return "umeng"
        var resultData = "umeng"
        try {
            val packageManager = ctx.packageManager
            if (packageManager != null) {
                // GET_META_DATA is needed, or applicationInfo.metaData stays null.
                val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(metaKey) ?: "umeng"
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return resultData
    }

    class StatisticActivityLifecycleCallback : ActivityLifecycleCallbacks {

        /**
         * Counts activities between start and stop. It goes 0→1 on entering the foreground and 1→0
         * on entering the background.
         */
        var foregroundActivities: Int = 0
        /**
         * Set from activity.isChangingConfigurations at each stop and read at the next start.
         * Example: rotating the only activity takes the count 1→0→1, and the flag set at the stop
         * stops the foreground branch from running again.
         */
        private var isChangingConfiguration: Boolean = false
        /**
         * Built once per callback instance from the raw "live" resource, and reused for every
         * foreground message alert.
         */
        var mRingtone = RingtoneManager.getRingtone(appContext
            , Uri.parse("android.resource://com.caltevel.ouba/" + R.raw.live));

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // A non-null savedInstanceState outside a configuration change means the activity is
            // being recreated from saved state, and the app is restarted from WelcomeActivity.
            if(savedInstanceState != null && !isChangingConfiguration){
                // Restarts the app from WelcomeActivity in a new task; the recreated activity
                // itself is not finished here.
                activity.startActivity(
                    Intent(activity, WelcomeActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }

        override fun onActivityStarted(activity: Activity) {
            foregroundActivities++
            if (foregroundActivities == 1 && !isChangingConfiguration) {
                // A call recorded while in the background is replayed: any current call is
                // stopped, dialing is handled with the stored sender, and the record is cleared.
                if(instance.mCallModel != null){
                    val callImpl = TRTCAVCallImpl.sharedInstance(instance) as TRTCAVCallImpl
                    callImpl.stopCall()
                    callImpl.handleDialing(instance.mCallModel!!,instance.mCallModel!!.sender)
                    instance.callModel = null
                }
                val systemService = instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Removes the call notification posted under this tag and ID, since the user is
                // now in the app.
                systemService.cancel("tuikit_call_msg", 521)
                Logger.i("application enter foreground")
                // Tells the IM offline-push service that the app is in the foreground; the result
                // is only logged.
                V2TIMManager.getOfflinePushManager().doForeground(object : V2TIMCallback {
                    override fun onError(code: Int, desc: String) {
                        Logger.i("doForeground err = $code, desc = $desc")
                    }
                    override fun onSuccess() {
                        Logger.i("doForeground success")
                    }
                })
                // Attaches the message listener that rings in the foreground and notifies in the
                // background.
                TUIKit.addIMEventListener(mIMEventListener)
                MessageNotification.getInstance().cancelTimeout()
            }
            // Cleared on every start, so a configuration change suppresses only the one start that
            // follows it.
            isChangingConfiguration = false
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            foregroundActivities--
            if (foregroundActivities == 0) {
                Logger.i("application enter background")
                val unreadTotal = ConversationManagerKit.getInstance().unreadTotal
                V2TIMManager.getOfflinePushManager().doBackground(unreadTotal, object : V2TIMCallback {
                    override fun onError(code: Int, desc: String) {
                    }
                    override fun onSuccess() {
                    }
                })
                TUIKit.addIMEventListener(mIMEventListener)

            }
            // Recorded here for the next onActivityStarted.
            isChangingConfiguration = activity.isChangingConfigurations
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }

        private val mIMEventListener = object : IMEventListener() {
            // In the foreground, plays the ringtone and a 200 ms vibration unless the ringtone is
            // already playing, and returns without a notification.
            override fun onNewMessage(msg: V2TIMMessage) {
                if (foregroundActivities>0){
                    if (mRingtone?.isPlaying != true){
                        mRingtone?.play()
                        (appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
                    }
                    return
                }

                // Custom payloads are parsed as CustomOrderMessageBean JSON; type "6" produces no
                // notification.
                if (msg.customElem?.data != null){
                    val cusMsg = Gson().fromJson(String((msg.customElem.data)),CustomOrderMessageBean::class.java)
                    if (cusMsg.type == "6"){
                        return
                    }
                }

                //将未读消息展示到通知栏，接收提醒
                if (msg.sender == instance.tokenInfo.userId || msg.sender == "@TIM#SYSTEM") {
                    return
                }
                // Reached only in the background for messages not sent by the current user or the
                // system sender.
                val notification = MessageNotification.getInstance()
                val info = MessageInfoUtil.createMessageInfo(msg)
                // A "cancel call" message clears any recorded incoming call, so it is not replayed
                // at the next foreground.
                if (info.extra.toString() == "取消通话"){
                    instance.callModel = null
                }
                // An incoming call is stored so that onActivityStarted can replay it.
                if (TUIKitUtils.isComingCall(msg)){
                    instance.callModel = CallModel.convert2VideoCallData(msg)
                }
                if (TUIKitUtils.isComingCall(msg)){
                    // The call notification waits 200 ms and is posted only if the app is still in
                    // the background. If the user reopens the app within that time, the call is
                    // replayed instead. Handler() posts to the current thread's looper.
                    Handler().postDelayed({
                        if (foregroundActivities==0){
                            notification.notify(msg)
                        }
                    },200)
                }else{
                    // Other messages are notified at once.
                    notification.notify(msg)
                }
            }
        }

    }

    /**
     * 监听网络变化的广播
     */
    class NetworkChangeReceiver : BroadcastReceiver() {

        /**
         * If there is no active network, or it reports unavailable, opens NoNetActivity in a new
         * task. When a connection exists, nothing happens.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo == null || !networkInfo.isAvailable){
                appContext.startActivity(Intent(appContext, NoNetActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }

    }

    companion object {
        // 腾讯云 IM 的 SDKAppID
        private const val IM_SDK_APP_ID = 0

        /**
         * Delegates.notNull throws IllegalStateException if instance is read before onCreate
         * assigns it. The private setter means only this class can assign it.
         */
        @get:JvmName("instanceProp")
        var instance: OuBaApplication by Delegates.notNull()
            private set
        fun getInstance() = instance

        /**
         * Derived from instance on each read, so it has the same precondition as instance.
         */
        @get:JvmName("appContextProp")
        val appContext: Context
            get() = instance.applicationContext
        fun getAppContext() = appContext
    }

}
