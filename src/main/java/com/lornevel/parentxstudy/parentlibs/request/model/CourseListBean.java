/*
 * Page of course results: an int hasMore flag and two CourseBean lists, list and items, all
 * printed by toString.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class CourseListBean {

    public int hasMore;
    public List<CourseBean> list;
    public List<CourseBean> items; // scholarship 单独返回

    @Override
    public String toString() {
        return "CourseListBean{" +
                "hasMore=" + hasMore +
                ", list=" + list +
                ", items=" + items +
                '}';
    }
}
