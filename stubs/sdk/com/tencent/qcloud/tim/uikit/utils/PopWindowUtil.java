// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): shows a popup menu.
package com.tencent.qcloud.tim.uikit.utils;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopWindowUtil {
    /** Shows content at (x, y) inside parent's window and returns the popup. */
    public static PopupWindow popupWindow(View content, View parent, int x, int y) {
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.showAtLocation(parent, Gravity.TOP | Gravity.START, x, y);
        return window;
    }
}
