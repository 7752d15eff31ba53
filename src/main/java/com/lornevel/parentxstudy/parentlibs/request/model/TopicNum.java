/*
 * Holds the state of one content page for a piece of work: a validTime flag, a work type and a
 * nested TopicNumsObjBean describing one topic and the student's answer to it. The outer class and
 * the topic bean pair public fields with getters and setters, so a value can be changed either way
 * and both read the same field. StudentAnswerBean, nested under the topic bean, keeps its image ID
 * and URL private. TopicNum, the topic bean and StudentAnswerBean implement Serializable, so an
 * instance and the nested beans it references can be serialized together.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

/**
 *内容页信息 保存
 */
public class TopicNum implements Serializable {


    /**
     * validTime : false
     * workType : 1
     * topicNumsObj : {"subjectiveNum":2,"objectiveNum":2,"hasStudentAnswer":2}
     */
    public boolean validTime;
    /**
     * This workType is separate from the one inside TopicNumsObjBean, and setting either leaves
     * the other unchanged.
     */
    public int workType;
    public TopicNumsObjBean topicNumsObj;

    public boolean isValidTime() {
        return validTime;
    }

    public void setValidTime(boolean validTime) {
        this.validTime = validTime;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    /**
     * Returns the nested bean typed as Object, so callers must cast it to TopicNumsObjBean to
     * reach its fields, while the setter takes the concrete type.
     */
    public Object getTopicNumsObj() {
        return topicNumsObj;
    }

    public void setTopicNumsObj(TopicNumsObjBean topicNumsObj) {
        this.topicNumsObj = topicNumsObj;
    }

    @Override
    public String toString() {
        // The nested bean is appended through its own toString, or as "null" when it is unset.
        return "TopicNum{" +
                "validTime=" + validTime +
                ", workType=" + workType +
                ", topicNumsObj=" + topicNumsObj +
                '}';
    }

    /**
     * Describes one topic: the IDs linking it to course, work, seqId and topic, its number and
     * type, the student's answer list, and result and score fields.
     */
    public static class TopicNumsObjBean implements Serializable{
        /**
         * 耗时
         */
        public String data;
        public String url;
        /**
         * uploadStatus has no getter or setter and is reached only through the public field.
         */
        public int uploadStatus;
        public int answerResult;
        /**
         * studentScore is a string, unlike the int answerResult, so scores are read as text.
         */
        public String studentScore;
        public String topicWrongId;
        public String topicAnswerId;
        public String courseId;
        public String workId;
        public String seqId;
        public String topicId;
        public String topicNo;
        public int topicType;
        /**
         * Null until assigned; the getter returns this same list, so changes made through it alter
         * the bean.
         */
        public List<StudentAnswerBean> studentAnswer;
        public int workType;
        //搜索表，用于主搜索
        public String topTopicId;
        public int collectStatus;

        /**
         * An int, 2 in the sample, rather than a boolean.
         */
        public int hasStudentAnswer;

        @Override
        public String toString() {
            // Prints all eighteen fields in an order that differs from their declaration, with
            // string fields in single quotes.
            return "TopicNumsObjBean{" +
                    "answerResult=" + answerResult +
                    ", studentScore='" + studentScore + '\'' +
                    ", topicWrongId='" + topicWrongId + '\'' +
                    ", courseId='" + courseId + '\'' +
                    ", workId='" + workId + '\'' +
                    ", seqId='" + seqId + '\'' +
                    ", topicId='" + topicId + '\'' +
                    ", topicNo='" + topicNo + '\'' +
                    ", topicType=" + topicType +
                    ", studentAnswer=" + studentAnswer +
                    ", workType=" + workType +
                    ", collectStatus=" + collectStatus +
                    ", topTopicId='" + topTopicId + '\'' +
                    ", url='" + url + '\'' +
                    ", data='" + data + '\'' +
                    ", topicAnswerId='" + topicAnswerId + '\'' +
                    ", uploadStatus=" + uploadStatus +
                    ", hasStudentAnswer=" + hasStudentAnswer +
                    '}';
        }

        public String getTopicAnswerId() {

            return topicAnswerId;
        }

        public void setTopicAnswerId(String topicAnswerId) {
            this.topicAnswerId = topicAnswerId;
        }

        public int getAnswerResult() {
            return answerResult;
        }

        public void setAnswerResult(int answerResult) {
            this.answerResult = answerResult;
        }

        public String getStudentScore() {
            return studentScore;
        }

        public void setStudentScore(String studentScore) {
            this.studentScore = studentScore;
        }

        public String getTopicWrongId() {
            return topicWrongId;
        }

        public void setTopicWrongId(String topicWrongId) {
            this.topicWrongId = topicWrongId;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getWorkId() {
            return workId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }

        public String getSeqId() {
            return seqId;
        }

        public void setSeqId(String seqId) {
            this.seqId = seqId;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public int getTopicType() {
            return topicType;
        }

        public void setTopicType(int topicType) {
            this.topicType = topicType;
        }

        public List<StudentAnswerBean> getStudentAnswer() {
            return studentAnswer;
        }

        public void setStudentAnswer(List<StudentAnswerBean> studentAnswer) {
            this.studentAnswer = studentAnswer;
        }

        /**
         * Reads the topic-level workType, not the one on TopicNum.
         */
        public int getWorkType() {
            return workType;
        }

        public void setWorkType(int workType) {
            this.workType = workType;
        }

        public int getCollectStatus() {
            return collectStatus;
        }

        public void setCollectStatus(int collectStatus) {
            this.collectStatus = collectStatus;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Returns data as a String, so any elapsed value held in it must be parsed before use.
         */
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        /**
         * topTopicId is a separate ID from topicId, and nothing here derives one from the other.
         */
        public String getTopTopicId() {
            return topTopicId;
        }

        public void setTopTopicId(String topTopicId) {
            this.topTopicId = topTopicId;
        }

        public String getTopicNo() {
            return topicNo;
        }

        public void setTopicNo(String topicNo) {
            this.topicNo = topicNo;
        }

        /**
         * Despite the "is" prefix, this returns the int unchanged, so callers test it against a
         * number.
         */
        public int isHasStudentAnswer() {
            return hasStudentAnswer;
        }

        public void setHasStudentAnswer(int hasStudentAnswer) {
            this.hasStudentAnswer = hasStudentAnswer;
        }



        /**
         * One image of the student's answer: a private image ID and URL behind getters and
         * setters.
         */
        public static class StudentAnswerBean implements Serializable{

            private String answerImageId;
            private String answerUrl;


            @Override
            public String toString() {
                // Both values print in single quotes, or as 'null' when unset.
                return "StudentAnswerBean{" +
                        "answerImageId='" + answerImageId + '\'' +
                        ", answerUrl='" + answerUrl + '\'' +
                        '}';
            }

            public String getAnswerImageId() {
                return answerImageId;
            }

            public void setAnswerImageId(String answerImageId) {
                this.answerImageId = answerImageId;
            }

            public String getAnswerUrl() {
                return answerUrl;
            }

            public void setAnswerUrl(String answerUrl) {
                this.answerUrl = answerUrl;
            }



            public static class FileBean {

            }
        }
    }
}
