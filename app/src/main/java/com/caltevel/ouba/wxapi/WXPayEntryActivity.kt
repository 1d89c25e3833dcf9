/*
 * Receives WeChat Pay callbacks through the IWXAPI handler, turns the payment result into an app
 * event, and then closes itself. handleIntent dispatches to onResp. A successful payment posts
 * "PAY_SUCCESS" on RxBus; any other result code shows a toast.
 */
package com.caltevel.ouba.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.ToastUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付结果回调：支付成功时发出 PAY_SUCCESS，支付页据此显示结果
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        // An intent the SDK cannot handle closes the screen at once, so no empty activity is left
        // open.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() pointing at the newest callback when the activity is reused.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) RxBus.getInstance().post("PAY_SUCCESS")
            else ToastUtils.show("取消支付")
        }
        finish()
    }
}
