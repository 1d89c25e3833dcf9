// Stand-in for Android-PickerView's BasePickerView: a bottom dialog with a bar (cancel, title,
// submit) above the wheels (NumberPickers) that a subclass adds; submit hands the pick on.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions options;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
    }

    protected abstract void addWheels(LinearLayout wheels);

    protected abstract void returnData(View submit);

    protected NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
        NumberPicker p = new NumberPicker(options.context);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        p.setWrapSelectorWheel(false);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below API 29, NumberPicker has no setTextColor or setTextSize, so on older Android these
        // wheels ignore the centre text colour and the content size, while the library's own
        // wheels apply both on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            p.setTextColor(options.textColorCenter);
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    options.context.getResources().getDisplayMetrics()));
        }
        parent.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    private TextView text(String s, int sizeSp, int color) {
        TextView t = new TextView(options.context);
        t.setText(s);
        t.setTextSize(sizeSp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setPadding(32, 24, 32, 24);
        return t;
    }

    public void show() {
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(options.context);
        bar.setBackgroundColor(options.bgColorTitle);
        TextView cancel = text(options.textCancel, options.textSizeSubCal, options.textColorCancel);
        TextView title = text(options.textTitle, options.textSizeTitle, 0xFF000000);
        TextView submit = text(options.textSubmit, options.textSizeSubCal, options.textColorSubmit);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        View divider = new View(options.context);
        divider.setBackgroundColor(options.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout wheels = new LinearLayout(options.context);
        addWheels(wheels);
        root.addView(wheels);
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            returnData(v);
            dismiss();
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
