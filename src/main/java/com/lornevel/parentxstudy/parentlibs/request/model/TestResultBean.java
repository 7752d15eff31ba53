/*
 * Result of a single test. It holds the ids for course, year, class type, season, grade and
 * subject as strings, a nullable courseType, the score and suggestion text, an int status, and
 * per-question AnswerListBean rows. Each row has a topic id, a topic number and an int result. All
 * fields are plain getters and setters.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * Result of one ability test. status 0: not tested, 1: tested (recommended classes), 2: retest.
 * courseType is an Integer so a missing value stays null.
 */
public class TestResultBean {

    private String stuCourseId;
    private String year;
    /**
     * Integer lets callers tell a missing value (null) from 0; unboxing a null into an int throws
     * NullPointerException, so check it first.
     */
    private Integer courseType;
    private String classType;
    private String classSeasonId;
    private String gradeId;
    private String subjectId;
    /**
     * A String such as "85", so parse it before doing arithmetic.
     */
    private String studentScore;
    private String suggestion;
    /**
     * Defaults to 0 when absent, which the class comment calls not tested.
     */
    private int status;
    /**
     * Null until set; check it before looping over answers.
     */
    private List<AnswerListBean> answerList;

    public String getStuCourseId() {
        return stuCourseId;
    }

    public void setStuCourseId(String stuCourseId) {
        this.stuCourseId = stuCourseId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Integer getCourseType() {
        return courseType;
    }

    public void setCourseType(Integer courseType) {
        this.courseType = courseType;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getClassSeasonId() {
        return classSeasonId;
    }

    public void setClassSeasonId(String classSeasonId) {
        this.classSeasonId = classSeasonId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getStudentScore() {
        return studentScore;
    }

    public void setStudentScore(String studentScore) {
        this.studentScore = studentScore;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<AnswerListBean> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<AnswerListBean> answerList) {
        this.answerList = answerList;
    }

    /**
     * One answered question. result 1 is correct.
     */
    public static class AnswerListBean {
        private String topicId;
        /**
         * A String, so sorting by it is lexical: "10" comes before "2" unless it is parsed first.
         */
        private String topicNo;
        /**
         * Defaults to 0 when missing, so such an answer does not count as correct.
         */
        private int result;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getTopicNo() {
            return topicNo;
        }

        public void setTopicNo(String topicNo) {
            this.topicNo = topicNo;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
