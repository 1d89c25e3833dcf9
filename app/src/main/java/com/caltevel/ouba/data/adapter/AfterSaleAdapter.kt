package com.caltevel.ouba.data.adapter

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.RefundBean
import com.caltevel.ouba.utils.StringUtils

/**
 * Paged after-sale requests. Open requests show the time left to responseEndTime, or how long it
 * is overdue; the store name is the only child click.
 */
class AfterSaleAdapter : BaseQuickAdapter<RefundBean, AfterSaleAdapter.TimeHolder>(R.layout.item_after_sale), LoadMoreModule {

    private val timers = ArrayList<CountDownTimer>()

    class TimeHolder(view: View) : BaseViewHolder(view) {
        var timer: CountDownTimer? = null
    }

    init {
        addChildClickViewIds(R.id.shop_name)
    }

    override fun convert(helper: TimeHolder, item: RefundBean) {
        helper.setText(R.id.shop_name, item.storeName)
            .setText(R.id.tv_status, item.afterSaleStatusDesc)
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_spec, StringUtils.getSpec(item.spec))
            .setText(R.id.tv_price, "退款金额：￥" + StringUtils.moneyFormat(item.refundAmount))
        Glide.with(context)
            .load("https://img.shop.example/" + item.coverPicture)
            .placeholder(R.mipmap.ouba_loading_img)
            .centerInside()
            .error(R.mipmap.ouba_loading_img)
            .into(helper.getView<ImageView>(R.id.iv_goods))

        // A recycled holder drops the timer of the row it showed before.
        helper.timer?.let {
            it.cancel()
            timers.remove(it)
        }
        helper.timer = null
        val open = item.afterSaleStatus !in FINAL && !item.responseEndTime.isNullOrEmpty()
        helper.setGone(R.id.tv_lastTime, !open).setGone(R.id.tv_lastTimeName, !open)
        if (open) {
            val left = timeCount(item.responseEndTime)
            val timer = if (left > 0) {
                RemainingCountDownTimer(helper, left, 1000)
            } else {
                OverdueCountDownTimer(this, item, helper, DAY, 1000)
            }
            helper.timer = timer
            timers.add(timer)
            timer.start()
        }
    }

    /**
     * Milliseconds from now until the given time (ISO with offset, or "yyyy-MM-dd HH:mm:ss"),
     * negative once it has passed.
     */
    fun timeCount(time: String): Long = StringUtils.timeToMilllis(time, time.contains("T"))

    fun cancelAllTimers() {
        timers.forEach { it.cancel() }
        timers.clear()
    }

    companion object {
        private val FINAL = listOf("05", "11", "12", "13", "14")
        private const val DAY = 24 * 3600 * 1000L
    }
}
