/*
 * Holds two option lists, seasons and periods. Each entry is a TimeFilterBean carrying a code, a
 * name and a status that marks whether it can be chosen.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class SeasonAndPeriodFilterBean implements Serializable {

    /**
     * seasonList : [{"code":0,"name":"xxxx"},{"code":0,"name":"xxxx"},{"code":0,"name":"xxxx"}]
     * periodList : [{"code":0,"name":"xxxx"},{"code":0,"name":"xxxx"},{"code":0,"name":"xxxx"}]
     */

    public List<TimeFilterBean> seasonList;
    public List<TimeFilterBean> periodList;
}
