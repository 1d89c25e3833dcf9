/*
 * Sends the typed comment for the moment shown in FamilyMomentDetailActivity, then hides the
 * keyboard and reloads the moment detail so the new comment appears. The request names a reply
 * target when CommentAdapter has set activity.nameUserId.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.caltevel.ouba.data.FMListBean
import com.caltevel.ouba.databinding.ActivityMomentDetailFamilyBinding
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody

class DiscussSendClickListener(
    private val activity: FamilyMomentDetailActivity,
    private val data: FMListBean
) : View.OnClickListener {

    private val binding: ActivityMomentDetailFamilyBinding
        get() = activity.binding

    override fun onClick(v: View?) {

        //发表评论不能为空
        val trim = binding.etDiscuss.text.trim()
        // Input made only of whitespace sends nothing.
        if (TextUtils.isEmpty(trim)) {
            return
        }

        //发表评论
        //评论实时更新
        activity.lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
            Logger.e(throwable.toString())
        }) {

            // lifecycleScope starts on the main dispatcher immediately, so this map reads the
            // input before onClick clears it. The clear at the end runs only once the coroutine
            // suspends in withContext.
            val map: HashMap<String, String> = HashMap()
            map["content"] = binding.etDiscuss.text.toString().trim()
            map["momentsId"] = data.id!!
            if (activity.nameUserId.isNotEmpty()) {
                map["namedUserId"] = activity.nameUserId
            }
            Logger.i(map.toString())
            val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
            // Any failure here goes to the handler, which only logs it, so the keyboard stays up
            // and no reload happens.
            withContext(Dispatchers.IO) { sendDiscuss(body) }

            //隐藏软键盘
            val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.etDiscuss.windowToken, 0)

            //刷新界面
            val id = activity.intent.getStringExtra("id")!!
            activity.model.getMomentDetail(id)

        }
        //清空输入框
        binding.etDiscuss.setText("")
        binding.etDiscuss.clearFocus()
    }
}
