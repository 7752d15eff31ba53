// Stand-in for Android-PickerView's IPickerViewData (com.bigkoo.pickerview.model.IPickerViewData): an option that names its own picker row.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
