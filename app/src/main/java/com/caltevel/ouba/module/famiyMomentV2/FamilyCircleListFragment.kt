/*
 * Shows the family moments feed as a paged list, filtered by a period tab row. It also handles
 * likes, comments, replies and comment deletion, and shows a message-count icon on the host
 * activity. The view model owns the list and the loading, empty and refresh flags, and this
 * fragment only observes them. Every reload goes through fmDataBeanRefresh with the current
 * period, whether it comes from a tab tap, pull-to-refresh, an RxBus event or a finished comment
 * action. The index field must be set by click before either popup reads a moment, because the
 * popup callbacks run after click has returned.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.home.MainActivity
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.ToastUtils
import com.caltevel.ouba.widget.VerticalSwipeRefreshLayout
import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Receives row and comment taps from the adapter through click. The adapter is created with the
 * fragment rather than with its view, so the same instance is attached again whenever
 * onViewCreated runs.
 */
class FamilyCircleListFragment : Fragment(R.layout.fragment_family_moment_v2), FamilyMomentListAdapter.OnItemChildClickListener {

    private lateinit var model: FamilyMomentsListViewModel

    private lateinit var rxBus: RxBus

    private lateinit var progressDialog: QMUITipDialog

    /**
     * Stays null until the empty state is first needed. After that, only its visibility is
     * toggled, because a ViewStub can be inflated just once.
     */
    private var emptyView: View? = null

    private var adapter = FamilyMomentListAdapter()

    /**
     * Position of the moment targeted by the last comment or content tap. The input popup and the
     * quick-action popup read it later, when the user acts.
     */
    private var index = 0
    private lateinit var pop: PopupWindow

    private var current = 1

    /**
     * Null means the tv_all tab is selected. Otherwise it holds "0" for tv_more, "1" for tv_today,
     * "2" for tv_week or "3" for tv_month, and it is passed unchanged to fmDataBeanRefresh.
     */
    private var period: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab listeners are only attached here. They read model when tapped, not now, so they
        // can be set up before the view model is created.
        initHeadView()
        rxBus = RxBus.getInstance()
        rxBus.addSubscription(
            this, rxBus
                .doSubscribe(String::class.java, Consumer { s ->
                    if (s == "DEL_MOMENT_SUCCESS" || s == "SUBMIT_MOMENT_SUCCESS") {
                        // Deleting or submitting a moment elsewhere reloads this list with the tab
                        // that is currently selected. Any other string on the bus is ignored, and
                        // errors go to the empty consumer.
                        model.fmDataBeanRefresh(period)
                    }
                }, Consumer { })
        )
        // Scoped to this fragment, so the list and flags survive view recreation while the
        // fragment lives.
        model = ViewModelProvider(this)[FamilyMomentsListViewModel::class.java]
        progressDialog = QMUITipDialog.Builder(context)
            .setTipWord("加载中")
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter
        adapter.setOnItemClickListener(this)
        // The loading flag drives a modal tip dialog. It is shown while the flag is true and
        // dismissed when it is false.
        model.isLoading().observe(viewLifecycleOwner, Observer<Boolean> { b ->
            if (b) {
                progressDialog.show()
            } else {
                progressDialog.dismiss()
            }
        })
        model.isShowEmpty().observe(viewLifecycleOwner, Observer<Boolean> { b ->
            Logger.i("isShowEmpty$b")
            if (b) {
                if (emptyView == null) {
                    // The first true value inflates the stub. Later true values only make the
                    // inflated view visible again.
                    emptyView = requireView().findViewById<ViewStub>(R.id.viewStub).inflate()
                } else {
                    emptyView!!.visibility = View.VISIBLE
                }
            } else {
                if (emptyView != null) {
                    emptyView!!.visibility = View.GONE
                }
            }
        })

        // The same flag drives the swipe spinner and the adapter's network state, so both always
        // show the same refresh status.
        model.isRefresh().observe(viewLifecycleOwner, Observer<Boolean> { b ->
            requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.srl).isRefreshing = b
            adapter.setNetworkState(b)
        })

        // The observed value is a paged list. Reads such as fmData.value!![position] can therefore
        // return a null item, which the later !! calls reject.
        model.getFmData().observe(viewLifecycleOwner, Observer { adapter.submitList(it) })

        // Pull-to-refresh reloads the list for the current period and also checks the message
        // count again.
        requireView().findViewById<VerticalSwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            model.fmDataBeanRefresh(period)
            getMessage()
        }
    }

    override fun onResume() {
        super.onResume()
        // The message count is checked on every resume, so the icon can appear after returning
        // from another screen.
        getMessage()
    }

    /**
     * Asks the server for the message count and shows the icon on the host activity when it is not
     * zero, when the fragment is hosted by MainActivity. The request is skipped while no family
     * info is loaded.
     */
    private fun getMessage() {
        lifecycleScope.launch(CoroutineExceptionHandler { coroutineContext, throwable ->
            Logger.e("getMessage:" + throwable)
        }) {
            val familyBean = OuBaApplication.getInstance().familyInfoBean
            if (null != familyBean) {
                // If the JWT token is null, the !! throws inside the coroutine. The handler above
                // then logs the exception and the icon is left as it is.
                val result = Api.getInstance().service.getFamilyMomentsMessageAsync(OuBaApplication.getInstance().tokenInfo.jwtToken!!).await()
                if (result.success) {
                    // A count of 0 does nothing. This method only shows the icon and never hides
                    // it.
                    if (result.data != 0) {
                        (activity as? MainActivity)?.showIcon()
                    }
                } else {
                    // A failed result shows the server message. Exceptions are only logged by the
                    // coroutine handler.
                    ToastUtils.show(result.message)
                }
            }
        }
    }

    /**
     * Each tab handler follows the same steps. It greys the previously selected tab, picked by the
     * old period, then marks the tapped tab with colorStart, sets period and reloads. Tapping the
     * tab that is already selected returns before anything changes. For example, with period "2" a
     * tap on tv_today greys tv_week, sets period to "1", highlights tv_today and reloads with "1".
     */
    private fun initHeadView() {
        requireView().findViewById<TextView>(R.id.tv_all).setOnClickListener {
            // period is already null only when tv_all is selected, so a second tap on it neither
            // reloads nor changes any colour.
            if (period == null) {
                return@setOnClickListener
            }
            when (period) {
                "0" -> requireView().findViewById<TextView>(R.id.tv_more).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.text_dark_grey
                    )
                )
                "1" -> requireView().findViewById<TextView>(R.id.tv_today).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.text_dark_grey
                    )
                )
                "2" -> requireView().findViewById<TextView>(R.id.tv_week).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.text_dark_grey
                    )
                )
                "3" -> requireView().findViewById<TextView>(R.id.tv_month).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.text_dark_grey
                    )
                )
            }
            period = null
            (it as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorStart))
            current = 1
            initData()
        }
        requireView().findViewById<TextView>(R.id.tv_today).setOnClickListener {
            // A null period means tv_all is the highlighted tab, so that is the one greyed out.
            if (period == null) {
                requireView().findViewById<TextView>(R.id.tv_all).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.text_dark_grey
                    )
                )
            } else {
                when (period) {
                    "0" -> requireView().findViewById<TextView>(R.id.tv_more).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_dark_grey
                        )
                    )
                    "1" -> return@setOnClickListener
                    "2" -> requireView().findViewById<TextView>(R.id.tv_week).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_dark_grey
                        )
                    )
                    "3" -> requireView().findViewById<TextView>(R.id.tv_month).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_dark_grey
                        )
                    )
                }
            }
            period = "1"
            (it as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorStart))
            current = 1
            initData()
        }
        requireView().findViewById<TextView>(R.id.tv_week).setOnClickListener {
            if (period == null) {
                requireView().findViewById<TextView>(R.id.tv_all).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.text_dark_grey
                    )
                )
            } else {
                when (period) {
                    "0" -> requireView().findViewById<TextView>(R.id.tv_more).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_dark_grey
                        )
                    )
                    "1" -> requireView().findViewById<TextView>(R.id.tv_today).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_dark_grey
                        )
                    )
                    "2" -> return@setOnClickListener
                    "3" -> requireView().findViewById<TextView>(R.id.tv_month).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_dark_grey
                        )
                    )
                }
            }
            period = "2"
            (it as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorStart))
            current = 1
            initData()
        }
        requireView().findViewById<TextView>(R.id.tv_month).setOnClickListener {
            if (period == null) {
                requireView().findViewById<TextView>(R.id.tv_all).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.text_dark_grey
                    )
                )
            } else {
                when (period) {
                    "0" -> requireView().findViewById<TextView>(R.id.tv_more).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_dark_grey
                        )
                    )
                    "1" -> requireView().findViewById<TextView>(R.id.tv_today).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_dark_grey
                        )
                    )
                    "2" -> requireView().findViewById<TextView>(R.id.tv_week).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_dark_grey
                        )
                    )
                    "3" -> return@setOnClickListener
                }
            }
            period = "3"
            (it as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorStart))
            current = 1
            initData()
        }
        requireView().findViewById<TextView>(R.id.tv_more).setOnClickListener {
            if (period == null) {
                requireView().findViewById<TextView>(R.id.tv_all).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.text_dark_grey
                    )
                )
            } else {
                when (period) {
                    "0" -> return@setOnClickListener
                    "1" -> requireView().findViewById<TextView>(R.id.tv_today).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_dark_grey
                        )
                    )
                    "2" -> requireView().findViewById<TextView>(R.id.tv_week).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_dark_grey
                        )
                    )
                    "3" -> requireView().findViewById<TextView>(R.id.tv_month).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_dark_grey
                        )
                    )
                }
            }
            period = "0"
            (it as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorStart))
            current = 1
            initData()

        }
    }

    /**
     * Reloads the list from the start with the current period. It is called by every tab handler
     * and after a comment is posted.
     */
    fun initData(): Unit {
        model.fmDataBeanRefresh(period)
    }

    /**
     * innerPosition is null for actions on the moment itself and holds the comment index for
     * actions on a comment. likeStatus "0" cancels a like and "1" likes.
     */
    override fun click(v: View, position: Int, innerPosition: Int?, likeStatus: String?) {
        when (v.id) {
            R.id.icon_like -> {
                lifecycleScope.launch(CoroutineExceptionHandler { coroutineContext, throwable ->
                    Logger.e(throwable.toString())
                }) {
                    // Uses the moment id at the adapter position. A null item, id, likeStatus or
                    // token throws, and the handler only logs it.
                    val result = Api.getInstance().service.likeFamilyAsync(
                        model.fmData.value!![position]!!.id!!, likeStatus!!, OuBaApplication.getInstance().tokenInfo.jwtToken!!
                    ).await()
                    if (result.success) {
                        // The adapter has already updated the row's like list; the list reloads.
                        model.fmData.value!!.dataSource.invalidate()
                        adapter.notifyItemChanged(position)
                    } else {
                        ToastUtils.show(result.message)
                    }
                }
            }
            R.id.icon_comment -> {
                // Stored before the popup opens, because the confirm handler reads the moment
                // through index, not through position.
                index = position
                showInputPop(v, innerPosition)
            }
            R.id.tv_content -> {
                index = position
                // The tapped comment's author is compared with the logged-in user. An own comment
                // opens the copy and delete actions, while anyone else's opens a reply box. Taps
                // on tv_content must carry a comment index, or innerPosition!! throws.
                val local =
                    model.fmData.value!![index]!!.commentsList!![innerPosition!!].commentatorId == OuBaApplication.getInstance().tokenInfo.userId
                if (local) {
                    showPop(v, innerPosition)
                } else {
                    showInputPop(v, innerPosition)
                }
            }
            else -> {

            }
        }
    }

    private fun showInputPop(v: View, innerPosition: Int?) {
        val mInput =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A new input view and PopupWindow are built on every call. pop then always refers to the
        // most recently opened one.
        val view = View.inflate(context, R.layout.input_comment, null)

        val editText = view.findViewById<EditText>(R.id.editInput)

        // Only replies get a hint, built from the remarks of the comment's author. A top-level
        // comment keeps the layout's hint.
        if (null != innerPosition) {
            editText.hint =
                "回复：" + model.fmData.value!![index]!!.commentsList!![innerPosition].commentatorRemarks.toString()
        }
        // The final true makes the window focusable, so the EditText can take keyboard input.
        // Because outside touches are enabled, a tap outside dismisses the window.
        pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isTouchable = true
            isOutsideTouchable = true
        }
        // Tapping the container around the input closes the popup without posting.
        view.findViewById<View>(R.id.rl_input_container).setOnClickListener {
            pop.dismiss()
        }
        // The button is disabled on the first tap so a second tap cannot post twice. It is
        // re-enabled once the post has finished, whether or not it succeeded.
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener { btnConfirm ->
            btnConfirm.isEnabled = false

            val hashMap = HashMap<String, String>()
            hashMap["content"] = editText.text.toString()
            hashMap["momentsId"] = model.fmData.value!![index]!!.id!!
            if (null != innerPosition) {
                // A reply names the author of the comment it answers.
                hashMap["namedUserId"] =
                    model.fmData.value!![index]!!.commentsList!![innerPosition].commentatorId!!
            }
            // The map is sent as a JSON object, for example {"content":"hi","momentsId":"42"}.
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(hashMap as Map<*, *>).toString())
            // If the request throws, the handler shows the exception message and enables the
            // button again, while the typed text and popup stay as they are.
            lifecycleScope.launch(CoroutineExceptionHandler { coroutineContext, throwable ->
                ToastUtils.show(throwable.message)
                btnConfirm.isEnabled = true
            }) {
                val result = Api.getInstance().service.addFamilyCommentAsync(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!).await()
                // On success the list reloads, the text is cleared and the popup closes. On
                // failure only the server message is shown, so the user can edit the text and send
                // it again.
                if (result.success) {
                    initData()
                    editText.text.clear()
                    pop.dismiss()
                } else {
                    ToastUtils.show(result.message)
                }
                btnConfirm.isEnabled = true
            }
        }
        // Placed at the bottom of the window that holds v, across the full width.
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0)

        //延迟弹出键盘
        Handler().postDelayed({
            run {
                editText.requestFocus()
                mInput.showSoftInput(editText, 0)
            }
        }, 200)
    }

    private fun showPop(v: View, innerPosition: Int?) {
        // Builds a quick-action bubble with two actions at 56 dp by 56 dp and a 20 dp edge margin,
        // anchored to the tapped comment.
        QMUIPopups.quickAction(
            context,
            QMUIDisplayHelper.dp2px(context, 56),
            QMUIDisplayHelper.dp2px(context, 56)
        )
            .shadow(true)
            .edgeProtection(QMUIDisplayHelper.dp2px(context, 20))
            .addAction(QMUIQuickAction.Action().text("复制")
                .onClick(object : QMUIQuickAction.OnClickListener {
                    override fun onClick(
                        quickAction: QMUIQuickAction?,
                        action: QMUIQuickAction.Action?,
                        position: Int
                    ) {
                        // Copies the content of the comment at index and innerPosition, read when
                        // the action is tapped, as plain text under the fixed label "Label".
                        val cmb =
                            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cmb.setPrimaryClip(
                            ClipData.newPlainText(
                                "Label",
                                model.fmData.value!![index]!!.commentsList!![innerPosition!!].content
                            )
                        )
                        ToastUtils.show("复制成功")
                        quickAction!!.dismiss()
                    }
                })
            )
            .addAction(QMUIQuickAction.Action().text("删除")
                .onClick(object : QMUIQuickAction.OnClickListener {
                    override fun onClick(
                        quickAction: QMUIQuickAction?,
                        action: QMUIQuickAction.Action?,
                        position: Int
                    ) {
                        // Deletes the comment by its id. If the server returns failure, nothing is
                        // shown and the popup stays open. Exceptions are only logged.
                        lifecycleScope.launch(CoroutineExceptionHandler { coroutineContext, throwable ->
                            Logger.e(throwable.toString())
                        }) {
                            val result = Api.getInstance().service.delFamilyCommentAsync(
                                model.fmData.value!![index]!!.commentsList!![innerPosition!!].id!!,
                                OuBaApplication.getInstance().tokenInfo.jwtToken!!
                            ).await()
                            if (result.success) {
                                // The popup closes only after the server confirms the deletion,
                                // and then the list reloads with the current period.
                                quickAction!!.dismiss()
                                model.fmDataBeanRefresh(period)
                            }
                        }
                    }
                })
            )
            .show(v)
    }
}
