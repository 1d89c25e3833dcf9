// Stand-in for the IM SDK helper (com.tencent.imsdk.utils): device brand checks.
package com.tencent.imsdk.utils;

import android.os.Build;

public class IMFunc {
    public static boolean isBrandHuawei() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
