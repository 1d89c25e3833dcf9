/*
 * Fills the course description page from the course data held by the `CoursePlayViewModel`. It
 * shows the title, description, play count, a lecturer block and an HTML introduction. On its
 * first pre-draw, the lecturer intro is measured to see whether it runs past three lines. The
 * result goes into a local state that both the "展开/收起" text and the arrow icon toggle. The HTML
 * intro is parsed on the IO dispatcher, where pictures in the markup are downloaded and scaled to
 * screen width, and the text is then set on the main thread. Every lookup goes through
 * `requireView`, so `initView` needs the fragment's view to exist.
 */
package com.caltevel.ouba.module.mooc

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment

import java.io.IOException
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayDescFragment : BaseFragment() {

    /**
     * The state values start at 1, which leaves 0 free to mean "not measured yet" in `initView`.
     */
    companion object {
        private const val STATE_NOT_OVERFLOW = 1
        private const val STATE_COLLAPSED = 2
        private const val STATE_EXPANDED = 3
        private const val MAX_LINE_COUNT = 3
    }

    /**
     * Scoped to the hosting activity, so this fragment reads the same `info` instance as the other
     * fragments of that activity.
     */
    private val model: CoursePlayViewModel by activityViewModels()

    override fun layoutContentId(): Int = R.layout.fragment_play_desc

    override fun initData() {
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_title).text = model.info.name
        requireView().findViewById<TextView>(R.id.tv_desc).text = model.info.descr
        requireView().findViewById<TextView>(R.id.tv_playCnt).text = "${model.info.playCntStr}人看过"

        // A lecturer status of "0" only hides the lecturer label, spacer and block; the avatar and
        // lecturer texts below are still bound.
        if (model.info.lecturerStatus == "0") {
            requireView().findViewById<TextView>(R.id.tv_1).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_margin).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_lecturer).visibility = View.GONE
        }

        // Loads the lecturer avatar into `iv_avatar`, cropped to a circle by Glide.
        Glide.with(this)
            .load("https://img.media-host.example/${model.info.lecturerInfo?.avatar}?imageView2/2/w/600/h/600")
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(requireView().findViewById<ImageView>(R.id.iv_avatar))
        requireView().findViewById<TextView>(R.id.tv_lecturerName).text = model.info.lecturerName
        requireView().findViewById<TextView>(R.id.tv_lecturerTitle).text = model.info.lecturerTitle
        requireView().findViewById<TextView>(R.id.tv_lecturerIntro).text =
            model.info.lecturerInfo?.intro
        // Shared by the pre-draw listener and both click listeners. While it is 0 or
        // `STATE_NOT_OVERFLOW`, clicks fall through both branches and change nothing.
        var state = 0
        requireView().findViewById<TextView>(R.id.tv_lecturerIntro).viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first, so the line count is measured only on the
                    // first pre-draw after the intro text is laid out; returning true lets that
                    // frame draw.
                    requireView().findViewById<TextView>(R.id.tv_lecturerIntro).viewTreeObserver.removeOnPreDrawListener(
                        this
                    )
                    val currentLineCount = requireView().findViewById<TextView>(R.id.tv_lecturerIntro).lineCount
                    // Example: an intro that wraps to 5 lines gives 5 > 3, so it is capped at 3
                    // lines and the toggle text appears; an intro of exactly 3 lines gives no
                    // toggle at all.
                    if (currentLineCount > MAX_LINE_COUNT) {
                        // 文本溢出，可以进行收缩和展开
                        state = STATE_COLLAPSED
                        requireView().findViewById<TextView>(R.id.tv_lecturerIntro).maxLines = MAX_LINE_COUNT
                        requireView().findViewById<TextView>(R.id.tv_show).visibility = View.VISIBLE

                    } else {
                        // 文本不超过三行，不显示展开或收缩按钮
                        state = STATE_NOT_OVERFLOW
                        requireView().findViewById<TextView>(R.id.tv_show).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_show).visibility = View.GONE
                    }
                    return true
                }
            })
        // The text and arrow listeners below run identical toggle code, so any change to one must
        // be copied to the other.
        requireView().findViewById<TextView>(R.id.tv_show).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (state == STATE_COLLAPSED) {
                    // 点击展开
                    state = STATE_EXPANDED
                    // `Integer.MAX_VALUE` removes the line cap so the whole intro shows.
                    requireView().findViewById<TextView>(R.id.tv_lecturerIntro).maxLines = Integer.MAX_VALUE
                    requireView().findViewById<TextView>(R.id.tv_show).text = "收起"
                    requireView().findViewById<ImageView>(R.id.iv_show).setImageResource(R.mipmap.icon_arr_blue_up)
                } else if (state == STATE_EXPANDED) {
                    // 点击收起
                    state = STATE_COLLAPSED
                    requireView().findViewById<TextView>(R.id.tv_lecturerIntro).maxLines = MAX_LINE_COUNT
                    requireView().findViewById<TextView>(R.id.tv_show).text = "展开"
                    requireView().findViewById<ImageView>(R.id.iv_show).setImageResource(R.mipmap.icon_arr_blue_down)
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_show).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (state == STATE_COLLAPSED) {
                    // 点击展开
                    state = STATE_EXPANDED
                    requireView().findViewById<TextView>(R.id.tv_lecturerIntro).maxLines = Integer.MAX_VALUE
                    requireView().findViewById<TextView>(R.id.tv_show).text = "收起"
                    requireView().findViewById<ImageView>(R.id.iv_show).setImageResource(R.mipmap.icon_arr_blue_up)
                } else if (state == STATE_EXPANDED) {
                    // 点击收起
                    state = STATE_COLLAPSED
                    requireView().findViewById<TextView>(R.id.tv_lecturerIntro).maxLines = MAX_LINE_COUNT
                    requireView().findViewById<TextView>(R.id.tv_show).text = "展开"
                    requireView().findViewById<ImageView>(R.id.iv_show).setImageResource(R.mipmap.icon_arr_blue_down)
                }
            }
        })

        setActivityContent(model.info.intro)
    }

    /**
     * Builds the spanned intro off the main thread, because the image getter below opens network
     * streams synchronously while `Html.fromHtml` parses.
     */
    private fun setActivityContent(activityContent: String) {
        // 在此处加载HTML文本内容

        lifecycleScope.launch(Dispatchers.IO) {

            val displayMetrics = DisplayMetrics()
            // The screen width is read once, before parsing, and every image in the intro is
            // scaled against it.
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

            val screenWidth = displayMetrics.widthPixels

            // 图片按屏幕宽度等比缩放
            val imageGetter = Html.ImageGetter { source ->
                val bitmap = try {
                    // The stream is closed by `use`. An `IOException` or an undecodable stream
                    // leaves `bitmap` null, and the getter then returns null for that image.
                    URL(source).openStream().use { BitmapFactory.decodeStream(it) }
                } catch (e: IOException) {
                    null
                }
                if (bitmap == null) return@ImageGetter null
                val drawable = BitmapDrawable(null, bitmap)

                // Keeps the aspect ratio at full screen width. Example: a 1080 px screen and an
                // 800×600 image give bounds of 1080×(1080·600/800) = 1080×810.
                drawable.setBounds(0, 0, screenWidth, screenWidth * drawable.minimumHeight / drawable.minimumWidth)
                drawable
            }
            // `trim { it <= ' ' }` strips leading and trailing spaces and control characters
            // before parsing.
            val spanned = Html.fromHtml(activityContent.trim { it <= ' ' }, imageGetter, null)
            // Views may only be touched on the main thread, so the parsed text and link handling
            // are applied after switching back to it.
            withContext(Dispatchers.Main) {
                requireView().findViewById<TextView>(R.id.tv_intro).text = spanned
                requireView().findViewById<TextView>(R.id.tv_intro).movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }
}
