/*
 * Shows one lesson's score ranking in a list, loaded by a RankingPresenter that answers through
 * the RankingView methods. onCreate sets the view on the presenter, shows loading and requests the
 * ranking for the seqId extra. showRanking or showError then hides loading and chooses between the
 * list and the empty view. An AI-exercise message can appear on its own next to either result.
 */
package com.lornevel.parentxstudy.parentlibs.ui.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.adapter.IntegralAdapter;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.ranking.RankingPresenter;
import com.lornevel.parentxstudy.parentlibs.ranking.RankingView;
import com.lornevel.parentxstudy.parentlibs.request.model.RankingDataBean;

/**
 * 积分排行: the score ranking of one lesson. The list shows only while the server lets the
 * ranking be viewed (scoreRankingView not 0); otherwise the empty view stays, with the AI-exercise
 * message above it when the presenter passes one.
 */
public class NewIntegralActivity extends ParentActivity implements RankingView {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView aiMessageView;

    public static void start(Context context, String seqId, String courseId, int seq) {
        Intent intent = new Intent(context, NewIntegralActivity.class);
        intent.putExtra("seqId", seqId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("seq", seq);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        setTitleText("积分排行");
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = (TextView) findViewById(R.id.tv_empty);
        aiMessageView = (TextView) findViewById(R.id.tv_ai_message);

        RankingPresenter presenter = new RankingPresenter();
        // The view is set before loadRanking so the presenter has somewhere to deliver its result.
        presenter.setView(this);
        showLoading();
        presenter.loadRanking(getIntent().getStringExtra("seqId"));
    }

    @Override
    public void showRanking(RankingDataBean rankingDataBean) {
        hideLoading();
        // Any of three cases keeps the empty view and sets no adapter: viewing not allowed (0), no
        // list, or an empty list. For example, scoreRankingView 1 with a three-entry list hides
        // the empty view and hands the bean to a new IntegralAdapter.
        if (rankingDataBean.getScoreRankingView() == 0 || rankingDataBean.getScoreRankingList() == null
                || rankingDataBean.getScoreRankingList().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        // A new adapter is made for each result, so a repeated result replaces the earlier list.
        recyclerView.setAdapter(new IntegralAdapter(this, rankingDataBean));
    }

    @Override
    public void showAiExerciseMessage(String message) {
        // Independent of showRanking: the message view becomes visible whenever this is called,
        // whatever the ranking result.
        aiMessageView.setText(message);
        aiMessageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String error) {
        // An error is treated like no data: the empty view shows and the message appears as a
        // toast.
        hideLoading();
        emptyView.setVisibility(View.VISIBLE);
        showToast(error);
    }

    // This screen submits no exercise, so no submit result reaches it.
    @Override
    public void onSubmitSuccess() {
    }

    @Override
    public void onSubmitFailed() {
    }
}
