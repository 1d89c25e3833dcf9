// Stand-in for the Alipay SDK's AuthTask (sign-in): authV2 answers with the identity of the
// system property alipay.openid; with none set the user cancels (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        String openId = System.getProperty("alipay.openid");
        Map<String, String> out = new HashMap<>();
        boolean ok = openId != null && !openId.isEmpty();
        out.put("resultStatus", ok ? "9000" : "6001");
        out.put("memo", ok ? "" : "用户取消");
        out.put("result", ok ? "success=true&result_code=200&alipay_open_id=" + openId + "&user_id=" + openId : "");
        return out;
    }
}
