/*
 * Shows the timeline of friends' moments and handles likes, comments, replies and deletion of
 * one's own comments from it. MomentsListViewModel owns the list and the refresh flag. This
 * activity observes both, feeds the list to MomentListAdapter and routes item child clicks through
 * click, which finds the moment by position in the view model's current list. Writes go through
 * call with the stored token, and comment changes trigger a refresh. A RxBus subscription made in
 * onCreate refreshes the list when a moment is deleted on the detail screen, and onDestroy
 * releases it.
 */
package com.caltevel.ouba.module.moment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.FMListBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.databinding.ActivityMomentListBinding
import com.caltevel.ouba.module.moment.vmAdapter.MomentListAdapter
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 朋友圈：好友动态的时间线，点赞、评论、回复、删除自己的评论
 */
class MomentsListActivity : BaseVMActivity<MomentsListViewModel, ActivityMomentListBinding>(),
    MomentListAdapter.OnItemChildClickListener {

    private val adapter = MomentListAdapter()
    /**
     * Keeps the bus so onDestroy can unsubscribe with the same activity key used to subscribe.
     */
    private lateinit var rxBus: RxBus

    override fun layoutContentId(): Int = R.layout.activity_moment_list

    override fun vm() = ViewModelProvider(this).get(MomentsListViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.fmViewModel = model
        binding.ivBack.setOnClickListener { finish() }
        binding.ivAdd.setImageResource(R.mipmap.icon_add_fm_moment)
        binding.ivAdd.setOnClickListener { showBottomDialog() }
        binding.clNew.setOnClickListener { startActivity(Intent(this, NewMsgListActivity::class.java)) }
        binding.clMine.setOnClickListener {
            startActivity(Intent(this, FriendMomentActivity::class.java).putExtra("name", "我的朋友圈"))
        }
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.isNestedScrollingEnabled = false
        binding.rv.adapter = adapter
        adapter.setOnItemClickListener(this)
        model.fmData.observe(this, { adapter.submitList(it) })
        model.isRefresh.observe(this, { binding.srl.isRefreshing = it })
        binding.srl.setOnRefreshListener { refresh() }
        rxBus = RxBus.getInstance()
        // Only the "DEL_MOMENT_SUCCESS" string triggers a refresh, so the deleted moment drops
        // out. Other strings are ignored, and stream errors are only logged.
        rxBus.addSubscription(this, rxBus.doSubscribe(String::class.java, Consumer {
            if (it == "DEL_MOMENT_SUCCESS") refresh()
        }, Consumer { Logger.e(it.toString()) }))
    }

    /**
     * The new-message count is fetched again each time the screen returns to the front, for
     * example after visiting the new-message list.
     */
    override fun onResume() {
        super.onResume()
        model.updateNewMsgCnt()
    }

    /**
     * Setting the flag first makes the spinner show for refreshes started from code, not only from
     * the swipe.
     */
    private fun refresh() {
        model.isRefresh.value = true
        model.fmDataBeanRefresh()
    }

    /**
     * Returns null for a position outside the current list, so a click that arrives after the list
     * changed is dropped instead of throwing.
     */
    private fun item(position: Int): FMListBean? = model.fmData.value?.getOrNull(position)

    /**
     * position picks the moment, and innerPosition picks a comment inside it. Any view id other
     * than like or comment is treated as a comment tap. A null innerPosition, or one beyond the
     * comment list, ends the click quietly.
     */
    override fun click(v: View, position: Int, innerPosition: Int?, likeStatus: String?) {
        val fm = item(position) ?: return
        when (v.id) {
            // The adapter has already toggled the icon; the server follows.
            R.id.icon_like -> call { Api.getInstance().service.likeAsync(fm.id!!, likeStatus!!, it).await() }
            R.id.icon_comment -> showInputPop(v, fm, null)
            else -> {
                val comment = fm.commentsList?.getOrNull(innerPosition ?: return) ?: return
                // Own comments are deleted after confirmation and the list refreshes. Other
                // people's comments open the input in reply mode with the author's id and name.
                if (comment.commentatorId == OuBaApplication.instance.tokenInfo.userId) {
                    CommonDialog.Builder(this).setTitle("提示").setContent("确定要删除这条评论吗")
                        .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                            override fun onClick(dialog: Dialog) {
                                dialog.dismiss()
                                call { Api.getInstance().service.delCommentAsync(comment.id!!, it).await().also { refresh() } }
                            }
                        }).create().show()
                } else {
                    showInputPop(v, fm, comment.commentatorId to comment.commentatorRemarks)
                }
            }
        }
    }

    /**
     * Comment input; with replyTo (user id, name) the comment answers that user.
     */
    private fun showInputPop(v: View, fm: FMListBean, replyTo: Pair<String?, String?>?) {
        // The popup is created focusable, the last constructor argument, so the EditText can take
        // keyboard input. With isOutsideTouchable it also closes on a touch outside.
        val view = View.inflate(this, R.layout.input_comment, null)
        val editText = view.findViewById<EditText>(R.id.editInput)
        if (replyTo != null) editText.hint = "回复${replyTo.second}"
        val pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        pop.isOutsideTouchable = true
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val content = editText.text.toString().trim()
            if (content.isEmpty()) return@setOnClickListener
            val map = HashMap<String, String>()
            map["content"] = content
            map["momentsId"] = fm.id!!
            replyTo?.first?.let { map["namedUserId"] = it }
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
            // The popup closes only on success, but the timeline refreshes after every answer. A
            // failed comment therefore keeps its text for another try.
            call { Api.getInstance().service.addCommentAsync(body, it).await().also { if (it.success) pop.dismiss(); refresh() } }
        }
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0)
        editText.requestFocus()
    }

    /**
     * Thrown errors are only logged, while a failed answer shows the server's message as a toast.
     */
    private fun call(request: suspend (String) -> com.caltevel.ouba.data.ResultBean<*>) {
        lifecycleScope.launch(CoroutineExceptionHandler { _, e -> Logger.e(e.toString()) }) {
            val result = request(OuBaApplication.instance.tokenInfo.jwtToken!!)
            if (!result.success) ToastUtils.show(result.message)
        }
    }

    /**
     * The four options map to types 1 to 4 for NewFriendMomentActivity. The sheet is dismissed
     * before the check, so a tap on any other view just closes it.
     */
    private fun showBottomDialog() {
        DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(layoutInflater.inflate(R.layout.dialog_new_moment, null)))
            .setOnClickListener { dialog, v ->
                dialog.dismiss()
                val type = when (v.id) {
                    R.id.tv_1 -> 1
                    R.id.tv_2 -> 2
                    R.id.tv_3 -> 3
                    R.id.tv_4 -> 4
                    else -> return@setOnClickListener
                }
                startActivity(Intent(this, NewFriendMomentActivity::class.java).putExtra("type", type))
            }
            .setGravity(Gravity.BOTTOM)
            .setCancelable(true)
            .create().show()
    }

    /**
     * Unsubscribes before the base teardown, so the bus no longer calls back into a destroyed
     * activity.
     */
    override fun onDestroy() {
        rxBus.unSubscribe(this)
        super.onDestroy()
    }
}
