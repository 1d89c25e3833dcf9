/*
 * Shows one family-circle moment. onCreate first wires the controls that never change, then
 * observes the view model's fmData, and only then asks for the detail. Each new detail rebuilds
 * the comment and image adapters, the delete button and the send and like handlers. A like or a
 * comment delete goes to the server and, on success, calls getMomentDetail again, so the observer
 * redraws the whole screen instead of patching it. ContentToggle hands this activity to the fold,
 * delete and pre-draw listeners, which share it.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.databinding.ActivityMomentDetailFamilyBinding
import com.caltevel.ouba.module.moment.BaseVMActivity
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * 家族圈详情：评论、回复、删除、看图、全文/收起
 */
class FamilyMomentDetailActivity : BaseVMActivity<FamilyMomentDetailViewModel, ActivityMomentDetailFamilyBinding>() {

    /**
     * The user a reply goes to; empty for a plain comment.
     */
    var nameUserId: String = ""

    /**
     * Passed to the fold button, the delete listener and the content pre-draw listener, so all
     * three work on this same screen.
     */
    private val toggle = ContentToggle(this)
    /**
     * Stays false only until the first detail arrives. Later reloads from likes or deletes then
     * add no further pre-draw listener.
     */
    private var measured = false
    /**
     * Kept as one instance so the remove call on focus loss takes off exactly the listener that
     * focus added.
     */
    private val scrollToBottom = ScrollToBottomListener(this)

    override fun layoutContentId(): Int = R.layout.activity_moment_detail_family

    override fun vm() = ViewModelProvider(this).get(FamilyMomentDetailViewModel::class.java)

    /**
     * Read from the intent on every access. The !! throws if the screen was started without an
     * "id" extra.
     */
    private val momentId: String get() = intent.getStringExtra("id")!!

    private val me: String? get() = OuBaApplication.instance.tokenInfo.userId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = model
        binding.ivBack.setOnClickListener { finish() }
        binding.rvComment.layoutManager = LinearLayoutManager(this)
        binding.rvImg.layoutManager = GridLayoutManager(this, 3)
        binding.tvShow.setOnClickListener(ShowToggleClickListener(toggle))
        // Resetting nameUserId turns the next send into a plain comment rather than a reply, and
        // the hint shows "评论" to match.
        binding.iconComment.setOnClickListener {
            nameUserId = ""
            binding.etDiscuss.hint = "评论"
            binding.etDiscuss.requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(binding.etDiscuss, 0)
        }
        // While typing, the end of the comments stays in view.
        binding.etDiscuss.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.sv.addOnLayoutChangeListener(scrollToBottom) else binding.sv.removeOnLayoutChangeListener(scrollToBottom)
        }
        // Each emission replaces the adapters and rebinds every listener to the new data object,
        // so taps always act on the latest loaded detail.
        model.fmData.observe(this, { data ->
            binding.rvComment.adapter = CommentAdapter(this, data, R.layout.item_moment_detail_comment, data.commentsList)
            val images = ImageAdapter(this, R.layout.item_moment_detail_img, data.pictureList)
            images.setOnItemClickListener(ImageClickListener(this))
            binding.rvImg.adapter = images
            // Only the moment's author sees delete, because the moment's userId is compared with
            // the signed-in user id.
            binding.tvDel.visibility = if (data.userId == me) View.VISIBLE else View.GONE
            binding.tvDel.setOnClickListener(DeleteClickListener(toggle, data))
            binding.btnConfirm.setOnClickListener(DiscussSendClickListener(this, data))
            // Selected when any liker id equals the current user. A null likeList gives false.
            binding.iconLike.isSelected = data.likeList?.any { it.likerId == me } == true
            // Sends "0" (unlike) when the icon is already selected, otherwise "1". The icon only
            // changes after the reload at the end of like.
            binding.iconLike.setOnClickListener { like(data.id!!, if (binding.iconLike.isSelected) "0" else "1") }
            // Measured once: the fold state then stays as the user set it.
            if (!measured) {
                measured = true
                binding.tvContent.viewTreeObserver.addOnPreDrawListener(ContentPreDrawListener(toggle))
            }
        })
        // Requested after the observer is registered, so the first result is delivered to it.
        model.getMomentDetail(momentId)
    }

    private fun like(id: String, likeStatus: String) {
        // Errors, including a missing token, are only logged. On success the whole detail is
        // fetched again rather than the icon being toggled locally.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e -> Logger.e(e.toString()) }) {
            val result = Api.getInstance().service.likeFamilyAsync(id, likeStatus, OuBaApplication.instance.tokenInfo.jwtToken!!).await()
            if (result.success) model.getMomentDetail(momentId) else ToastUtils.show(result.message)
        }
    }

    /**
     * Copy or delete one's own comment at position.
     */
    fun showPop(v: View, position: Int) {
        // Looks the comment up in the currently loaded data. A position past the list, or no data
        // yet, returns without opening the popup.
        val comment = model.fmData.value?.commentsList?.getOrNull(position) ?: return
        // The two 56 dp values size each action, and edgeProtection keeps the popup 20 dp inside
        // the screen edges.
        QMUIPopups.quickAction(this, QMUIDisplayHelper.dp2px(this, 56), QMUIDisplayHelper.dp2px(this, 56))
            .shadow(true)
            .edgeProtection(QMUIDisplayHelper.dp2px(this, 20))
            .addAction(QMUIQuickAction.Action().text("复制").onClick { quickAction, _, _ ->
                (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("Label", comment.content))
                // The comment text is copied as plain text under a fixed label.
                ToastUtils.show("复制成功")
                quickAction.dismiss()
            })
            .addAction(QMUIQuickAction.Action().text("删除").onClick { quickAction, _, _ ->
                quickAction.dismiss()
                // The popup is dismissed before the request. A successful delete reloads the
                // detail, which rebuilds the comment adapter. A failure shows the server message.
                lifecycleScope.launch(CoroutineExceptionHandler { _, e -> Logger.e(e.toString()) }) {
                    val result = Api.getInstance().service.delFamilyCommentAsync(comment.id!!, OuBaApplication.instance.tokenInfo.jwtToken!!).await()
                    if (result.success) model.getMomentDetail(momentId) else ToastUtils.show(result.message)
                }
            })
            .show(v)
    }
}
