// Stand-in for the push channel's logger (part of Umeng push): writes to the Android log.
package com.taobao.accs.utl;

import android.util.Log;

import java.util.Arrays;

public class ALog {
    public static void d(String tag, String message, Object... keyValues) {
        Log.d(tag, message + " " + Arrays.toString(keyValues));
    }

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
