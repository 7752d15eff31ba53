package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

public class SubmitAnswerModel implements Serializable {

    /**
     * VIEW_STATUS_* values belong to viewStatus and VIEW_RESULT_* to viewResult. Both sets start
     * at 0, so compare each field only against its own set.
     */
    public static final int VIEW_STATUS_NONE = 0;
    public static final int VIEW_STATUS_HAS_SUBJECTIVE = 1;
    public static final int VIEW_STATUS_NO_SUBJECTIVE = 2;
    public static final int VIEW_RESULT_FINISH = 0;
    public static final int VIEW_RESULT_WAITING = 1;
    public static final int VIEW_RESULT_RESULT = 2;

    /**
     * accuracy : 100%
     * viewStatus : 1
     * viewResult : 1
     * answerStatus : 1
     */

    public String accuracy;
    /**
     * 0：没有主观题，学生自己提交答案
     * <p>
     * 1：有主观题，显示等待教师批改
     * <p>
     * 2：没有主观题，显示答案结果。
     */
    public int viewStatus;
    /**
     * 0：正常完成
     * <p>
     * 1：主观题等待老师批改
     * <p>
     * 2：答案审核完成，显示结果。
     */
    public int viewResult;
    /**
     * -1：答案正确
     * <p>
     * 0：答案错误
     * <p>
     * 1：答案超时
     * <p>
     * 2：教师要求重新批改
     * <p>
     * 3：系统批改异常
     */
    public int answerStatus;

}
