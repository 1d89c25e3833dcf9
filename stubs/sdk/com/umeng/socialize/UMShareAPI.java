// Stand-in for Umeng share's UMShareAPI (sign-in). getPlatformInfo answers with the identity of
// the system properties umeng.openid (and umeng.name); with no umeng.openid set it cancels.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String openId = System.getProperty("umeng.openid");
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (openId == null || openId.isEmpty()) {
                listener.onCancel(platform, ACTION_GET_INFO);
                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put("openid", openId);
            data.put("uid", openId);
            data.put("name", System.getProperty("umeng.name", openId));
            listener.onComplete(platform, ACTION_GET_INFO, data);
        });
    }

    /**
     * Empty: getPlatformInfo answers by itself, whereas the real API needs this call to hand a
     * platform's returned result on to the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
