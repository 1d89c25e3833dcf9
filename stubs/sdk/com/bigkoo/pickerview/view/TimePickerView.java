// Stand-in for Android-PickerView's TimePickerView: wheels for the fields the type turns on
// (year, month, day, hour, minute, second), starting at now; submit reports the picked date.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(PickerOptions options, boolean[] type, OnTimeSelectListener listener) {
        super(options);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout parent) {
        // Years stay fixed between 1900 and 2100 because this builder has no setRangDate or
        // setDate, whereas the real builder's setRangDate narrows the range and its setDate picks
        // the starting date.
        int[] min = {1900, 1, 1, 0, 0, 0};
        int[] max = {2100, 12, date.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        date.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 6; i++) {
            wheels[i] = null;
            final int field = FIELDS[i];
            if (!type[i]) {
                if (i >= 3) date.set(field, 0);
                continue;
            }
            int value = date.get(field) + (field == Calendar.MONTH ? 1 : 0);
            wheels[i] = wheel(parent, min[i], max[i], value);
            wheels[i].setOnValueChangedListener((p, old, v) -> set(field, v));
        }
    }

    private void set(int field, int value) {
        if (field == Calendar.DAY_OF_MONTH) {
            date.set(field, value);
            return;
        }
        int day = date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(field, field == Calendar.MONTH ? value - 1 : value);
        int last = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, last));
        if (wheels[2] != null) {
            wheels[2].setMaxValue(last);
            wheels[2].setValue(date.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected void returnData(View submit) {
        if (listener != null) listener.onTimeSelect(date.getTime(), submit);
    }
}
