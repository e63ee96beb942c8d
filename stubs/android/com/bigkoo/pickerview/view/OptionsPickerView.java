// Stand-in for Android-PickerView's OptionsPickerView: up to three android.widget.NumberPicker columns, linked (setPicker: each column lists the children of the choice on its left) or independent (setNPicker).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private boolean linked;
    private List<T> items1;
    private List<List<T>> linkedItems2;
    private List<List<List<T>>> linkedItems3;
    private List<T> items2;
    private List<T> items3;

    private NumberPicker picker1;
    private NumberPicker picker2;
    private NumberPicker picker3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        linked = true;
        items1 = options1Items;
        linkedItems2 = options2Items;
        linkedItems3 = options3Items;
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linked = false;
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    /**
     * Only stores the indexes for the next show(); unlike the library, which moves the wheels of a
     * picker already on screen at once, an open dialog here keeps its columns where they are.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        options.option1 = option1;
        options.option2 = option2;
        options.option3 = option3;
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private List<T> column2(int option1) {
        return linked ? at(linkedItems2, option1) : items2;
    }

    private List<T> column3(int option1, int option2) {
        return linked ? at(at(linkedItems3, option1), option2) : items3;
    }

    private static int clamp(List<?> items, int index) {
        return items == null || index < 0 || index >= items.size() ? 0 : index;
    }

    private static <E> void fill(NumberPicker picker, List<E> items, int selected) {
        if (items == null || items.isEmpty()) {
            picker.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            E item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setVisibility(View.VISIBLE);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setWrapSelectorWheel(false);
        picker.setValue(clamp(items, selected));
    }

    private NumberPicker newColumn(LinearLayout layout) {
        NumberPicker picker = new NumberPicker(options.context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    @Override
    protected View createContent() {
        LinearLayout layout = new LinearLayout(options.context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        picker1 = newColumn(layout);
        picker2 = newColumn(layout);
        picker3 = newColumn(layout);
        int option1 = clamp(items1, options.option1);
        int option2 = clamp(column2(option1), options.option2);
        fill(picker1, items1, option1);
        fill(picker2, column2(option1), option2);
        fill(picker3, column3(option1, option2), options.option3);
        if (linked) {
            picker1.setOnValueChangedListener((picker, oldVal, newVal) -> {
                fill(picker2, column2(newVal), 0);
                fill(picker3, column3(newVal, 0), 0);
            });
            picker2.setOnValueChangedListener((picker, oldVal, newVal) ->
                    fill(picker3, column3(picker1.getValue(), newVal), 0));
        }
        return layout;
    }

    @Override
    protected void returnData() {
        int option1 = clamp(items1, picker1.getValue());
        int option2 = clamp(column2(option1), picker2.getValue());
        int option3 = clamp(column3(option1, option2), picker3.getValue());
        setSelectOptions(option1, option2, option3);
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(option1, option2, option3, clickView);
        }
    }
}
