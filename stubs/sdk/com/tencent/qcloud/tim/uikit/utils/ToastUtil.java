// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): toasts.
package com.tencent.qcloud.tim.uikit.utils;

import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {
    public static void toastLongMessage(String message) {
        // Toasts on the calling thread, unlike TUIKit, which moves to the UI thread first.
        if (TUIKit.getAppContext() != null) Toast.makeText(TUIKit.getAppContext(), message, Toast.LENGTH_LONG).show();
    }
}
