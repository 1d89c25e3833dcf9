/*
 * Hosts a bridge-enabled web page in an activity and connects it to the device's camera, gallery,
 * QR scanner, login state and location. initView configures the web view and loads the URL from
 * the launching intent after the first layout. The page's file-upload requests become a chooser
 * launched with request code 0, and onActivityResult returns the chosen or captured media through
 * the stored uploadFile callback. Scanner results, pending login callbacks and location updates
 * are reported back by loading a page route or by calling named JavaScript handlers. Back presses
 * are routed to a page handler when one is registered, and otherwise go through the web history.
 */
package com.caltevel.ouba.module.webview

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.text.format.DateFormat
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.ValueCallback
import com.alibaba.fastjson.JSON
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.google.zxing.integration.android.IntentIntegrator
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.data.remote.NetException
import com.caltevel.ouba.utils.LocateUtils
import com.caltevel.ouba.utils.SPUtil
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.umeng.socialize.UMShareAPI
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_web_view.*
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView

class WebViewActivity : BaseActivity() {

    /**
     * Callback from the page's pending file chooser. It is held until onActivityResult answers it,
     * and it is cleared after every answer so that the same request is not answered twice.
     */
    private var uploadFile: ValueCallback<Array<Uri>>? = null

    /**
     * Target file for camera capture, assigned in onShowFileChooser before the chooser starts.
     * onActivityResult reads it when the result carries no data URI, so it must already be set by
     * then.
     */
    private lateinit var imageUri: Uri

    /**
     * Full-screen view that replaces mWebView in its parent while custom-view mode is active, with
     * the callback used to leave that mode.
     */
    private var myView: View? = null
    private var myCallback: IX5WebChromeClient.CustomViewCallback? = null

    /**
     * Pending bridge callback that onResume completes once with the login state and then clears.
     */
    private var handler: CompletionHandler<String>? = null
    /**
     * Name of a JavaScript handler. While it is non-empty, back presses are passed to the page
     * instead of going through the web history.
     */
    internal var jsBackCall: String? = null
    private var data: JSONObject? = null

    private var url: String? = null
    private var title: String? = null

    override fun layoutContentId(): Int {
        return R.layout.activity_web_view
    }

    fun setHandel(handler: CompletionHandler<String>) {
        this.handler = handler
    }

    fun setJsBackCall(s: String?) {
        jsBackCall = s
    }

    override fun onDestroy() {
        super.onDestroy()
        UMShareAPI.get(this).release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        url = intent.getStringExtra(URL)
        title = intent.getStringExtra(TITLE)

        // The title bar is shown only for titles with the fixed prefix. A missing title or any
        // other title hides it.
        title?.let {
            if (it.startsWith("偶爸")) {
                titleBar.visibility = View.VISIBLE
                titleBar.setTitle(title)
            } else {
                titleBar.visibility = View.GONE
            }
        } ?: run {
            titleBar.visibility = View.GONE
        }

        // Registers the bridge object with a null namespace, so the page can call its methods
        // directly.
        mWebView.addJavascriptObject(JsApi(this), null)
        mWebView.settings.setAllowUniversalAccessFromFileURLs(false)
        // Loading waits for the first layout pass, and the listener removes itself so the URL
        // loads only once.
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (mWebView == null) return
                loadUrl(url)
                mWebView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // Returning true marks every navigation request as handled by the host, so links inside
        // the page do not load another URL.
        mWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {
                return true
            }
        }

        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView?, valueCallback: com.tencent.smtt.sdk.ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                // The callback is stored before any intent starts, because onActivityResult needs
                // it to deliver the result.
                uploadFile = valueCallback
                if (fileChooserParams!= null && fileChooserParams.acceptTypes.contains("video/*")) {
                    val ex = Environment.getExternalStorageDirectory()
                    val path = ex.getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator
                    val fname = "video_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".mp4"
                    imageUri = Uri.fromFile(File(path + fname))

                    // capture
                    val captureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

                    // gallery
                    val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)

                    // file
                    val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("video/*")

                    // Wraps the document picker in a chooser and adds video capture as an extra
                    // entry. Capture writes to imageUri.
                    val chooser = Intent.createChooser(intent, "")
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(captureIntent))

                    startActivityForResult(chooser, 0)
                } else {
                    val ex = Environment.getExternalStorageDirectory()
                    val path = ex.getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator
                    val fname = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg"
                    imageUri = Uri.fromFile(File(path + fname))
                    // capture
                    val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

                    // gallery
                    val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

                    // For images, the chooser opens the media gallery and adds camera capture as
                    // an extra entry.
                    val chooser = Intent.createChooser(pickIntent, "")
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(captureIntent))

                    startActivityForResult(chooser, 0)
                }

                // The chooser is already started at this point, so the permission request runs
                // alongside it.
                if (!EasyPermissions.hasPermissions(this@WebViewActivity, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EasyPermissions.requestPermissions(this@WebViewActivity, "为了更好的提供服务，偶爸养老需要获取相机权限", 0, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                // Returning true tells the web view that the host will answer uploadFile.
                return true
            }

            override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
                // If a custom view is already active, that view is dismissed and the new view is
                // not shown.
                if (myCallback != null) {
                    myCallback?.onCustomViewHidden()
                    myCallback = null
                    return
                }
                // Swaps the web view out of its parent and puts the full-screen view in its place.
                // onHideCustomView reverses this swap.
                val parent = mWebView.parent as ViewGroup
                parent.removeView(mWebView)
                parent.addView(view)
                myView = view
                myCallback = callback
            }

            override fun onHideCustomView() {
                if (myView != null) {
                    if (myCallback != null) {
                        myCallback?.onCustomViewHidden()
                        myCallback = null
                    }

                    // Puts mWebView back into the parent that held the custom view and clears
                    // myView, so a second hide call does nothing.
                    val parent = myView!!.parent as ViewGroup
                    parent.removeView(myView)
                    parent.addView(mWebView)
                    myView = null
                }
            }
        }
    }

    /**
     * Records the URL as the current one before loading it.
     */
    fun loadUrl(url: String?) {
        this.url = url
        mWebView.loadUrl(url)
    }

    override fun onBackPressed() {
        // A registered page handler takes the back action completely. The web history and finish
        // are not used in that case.
        if (!jsBackCall.isNullOrEmpty()) {
            mWebView.callHandler(jsBackCall, arrayOf())
            return
        }

        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
    }

    /**
     * Handles the back key the same way as onBackPressed and consumes the key, so this path runs
     * first when the hardware key is pressed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (!jsBackCall.isNullOrEmpty()) {
                mWebView.callHandler(jsBackCall, arrayOf())
                return true
            }

            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the share SDK first, so its own flows complete whatever the
        // request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        // Returns non-null only for the scanner's own request code, so file-chooser results with
        // code 0 fall through to the check below.
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (scanResult != null) {
            if (scanResult.contents == null) {
                ToastUtils.show("扫码取消")
            } else {
                // The scanned text is URL-encoded and passed as the code query parameter of a
                // route in the bundled asset page.
                mWebView.loadUrl("file:///android_asset/www/index.html#/pages/activity/inspect?code="+Uri.encode(scanResult.contents))
            }
            return
        }
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                uploadFile?.let {
                    // A data URI means the user picked an existing file. Without one, the camera
                    // wrote to imageUri, and a path ending in ".mp4" marks a video capture that
                    // needs a video media entry.
                    if (data?.data != null) {
                        it.onReceiveValue(arrayOf(data.data!!))
                    } else if (imageUri.path!!.endsWith(".mp4")) {
                        it.onReceiveValue(arrayOf(getVideoUriFromPath(imageUri.path!!)!!))
                    } else {
                        it.onReceiveValue(arrayOf(getMediaUriFromPath(imageUri.path!!)!!))
                    }
                    uploadFile = null
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                uploadFile?.let {
                    // On cancel the callback receives null, which ends the page's pending chooser
                    // request.
                    it.onReceiveValue(null)
                    uploadFile = null
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Dismisses any leftover dialog first, so that only the delayed task below controls
            // the dialog.
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            if (handler != null) {
                progressDialog.show()
                // After 500 ms the handler receives "1" when logged in, and the page is asked to
                // refresh its token. Otherwise it receives "0". The handler is then cleared, so
                // each registration is answered once.
                mWebView.postDelayed({
                    progressDialog.dismiss()
                    if (OuBaApplication.getInstance().isLogin()) {
                        handler!!.complete("1")
                        mWebView.callHandler("refreshToken", arrayOf())
                    } else {
                        handler!!.complete("0")
                    }
                    handler = null
                }, 500)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Finds the media-store content URI for an image file path. It looks up the _ID of a row whose
     * DATA column equals the path and appends that _ID to the external images URI. If no row
     * matches and the file exists, it inserts a new row. If no row matches and the file is
     * missing, it returns null.
     */
    fun getMediaUriFromPath(path: String): Uri? {
        val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor = contentResolver.query(
                mediaUri,
                arrayOf(MediaStore.Images.Media._ID),
                MediaStore.Images.Media.DATA + "= ?",
                arrayOf(path), null)

        var uri: Uri? = null

        if (cursor!!.moveToFirst()) {
            uri = Uri.withAppendedPath(
                    Uri.parse("content://media/external/images/media"),
                    java.lang.String.valueOf(cursor
                            .getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID)))
            )
        } else {
            val file = File(path)
            if (file.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, path)

                uri = contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
        }
        // The cursor is closed in both branches, after the lookup or insert has finished.
        cursor.close()

        return uri
    }

    /**
     * Always inserts a new video row for the path with an mp4 MIME type and performs no lookup
     * first. It returns the new row's URI, or null if the insert fails.
     */
    private fun getVideoUriFromPath(path: String): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Video.Media.DATA, path)
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        return contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        // Runs after every permission result, whatever the request code. It starts a location fix
        // whenever fine location is granted.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocateUtils.locate(object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation) {
                    // Stops locating on the first fix, so this listener handles one location only.
                    LocateUtils.stop()
                    val longitude = location.longitude.toString()
                    val latitude = location.latitude.toString()
                    // A fix without an area code ends the update before any network call is made.
                    val adCode = location.adCode ?: return

                    Api.getInstance().service.getCityCode(adCode)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                if (it.success) {
                                    // The county fields are cleared and the fix's coordinates are
                                    // stored as strings before the object is saved and sent to the
                                    // page as JSON.
                                    val data = it.data!!
                                    data.countyName = null
                                    data.countyCode = null
                                    data.latitude = latitude
                                    data.longitude = longitude
                                    Logger.i(JSON.toJSON(data).toString())
                                    SPUtil.put("Ouba_token", "realLocation", data)
                                    mWebView.callHandler("resetRealLocationSuccess", arrayOf(JSON.toJSON(data).toString()))
                                } else {
                                    ToastUtils.show(it.message)
                                }
                            }, NetException(Consumer<Throwable> {

                            }))
                }
            })
        }
    }

    companion object {
        /**
         * Intent extra keys. URL and TITLE are read in initView.
         */
        val URL = "url"
        val TITLE = "title"
        val DATA = "data"

        fun start(context: Context, title: String, url: String) {
            Logger.i("webView url=$url")
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(TITLE, title)
            intent.putExtra(URL, url)
            context.startActivity(intent)
        }

        /**
         * Same as the first overload, but it also puts obj in the DATA extra.
         */
        fun start(context: Context, title: String, url: String, obj: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(TITLE, title)
            intent.putExtra(URL, url)
            intent.putExtra(DATA, obj)
            context.startActivity(intent)
        }
    }
}
