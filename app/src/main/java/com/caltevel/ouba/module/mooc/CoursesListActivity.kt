/*
 * Lists courses from the course API in a single request and opens CourseDetailActivity with the
 * tapped course's id. The title bar's right action opens the watch history. load asks for page 1
 * with size 1000 and client type "CA", and both the initial call in initView and the
 * pull-to-refresh use it. A good result replaces the adapter's data. Failures show a toast and
 * leave the previous list, and an empty list shows the empty-courses view.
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
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.data.CourseInfoBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 课程列表：点击进入课程详情，右上角看观看历史
 */
class CoursesListActivity : BaseActivity() {
    private val adapter = object : BaseQuickAdapter<CourseInfoBean, BaseViewHolder>(R.layout.item_mooc_courses, null) {
        override fun convert(holder: BaseViewHolder, item: CourseInfoBean) {
            // The lecturer's name and title hide together when lecturerStatus is "0".
            holder.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_descr, item.descr)
                .setText(R.id.tv_lecturer_name, item.lecturerName)
                .setText(R.id.tv_lecturer_title, item.lecturerTitle)
                .setGone(R.id.tv_lecturer_name, item.lecturerStatus == "0")
                .setGone(R.id.tv_lecturer_title, item.lecturerStatus == "0")
            Glide.with(this@CoursesListActivity)
                .load("https://img.media-host.example/${item.coverPicture}?imageView2/1/w/750/h/450/q/100|imageslim")
                .into(holder.getView<ImageView>(R.id.iv))
        }
    }

    override fun layoutContentId() = R.layout.fragment_list

    override fun initView() {
        titleBar.setTitle("偶爸学堂")
        titleBar.setRightText("观看历史")
        titleBar.setRightLayoutClickListener {
            startActivity(Intent(this, CourseHistoryActivity::class.java))
        }
        val srl = findViewById<SwipeRefreshLayout>(R.id.srl)
        srl.setOnRefreshListener { load() }
        findViewById<RecyclerView>(R.id.rv_order_list).apply {
            layoutManager = LinearLayoutManager(this@CoursesListActivity)
            adapter = this@CoursesListActivity.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, CourseDetailActivity::class.java).putExtra("id", adapter.data[position].id))
        }
        val empty = View.inflate(this, R.layout.layout_empty_message, null)
        empty.findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.img_empty_courses)
        empty.findViewById<TextView>(R.id.tv).text = "暂无课程"
        // The empty view shows whenever the adapter holds no rows, including before the first
        // answer arrives.
        adapter.setEmptyView(empty)
        load()
    }

    private fun load() {
        // All courses come in one page of up to 1000 rows, so the list has no load-more.
        val map = hashMapOf("current" to "1", "size" to "1000", "clientType" to "CA")
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        // A thrown error also stops the spinner and toasts the exception's message.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
            ToastUtils.show(e.message)
        }) {
            val result = Api.getInstance().service
                .getMoocCoursesAsync(body, OuBaApplication.instance.tokenInfo.jwtToken ?: "").await()
            findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
            val page = result.data
            // A success with no data is handled as a failure. The spinner has already stopped on
            // both paths.
            if (!result.success || page == null) {
                ToastUtils.show(result.message)
                return@launch
            }
            adapter.setNewData(page.records.toMutableList())
        }
    }
}
