/*
 * Each call stores the caller's callback in a field and hands an anonymous ResultCallback to the
 * ParentRequest singleton. The request's success or failure becomes one method call on the
 * caller's callback.
 */
package com.lornevel.parentxstudy.parentlibs.ranking;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.RankingDataBean;

/**
 * Wraps ParentRequest calls and passes their results on to its own callbacks.
 */
public class RankingRepository {


    /**
     * Each field holds the callback of the latest call, and the next call replaces it.
     */
    private RankingCallback rankingCallback;
    private ExerciseCallback exerciseCallback;

    public void loadRanking(String seqId, final RankingCallback callback) { //加载排行榜
        rankingCallback =  callback;
        ParentRequest.getInstance().getRankingData(seqId, new ResultCallback<RankingDataBean>() {

            @Override
            public void onSuccess(RankingDataBean data) {
                deliver(data);
            }
            public void deliver(RankingDataBean data) {
                callback.onRankingLoaded(data);
            }
            @Override
            public void onFailure(String msg) {
                // The failure message is passed on unchanged for the view to show.
                callback.onRankingError(msg);
            }
        });
    }


    public void submitExercise(long courseId, String courseName, int sumScore, int accuracy, int answerTime, String answerUrl, final ExerciseCallback callback) { // 提交练习
        exerciseCallback = callback;
        // Each argument becomes a String by concatenation with "". A null courseName or answerUrl
        // is therefore sent as the text null, and courseId 12 as "12".
        ParentRequest.getInstance().reportShareEvent(courseId + "", courseName + "", sumScore + "", accuracy + "", answerTime + "", answerUrl + "", new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }
            public void handleSuccess(String data) {
                // The response body is ignored, and only the fact of success reaches the caller.
                callback.onSubmitSuccess();
            }

            @Override
            public void onFailure(String msg) {
                // The failure message is dropped here, unlike in loadRanking.
                callback.onSubmitFailed();
            }
        });
    }



    public interface RankingCallback {
        void onRankingLoaded(RankingDataBean result);
        void onRankingError(String error);
    }

    public interface ExerciseCallback {
        void onSubmitSuccess();
        void onSubmitFailed();
    }
}
