package com.lornevel.parentxstudy.parentlibs.request.model;

/**
 * Exam instructions the H5 page sends through the JS bridge. isPaper keeps its JSON name, so its
 * accessors are getIsPaper and setIsPaper.
 */
public class InstructionBean {

    /**
     * assessmentTime, isPaper and count are primitive ints, so any the page omits reads as 0.
     */
    private int assessmentTime; // 测评时长
    private String paperId;
    private int isPaper;
    private String title;
    private int count;          // 题数

    public int getAssessmentTime() {
        return assessmentTime;
    }

    public void setAssessmentTime(int assessmentTime) {
        this.assessmentTime = assessmentTime;
    }

    /**
     * Kept as a String, as the page sends it.
     */
    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public int getIsPaper() {
        return isPaper;
    }

    public void setIsPaper(int isPaper) {
        this.isPaper = isPaper;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
