/*
 * Holds CourseBean entries grouped per school through CartSchoolBean, plus a flat expireList of
 * CourseBean entries.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * 购物车数据
 */
public class CartListBean {

    public List<CartSchoolBean> list;

    public List<CourseBean> expireList;

    public static class CartSchoolBean {
        public String schoolId;
        public String schoolName;
        public String areaName;

        public List<CourseBean> courseList;
    }
}
