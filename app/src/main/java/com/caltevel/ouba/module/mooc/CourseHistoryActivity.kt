/*
 * Shows a course watch history that is stored as a JSON array in shared preferences under
 * "MoocHistory". Tapping a row reopens that course. The list is rebuilt on every resume, so
 * entries saved while another screen was open appear on return. A tap fetches the course detail
 * through the API with the stored token. On success the play screen opens at the saved chapter and
 * video; otherwise CourseNoUseActivity opens with the course name.
 */
package com.caltevel.ouba.module.mooc

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.SPCoursesBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.SPUtil
import java.io.Serializable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class CourseHistoryActivity : BaseActivity() {

    /**
     * Fills the name, description and lecturer fields, hides the ll section, and loads the cover
     * with a fixed size query.
     */
    private val adapter = object : BaseQuickAdapter<SPCoursesBean, BaseViewHolder>(R.layout.item_mooc_courses, null) {
        override fun convert(helper: BaseViewHolder, item: SPCoursesBean) {
            helper.setText(R.id.tv_name, item.name)
                    .setText(R.id.tv_descr, item.descr)
                    .setText(R.id.tv_lecturer_name, item.lecturerName)
                    .setText(R.id.tv_lecturer_title, item.lecturerTitle)
                    .setVisible(R.id.ll, false)
            Glide.with(this@CourseHistoryActivity).load("https://img.media-host.example/${item.coverPicture}?imageView2/1/w/750/h/450/q/100|imageslim").into(helper.getView(R.id.iv))
            // Both branches set visibility because rows are recycled. Without the else branch, a
            // row reused after an item with status "0" would keep its lecturer fields hidden.
            if (item.lecturerStatus == "0") {
                helper.setVisible(R.id.tv_lecturer_title, false)
                        .setVisible(R.id.tv_lecturer_name, false)
            } else {
                helper.setVisible(R.id.tv_lecturer_title, true)
                        .setVisible(R.id.tv_lecturer_name, true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val string = SPUtil.getString("MoocHistory")
        // If the history is missing or empty, the empty view is installed and the rows are cleared
        // so that view shows.
        if (string.isNullOrEmpty()) {
            val view: View = View.inflate(this, R.layout.layout_empty_message, null)
            view.findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.img_empty_courses)
            view.findViewById<TextView>(R.id.tv).apply { text = "暂无播放历史" }
            adapter.setEmptyView(view)
            adapter.setNewData(null)
        }else{
            val list = ArrayList<SPCoursesBean>()
            // Parses each array element into a bean in order. Stored text that is not a JSON array
            // makes asJsonArray throw here, inside onResume.
            JsonParser().parse(string).asJsonArray.forEach {
                val item: SPCoursesBean = Gson().fromJson(it, SPCoursesBean::class.java)
                list.add(item)
            }
            adapter.setNewData(list)
        }
    }

    override fun initView() {
        titleBar.title = "观看历史"
        // Pull-to-refresh is turned off, so the list reloads only in onResume.
        findViewById<SwipeRefreshLayout>(R.id.srl).isEnabled = false
        findViewById<RecyclerView>(R.id.rv_order_list).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter
        // The handler dismisses the progress dialog when the request fails, so an error does not
        // leave the dialog showing. The error is only printed.
        adapter.setOnItemClickListener { adapter, view, position ->
            lifecycleScope.launch(object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                    CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    progressDialog.dismiss()
                    exception.printStackTrace()
                }
            }) {
                progressDialog.show()
                // jwtToken is asserted non-null. A null token throws, and the handler above
                // catches it.
                val await = Api.getInstance().service.getMoocDetailAsync(((adapter.data[position] as SPCoursesBean).id), OuBaApplication.instance.tokenInfo.jwtToken!!).await()
                progressDialog.dismiss()
                // Sends the course detail as a Serializable extra along with the stored chapter
                // and video ids, so the play screen can start at them.
                if (await.success && await.data != null) startActivity(Intent(this@CourseHistoryActivity, CoursePlayActivity::class.java).putExtra("info", await.data as Serializable).putExtra("chapterId", (adapter.data[position] as SPCoursesBean).chapterId).putExtra("videoId", (adapter.data[position] as SPCoursesBean).videoId))
                else startActivity(Intent(this@CourseHistoryActivity, CourseNoUseActivity::class.java).putExtra("title", (adapter.data[position] as SPCoursesBean).name))
            }
        }
    }

    /**
     * The generic list layout provides the srl and rv_order_list views that initView looks up.
     */
    override fun layoutContentId(): Int {
        return R.layout.fragment_list
    }
}
