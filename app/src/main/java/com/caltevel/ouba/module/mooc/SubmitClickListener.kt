/*
 * Handles the send tap below a course's question list. A logged-out user goes to LoginActivity.
 * Otherwise the et_comment text is trimmed, and blank input stops with a toast before any request.
 * The text and the course id (fragment.model.info.id) go out as a JSON body in the fragment's
 * lifecycle scope, and a thrown error shows its message as a toast.
 */
package com.caltevel.ouba.module.mooc

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.utils.ToastUtils
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 发表一条课程问答，成功后清空输入并重新加载列表
 */
class SubmitClickListener(private val fragment: PlayQueryFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!OuBaApplication.instance.isLogin) {
            fragment.startActivity(Intent(fragment.requireContext(), LoginActivity::class.java))
            return
        }
        val input = fragment.requireView().findViewById<EditText>(R.id.et_comment)
        val content = input.text.toString().trim()
        if (content.isEmpty()) {
            ToastUtils.show("请输入内容")
            return
        }
        // Gson turns this into a JSON object with the keys moocId and content; input "  hi  " is
        // sent as "hi".
        val map = hashMapOf("moocId" to fragment.model.info.id, "content" to content)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        fragment.lifecycleScope.launch(CoroutineExceptionHandler { _, e -> ToastUtils.show(e.message) }) {
            val result = Api.getInstance().service
                .addMoocCommentAsync(body, OuBaApplication.instance.tokenInfo.jwtToken!!).await()
            if (result.success) {
                input.setText("")
                // Set back to 1 before getMoocQueryAsync, so the reload starts from 1 instead of
                // the value the fragment last reached.
                fragment.current = 1
                fragment.getMoocQueryAsync()
            } else {
                ToastUtils.show(result.message)
            }
        }
    }
}
