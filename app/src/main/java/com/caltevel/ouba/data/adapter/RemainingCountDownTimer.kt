/*
 * Counts down the time remaining, rewriting a TimeHolder row with hours, minutes and seconds under
 * the label 剩余时间 on each tick.
 */
package com.caltevel.ouba.data.adapter

import android.os.CountDownTimer

import com.caltevel.ouba.R

class RemainingCountDownTimer(val helper: AfterSaleAdapter.TimeHolder, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(time: Long) {
        // Splits the remaining milliseconds into hours, minutes and seconds; 3,725,000 ms shows
        // 1小时2分钟5秒.
        val hh = time / 3600000
        val mm = (time - hh * 3600000) / 60000
        val ss = (time - hh * 3600000 - mm * 60000) / 1000
        helper.setText(R.id.tv_lastTime, "${hh}小时${mm}分钟${ss}秒")
            .setText(R.id.tv_lastTimeName, "剩余时间")
    }

    /**
     * Does nothing, so the row keeps the text from the last tick.
     */
    override fun onFinish() {
    }
}
