// Stand-in for Android-PickerView's TimePickerBuilder: sets up a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final PickerOptions options;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options = new PickerOptions(context);
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        options.textTitle = text;
        return this;
    }

    public TimePickerBuilder setTitleSize(int sp) {
        options.textSizeTitle = sp;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        options.textCancel = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        options.textSubmit = text;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int sp) {
        options.textSizeContent = sp;
        return this;
    }

    public TimePickerBuilder setSubCalSize(int sp) {
        options.textSizeSubCal = sp;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        options.textColorSubmit = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        options.textColorCancel = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        options.bgColorTitle = color;
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        options.dividerColor = color;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        options.textColorCenter = color;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options, type, listener);
    }
}
