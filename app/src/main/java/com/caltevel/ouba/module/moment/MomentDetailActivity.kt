/*
 * Shows one moment in full and lets the user like it, comment or reply, delete their own comments
 * or the moment itself, and open its pictures or video. The moment id comes from the "id" Intent
 * extra. onCreate wires views and adapters, then asks the view model to load, and show renders
 * each value that arrives in fmData. Writes go through call with the stored token. Likes, comments
 * and comment deletions reload the moment after the server answers, whatever the result, so the
 * screen always rebuilds from server data. nameUserId links reply to send by holding the user a
 * pending comment answers.
 */
package com.caltevel.ouba.module.moment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.CommentsListBean
import com.caltevel.ouba.data.FMListBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.databinding.ActivityMomentDetailBinding
import com.caltevel.ouba.module.ExoPlayerActivity
import com.caltevel.ouba.module.PhViewActivity
import com.caltevel.ouba.module.moment.vmAdapterFun.loadVideo
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.Serializable

/**
 * 朋友圈详情：点赞、评论、回复、删除评论和动态、看图和视频
 */
class MomentDetailActivity : BaseVMActivity<MomentDetailViewModel, ActivityMomentDetailBinding>() {

    /**
     * Holds the id of the user the next comment replies to, and empty means a top-level comment.
     * reply sets it and send reads it. send does not reset it, so it keeps its value until reply
     * runs again.
     */
    private var nameUserId = ""
    /**
     * Guards the fold check in show so the pre-draw measurement runs only on the first render.
     * Later reloads leave the text folded or unfolded as the user last set it.
     */
    private var measured = false

    override fun layoutContentId(): Int = R.layout.activity_moment_detail

    override fun vm() = ViewModelProvider(this).get(MomentDetailViewModel::class.java)

    /**
     * Read from the Intent on every access. A missing "id" extra makes the !! throw at the first
     * use, the load in onCreate.
     */
    private val momentId: String get() = intent.getStringExtra("id")!!

    /**
     * Looked up on each access and compared by equality with author ids to decide what the user
     * may delete or has liked.
     */
    private val me: String? get() = OuBaApplication.instance.tokenInfo.userId

    private val comments = object : BaseQuickAdapter<CommentsListBean, BaseViewHolder>(R.layout.item_moment_comment) {
        override fun convert(helper: BaseViewHolder, item: CommentsListBean) {
            // For example, commenter remarks A, named user B and content hi give "A 回复 B：hi".
            // Without a named user the row shows "A：hi".
            helper.setText(R.id.tv, if (item.namedUserId.isNullOrEmpty()) "${item.commentatorRemarks}：${item.content}"
            else "${item.commentatorRemarks} 回复 ${item.namedUserRemarks}：${item.content}")
        }
    }

    private val images = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img_moment) {
        override fun convert(helper: BaseViewHolder, item: String) {
            Glide.with(context).load("https://img.cdn.example/$item").placeholder(R.mipmap.ouba_loading_img)
                .error(R.mipmap.ouba_loading_img).centerCrop().into(helper.getView<ImageView>(R.id.iv))
            // The grid only lists picture names, so the play badge stays hidden. A video is shown
            // in pvContainer by show.
            helper.setGone(R.id.iv_play, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = model
        binding.ivBack.setOnClickListener { finish() }
        binding.rvComment.layoutManager = LinearLayoutManager(this)
        binding.rvComment.adapter = comments
        binding.rvImg.layoutManager = GridLayoutManager(this, 3)
        binding.rvImg.adapter = images
        // The viewer gets the whole picture list, read from the live data at tap time, plus the
        // tapped index as its start position.
        images.setOnItemClickListener { _, _, i ->
            startActivity(Intent(this, PhViewActivity::class.java).putExtra("index", i)
                .putExtra("pictures", model.fmData.value?.pictureList as Serializable?))
        }
        // Own comments offer deletion, and anyone else's comment starts a reply to its author.
        comments.setOnItemClickListener { _, _, i -> clickComment(comments.data[i]) }
        // An empty user id with the hint "评论" makes send post a top-level comment.
        binding.iconComment.setOnClickListener { reply("", "评论") }
        binding.btnConfirm.setOnClickListener { send() }
        // The toggle's label is the state. "全文" means folded, so a tap lifts the line limit and
        // shows "收起". Any other label folds the text back to four lines.
        binding.tvShow.setOnClickListener {
            val folded = binding.tvShow.text == "全文"
            binding.tvContent.maxLines = if (folded) Int.MAX_VALUE else 4
            binding.tvShow.text = if (folded) "收起" else "全文"
        }
        model.fmData.observe(this, { show(it) })
        model.getMomentDetail(momentId)
    }

    private fun show(data: FMListBean) {
        comments.setNewData(data.commentsList)
        images.setNewData(data.pictureList)
        // The video panel appears only for type "3" with a non-empty video path. Otherwise it is
        // hidden.
        val video = data.type == "3" && !data.video.isNullOrEmpty()
        binding.pvContainer.visibility = if (video) View.VISIBLE else View.GONE
        if (video) {
            loadVideo(binding.ivVideo, data.video)
            binding.ivVideo.setOnClickListener {
                startActivity(Intent(this, ExoPlayerActivity::class.java)
                    .putExtra("path", "https://img.cdn.example/${data.video}").putExtra("canDel", false))
            }
        }
        // Only the moment's author sees the delete action. The listener is set in every case but
        // cannot be reached while the view is gone.
        binding.tvDel.visibility = if (data.userId == me) View.VISIBLE else View.GONE
        binding.tvDel.setOnClickListener { confirm("确定要删除此朋友圈吗") { delete() } }
        // The icon's selected state mirrors whether my id is among the likers. A tap sends the
        // opposite value: "0" when selected, "1" otherwise. The icon itself changes only after the
        // reload.
        binding.iconLike.isSelected = data.likeList?.any { it.likerId == me } == true
        binding.iconLike.setOnClickListener {
            call { Api.getInstance().service.likeAsync(momentId, if (binding.iconLike.isSelected) "0" else "1", it).await().also { model.getMomentDetail(momentId) } }
        }
        // The text folds to four lines once, on the first load.
        if (!measured) {
            measured = true
            // Runs just before the next draw, when lineCount is known, and removes itself so it
            // fires once. Example: six laid-out lines exceed four, so the text is cut to four
            // lines and "全文" appears. With three lines the toggle stays hidden.
            binding.tvContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    binding.tvContent.viewTreeObserver.removeOnPreDrawListener(this)
                    val long = binding.tvContent.lineCount > 4
                    if (long) binding.tvContent.maxLines = 4
                    binding.tvShow.text = "全文"
                    binding.tvShow.visibility = if (long) View.VISIBLE else View.GONE
                    return true
                }
            })
        }
    }

    /**
     * Own comments are deleted after confirmation, then the moment reloads. For others' comments
     * commentatorId must be non-null, or the !! throws before the reply starts.
     */
    private fun clickComment(item: CommentsListBean) {
        if (item.commentatorId == me) {
            confirm("确定要删除这条评论吗") {
                call { Api.getInstance().service.delCommentAsync(item.id!!, it).await().also { model.getMomentDetail(momentId) } }
            }
        } else {
            reply(item.commentatorId!!, "回复${item.commentatorRemarks}")
        }
    }

    /**
     * Stores the target user, sets the hint and opens the keyboard on the input. Nothing is sent
     * until the confirm button calls send.
     */
    private fun reply(userId: String, hint: String) {
        nameUserId = userId
        binding.etDiscuss.hint = hint
        binding.etDiscuss.requestFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(binding.etDiscuss, 0)
    }

    /**
     * Blank or whitespace-only input is ignored. The JSON body carries content and momentsId, plus
     * namedUserId when replying, and the keyboard is hidden before the request. The field is
     * cleared only on success, while the moment reloads after any answer.
     */
    private fun send() {
        val content = binding.etDiscuss.text.toString().trim()
        if (content.isEmpty()) return
        val map = HashMap<String, String>()
        map["content"] = content
        map["momentsId"] = momentId
        if (nameUserId.isNotEmpty()) map["namedUserId"] = nameUserId
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(binding.etDiscuss.windowToken, 0)
        call {
            Api.getInstance().service.addCommentAsync(body, it).await().also {
                if (it.success) binding.etDiscuss.setText("")
                model.getMomentDetail(momentId)
            }
        }
    }

    /**
     * On success it posts "DEL_MOMENT_SUCCESS" on RxBus, which MomentsListActivity listens for to
     * refresh its timeline, and then closes. On failure call shows the message and the screen
     * stays open.
     */
    private fun delete() {
        call {
            Api.getInstance().service.delMomentAsync(momentId, it).await().also {
                if (it.success) {
                    RxBus.getInstance().post("DEL_MOMENT_SUCCESS")
                    finish()
                }
            }
        }
    }

    /**
     * block runs only after the user confirms, and the dialog is dismissed first.
     */
    private fun confirm(content: String, block: () -> Unit) {
        CommonDialog.Builder(this).setTitle("提示").setContent(content)
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                    block()
                }
            }).create().show()
    }

    /**
     * Runs a request with the token; a failed answer shows the server's message.
     */
    private fun call(request: suspend (String) -> com.caltevel.ouba.data.ResultBean<*>) {
        // Thrown errors, such as a failed request or a missing token hitting the !!, only reach
        // the logger and show no toast. The coroutine is tied to the activity's lifecycle and is
        // cancelled when the activity is destroyed.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e -> Logger.e(e.toString()) }) {
            val result = request(OuBaApplication.instance.tokenInfo.jwtToken!!)
            if (!result.success) ToastUtils.show(result.message)
        }
    }
}
