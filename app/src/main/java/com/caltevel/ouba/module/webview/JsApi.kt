/*
 * Exposes native Android features to the web page shown in WebViewActivity, through
 * @JavascriptInterface methods that mostly take a JSON string as their data argument. Most methods
 * parse that JSON and start another screen with Intent extras, and many first pass through
 * checkLogin, which sends the user to LoginActivity and stops the call. A few return values to the
 * page: the login token, a device-info JSON and stored locations serialized with fastjson. Share
 * requests are launched in the activity's lifecycleScope and handed to suspend helpers with this
 * JsApi. showPicDialog renders a poster with a QR code, saves it through convertViewToBitmap and
 * shares the saved file by name.
 */
package com.caltevel.ouba.module.webview

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.qrcode.QRCodeWriter
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.CityBean
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.discount.DiscountCenterActivity
import com.caltevel.ouba.module.discount.DiscountMineActivity
import com.caltevel.ouba.module.discount.DiscountUseActivity
import com.caltevel.ouba.module.family.FamilyAddActivity
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.caltevel.ouba.module.follow.FollowListActivity
import com.caltevel.ouba.module.home.CitySelectedActivity
import com.caltevel.ouba.module.home.CustomCaptureActivity
import com.caltevel.ouba.module.home.MainActivity
import com.caltevel.ouba.module.message.ChatActivity
import com.caltevel.ouba.module.order.OrderActivity
import com.caltevel.ouba.module.order.PrePayActivity
import com.caltevel.ouba.module.order.aged.AgedHouseDetailActivity
import com.caltevel.ouba.module.order.house.HouseOrderDetailActivity
import com.caltevel.ouba.module.order.medical.MedicalDetailActivity
import com.caltevel.ouba.module.order.travel.TravelDetailActivity
import com.caltevel.ouba.module.settings.IdUploadActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.SPUtil
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.util.Calendar
import kotlinx.coroutines.launch
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import wendu.dsbridge.CompletionHandler

/**
 * Every Intent, dialog, coroutine scope and permission request in this class goes through this
 * activity, and the share listener in showPicDialog casts it to BaseActivity.
 */
class JsApi(var activity: WebViewActivity) {
    @JavascriptInterface
    fun getUser(data: Any): String? {
        // Returns null rather than an empty object when nobody is logged in, so the page can tell
        // a guest from a user; otherwise the JSON carries token and userId.
        if (!OuBaApplication.instance.isLogin) return null
        val result = JSONObject()
        result.put("token", OuBaApplication.instance.tokenInfo.jwtToken)
        result.put("userId", OuBaApplication.instance.tokenInfo.userId)
        Logger.i("getUser")
        return result.toString()
    }

    @JavascriptInterface
    fun toOubIndex(data: Any) {
        activity.startActivity(Intent(activity, MainActivity::class.java).putExtra("type", "home"))
    }

    @JavascriptInterface
    fun toCouponCenter(data: Any) {
        activity.startActivity(Intent(activity, DiscountCenterActivity::class.java))
    }

    @JavascriptInterface
    fun IsShowMedical(data: Any): Boolean {
        return SPUtil.getBoolean("isShowMedical")
    }

    @JavascriptInterface
    fun getDeviceInfo(data: Any): String {
        // Both values stay empty strings when their /proc file cannot be read, so the cn and sm
        // keys are still sent.
        var memFreq: String = ""
        var memSize: String = ""
        try {
            val fileReader = FileReader("/proc/cpuinfo")
            val bufferedReader = BufferedReader(fileReader, 8192)
            val freqCpuStr = bufferedReader.readLine()
            // Takes the text after the first colon of the first line of /proc/cpuinfo, trimmed.
            memFreq = freqCpuStr.split(":")[1].trim()
            bufferedReader.close()
        } catch (e: IOException) {

        }
        try {
            // Example: a first line "MemTotal:  3887148 kB" becomes "  3887148 kB" after the colon
            // split, then "3887148" after trimming and taking the first space-separated token.
            val fileReader = FileReader("/proc/meminfo")
            val bufferedReader = BufferedReader(fileReader, 8192)
            //读取meminfo第一行，系统总内存大小
            val freqStr = bufferedReader.readLine()
            //获得系统总内存，成单位为KB
            memSize = freqStr.split(":")[1].trim().split(" ")[0]
            bufferedReader.close()
        } catch (e: IOException) {

        }
        var deviceInfo = JSONObject()
        // Assumes a logged-in session always carries a userId; the !! throws NullPointerException
        // otherwise.
        if (OuBaApplication.instance.isLogin) {
            deviceInfo.put("uid", OuBaApplication.instance.tokenInfo.userId!!)
        }
        // The resolution below is width*height of the default display, for example 1080*1920. The
        // keys are os, pm, sr, uk, cn, osv and sm, plus uid when logged in.
        deviceInfo.put("os", "android")
        //设备型号
        deviceInfo.put("pm", Build.MODEL)
        //屏幕分辨率
        deviceInfo.put(
            "sr",
            (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width.toString() + "*" + (activity.getSystemService(
                Context.WINDOW_SERVICE
            ) as WindowManager).defaultDisplay.height.toString()
        )
        //唯一码
        deviceInfo.put("uk", StringUtils.getCustomDeviceId())
        //CPU信息
        deviceInfo.put("cn", memFreq)
        //系统版本
        deviceInfo.put("osv", Build.VERSION.RELEASE)
        //总内存
        deviceInfo.put("sm", memSize)

        Logger.i(deviceInfo.toString())
        return deviceInfo.toString()
    }

    @JavascriptInterface
    fun getLocation(data: Any): String? {
        Logger.i("getLocation")
        var result: String? = null
        // Prefers the "location" entry and falls back to "realLocation". The is-checks also reject
        // null or any non-CityBean value, so the page gets null when neither entry holds a
        // CityBean.
        if (SPUtil.getObject("Ouba_token", "location") is CityBean) {
            result =
                JSON.toJSON(SPUtil.getObject("Ouba_token", "location") as CityBean).toString()
        } else if (SPUtil.getObject("Ouba_token", "realLocation") is CityBean) {
            result =
                JSON.toJSON(SPUtil.getObject("Ouba_token", "realLocation") as CityBean).toString()
        }
        return result
    }

    @JavascriptInterface
    fun getRealLocation(data: Any): String? {
        Logger.i("getRealLocation")
        var result: String? = null
        // Unlike getLocation, this reads only "realLocation" and never falls back to "location".
        if (SPUtil.getObject("Ouba_token", "realLocation") is CityBean) {
            result =
                JSON.toJSON(SPUtil.getObject("Ouba_token", "realLocation") as CityBean).toString()
        }
        return result
    }

    @JavascriptInterface
    fun requestRealLocation(data: Any) {
        // Does not ask for a permission itself. It opens the system app-details settings screen
        // for this app's own package, where the user can change permissions by hand.
        val mIntent = Intent()
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        mIntent.data = Uri.fromParts(
            "package",
            OuBaApplication.instance.packageName, null
        )
        activity.startActivity(mIntent)
    }

    @JavascriptInterface
    fun startLocationServer(data: Any) {
        // Asks for fine location through EasyPermissions with request code 0. The outcome goes to
        // the activity's permission callbacks, and nothing is returned to the page here.
        EasyPermissions.requestPermissions(
            activity,
            "为了更好的提供服务，偶爸养老需要获取定位权限",
            0,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    @JavascriptInterface
    fun showShare(data: Any) {
        Logger.i(data.toString())
        // data must be JSON text holding a shareParams object. The constructor throws
        // JSONException on other text, and the cast throws when shareParams is not an object.
        val reqData = JSONObject(data.toString())
        val shareParam = reqData["shareParams"] as JSONObject
        // lifecycleScope runs on the main thread, so the share UI is built there and not on the
        // thread the bridge call arrives on. The job is also cancelled when the activity is
        // destroyed.
        activity.lifecycleScope.launch {
            showShareCoroutine(this@JsApi, shareParam, reqData)
        }
    }

    /**
     * Builds the poster dialog from the item JSON (name, picture, price range and shareParams) and
     * encodes url as its QR code. The download button saves the poster, and each share button
     * shares the saved file; fileName links the two steps.
     */
    fun showPicDialog(url: String, jsonObject: JSONObject) {
        val dialog = CommonDialog(activity, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_share_img)
        dialog.findViewById<TextView>(R.id.tv_name).text =
            jsonObject.getString("name")
        dialog.findViewById<View>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
        Glide.with(activity)
            .load("https://img.media-host.example/" + jsonObject.getString("picture"))
            .into(dialog.findViewById<ImageView>(R.id.iv_img))
        val ivLink = dialog.findViewById<ImageView>(R.id.iv_link)
        // The QR bitmap is generated synchronously before the dialog is shown.
        generateBitmap(url, ivLink)
        val shareParam = jsonObject["shareParams"] as JSONObject
        // Picks a recommendation title from shareParams.type "1" to "7"; any other type leaves the
        // title empty.
        dialog.findViewById<TextView>(R.id.tv_title).text = when (shareParam.getString("type")) {
            "1" -> "推荐了一个商品"
            "2" -> "推荐了一个旅游线路"
            "3" -> "推荐了一个当地向导"
            "4" -> "推荐了一个咨询医生"
            "5" -> "推荐了一个家政服务"
            "6" -> "推荐了一个养老机构"
            "7" -> "推荐了一个活动"
            else -> ""
        }
        // Example: minPrice 10 and maxPrice 20 show "10-20", and an empty maxPrice shows "10". A
        // missing maxPrice key makes get() throw, so the catch shows minPrice alone.
        try {
            if (jsonObject["maxPrice"].toString().isEmpty())
                dialog.findViewById<TextView>(R.id.tv_price).text =
                    jsonObject["minPrice"].toString()
            else dialog.findViewById<TextView>(R.id.tv_price).text =
                jsonObject["minPrice"].toString() + "-" + jsonObject["maxPrice"]
        } catch (e: Throwable) {
            dialog.findViewById<TextView>(R.id.tv_price).text =
                jsonObject["minPrice"].toString()
        }
        // Shared by the click handlers below. It stays empty until a poster is saved, and once set
        // every share button reuses that file instead of rendering a new one.
        var fileName: String = ""
        dialog.findViewById<View>(R.id.iv_download).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The file name comes from the item name, so it may contain path characters.
                val name = "ouba" + jsonObject.getString("name")
                val dir = File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera")
                val target = File(dir, name + ".png")
                // Refuses any name whose canonical parent is not the Camera folder, such as one
                // containing "/../". It shows a failure toast and leaves fileName empty.
                if (!isDirectChild(dir, target)) {
                    ToastUtils.show("保存失败")
                    return
                }
                // Set before the write, so a later share refers to this name even if saving then
                // fails with an IOException.
                fileName = name
                convertViewToBitmap(
                    dialog.findViewById<View>(R.id.sharePic),
                    target.path
                )
            }

        })
        // 开始分享
        val listener = object : UMShareListener {
            // All three share buttons use this one listener. It shows the activity's progress
            // dialog when sharing starts and dismisses it on result, cancel or error.
            override fun onResult(platform: SHARE_MEDIA?) {
                (activity as BaseActivity).progressDialog.dismiss()
            }

            override fun onCancel(platform: SHARE_MEDIA?) {
                (activity as BaseActivity).progressDialog.dismiss()
            }

            override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                (activity as BaseActivity).progressDialog.dismiss()
            }

            override fun onStart(platform: SHARE_MEDIA?) {
                (activity as BaseActivity).progressDialog.show()
            }
        }


        // Each share button follows the same two steps: render the poster if none is saved yet,
        // then share the PNG at DCIM/Camera/<fileName>.png.
        dialog.findViewById<View>(R.id.ll_wechat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The fallback name is the current time in epoch milliseconds. lifecycleScope uses
                // Dispatchers.Main.immediate and the block never suspends, so from this
                // main-thread click the file is written before ShareAction reads it.
                if (fileName.isEmpty()) {
                    fileName = Calendar.getInstance().timeInMillis.toString()
                    convertViewToBitmap(
                        dialog.findViewById<View>(R.id.sharePic),
                        Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + fileName + ".png"
                    )
                }
                val share_media: SHARE_MEDIA = SHARE_MEDIA.WEIXIN
                ShareAction(activity)
                    .setPlatform(share_media)//传入平台
                    .withMedia(
                        UMImage(
                            activity,
                            File(Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + fileName + ".png")
                        )
                    )
                    .setCallback(listener)//回调监听器
                    .share();
            }
        })
        // Same flow as the button above, differing only in the SHARE_MEDIA platform.
        dialog.findViewById<View>(R.id.ll_circle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (fileName.isEmpty()) {
                    fileName = Calendar.getInstance().timeInMillis.toString()
                    convertViewToBitmap(
                        dialog.findViewById<View>(R.id.sharePic),
                        Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + fileName + ".png"
                    )
                }
                val share_media: SHARE_MEDIA = SHARE_MEDIA.WEIXIN_CIRCLE
                ShareAction(activity)
                    .setPlatform(share_media)//传入平台
                    .withMedia(
                        UMImage(
                            activity,
                            File(Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + fileName + ".png")
                        )
                    )
                    .setCallback(listener)//回调监听器
                    .share();
            }
        })
        // Same flow again for a third platform, reusing fileName and the shared listener.
        dialog.findViewById<View>(R.id.ll_qq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (fileName.isEmpty()) {
                    fileName = Calendar.getInstance().timeInMillis.toString()
                    convertViewToBitmap(
                        dialog.findViewById<View>(R.id.sharePic),
                        Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + fileName + ".png"
                    )
                }
                val share_media: SHARE_MEDIA = SHARE_MEDIA.QQ
                ShareAction(activity)
                    .setPlatform(share_media)//传入平台
                    .withMedia(
                        UMImage(
                            activity,
                            File(Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + fileName + ".png")
                        )
                    )
                    .setCallback(listener)//回调监听器
                    .share();
            }
        })
        // The poster can be closed with back, an outside touch or iv_close.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    @JavascriptInterface
    fun resetLocation(data: Any) {
        // Passes "description" as the des extra. If data is not JSON or lacks that key, the city
        // picker opens without the extra.
        try {
            val reqData = JSONObject(data.toString())
            activity.startActivity(
                Intent(
                    activity,
                    CitySelectedActivity::class.java
                ).putExtra("des", reqData.getString("description"))
            )
        } catch (e: Exception) {
            activity.startActivity(Intent(activity, CitySelectedActivity::class.java))
        }
    }

    @JavascriptInterface
    fun goLogin(data: Any, handler: CompletionHandler<String>) {
        activity.setHandel(handler)
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }

    @JavascriptInterface
    fun goSetRealName(data: Any) {
        // Type "0" opens an empty ID upload and "1" opens it in edit mode with the given id. Any
        // other type opens nothing.
        val reqData = JSONObject(data.toString())
        when (reqData.getString("type")) {
            "0" -> {
                activity.startActivity(Intent(activity, IdUploadActivity::class.java))
            }
            "1" -> {
                activity.startActivity(
                    Intent(
                        activity,
                        IdUploadActivity::class.java
                    ).putExtra("isEdit", true).putExtra("id", reqData.getString("id"))
                )
            }
        }
    }

    @JavascriptInterface
    fun goOrderPay(data: Any) {
        // Always opens the order list first with the numeric type; a non-numeric type throws
        // NumberFormatException before any screen starts. The screen chosen below then opens on
        // top of that list.
        val reqData = JSONObject(data.toString())
        activity.startActivity(
            Intent(activity, OrderActivity::class.java).putExtra(
                "type", reqData["type"].toString()
                    .toInt()
            )
        )
        // Type "0" goes to pre-payment with Nos and the current userId. Types 1 to 6 open a detail
        // screen, and any other type leaves only the list open because openOrderDetail returns
        // false.
        when (reqData["type"].toString()) {
            "0" -> {
                activity.startActivity(
                    Intent(
                        activity,
                        PrePayActivity::class.java
                    ).putExtra("nos", reqData["Nos"].toString()).putExtra(
                        "userId",
                        OuBaApplication.instance.tokenInfo.userId
                    )
                )
            }
            else -> openOrderDetail(reqData)
        }
    }

    @JavascriptInterface
    fun goFinish(data: Any) {
        activity.finish()
    }

    @JavascriptInterface
    fun talkStore(data: Any) {
        // Each chat entry point returns silently when checkLogin has already redirected to login.
        if (!checkLogin()) return
        val reqData = JSONObject(data.toString())
        ActivityManager.popClass(ChatActivity::class.java)
        val chatInfo = ChatInfo()
        // Both storeImId and storeImName are required; getString throws JSONException when either
        // is missing.
        chatInfo.id = reqData.getString("storeImId")
        chatInfo.chatName = reqData.getString("storeImName")
        activity.startActivity(
            Intent().putExtra("chatInfo", chatInfo).setClass(activity, ChatActivity::class.java)
        )
    }

    @JavascriptInterface
    fun talkOuba(data: Any) {
        if (!checkLogin()) return
        ActivityManager.popClass(ChatActivity::class.java)
        val chatInfo = ChatInfo()
        // The service chat always uses the fixed SYSTEM_IM id, whatever data holds.
        chatInfo.id = "SYSTEM_IM"
        chatInfo.chatName = "客服咨询"
        activity.startActivity(
            Intent().putExtra("chatInfo", chatInfo).setClass(activity, ChatActivity::class.java)
        )
    }

    @JavascriptInterface
    fun joinActGroup(data: Any) {
        if (!checkLogin()) return
        ActivityManager.popClass(ChatActivity::class.java)
        Logger.i(data.toString())
        val reqData = JSONObject(data.toString())
        val chatInfo = ChatInfo()
        // Only groupId is read; no chatName is set for group chats.
        chatInfo.id = reqData.getString("groupId")
        // 群聊会话
        chatInfo.type = 2
        activity.startActivity(
            Intent().putExtra("chatInfo", chatInfo).setClass(activity, ChatActivity::class.java)
        )
    }

    @JavascriptInterface
    fun goFollowList(data: Any) {
        // type arrives as text and must parse to an Int, or toInt throws.
        if (!checkLogin()) return
        val reqData = JSONObject(data.toString())
        Logger.i(reqData.toString())
        activity.startActivity(
            Intent(
                activity,
                FollowListActivity::class.java
            ).putExtra("type", reqData.getString("type").toInt())
        )
    }

    @JavascriptInterface
    fun takePhone(data: Any) {
        // Strips dashes and slashes, so "12-34/56" becomes "tel:123456". ACTION_DIAL only fills in
        // the dialer and never places the call.
        val reqData = JSONObject(data.toString())
        val uri = Uri.parse(
            "tel:" + reqData.getString("phone").replace("-", "")
                .replace("/", "")
        )
        val it = Intent(Intent.ACTION_DIAL, uri)
        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(it)
    }

    @JavascriptInterface
    fun openMap(data: Any) {
        Logger.i(data.toString())
        val reqData = JSONObject(data.toString())
        // Only "baidu" and "amap" are handled, and other types do nothing. Each branch builds a
        // route URI to lat and lon.
        when (reqData.getString("type")) {
            "baidu" -> {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("baidumap://map/direction?destination=" + reqData.getString("lat") + "," + reqData.getString(
                        "lon"
                    ) + "&coord_type=bd09ll&src=com.caltevel.ouba")
                )
                // startActivity throws ActivityNotFoundException when no app handles the URI; it
                // is caught here and shown as a toast.
                try {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.show("您没有安装百度地图哦！")
                }
            }
            "amap" -> {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("amapuri://route/plan/?sourceApplication=偶爸&dlat=" + reqData["lat"].toString() + "&dlon=" + reqData["lon"].toString() + "&dev=0")
                )
                // Pinning the package means only that app may resolve the intent, so without it
                // the catch below runs.
                intent.setPackage("com.autonavi.minimap")
                try {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.show("您没有安装高德地图哦！")
                }
            }
        }
    }

    @JavascriptInterface
    fun toOrderList(data: Any) {
        // Opens the order list on the tab given by the numeric type.
        if (!checkLogin()) return
        val reqData = JSONObject(data.toString())
        Logger.i(reqData.toString())
        activity.startActivity(
            Intent(
                activity,
                OrderActivity::class.java
            ).putExtra("type", reqData["type"].toString().toInt())
        )
    }

    @JavascriptInterface
    fun toOrderDetail(data: Any) {
        // Tries a detail screen first and falls back to the order list for types openOrderDetail
        // does not handle.
        if (!checkLogin()) return
        val reqData = JSONObject(data.toString())
        Logger.i(reqData.toString())
        if (!openOrderDetail(reqData)) {
            activity.startActivity(
                Intent(
                    activity,
                    OrderActivity::class.java
                ).putExtra("type", reqData["type"].toString().toInt())
            )
        }
    }

    /**
     * Opens the detail screen of an order of type 1 to 6, whose number is in "Nos". Travel and
     * aged-care screens also take the type (aged care counts from 1). Returns false for any other
     * type.
     */
    private fun openOrderDetail(reqData: JSONObject): Boolean {
        val type = reqData["type"].toString()
        val screen = when (type) {
            "1", "2" -> TravelDetailActivity::class.java
            "3", "4" -> AgedHouseDetailActivity::class.java
            "5" -> HouseOrderDetailActivity::class.java
            "6" -> MedicalDetailActivity::class.java
            else -> return false
        }
        // Nos is required for every detail screen; get() throws JSONException when it is missing.
        val intent = Intent(activity, screen).putExtra("orderNo", reqData["Nos"].toString())
            .putExtra("userId", OuBaApplication.instance.tokenInfo.userId)
        when (type) {
            "1", "2" -> intent.putExtra("type", type.toInt())
            "3", "4" -> intent.putExtra("type", type.toInt() - 2)
        }
        activity.startActivity(intent)
        return true
    }

    @JavascriptInterface
    fun goUser(data: Any) {
        if (!checkLogin()) return
        // Uses the same MainActivity entry as toOubIndex but with type "user"; goMessage below
        // passes "message".
        activity.startActivity(Intent(activity, MainActivity::class.java).putExtra("type", "user"))
    }

    @JavascriptInterface
    fun goAddFamily(data: Any) {
        if (!checkLogin()) return
        activity.startActivity(Intent(activity, FamilyAddActivity::class.java))
    }

    @JavascriptInterface
    fun goMessage(data: Any) {
        if (!checkLogin()) return
        activity.startActivity(
            Intent(
                activity,
                MainActivity::class.java
            ).putExtra("type", "message")
        )
    }

    @JavascriptInterface
    fun scanActivityCode(data: Any) {
        if (!checkLogin()) return
        // IntentIntegrator starts the capture screen from the activity, so the scan result comes
        // back to the activity and not to this class.
        IntentIntegrator(activity).setCaptureActivity(CustomCaptureActivity::class.java)
            .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
            .setCameraId(0)
            .setBeepEnabled(true)
            .initiateScan()
    }

    /**
     * Returns false after starting LoginActivity, and callers must return at once. The page call
     * then ends with no result and is not retried after login.
     */
    fun checkLogin(): Boolean {
        if (!OuBaApplication.instance.isLogin) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            return false
        }
        return true
    }

    @JavascriptInterface
    fun getStatusBarHeight(data: Any): Int {
        // Converts pixels to dp and rounds: a 72 px status bar at density 3.0 gives 24.0 + 0.5,
        // which becomes 24.
        return (QMUIDisplayHelper.getStatusBarHeight(OuBaApplication.instance) / QMUIDisplayHelper.getDensity(
            OuBaApplication.instance
        ) + 0.5).toInt()
    }

    private fun generateBitmap(content: String, view: ImageView) {
        // The matrix is encoded at the final 300x300 size, so the bitmap is never scaled
        // afterwards.
        val widthPix = 300;
        val heightPix = 300;
        val writer = QRCodeWriter();
        // The UTF-8 hint lets non-ASCII URLs encode correctly.
        val hst = HashMap<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            val matrix = writer.encode(
                content,
                BarcodeFormat.QR_CODE,
                widthPix,
                heightPix,
                hst
            )
            //二维矩阵转为一维像素数组,也就是一直横着排了
            val pixels = IntArray(widthPix * heightPix)
            //循环绘制图片的像素
            for (y in 0 until heightPix) {
                for (x in 0 until widthPix) {
                    if (matrix.get(x, y)) {
                        // Row-major index: x=5, y=2 maps to 2*300+5 = 605. RGB_565 has no alpha,
                        // so 0 draws black and 0xffffffff draws white.
                        pixels[y * widthPix + x] = 0;
                    } else {
                        pixels[y * widthPix + x] = (0xffffffff).toInt();
                    }
                }
            }
            view.setImageBitmap(
                Bitmap.createBitmap(
                    pixels,
                    0,
                    widthPix,
                    widthPix,
                    heightPix,
                    Bitmap.Config.RGB_565
                )
            )
        } catch (e: WriterException) {
            // On a WriterException the ImageView keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    /**
     * canonicalFile resolves ".." and symbolic links before the compare. An IOException during
     * that resolution counts as not a child.
     */
    private fun isDirectChild(dir: File, file: File): Boolean {
        return try {
            file.canonicalFile.parentFile == dir.canonicalFile
        } catch (e: IOException) {
            false
        }
    }

    /**
     * The view must already be laid out, because a width or height of 0 makes createBitmap throw
     * IllegalArgumentException. name is a full file path, not just a file name.
     */
    fun convertViewToBitmap(view: View, name: String) {
        activity.lifecycleScope.launch {
            val bitmap: Bitmap =
                Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            val file = File(name)
            try {
                // createNewFile only returns false when the file exists, and FileOutputStream then
                // overwrites it.
                file.createNewFile()
                FileOutputStream(file).use { fileOutputStream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    ToastUtils.show("保存成功")
                    fileOutputStream.flush()
                }
                // The media-scanner broadcast makes the saved PNG visible in the gallery.
                val intent: Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                intent.setData(Uri.fromFile(file))
                activity.sendBroadcast(intent)
            } catch (e: IOException) {
                ToastUtils.show("保存失败")
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun toBBS(data: Any) {
        // Opens a new WebViewActivity on the bundled forum page, passing an empty second argument.
        WebViewActivity.start(activity, "", "file:///android_asset/www_bbs/index.html#/")
    }

    @JavascriptInterface
    fun toUserProfile(data: Any) {
        // Same login gate as checkLogin, written inline.
        if (!OuBaApplication.instance.isLogin) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            return
        }
        val reqData = JSONObject(data.toString())
        activity.startActivity(
            Intent(
                activity,
                OtherUserDetailActivity::class.java
            ).putExtra("id", reqData.getString("id"))
        )
    }

    @JavascriptInterface
    fun toActivity(data: Any) {
        // Opens the bundled activity page in a new WebViewActivity.
        WebViewActivity.start(
            activity,
            "",
            "file:///android_asset/www/index.html#/pages/activity/actIndex"
        )
    }

    @JavascriptInterface
    fun couponShoppingCart(data: Any) {
        // couponId is read outside the try, so a missing couponId throws out of the method.
        // couponNo is optional.
        val reqData = JSONObject(data.toString())
        var couponId = reqData.getString("couponId")
        try {
            // 没有couponNo时抛出异常，走catch分支
            reqData.getString("couponNo")

            activity.startActivity(
                Intent(
                    activity,
                    DiscountUseActivity::class.java
                ).putExtra("couponId", couponId).putExtra("myCouponNo", reqData.getString("couponNo"))
            )
        } catch (e: Throwable) {
            activity.startActivity(
                Intent(
                    activity,
                    DiscountUseActivity::class.java
                ).putExtra("couponId", couponId)
            )
        }
    }

    @JavascriptInterface
    fun shareBBS(data: Any) {
        // Builds a web-link share with a fixed title, the launcher icon as thumbnail and desc
        // placed in the description. url and desc are both required.
        var reqData = JSONObject(data.toString())
        val web = UMWeb(reqData.getString("url"))
        web.title = "偶爸互助社区"
        web.setThumb(UMImage(activity, R.mipmap.ic_launcher))
        web.description =
            "社区主任邀请你加入他的 [" + reqData.getString("desc") + "] 社区，赶紧加入一起来互动吧"
        activity.lifecycleScope.launch {
            shareBBSCoroutine(this@JsApi, web)
        }
    }

    @JavascriptInterface
    fun toMyCoupon(data: Any) {
        var reqData = JSONObject(data.toString())
        activity.startActivity(
            Intent(
                activity,
                DiscountMineActivity::class.java
            ).putExtra("index", reqData.getInt("index"))
        )
    }

    @JavascriptInterface
    fun showHelpShare(data: Any) {
        // pic must be present even when empty. An empty pic picks the coupon wording with name,
        // and a non-empty pic picks the free-item wording.
        val reqData = JSONObject(data.toString())
        Logger.i(reqData.toString())
        val url: String = "http://share.media-host.example/help/help_share?helpId=" + reqData.getString("helpId")
        val shareTitle: String = if (reqData.getString("pic").isEmpty()) "就差你了！我在抢" + reqData.getString("name") + "神券，帮我点一下！"
        else "亲测！这个商品免费送到家！我已领取！"
        val desc: String = if (reqData.getString("pic").isEmpty()) "偶爸敬老节，神券大放送，\n点击链接，一起抢1折神券！\n官方活动，真实有效！"
        else "偶爸敬老节，商品免费送，\n为我助力，你也可以拿！\n官方活动，真实有效！"
        activity.lifecycleScope.launch {
            showHelpShareCoroutine(this@JsApi, url, shareTitle, reqData, desc)
        }
    }

    @JavascriptInterface
    fun showLouPanShare(data: Any) {
        // Hands data to the helper unparsed.
        activity.lifecycleScope.launch {
            showLouPanShareCoroutine(this@JsApi, data)
        }
    }

    @JavascriptInterface
    fun openUrl(data: Any) {
        val reqData = JSONObject(data.toString())
        WebViewActivity.start(
            activity,
            "",
            "file:///android_asset/www/index.html#" + reqData.getString("url")
        )
    }

    @JavascriptInterface
    fun onRegisterPopBack(data: Any) {
        // Stores the page's data as the activity's jsBackCall; onDestory clears it back to null.
        activity.jsBackCall = data.toString()
    }

    @JavascriptInterface
    fun onDestory(data: Any) {
        activity.jsBackCall = null
    }
}
