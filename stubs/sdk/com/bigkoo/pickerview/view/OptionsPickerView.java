// Stand-in for Android-PickerView's OptionsPickerView: one wheel of the items' texts; submit
// reports the picked position as options1.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();
    private NumberPicker wheel;

    public OptionsPickerView(PickerOptions options, OnOptionsSelectListener listener) {
        super(options);
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    @Override
    protected void addWheels(LinearLayout wheels) {
        wheel = null;
        if (items.isEmpty()) return;
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel = wheel(wheels, 0, texts.length - 1, 0);
        wheel.setDisplayedValues(texts);
    }

    @Override
    protected void returnData(View submit) {
        // The second and third positions are always 0 here, whereas the real view reports the
        // positions of its linked second and third wheels.
        if (wheel != null && listener != null) listener.onOptionsSelect(wheel.getValue(), 0, 0, submit);
    }
}
