/*
 * Serializable list of code and name entries; each entry implements IPickerViewData and returns
 * its name as the picker text.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class GradeListBean implements Serializable {

    public List<ListBean> list;

    public static class ListBean implements IPickerViewData, Serializable {
        public String code;
        public String name;

        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
