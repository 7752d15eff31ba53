/*
 * Callbacks that RankingPresenter calls on its screen for ranking results, load errors, the AI
 * exercise notice and submission outcomes.
 */
package com.lornevel.parentxstudy.parentlibs.ranking;

import com.lornevel.parentxstudy.parentlibs.request.model.RankingDataBean;

public interface RankingView {
    void onSubmitSuccess();
    void onSubmitFailed();
    void showRanking(RankingDataBean rankingDataBean);
    void showError(String error);
    void showAiExerciseMessage(String message);
}
