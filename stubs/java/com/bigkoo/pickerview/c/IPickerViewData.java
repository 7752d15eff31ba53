// Stand-in for Android-PickerView's IPickerViewData (com.bigkoo.pickerview.c): an option that names its own picker row.
package com.bigkoo.pickerview.c;

public interface IPickerViewData {
    String getPickerViewText();
}
