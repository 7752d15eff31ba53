/*
 * Paged response of recommended courses: a hasMore flag and a list of nested CourseListBean rows.
 * Each row holds an id, a title, an int course type, two price strings, a teacher list, a time, a
 * date and an address, all with getters and setters and no logic.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * One page of courses recommended after an ability test. hasMore is a boolean here, unlike the int
 * flag in the top-level CourseListBean.
 */
public class SuggestionCourseListBean {

    /**
     * Defaults to false when missing, so an absent flag reads as the last page.
     */
    private boolean hasMore;
    /**
     * Inside this class CourseListBean means the nested type below, not the top-level class of the
     * same name; outside code must write SuggestionCourseListBean.CourseListBean.
     */
    private List<CourseListBean> courseList;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseListBean> courseList) {
        this.courseList = courseList;
    }

    /**
     * A recommended course. afterDiscountAmout keeps the server's spelling; it is empty when there
     * is no discount.
     */
    public static class CourseListBean {
        private String courseId;
        private String courseTitle;
        /**
         * A plain int that defaults to 0 when absent.
         */
        private int courseType;
        /**
         * Prices stay strings, so "199.00" keeps its formatting; parse both before any arithmetic
         * or comparison.
         */
        private String remainAmount;
        private String afterDiscountAmout;
        /**
         * Null until set; check it before looping over teachers.
         */
        private List<TeacherBean> teacherList;
        /**
         * Time and date come as two separate preformatted strings and are not combined or parsed
         * here.
         */
        private String courseTime;
        private String courseDate;
        private String address;

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public int getCourseType() {
            return courseType;
        }

        public void setCourseType(int courseType) {
            this.courseType = courseType;
        }

        public String getRemainAmount() {
            return remainAmount;
        }

        public void setRemainAmount(String remainAmount) {
            this.remainAmount = remainAmount;
        }

        public String getAfterDiscountAmout() {
            return afterDiscountAmout;
        }

        public void setAfterDiscountAmout(String afterDiscountAmout) {
            this.afterDiscountAmout = afterDiscountAmout;
        }

        public List<TeacherBean> getTeacherList() {
            return teacherList;
        }

        public void setTeacherList(List<TeacherBean> teacherList) {
            this.teacherList = teacherList;
        }

        public String getCourseTime() {
            return courseTime;
        }

        public void setCourseTime(String courseTime) {
            this.courseTime = courseTime;
        }

        public String getCourseDate() {
            return courseDate;
        }

        public void setCourseDate(String courseDate) {
            this.courseDate = courseDate;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
