/*
 * Lesson ranking response with the course title, two int flags that choose what is shown, a
 * fallback message and the ranked rows. Each ScoreRankingListBean holds one student's name,
 * school, score, avatar, rank and a flag for the viewer's own row. All fields are plain values
 * with getters and setters.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * Score ranking of one lesson. When scoreRankingView is 0 and aiExerciseStatus is positive,
 * aiExerciseMessage is shown instead.
 */
public class RankingDataBean {

    private String courseTitle;
    /**
     * Both flags are ints that default to 0 when missing. For example, scoreRankingView 0 with
     * aiExerciseStatus 1 selects the message.
     */
    private int scoreRankingView;
    private int aiExerciseStatus;
    /**
     * Only meaningful in the fallback case above; nothing here clears it when the ranking is
     * shown.
     */
    private String aiExerciseMessage;
    /**
     * No initializer: a response without rows leaves this null, not empty.
     */
    private List<ScoreRankingListBean> scoreRankingList; // 排行榜

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public int getScoreRankingView() {
        return scoreRankingView;
    }

    public void setScoreRankingView(int scoreRankingView) {
        this.scoreRankingView = scoreRankingView;
    }

    public int getAiExerciseStatus() {
        return aiExerciseStatus;
    }

    public void setAiExerciseStatus(int aiExerciseStatus) {
        this.aiExerciseStatus = aiExerciseStatus;
    }

    public String getAiExerciseMessage() {
        return aiExerciseMessage;
    }

    public void setAiExerciseMessage(String aiExerciseMessage) {
        this.aiExerciseMessage = aiExerciseMessage;
    }

    public List<ScoreRankingListBean> getScoreRankingList() {
        return scoreRankingList;
    }

    public void setScoreRankingList(List<ScoreRankingListBean> scoreRankingList) {
        this.scoreRankingList = scoreRankingList;
    }

    /**
     * One row of the ranking. mine marks the signed-in student's own row.
     */
    public static class ScoreRankingListBean {
        private String studentName;
        private String schoolName;
        /**
         * A String, so a score such as "95.5" keeps its decimals as sent; parse it before
         * comparing, because string order puts "100" before "95".
         */
        private String totalScore;
        private String headPic;
        /**
         * An int that defaults to 0 when the field is absent; use it for display as sent, without
         * recomputing it from totalScore.
         */
        private int ranking;
        /**
         * Defaults to false, so rows without the field count as other students' rows.
         */
        private boolean mine;

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public boolean isMine() {
            return mine;
        }

        public void setMine(boolean mine) {
            this.mine = mine;
        }
    }
}
