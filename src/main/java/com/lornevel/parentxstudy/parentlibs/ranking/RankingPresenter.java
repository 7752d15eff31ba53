/*
 * Links the ranking screen to RankingRepository. loadRanking and submitExercise start repository
 * requests and send each result or failure to the view. The view must be set through setView
 * before any callback arrives.
 */
package com.lornevel.parentxstudy.parentlibs.ranking;

import com.lornevel.parentxstudy.parentlibs.request.model.RankingDataBean;
import com.lornevel.parentxstudy.parentlibs.ui.integral.NewIntegralActivity;

public class RankingPresenter {

    private RankingRepository repository;
    private RankingView view;

    public RankingPresenter() {
        repository = new RankingRepository();
    }

    /**
     * NewIntegralActivity must implement RankingView for this assignment to compile.
     */
    public void setView(NewIntegralActivity view) {
        this.view = view;
    }

    public void loadRanking(String seqId) {
        repository.loadRanking(seqId, new RankingRepository.RankingCallback() {
            @Override
            public void onRankingLoaded(RankingDataBean rankingDataBean) {
                view.showRanking(rankingDataBean);
                // The AI exercise message is shown in addition to the ranking only when
                // scoreRankingView is 0 and aiExerciseStatus is positive. For example, 0 and 1
                // shows it, but 1 and 1 does not.
                if (rankingDataBean.getScoreRankingView() == 0 && rankingDataBean.getAiExerciseStatus() > 0) {
                    view.showAiExerciseMessage(rankingDataBean.getAiExerciseMessage());
                }
            }

            @Override
            public void onRankingError(String error) {
                view.showError(error);
            }
        });
    }

    public void submitExercise(long courseId, String courseName, int sumScore, int accuracy, int answerTime, String answerUrl, RankingRepository.ExerciseCallback callback) {
        repository.submitExercise(courseId, courseName, sumScore, accuracy, answerTime, answerUrl, new RankingRepository.ExerciseCallback() {
            @Override
            public void onSubmitSuccess() {
                view.onSubmitSuccess();
            }

            @Override
            public void onSubmitFailed() {
                view.onSubmitFailed();
            }
        });
    }
}
