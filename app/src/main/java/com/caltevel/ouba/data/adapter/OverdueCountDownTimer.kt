/*
 * Shows how long a refund item has gone past its responseEndTime, rewriting the elapsed hours,
 * minutes and seconds in a TimeHolder row on each tick under the label 已超时.
 */
package com.caltevel.ouba.data.adapter

import android.os.CountDownTimer

import com.caltevel.ouba.R
import com.caltevel.ouba.data.RefundBean

class OverdueCountDownTimer(val adapter: AfterSaleAdapter, val item: RefundBean, val helper: AfterSaleAdapter.TimeHolder, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(time: Long) {
        // Ignores the tick value and uses the negated adapter.timeCount(responseEndTime); a result
        // of -3,725,000 shows 1小时2分钟5秒.
        val hh = -adapter.timeCount(item.responseEndTime) / 3600000
        // timeCount is called again for each unit, so the three values come from slightly
        // different moments.
        val mm = (-adapter.timeCount(item.responseEndTime) - hh * 3600000) / 60000
        val ss = (-adapter.timeCount(item.responseEndTime) - hh * 3600000 - mm * 60000) / 1000
        helper.setText(R.id.tv_lastTime, "${hh}小时${mm}分钟${ss}秒")
            .setText(R.id.tv_lastTimeName, "已超时")
    }

    /**
     * Empty, so the text from the last tick stays on screen.
     */
    override fun onFinish() {
    }
}
