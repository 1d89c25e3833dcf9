/*
 * Shows one relative-certification request, whose id arrives as the "id" intent extra, and lets
 * the user accept it. onCreate sets up the translucent light status bar and the layout, then loads
 * the request through request(). request() adds the saved token and hands a successful result to
 * show(). show() fills the avatar, remarks, phone and role and wires the accept button, whose
 * reply also goes through request(), so the page is redrawn from the server's answer. The activity
 * is pushed to ActivityManager on create and popped on destroy.
 */
package com.caltevel.ouba.module.settings

import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.FamilyCerBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.databinding.ActivityFamilyCerBinding
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 亲友认证：看对方的认证请求，同意后成为已认证的亲友
 */
class FamilyCerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFamilyCerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.push(this)
        // The no-title feature has to be requested before setContentView below; once content is
        // set the window no longer accepts it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_family_cer)
        binding.ivBack.setOnClickListener { finish() }
        binding.tvCancel.setOnClickListener { finish() }
        // The "id" extra and the token are both read inside the coroutine, so a missing one throws
        // there and is caught by request()'s handler.
        request { Api.getInstance().service.getFamilyCerAsync(intent.getStringExtra("id")!!, it).await() }
    }

    private fun show(bean: FamilyCerBean) {
        Glide.with(this).load("https://img.example/" + bean.myAvatar)
            .placeholder(R.mipmap.icon_userhead_default)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(binding.ivHead)
        binding.tvMark.text = bean.myRemarks
        binding.tvPhone.text = bean.myPhone
        binding.tvRole.text = bean.myRoleDesc
        // certStatus "2": already accepted.
        val done = bean.certStatus == "2"
        binding.btnNext.text = if (done) "已认证" else "同意"
        // Once accepted the button is disabled, so an agree request can only be sent while the
        // request is pending.
        binding.btnNext.isEnabled = !done
        binding.btnNext.setOnClickListener {
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(mapOf("id" to bean.id, "version" to bean.version))
            )
            // The reply is also a FamilyCerBean, so request() passes it to show(), which redraws
            // the fields and the button from the returned status.
            request { Api.getInstance().service.agreeFamilyCerAsync(body, it).await().also { r -> if (r.success) ToastUtils.show("认证成功") } }
        }
    }

    private fun request(call: suspend (String) -> com.caltevel.ouba.data.ResultBean<FamilyCerBean>) {
        // Exceptions from the call, including a null token, are only logged, so the user sees no
        // toast for them.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e -> Logger.e(e.toString()) }) {
            val result = call(OuBaApplication.instance.tokenInfo.jwtToken!!)
            if (result.success) show(result.data) else ToastUtils.show(result.message)
        }
    }

    override fun onDestroy() {
        ActivityManager.pop(this)
        super.onDestroy()
    }
}
