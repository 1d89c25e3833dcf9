package com.caltevel.ouba.module.launcher

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.friend.NewFriendListActivity
import com.caltevel.ouba.module.home.MainActivity
import com.caltevel.ouba.module.mooc.CourseDetailActivity
import com.caltevel.ouba.module.order.OrderDetailActivity
import com.caltevel.ouba.module.order.aged.AgedHouseDetailActivity
import com.caltevel.ouba.module.order.house.HouseOrderDetailActivity
import com.caltevel.ouba.module.order.medical.MedicalDetailActivity
import com.caltevel.ouba.module.order.travel.TravelDetailActivity
import com.caltevel.ouba.module.push.BrandUtil
import com.caltevel.ouba.module.push.OfflineCallService
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.SPUtil
import com.orhanobut.logger.Logger
import com.tencent.imsdk.utils.IMFunc
import com.umeng.message.UmengNotifyClickActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Extends the push SDK's UmengNotifyClickActivity. It is pushed onto ActivityManager in onCreate
 * and popped in onDestroy, so ActivityManager.stackSize() always counts this screen while it is
 * alive.
 */
class WelcomeActivity : UmengNotifyClickActivity() {

    /**
     * Assigned only in initView(). onCreate skips initView() when a router or the brought-to-front
     * check has already finished the activity, so this field can still be uninitialized in
     * onDestroy.
     */
    private lateinit var countDownTimer: CountDownTimer
    /**
     * Kept so that onDestroy can dispose the update request, which stops its callbacks from
     * starting the timer or showing a dialog on a destroyed screen.
     */
    private var updateDisposable: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before stackSize() is read below, so a size above 1 means at least one other
        // registered activity exists.
        ActivityManager.push(this)
        // Stops OfflineCallService on every creation of the splash, building the Intent from the
        // application instance rather than this activity.
        val reviceintent = Intent(OuBaApplication.instance, OfflineCallService::class.java)
        stopService(reviceintent)

        // Window features must be requested before setContentView, so they are set here, ahead of
        // the routers and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Vendor-push and share routing run here only when other activities are already
        // registered. With a fresh stack they run later in next(), and only on the MainActivity
        // path, so the routed screen opens on top of the main screen.
        if (ActivityManager.stackSize() > 1) {
            if (BrandUtil.isBrandHuawei() || BrandUtil.isBrandXiaoMi() || BrandUtil.isBrandVivo()) {
                checkNotifyJump()
            }
            checkShareJump()
        }
        // 友盟推送分流
        checkUMengJump()
        // Any router that matched has called finish(). Returning here skips the layout, the update
        // check and the countdown.
        if (isFinishing) return

        // When the system only brought an existing task forward, this instance closes instead of
        // showing the splash a second time.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        setContentView(R.layout.activity_welcome)
        initView()
    }

    /**
     * Wires the skip label, builds the countdown and fires the update check. The countdown is not
     * started here; only the update callbacks and the dialog's cancel listener start it, so the
     * splash waits for the network result.
     */
    fun initView() {

        findViewById<TextView>(R.id.mContentWelcome).setOnClickListener {
            next()
        }

        // The countdown runs 3200 ms in total and ticks every 1000 ms. The extra 200 ms makes the
        // first tick read 3S; with exactly 3000 ms the first tick would already read 2S.
        countDownTimer = object :CountDownTimer(3200,1000){
            override fun onFinish() {
                next()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates the remaining time: 3199 ms left shows 3S, 2199 ms
                // shows 2S and 1199 ms shows 1S.
                findViewById<TextView>(R.id.mContentWelcome).text = "跳过：${millisUntilFinished/1000}S"
            }

        }

        // Sends the installed versionCode as a string. The request runs on the IO scheduler, and
        // its result is observed on the main thread because the callbacks start a UI timer and
        // show a dialog.
        updateDisposable = Api.getInstance().service.getUpdate(packageManager.getPackageInfo(packageName, 0).versionCode.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                // isShowMedical is stored as false only on Huawei devices whose current version
                // reports huaweiReviewStatus "0". Every other successful response stores true.
                if (IMFunc.isBrandHuawei()) {
                    if (it.data!!.curVersion.huaweiReviewStatus== "0"){
                        SPUtil.put("isShowMedical",false)
                    }else{
                        SPUtil.put("isShowMedical",true)
                    }
                }else{
                    SPUtil.put("isShowMedical",true)
                }
                // forceUpdateStatus "0" shows the dialog with its close button, and "1" shows it
                // without one. Any other value, including a missing data object, starts the
                // countdown at once.
                when (it.data?.forceUpdateStatus) {
                    "0" -> {
                        showUpdateDialog(true,it.data!!.latestVersion.appVersion, it.data?.latestVersion?.versionDesc)
                    }
                    "1" -> {
                        showUpdateDialog(false,it.data!!.latestVersion.appVersion, it.data?.latestVersion?.versionDesc)
                    }
                    else->{
                        countDownTimer.start()
                    }
                }

            }, {
                // A failed request does not block the splash. It is logged and the countdown
                // starts as if no update were offered.
                Logger.i("getUpdate error doNothing")
                countDownTimer.start()
            })
    }

    /**
     * Fills dialog_update with the version text. The go button hands an ACTION_VIEW Intent for the
     * release page, with the version appended to the path, to whichever app handles it. The click
     * never dismisses the dialog, so it stays open when the user comes back.
     */
    private fun showUpdateDialog(isForceUpdate: Boolean,version:String,content:String?) {
        val dialog = CommonDialog(this, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_update)
        dialog.findViewById<TextView>(R.id.tv_version).text = version
        dialog.findViewById<View>(R.id.btn_go).setOnClickListener {
            val intent = Intent()
            intent.setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("http://agreement.shop.example/buyer/release/"+version))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        // When isForceUpdate is true (status "0"), the close button stays and cancels the dialog.
        // When it is false (status "1"), the button is hidden, and because cancelling is disabled
        // below, the dialog has no way to close.
        if (isForceUpdate){
            dialog.setOnCancelListener { countDownTimer.start() }
            dialog.findViewById<View>(R.id.iv_close).setOnClickListener { dialog.cancel() }
        }else{
            dialog.findViewById<View>(R.id.iv_close).visibility = View.GONE
        }

        // Set after the if/else so it applies in both cases: any cancel of the dialog starts the
        // countdown, which later calls next().
        dialog.setOnCancelListener { countDownTimer.start() }
        // Back presses and outside taps cannot cancel the dialog, so the close button's cancel()
        // is the only path on to the countdown.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

    }


    /**
     * Reads the NotFirst flag from SPUtil. When the flag is set, it starts MainActivity and then
     * runs the vendor-push and share routers, so a routed screen lands above the main screen. When
     * the flag is unset, it opens GuideActivity with no routing. The early return skips both
     * checkShareJump and finish().
     */
    fun next() {
        val intent = Intent()
        if (SPUtil.getBoolean("NotFirst")) {
            intent.setClass(this@WelcomeActivity, MainActivity::class.java)
            startActivity(intent)
            if (BrandUtil.isBrandHuawei() || BrandUtil.isBrandXiaoMi() || BrandUtil.isBrandVivo()) {
                if (intent.getStringExtra("type") == "main") {
                    return
                }
                checkNotifyJump()
            }
            checkShareJump()
        } else {
            intent.setClass(this@WelcomeActivity, GuideActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    /**
     * Pops the entry that onCreate pushed and disposes the update request. It cancels the
     * countdown only when initView ran, because the early returns in onCreate leave the lateinit
     * field unset.
     */
    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.pop(this)
        updateDisposable?.dispose()
        if (::countDownTimer.isInitialized){
            countDownTimer.cancel()
        }
    }

    // 华为/小米/vivo 推送分流
    private fun checkNotifyJump() {
        // The type extra picks the screen. Order screens receive the orderNo extra and the
        // logged-in userId from tokenInfo, and the two travel cases differ only in their type
        // extra: router passes 1, guide passes 2. An unknown or missing type returns without
        // finishing; every matched case reaches finish().
        when (intent.getStringExtra("type")) {
            "friend" -> startActivity(Intent(this@WelcomeActivity, NewFriendListActivity::class.java))
            "router" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    TravelDetailActivity::class.java
                ).putExtra("orderNo", intent.getStringExtra("orderNo")).putExtra("type", 1)
                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
            )
            "guide" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    TravelDetailActivity::class.java
                ).putExtra("orderNo", intent.getStringExtra("orderNo")).putExtra("type", 2)
                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
            )
            "mall" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    OrderDetailActivity::class.java
                ).putExtra("orderNo", intent.getStringExtra("orderNo"))
                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
            )
            "medical" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    MedicalDetailActivity::class.java
                ).putExtra("orderNo", intent.getStringExtra("orderNo"))
                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
            )
            "aged" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    AgedHouseDetailActivity::class.java
                ).putExtra("orderNo", intent.getStringExtra("orderNo")).putExtra("type", 1)
                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
            )
            "housekeep" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    HouseOrderDetailActivity::class.java
                ).putExtra("orderNo", intent.getStringExtra("orderNo"))
                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
            )
            "main" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    MainActivity::class.java
                ).putExtra("type", intent.getStringExtra("fragment"))
            )
            "web" -> {
                // A path such as bbs/topic/9 loads the www_bbs bundle at #/topic/9. Every other
                // path, for example pages/user, loads the www bundle at #/pages/user. Note that
                // replace removes every bbs/ in the path, not only the leading one.
                val url = if (intent.getStringExtra("path").startsWith("bbs/")) {
                    "file:///android_asset/www_bbs/index.html#/" + intent.getStringExtra("path")
                        .replace("bbs/", "")
                } else {
                    "file:///android_asset/www/index.html#/" + intent.getStringExtra("path")
                }
                WebViewActivity.start(this@WelcomeActivity, "", url)

            }
            else -> return
        }
        finish()
    }

    // 分享跳转
    private fun checkShareJump() {
        if (intent.dataString.isNullOrEmpty()) return
        if (!intent.dataString!!.startsWith("ouba://welcome/")) return
        // 路由跳转
        if (intent.dataString!!.indexOf("?") == -1) return
        // 分割后面参数
        val param = intent.dataString!!.substring(intent.dataString!!.indexOf("?") + 1).split("&")
        val params = HashMap<String, String>()
        for (element in param) {
            val last = element.split("=")
            params[last[0]] = last.getOrElse(1) { "" }
        }

        // Numeric types build hash routes into the bundled www or www_bbs pages, using IDs copied
        // from the query. The named types mirror checkNotifyJump but read orderNo and fragment
        // from the query instead of from extras.
        when (params["type"]) {
            "10" -> {//拼团公开课不跳转webview
                startActivity(Intent(this@WelcomeActivity, CourseDetailActivity::class.java).putExtra("id",params["id"]))
            }
            "12" -> {//精选分流
                val no = params["no"]
                val id = params["id"]
                val layout = params["layout"]
                val froms = params["froms"]
            }
            "1" -> {
                // An absent parameter makes params[...] return null, which the string template
                // writes as the text null in the route.
                val url = "file:///android_asset/www/index.html#/pages/store/detail?goodsId=${params["goodsId"]}&storeId=${params["storeId"]}"
                WebViewActivity.start(this@WelcomeActivity, "", url)
            }
            "2" -> {
                val url = "file:///android_asset/www/index.html#/pages/travel/good?goodId=${params["goodsId"]}&storeId=${params["storeId"]}"
                WebViewActivity.start(this@WelcomeActivity, "", url)
            }
            "3" -> {
                val url = "file:///android_asset/www/index.html#/pages/travel/guideGood?goodsId=${params["goodsId"]}&storeId=${params["storeId"]}"
                WebViewActivity.start(this@WelcomeActivity, "", url)
            }
            "4" -> {
                val url = "file:///android_asset/www/index.html#/pages/medical/doctorDetail?storeId=${params["storeId"]}"
                WebViewActivity.start(this@WelcomeActivity, "", url)
            }
            "5" -> {
                // The housekeeping route reads goodsNo from the link but passes it to the page as
                // goodsId.
                val url = "file:///android_asset/www/index.html#/pages/housekeep/detail?goodsId=${params["goodsNo"]}&storeId=${params["storeId"]}"
                WebViewActivity.start(this@WelcomeActivity, "", url)
            }
            "6" -> {
                val url = "file:///android_asset/www/index.html#/pages/aged/agedDetail?storeId=${params["storeId"]}&baseId=${params["baseId"]}"
                WebViewActivity.start(this@WelcomeActivity, "", url)
            }
            "7" -> {
                val url = "file:///android_asset/www/index.html#/pages/activity/actDetail?activityNo=${params["activityNo"]}&userId=${params["userId"]}"
                WebViewActivity.start(this@WelcomeActivity, "", url)
            }
            "8" -> {
                val url = "file:///android_asset/www_bbs/index.html#/community?id=${params["id"]}"
                WebViewActivity.start(this@WelcomeActivity, "", url)
            }
            "9" -> {
                val url = "file:///android_asset/www/index.html#/pages/base/helpShareGetTicket?helpId=${params["helpId"]}"
                WebViewActivity.start(this@WelcomeActivity, "", url)
            }
            "web" -> {
                // Works on the raw query rather than the parsed map, so a path that contains & or
                // = stays whole, and ! in the path stands for ?. For example,
                // type=web&path=bbs/post!id=5 becomes the www_bbs route #/post?id=5.
                val param = intent.dataString!!.substring(intent.dataString!!.indexOf("?") + 1)
                val url = if (param.replace("type=web&path=", "").replace("!", "?")
                        .startsWith("bbs/")
                ) {
                    "file:///android_asset/www_bbs/index.html#/" + param.replace(
                        "type=web&path=",
                        ""
                    ).replace("!", "?").replace("bbs/", "")
                } else {
                    "file:///android_asset/www/index.html#/" + param.replace("type=web&path=", "")
                        .replace("!", "?")
                }

                WebViewActivity.start(this@WelcomeActivity, "", url)
            }
            "friend" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    NewFriendListActivity::class.java
                )
            )
            "router" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    TravelDetailActivity::class.java
                ).putExtra("orderNo", params["orderNo"]).putExtra("type", 1)
                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
            )
            "guide" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    TravelDetailActivity::class.java
                ).putExtra("orderNo", params["orderNo"]).putExtra("type", 2)
                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
            )
            "mall" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    OrderDetailActivity::class.java
                ).putExtra("orderNo", params["orderNo"])
                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
            )
            "medical" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    MedicalDetailActivity::class.java
                ).putExtra("orderNo", params["orderNo"])
                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
            )
            "aged" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    AgedHouseDetailActivity::class.java
                ).putExtra("orderNo", params["orderNo"]).putExtra("type", 1)
                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
            )
            "housekeep" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    HouseOrderDetailActivity::class.java
                ).putExtra("orderNo", params["orderNo"])
                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
            )
            "main" -> startActivity(
                Intent(
                    this@WelcomeActivity,
                    MainActivity::class.java
                ).putExtra("type", params["fragment"])
            )
            else -> return
        }
        // Reached by every type that has its own case. Unknown types return earlier and leave the
        // activity running.
        finish()
    }

    /**
     * 路由格式 oubabuyer://dispatcher/action?params
     * oubabuyer://dispatcher/order/mall/detail?orderNo=""
     */
    private val start = "oubabuyer://dispatcher/"
    /**
     * Runs only when BrandUtil.isOther() is true, the extras carry a jumpPathInfo string and a
     * user is logged in. A web key takes precedence over android: its value is appended to the www
     * asset route and the activity finishes. An android value must start with the prefix held in
     * start.
     */
    private fun checkUMengJump() {
        if (!BrandUtil.isOther()) return
        val bundle = intent.extras
        if (bundle != null && bundle.getString("jumpPathInfo") != null) {

            // 判断是否登陆
            if (!OuBaApplication.instance.isLogin()) return
            // Malformed jumpPathInfo text makes the JSONObject constructor throw JSONException,
            // and that exception propagates out of onCreate.
            val root = JSONObject(bundle.getString("jumpPathInfo"))
            // path h5
            if (root.has("web")) {
                if (root.getString("web") != null) {
                    WebViewActivity.start(
                        this@WelcomeActivity,
                        "",
                        "file:///android_asset/www/index.html#/" + root.getString("web")
                    )
                    finish()
                    return
                }
            }
            // 路由跳转
            if (root.has("android")) {
                if (root.getString("android") != null) {
                    var path = root.getString("android")
                    if (path.startsWith(start)) {
                        var action = path.substring(start.length)
                        Logger.i(action)
                        val map: HashMap<String, String> = HashMap()
                        if (action.indexOf("?") != -1) {
                            action = action.substring(0, action.indexOf("?"))
                            path = path.substring(path.indexOf("?") + 1)
                            val tmpArray = path.split("&")
                            for (i in tmpArray.indices) {
                                val tmp = tmpArray[i]
                                val tmpParam = tmp.split("=")
                                map[tmpParam[0]] = tmpParam.getOrElse(1) { "" }
                            }
                            Logger.i("action=$action&map=$map")
                        }
                        // Actions are matched exactly. order/guide/detail and order/router/detail
                        // both open TravelDetailActivity, with type 2 and type 1.
                        when (action) {
                            "friend/new" -> startActivity(
                                Intent(
                                    this@WelcomeActivity,
                                    NewFriendListActivity::class.java
                                )
                            )
                            "order/guide/detail" -> startActivity(
                                Intent(
                                    this@WelcomeActivity,
                                    TravelDetailActivity::class.java
                                ).putExtra("orderNo", map["orderNo"]).putExtra("type", 2)
                                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
                            )
                            "order/mall/detail" -> startActivity(
                                Intent(
                                    this@WelcomeActivity,
                                    OrderDetailActivity::class.java
                                ).putExtra("orderNo", map["orderNo"])
                                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
                            )
                            "order/medical/detail" -> startActivity(
                                Intent(
                                    this@WelcomeActivity,
                                    MedicalDetailActivity::class.java
                                ).putExtra("orderNo", map["orderNo"])
                                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
                            )
                            "order/persion/detail" -> startActivity(
                                Intent(
                                    this@WelcomeActivity,
                                    AgedHouseDetailActivity::class.java
                                ).putExtra("orderNo", map["orderNo"]).putExtra("type", 1)
                                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
                            )
                            "order/router/detail" -> startActivity(
                                Intent(
                                    this@WelcomeActivity,
                                    TravelDetailActivity::class.java
                                ).putExtra("orderNo", map["orderNo"]).putExtra("type", 1)
                                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
                            )
                            "order/housekeep/detail" -> startActivity(
                                Intent(
                                    this@WelcomeActivity,
                                    HouseOrderDetailActivity::class.java
                                ).putExtra("orderNo", map["orderNo"])
                                    .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
                            )
                            "main/home" -> {
                                // selectIndex 2 maps to family and 4 maps to user. Any other
                                // value, or none at all, passes an empty type to MainActivity.
                                var type: String? = ""
                                when (map["selectIndex"]) {
                                    "2" -> type = "family"
                                    "4" -> type = "user"
                                }
                                startActivity(
                                    Intent(
                                        this@WelcomeActivity,
                                        MainActivity::class.java
                                    ).putExtra("type", type)
                                )
                            }
                        }
                        // Runs whenever the path carries the prefix, even when no action case
                        // matched. A path without the prefix leaves the activity running, and
                        // onCreate goes on to the splash.
                        finish()
                    }
                }
            }
        }
    }
}
