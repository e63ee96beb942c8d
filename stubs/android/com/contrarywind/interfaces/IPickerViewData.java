// Stand-in for Android-PickerView's IPickerViewData: the text an option item shows in a picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
