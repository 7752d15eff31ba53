/*
 * Paged list of tests in one subject: a hasMore flag and ListBean rows. Each row carries paper and
 * record ids, grade and subject names, a test time string and an int status, all as plain getters
 * and setters.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * One page of the ability tests taken in one subject.
 */
public class TestRecordDetailBean {

    /**
     * Defaults to false when the field is missing.
     */
    private boolean hasMore;
    /**
     * Null until set, so check it before appending a page.
     */
    private List<ListBean> list;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One test. status 0 marks an expired record.
     */
    public static class ListBean {
        private String paperId;
        /**
         * Kept apart from paperId, so each row brings both ids for the caller to pass on.
         */
        private String assessmentRecordId;
        private String gradeName;
        private String subjectName;
        /**
         * A preformatted string here, while InstructionBean.assessmentTime is an int; the same
         * name carries different types.
         */
        private String assessmentTime; // 测评时间
        /**
         * Defaults to 0 when absent, and 0 is the expired value, so a row without the field reads
         * as expired.
         */
        private int status;

        public String getPaperId() {
            return paperId;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public String getAssessmentRecordId() {
            return assessmentRecordId;
        }

        public void setAssessmentRecordId(String assessmentRecordId) {
            this.assessmentRecordId = assessmentRecordId;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getAssessmentTime() {
            return assessmentTime;
        }

        public void setAssessmentTime(String assessmentTime) {
            this.assessmentTime = assessmentTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
