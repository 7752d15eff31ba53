/*
 * Lists the lessons of one course and opens each lesson's class report or points ranking. start()
 * puts the CourseBean and a report type code in the intent; onCreate builds the RecyclerView with
 * a ReportTypeAdapter, reads the intent, and triggers a pull-to-refresh whose handler fetches the
 * lesson list with getCourseDetailList. Load more is turned off, so every fetch goes through
 * refreshData, which resets page to 1 and replaces the adapter's rows. Taps on a row's report
 * entries come back through onReportClick, which sends reportRankingClick and then opens the
 * matching screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.ui.integral.NewIntegralActivity;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

/**
 * 课堂报告
 */
public class CourseReportActivity extends ParentActivity implements OnLoadMoreListener, OnRefreshListener,
        ReportTypeAdapter.ItemClickListener, ReportTypeAdapter.ReportClickListener {

    private RecyclerView mRecyclerView;
    private ReportTypeAdapter adapter;
    /**
     * Report type code from the intent, default 0; it is handed to the adapter in onCreate and not
     * read elsewhere in this class.
     */
    private int code;
    private String courseId;
    private String courseTitle;
    private TextView emptyView;
    private RefreshLayout refreshLayout;
    private final int pageSize = 10;
    /**
     * page only decides, in handleCourseList, whether rows replace (page 1) or append (above 1);
     * it is not sent with the request.
     */
    private int page = 1;

    public static void start(Context context, int code, CourseBean courseBean) {
        Intent intent = new Intent(context, CourseReportActivity.class);
        intent.putExtra("course_bean", courseBean);
        intent.putExtra("reports_type_code", code);
        context.startActivity(intent);
    }

    /**
     * Needs the "course_bean" extra that start() puts in; if the extra is absent, courseBean is
     * null and the field reads below throw.
     */
    private void loadIntentData() {
        CourseBean courseBean = (CourseBean) this.getIntent().getSerializableExtra("course_bean");
        code = this.getIntent().getIntExtra("reports_type_code", 0);
        this.courseId = courseBean.courseId + "";
        this.courseTitle = courseBean.courseTitle;
        setTitleText(courseTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_report);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new ReportTypeAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        adapter.setReportClickListener(this);

        // Must run before setCode, because code is filled from the intent only here.
        loadIntentData();
        adapter.setCode(code);
        adapter.setListType(1);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableAutoLoadMore(false);
        // Starts the first refresh, which calls onRefresh() and loads page 1; onResume adds no loading of
        // its own.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadCourseList() {
        getApi().getCourseDetailList(courseId, new ResultCallback<CourseListBean>() {
            @Override
            public void onSuccess(CourseListBean result) {
                handleCourseList(result);
            }

            public void handleCourseList(CourseListBean result) {
                refreshLayout.finishRefresh();
                // Null or empty results show the empty view but leave the adapter's existing rows
                // as they were; the refresh spinner is stopped first in every case.
                if (result == null || result.items == null || result.items.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    int hasMore = result.hasMore;
                    // Right after refreshData page is 1, so the rows are replaced; page then
                    // becomes 2, and a later fetch without a reset would append instead.
                    if (page == 1) {
                        adapter.setData(result.items);
                    } else {
                        adapter.addItems(result.items);
                    }
                    page++;
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure stops the spinner and toasts the message, keeping the current rows.
                refreshLayout.finishRefresh();
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Only types 2 and 1 are handled; other values do nothing. In both cases reportRankingClick is
     * sent first, with "1" for type 2 and "2" for type 1, so it goes out even when the lesson has
     * no report or ranking; its callbacks do nothing.
     */
    @Override
    public void onReportClick(final CourseBean course, int reportsType) {
        switch (reportsType) {  // 2: 课堂报告, 1: 积分排行
            case 2:
                ParentRequest.getInstance().reportRankingClick(UserInfo.getInstance().getUserId(),
                        course.seqId + "", course.courseId, course.seq + "", "1", new ResultCallback<String>() {
                            public void onFailure(String msg) {

                            }

                            public void onSuccess(String data) {
                                onRequestDone(data);
                            }

                            protected void onRequestDone(String count) {
                            }
                        });
                // When studyReport is 0 the method stops with a toast before the login check, so
                // no report opens.
                if (course.studyReport == 0) {
                    ToastUtils.show("该课次没有课堂报告~");
                    return;
                }
                // The report opens only after the login check comes back; if that request fails,
                // nothing opens.
                ParentRequest.getInstance().checkLogin(new ResultCallback<Integer>() {
                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onSuccess(Integer data) {
                        showReport(data);
                    }

                    // Clears course.isNew and redraws the list before opening the report, so the
                    // row is rebound with the cleared value.
                    private void showReport(Integer data) {
                        course.isNew = 0;
                        adapter.notifyDataSetChanged();
                        AppUtils.openLessonReport(CourseReportActivity.this, course);
                    }
                });
                break;
            case 1:
                ParentRequest.getInstance().reportRankingClick(UserInfo.getInstance().getUserId(),
                        course.seqId + "", course.courseId, course.seq + "", "2", new ResultCallback<String>() {
                            public void onFailure(String msg) {

                            }

                            public void onSuccess(String data) {
                                onRequestDone(data);
                            }

                            protected void onRequestDone(String count) {
                            }
                        });
                // scoreRanking 0 shows a toast; otherwise the same isNew reset happens and
                // NewIntegralActivity opens with seqId as a string, courseId and seq.
                if (course.scoreRanking == 0) {
                    ToastUtils.show("该课次没有排行榜~");
                } else {
                    course.isNew = 0;
                    adapter.notifyDataSetChanged();
                    NewIntegralActivity.start(this, String.valueOf(course.seqId), course.courseId, course.seq);
                }
                break;
        }
    }

    @Override
    public void onCourseClick(CourseBean course, int reportsType) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refreshData();
    }

    /**
     * Not triggered while load more stays disabled as set in onCreate.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {

    }

    /**
     * Resetting page to 1 before the fetch makes handleCourseList replace the rows instead of
     * appending them.
     */
    private void refreshData() {
        page = 1;
        loadCourseList();
    }
}
