// Stand-in for Android-PickerView's PickerOptions: the texts and colours a picker is built with.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

public class PickerOptions {
    public final Context context;
    public String textCancel = "Cancel";
    public String textSubmit = "OK";
    public String textTitle = "";
    public int textSizeContent = 18;
    public int textSizeSubCal = 17;
    public int textSizeTitle = 18;
    public int textColorCancel = Color.GRAY;
    public int textColorSubmit = Color.BLUE;
    public int bgColorTitle = Color.WHITE;
    public int dividerColor = Color.LTGRAY;
    public int textColorCenter = Color.BLACK;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
