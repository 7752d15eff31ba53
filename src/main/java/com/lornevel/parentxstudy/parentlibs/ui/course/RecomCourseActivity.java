/*
 * Shows the courses recommended under one recommendation id, ten per page, with pull-to-refresh
 * and load-more. launch puts the remark and the id into the intent, and initView reads them back
 * to build the title and to scope every request. onRefresh resets pageIndex to 1, handleCourseList
 * advances it after each success, and loadCourses sends it with each request. Tapping a course
 * opens its detail screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.widgets.LoadingMoreFooterView;

/**
 * 推荐的课程
 */
public class RecomCourseActivity extends ParentActivity implements XRecyclerView.LoadingListener{
    private XRecyclerView listView;
    private TextView emptyView;
    private String recommendId;
    private int pageIndex = 1;
    private CourseAdapter courseAdapter;

    /**
     * remark becomes the start of the screen title and recommendId goes with every page request;
     * initView reads both back under these same keys.
     */
    public static void launch(Context context, String remark, String recommendId) {
        Intent intent = new Intent(context, RecomCourseActivity.class);
        intent.putExtra("remark", remark);
        intent.putExtra("recommendId", recommendId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomcourse);

        initView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setFootView(new LoadingMoreFooterView(this));
        courseAdapter = new CourseAdapter(this);
        listView.setAdapter(courseAdapter);
        courseAdapter.setOnCourseClickListener(new CourseAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(CourseBean bean) {
                CourseDetailActivity.startCourseDetail(RecomCourseActivity.this, bean.courseId);
            }
        });
        // Set last, once courseAdapter exists, since every load ends in handleCourseList using it.
        listView.setLoadingListener(this);
    }

    private void initView() {
        String remark = getIntent().getStringExtra("remark");
        recommendId = getIntent().getStringExtra("recommendId");
        // A missing remark extra is null and is concatenated into the title as the text null.
        setTitleText(remark + "老师的推荐课程");
        listView = (XRecyclerView)findViewById(R.id.mycoure_list);
        emptyView = (TextView)findViewById(R.id.tv_empty);
    }

    private void loadCourses() {
        // recommendId is the same on every call; only pageIndex changes from one page to the next.
        getApi().getRecommendCoursesById(recommendId, pageIndex, 10, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleCourseList((CourseListBean)o);
            }

            @Override
            public void onFailure(String msg) {
                // pageIndex is not advanced on failure, so a retried load-more asks for the same
                // page instead of skipping it.
                listView.refreshComplete();
                listView.loadMoreComplete();
                showToast(msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads from the first page and drops the pages already loaded.
        listView.refresh();
    }


    public void handleCourseList(CourseListBean courseListBean){
        listView.refreshComplete();
        listView.loadMoreComplete();
        // hasMore equal to 0 turns the load-more footer off; a value such as 1 keeps it on.
        listView.setNoMore(courseListBean.hasMore ==0);
        // A first page replaces the adapter's data and any later page is appended to it.
        if (pageIndex ==1){
            courseAdapter.setData(courseListBean.list);
        }else {
            courseAdapter.addItems(courseListBean.list);
        }
        courseAdapter.notifyDataSetChanged();
        // The empty state depends on the adapter's total, so an empty later page leaves the list
        // showing.
        if (courseAdapter.getItemCount() == 0){
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // Advanced only here, after a response is applied: a refresh sets 1, its response raises
        // it to 2, and the next onLoadMore fetches page 2.
        pageIndex ++;
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadCourses();
    }

    @Override
    public void onLoadMore() {
        loadCourses();
    }
}
