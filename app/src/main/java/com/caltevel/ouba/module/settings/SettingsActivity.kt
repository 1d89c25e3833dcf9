/*
 * Settings screen for a signed-in account. It shows the cache size, opens the address, profile,
 * about and feedback screens, and confirms logout. On every resume the presenter fetches the
 * account and ID-certification state. Its two success callbacks repaint the status rows and
 * replace their click listeners, so each row acts on the latest data. Binding runs through the
 * UMeng WeChat login or the Alipay AuthTask and ends in mPresenter.bindThirdPlat. Unbinding posts
 * straight to Api.instance.service from a lifecycleScope coroutine and then asks the presenter to
 * reload the account.
 */
package com.caltevel.ouba.module.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.AccountInfoBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.DataCleanManager
import com.caltevel.ouba.utils.LoginUtils
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import com.caltevel.ouba.widget.MediumBoldTextView
import com.alipay.sdk.app.AuthTask
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Acts as the View half of the settings contract: the presenter pushes results back through the
 * get…Success callbacks below.
 */
class SettingsActivity : MVPActivity<SettingsContract.Presenter>(), SettingsContract.View {
    /**
     * Supplies the presenter that the rest of the class reaches through mPresenter, passing this
     * activity as its view.
     */
    override fun createPresenter(): SettingsContract.Presenter {
        return SettingsPresenter(this)
    }

    override fun initView() {
        titleBar.setTitle("设置")
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Opens a page loaded from the app's bundled assets rather than from the network.
        findViewById<LinearLayout>(R.id.ll_address).setOnClickListener {
            WebViewActivity.start(
                this, "title", "file:///android_asset/www/index.html#/pages/store/address"
            )
        }

        val tvClear = findViewById<TextView>(R.id.tv_clear)
        // The size is read only here and after a clear below; onResume does not refresh it.
        tvClear.text = DataCleanManager.getCacheSize(OuBaApplication.appContext)
        findViewById<LinearLayout>(R.id.ll_clear).setOnClickListener {
            CommonDialog.Builder(this)
                .setTitle("清除缓存")
                .setContent("确定清除缓存吗？")
                .setOnConfirmListener {
                    // Clears the cache, then reads the size again so the label shows what remains
                    // rather than the stale figure.
                    DataCleanManager.clearIntExtCache(OuBaApplication.appContext)
                    ToastUtils.show("清除成功")
                    val tvClearAgain = findViewById<TextView>(R.id.tv_clear)
                    tvClearAgain.text = DataCleanManager.getCacheSize(OuBaApplication.appContext)
                    it.dismiss()
                }.create().show()
        }

        findViewById<LinearLayout>(R.id.ll_editInfo).setOnClickListener {
            startActivity(Intent(this, EditInfoActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.ll_about).setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.ll_feedback).setOnClickListener {
            startActivity(Intent(this, FeedbackReportActivity::class.java))
        }

        findViewById<Button>(R.id.btn_logout).setOnClickListener {
            CommonDialog.Builder(this)
                .setTitle("确定退出？")
                .setContent("退出登录后将无法查看订单，无法接收消息，重新登录后即可查看")
                .setOnConfirmListener {
                    // Logout runs before finish(), so the screen closes only after the session has
                    // been torn down.
                    LoginUtils.logoutTransaction()
                    it.dismiss()
                    finish()
                }.create().show()
        }

    }

    /**
     * Reloading on every resume makes edits made in EditInfo, EditAccount or IdUpload show up on
     * return without extra wiring.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getAccountInfo()
        mPresenter.getIDCertification()
    }

    @SuppressLint("SetTextI18n", "NewApi")
    override fun getAccountInfoSuccess(accountInfoBean: AccountInfoBean) {
        // The listener is rebuilt on each refresh so the extra carries the current phone, already
        // masked by StringUtils.blurPhone before it leaves this screen.
        findViewById<LinearLayout>(R.id.ll_edit).setOnClickListener {
            startActivity(
                Intent(this, EditAccountActivity::class.java).putExtra(
                    "phone", StringUtils.blurPhone(accountInfoBean.phone)
                )
            )
        }

        val tvNickname = findViewById<MediumBoldTextView>(R.id.tv_nickname)
        tvNickname.text = accountInfoBean.nickname
        // A null openId is the only test for "not bound": red "未绑定" text and a bind dialog. Any
        // non-null value gives blue "已绑定" text and an unbind dialog. Because the listener is
        // replaced on every refresh, the row switches action after a bind or unbind followed by
        // getAccountInfo.
        if (accountInfoBean.wechatOpenId == null) {
            findViewById<TextView>(R.id.tv_wechat).setTextColor(
                ContextCompat.getColor(
                    this, R.color.colorRedNew
                )
            )
            val tvWechat = findViewById<TextView>(R.id.tv_wechat)
            tvWechat.text = "未绑定"
            findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
                //微信绑定弹框
                showBindDialog("微信")
            }

        } else {
            findViewById<TextView>(R.id.tv_wechat).setTextColor(
                ContextCompat.getColor(
                    this, R.color.colorBlueNew
                )
            )
            //微信
            val tvWechat = findViewById<TextView>(R.id.tv_wechat)
            tvWechat.text = "已绑定"
            findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
                //微信解绑弹框
                showUnbindDialog("微信")
            }
        }

        // Same rule as the WeChat row, keyed on alipayOpenId.
        if (accountInfoBean.alipayOpenId == null) {
            //支付宝
            findViewById<TextView>(R.id.tv_alipay).setTextColor(
                ContextCompat.getColor(
                    this, R.color.colorRedNew
                )
            )
            val tvAlipay = findViewById<TextView>(R.id.tv_alipay)
            tvAlipay.text = "未绑定"
            findViewById<LinearLayout>(R.id.ll_alipay).setOnClickListener {
                //支付宝绑定弹框
                showBindDialog("支付宝")
            }
        } else {
            findViewById<TextView>(R.id.tv_alipay).setTextColor(
                ContextCompat.getColor(
                    this, R.color.colorBlueNew
                )
            )
            //支付宝
            val tvAlipay = findViewById<TextView>(R.id.tv_alipay)
            tvAlipay.text = "已绑定"
            findViewById<LinearLayout>(R.id.ll_alipay).setOnClickListener {
                //支付宝解绑弹框
                showUnbindDialog("支付宝")
            }
        }

        //设置头像图片
        val avatarUrl = "https://img.media-host.example/" + accountInfoBean.defaultAvatar
        // The avatar path from the bean is appended to a fixed base URL. Glide shows the default
        // head image while loading and crops the result to a circle.
        val ivAvatar = findViewById<ImageView>(R.id.iv_avatar)
        Glide.with(this)
            .load(avatarUrl)
            .placeholder(R.mipmap.icon_userhead_default)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(ivAvatar)

    }

    @SuppressLint("SetTextI18n", "NewApi")
    override fun getIDCertificationSuccess(status: Int, id: String?, content: String?) {
        // Status codes: 0 is under review, 1 is certified, 2 is rejected and 3 is not certified.
        // Any other value leaves the row's text, colour and listener as a previous call set them.
        when (status) {
            0 -> {
                //审核中
                val tvReal = findViewById<TextView>(R.id.tv_real)
                tvReal.text = "审核中"
                findViewById<TextView>(R.id.tv_real).setTextColor(
                    ContextCompat.getColor(this, R.color.colorRedNew)
                )
                // The listener must be cleared explicitly; otherwise one left by an earlier
                // status, such as a rejected-state upload link, would stay active while the review
                // is pending.
                findViewById<LinearLayout>(R.id.ll_real).setOnClickListener(null)
            }
            1 -> {
                //已认证
                val tvReal = findViewById<TextView>(R.id.tv_real)
                tvReal.text = "已认证"
                findViewById<TextView>(R.id.tv_real).setTextColor(
                    ContextCompat.getColor(this, R.color.colorBlueNew)
                )
                // Certified users see their details; the content string from the presenter is
                // handed on unchanged.
                findViewById<LinearLayout>(R.id.ll_real).setOnClickListener {
                    startActivity(
                        Intent(this, IDInfoActivity::class.java).putExtra("content", content)
                    )
                }
            }
            2 -> {
                //审核失败
                findViewById<TextView>(R.id.tv_real).setTextColor(
                    ContextCompat.getColor(
                        this, R.color.colorRedNew
                    )
                )
                //实名认证
                val tvReal = findViewById<TextView>(R.id.tv_real)
                tvReal.text = "审核失败"
                // A rejected submission reopens the upload screen in edit mode with the record id,
                // so it can be resubmitted instead of created again.
                findViewById<LinearLayout>(R.id.ll_real).setOnClickListener {
                    startActivity(
                        Intent(
                            this, IdUploadActivity::class.java
                        ).putExtra("isEdit", true).putExtra("id", id)
                    )
                }
            }
            3 -> {
                //未认证
                findViewById<TextView>(R.id.tv_real).setTextColor(
                    ContextCompat.getColor(
                        this, R.color.colorRedNew
                    )
                )
                //实名认证
                val tvReal = findViewById<TextView>(R.id.tv_real)
                tvReal.text = "未认证"
                // Uncertified users start a fresh upload with no extras.
                findViewById<LinearLayout>(R.id.ll_real).setOnClickListener {
                    startActivity(Intent(this, IdUploadActivity::class.java))
                }
            }
        }
    }

    /**
     * The account shown in the message comes from the app-wide userInfo. The safe call prints
     * "null" into the text if no user info is loaded.
     */
    private fun showUnbindDialog(platformName: String) {
        CommonDialog.Builder(this)
            .setTitle("确定解除关联？")
            .setDesc("解除关联后，将无法使用" + platformName + "快捷登录")
            .setContent("您的偶爸账号" + OuBaApplication.instance.userInfo?.account + "已关联" + platformName + "，是否解除？")
            .setOnConfirmListener {
                // The confirm dialog is dismissed before the request starts, so only the progress
                // dialog is visible while it runs.
                it.dismiss()
                // Network failures, and a null jwtToken (the !! below), end up in this handler,
                // which hides the progress dialog and shows a failure toast.
                lifecycleScope.launch(CoroutineExceptionHandler { _, exception ->
                    progressDialog.dismiss()
                    ToastUtils.show("解绑失败")
                    exception.printStackTrace()
                }) {
                    // Runs on the main thread: lifecycleScope uses the main dispatcher, and the
                    // coroutine is cancelled if the activity is destroyed mid-request.
                    progressDialog.show()
                    //解绑
                    val param = HashMap<String, Any>()
                    // Uses the same type codes as the bind path: "1" for WeChat and "2" for
                    // Alipay. An unknown platform name returns before any request is built.
                    when (platformName) {
                        "微信" -> param["openIdType"] = "1"
                        "支付宝" -> param["openIdType"] = "2"
                        else -> return@launch
                    }
                    // Produces a body such as {"openIdType":"1"} sent as UTF-8 JSON.
                    val requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        Gson().toJson(param)
                    )
                    // await() suspends without blocking the UI thread. The JWT is read at call
                    // time, so a logout elsewhere is reflected here.
                    when (val bean = Api.instance.service.unbindingOpenIdAsync(
                        requestBody, OuBaApplication.instance.tokenInfo.jwtToken!!
                    ).await()) {
                        else -> {
                            progressDialog.dismiss()
                            if (bean.success) {
                                // Reloading the account flips the row to "未绑定" and swaps its
                                // listener to the bind dialog.
                                mPresenter.getAccountInfo()
                                ToastUtils.show("解绑成功")
                            } else {
                                // On failure the server's message is shown as given, with no local
                                // wording.
                                ToastUtils.show(bean.message)
                            }
                        }
                    }
                }
            }
            .create().show()
    }

    /**
     * 绑定
     */
    @Suppress("DEPRECATION")
    private fun showBindDialog(platformName: String) {
        // Both platforms end in mPresenter.bindThirdPlat with the same three keys, differing only
        // in openIdType and how the openId is obtained.
        CommonDialog.Builder(this)
            .setTitle("关联" + platformName)
            .setContent("“偶爸”即将打开“" + platformName + "”")
            .setOnConfirmListener {
                it.dismiss()
                when (platformName) {
                    "微信" -> UMShareAPI.get(OuBaApplication.appContext)
                        .getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                            override fun onStart(p0: SHARE_MEDIA?) {}
                            // For example, an auth result with openid "o123" yields {openId=o123,
                            // openIdType=1, clientType=CA} for the presenter.
                            override fun onComplete(
                                p0: SHARE_MEDIA?, p1: Int, data: MutableMap<String, String>
                            ) {
                                val param = HashMap<String, String>()
                                param["openId"] = data["openid"]!!
                                param["openIdType"] = "1"
                                param["clientType"] = "CA"
                                mPresenter.bindThirdPlat(param)
                            }

                            // Cancel and error are ignored, so the user gets no toast if WeChat
                            // authorisation is abandoned.
                            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {}
                            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {}
                        })
                    "支付宝" -> {
                        // A fixed auth string passed unchanged to AuthTask.authV2.
                        val authInfo =
                            "apiname=com.alipay.account.auth&app_id=YOUR_ALIPAY_APP_ID&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=YOUR_ALIPAY_PID&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2"
                        // authV2 runs on its own thread, and its result map is handed to mHandler
                        // with what = 2. Presenter work therefore happens back on the thread that
                        // owns the handler.
                        val runnable = Runnable {
                            val authTask = AuthTask(this@SettingsActivity)
                            val result = authTask.authV2(authInfo, true)
                            val msg = Message()
                            msg.what = 2
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }
                        val authThread = Thread(runnable)
                        authThread.start()
                    }
                }
            }.create().show()
    }

    @SuppressLint("HandlerLeak")
    private val mHandler = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 2) {
                // A missing resultStatus throws instead of falling through to the failure toast.
                val authResult = msg.obj as Map<String?, String?>
                val resultStatus = authResult["resultStatus"] ?: throw IllegalStateException("")
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 判断resultStatus 为9000则代表授权成功
                    val result = authResult["result"]
                    // The result is a &-joined list of key=value pairs. Every entry that starts
                    // with "alipay_open_id=" triggers a bind with the text after that 15-character
                    // prefix. For example, "success=true&alipay_open_id=abc&user_id=1" binds
                    // openId "abc" once.
                    val strings = result?.split("&")
                    if (strings != null) {
                        for (string in strings) {
                            if (string.startsWith("alipay_open_id=")) {
                                //授权成功
                                val param = HashMap<String, String>()
                                param["openId"] = string.substring(15)
                                param["openIdType"] = "2"
                                param["clientType"] = "CA"
                                mPresenter.bindThirdPlat(param)
                            }
                        }
                    }
                } else {
                    // 判断resultStatus 不为“9000”则代表授权失败
                    ToastUtils.show("授权失败")
                }
            }
        }
    }

    /**
     * Supplies the content layout whose ids all the findViewById calls above look up.
     */
    override fun layoutContentId(): Int {
        return R.layout.activity_settings
    }
}
