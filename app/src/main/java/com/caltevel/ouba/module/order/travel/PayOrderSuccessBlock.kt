package com.caltevel.ouba.module.order.travel

import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.caltevel.ouba.utils.RxBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the Alipay order string; "9000" posts PAY_SUCCESS, which the detail screen turns into its
 * success message and reload.
 */
suspend fun payOrderSuccessBlock(activity: TravelDetailActivity, orderInfo: String) {
    // payV2 blocks until the Alipay flow ends, so it runs on the IO dispatcher.
    val result = withContext(Dispatchers.IO) {
        PayTask(activity).payV2(orderInfo, true)
    }
    if (result["resultStatus"] == "9000") {
        RxBus.getInstance().post("PAY_SUCCESS")
    } else {
        Toast.makeText(activity, "取消支付", Toast.LENGTH_SHORT).show()
    }
}
