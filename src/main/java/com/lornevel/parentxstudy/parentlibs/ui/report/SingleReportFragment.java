/*
 * Shows the courses of one report type as a paged list with pull-to-refresh and load-more. The
 * type code and status travel in the fragment arguments and are sent with pageIndex and pageSize
 * to getCourseListByCode. The callback either replaces the rows (page 1) or appends them, then
 * advances pageIndex. First visibility, onFragmentRefresh and a posted ReportRefreshEvent call
 * autoRefresh, which reaches onRefresh and reloads page 1. Taps on a row's ranking or report log
 * the click and open that screen; taps on the course open CourseReportActivity.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.ReportRefreshEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.ui.integral.NewIntegralActivity;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public class SingleReportFragment extends BaseFragment implements OnRefreshLoadMoreListener,
        ReportTypeAdapter.ItemClickListener, ReportTypeAdapter.ReportClickListener {
    private RecyclerView mRecyclerView;
    private ReportTypeAdapter adapter;
    private TextView emptyView;
    /**
     * Report type, read from the arguments; stays 0 if the fragment has no arguments.
     */
    private int code;//报告类型
    /**
     * Sent together with code on each list request.
     */
    private int status;
    private final int pageSize = 10;
    /**
     * Page number starting at 1; reset by reloadFirstPage and raised only after a non-empty page
     * arrives.
     */
    private int pageIndex = 1;
    private RefreshLayout refreshLayout;

    /**
     * Type and status go into the arguments bundle so they are kept when the fragment is
     * recreated; onActivityCreated reads them back.
     */
    public static SingleReportFragment newInstance(int reportType, int status) {
        LogUtil.debug("NewReportFragment SingleReportFragment code init:" + reportType);
        SingleReportFragment fragment = new SingleReportFragment();
        Bundle args = new Bundle();
        args.putInt("reports_type_code", reportType);
        args.putInt("reports_type_status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to the unregister in onDestroy, so ReportRefreshEvent
        // is received for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_report, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != this.getArguments()) {
            // 1002 and 1 apply only when a key is missing from a non-null bundle. adapter already
            // exists here because initView runs in onCreateView, which comes before
            // onActivityCreated.
            code = this.getArguments().getInt("reports_type_code", 1002);
            status = this.getArguments().getInt("reports_type_status", 1);
            LogUtil.debug("NewReportFragment SingleReportFragment code:" + code);
            adapter.setCode(code);
        }
    }

    private void initView(View view) {
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        adapter = new ReportTypeAdapter(mContext);
        LinearLayoutManager mgr = new LinearLayoutManager(mContext);
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mgr);
        mRecyclerView.setAdapter(adapter);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        // This fragment handles both pull-down (onRefresh) and pull-up (onLoadMore).
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter.setItemClickListener(this);
        adapter.setReportClickListener(this);
    }

    private void requestReports() {
        LogUtil.debug("SingleReportFragment code:" + code + "||status:" + status);
        // Asks for the current pageIndex. The index only moves on a non-empty success, so a failed
        // or empty load asks for the same page next time.
        getApi().getCourseListByCode(status, code, pageIndex, pageSize, new ResultCallback<CourseListBean>() {
            @Override
            public void onSuccess(CourseListBean response) {
                handleCourseList(response);
            }

            @Override
            public void onFailure(String message) {
                // Both finish calls run because the request may have come from either a refresh or
                // a load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            void handleCourseList(CourseListBean courseListData) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // An empty first page clears the list and shows the empty view; an empty later page
                // keeps the rows. Either stops the automatic load-more.
                if (null == courseListData || null == courseListData.items || courseListData.items.size() == 0) {
                    refreshLayout.setEnableAutoLoadMore(false);
                    if (pageIndex == 1) {
                        adapter.setData(new ArrayList<CourseBean>());
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                emptyView.setVisibility(View.GONE);
                int hasMore = courseListData.hasMore;
                // Only hasMore == 1 keeps automatic load-more on. setEnableLoadMore(true) from
                // initView is left unchanged.
                refreshLayout.setEnableAutoLoadMore(hasMore == 1);

                if (pageIndex == 1) {
                    adapter.setData(courseListData.items);
                } else {
                    adapter.addItems(courseListData.items);
                }
                // Example: after page 1 arrives pageIndex becomes 2, so the next load-more asks
                // for page 2 and appends its rows.
                pageIndex++;
            }
        });
    }

    /**
     * 模拟刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportRefreshEvent(ReportRefreshEvent event) {
        LogUtil.debug("SingleReportFragment refresh");
        // Jumps to the top first so the refresh header is in view when the refresh starts.
        mRecyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    public void onFragmentRefresh() {
        super.onFragmentRefresh();
        LogUtil.debug("SingleReportFragment onFragmentRefresh");
        refreshLayout.autoRefresh();
    }

    @Override
    public void onReportClick(final CourseBean data, int type) {
        // Type 1 handles the ranking tap and type 2 the lesson report tap; any other type does
        // nothing.
        switch (type) {
            case 1:
                // The click is logged with flag "2" before the scoreRanking check, so it is sent
                // even when the toast follows; the reply is not used.
                ParentRequest.getInstance().reportRankingClick(UserInfo.getInstance().getUserId(), data.seqId + "", data.courseId,
                        data.seq + "", "2", new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                onReported(response);
                            }

                            @Override
                            public void onFailure(String message) {

                            }

                            void onReported(String response) {

                            }
                        });
                // A scoreRanking of 0 stops here, leaving isNew unchanged.
                if (0 == data.scoreRanking) {
                    ToastUtils.show("该课次没有排行榜~");
                    return;
                }
                // Clears the item's new mark and redraws every row before NewIntegralActivity
                // opens.
                data.isNew = 0;
                adapter.notifyDataSetChanged();
                NewIntegralActivity.start(mContext, String.valueOf(data.seqId), data.courseId, data.seq);
                break;
            case 2:
                // Same click log as case 1, but with flag "1".
                ParentRequest.getInstance().reportRankingClick(UserInfo.getInstance().getUserId(), data.seqId + "", data.courseId, data.seq + "", "1", new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        onReported(response);
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    void onReported(String response) {
                    }
                });
                // A studyReport of 0 shows a toast, and the login check below is skipped.
                if (0 == data.studyReport) {
                    ToastUtils.show("该课次没有课堂报告~");
                    return;
                }

                // The report opens only after the login-check request succeeds; on failure
                // nothing happens and the "new" mark stays set.
                ParentRequest.getInstance().checkLogin(new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {
                        handleUnreadCount(response);
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    // The Integer result is not read; a successful reply alone is enough to open
                    // the report.
                    void handleUnreadCount(Integer integer) {
                        data.isNew = 0;
                        adapter.notifyDataSetChanged();
                        AppUtils.openLessonReport(mContext, data);
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public void onCourseClick(CourseBean data, int type) {
        // Passes on the type supplied by the adapter along with the course.
        CourseReportActivity.start(mContext, type, data);
    }

    // 上拉加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Continues from the current pageIndex, so the callback appends the new rows.
        requestReports();
    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reloadFirstPage();
    }

    private void reloadFirstPage() {
        // Resetting to 1 makes the callback replace the list instead of appending to it.
        pageIndex = 1;
        requestReports();
    }
}
