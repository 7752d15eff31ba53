/*
 * List of subjects, each ListBean holding a subject id and name as strings.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * The subjects in which the student has taken ability tests.
 */
public class TestRecordBean {

    /**
     * Null until set; a response without subjects leaves it null.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Shares its simple name with SchoolPhoneBean.ListBean, so code that uses both must qualify
     * them as TestRecordBean.ListBean and SchoolPhoneBean.ListBean.
     */
    public static class ListBean {
        private String subjectId;
        private String subjectName;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }
}
