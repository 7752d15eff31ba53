/*
 * Shows the courses that one coupon or scholarship applies to, as a paged list with
 * pull-to-refresh and load-more. Callers launch it through start or startWithType, which pass the
 * coupon id and an optional type as extras, and initView reads them before any request is sent.
 * Each resume triggers a refresh, which resets page to 1 through onRefresh. loadCourses then
 * fetches ten courses per page, replacing the adapter data on page 1 and appending on later pages.
 * The refresh and load-more paths share the page counter, which advances only after a successful
 * response.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseAdapter;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity;

public class CouponscourseActivity extends ParentActivity implements XRecyclerView.LoadingListener {
    /**
     * Next page to request; 1 means the next response replaces the list instead of being appended
     * to it.
     */
    private int page = 1;
    private String couponId;
    private int type = 0;//0优惠券,1奖学金
    
    /**
     * Sends no type extra, so initView reads the default 0 and shows the coupon title.
     */
    public static void start(Context context, String couponId) {
        Intent starter = new Intent(context, CouponscourseActivity.class);
        starter.putExtra("couponId", couponId);
        context.startActivity(starter);
    }

    public static void startWithType(Context context, String couponId, int type) {
        Intent starter = new Intent(context, CouponscourseActivity.class);
        starter.putExtra("couponId", couponId);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    private CourseAdapter adapter;
    private LinearLayoutManager layoutManager;
    private XRecyclerView couponsList;
    private TextView emptyView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponscourse);
        initView();
        adapter = new CourseAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponsList.setLayoutManager(layoutManager);
        couponsList.setAdapter(adapter);
        couponsList.setLoadingListener(this);
        ((SimpleItemAnimator) couponsList.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnCourseClickListener(new CourseAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(CourseBean course) {
                CourseDetailActivity.startCourseDetail(CouponscourseActivity.this, course.courseId);
            }
        });
    }

    private void initView() {
        couponId = getIntent().getStringExtra("couponId");
        type = getIntent().getIntExtra("type", 0);
        // Any type other than 0 selects the scholarship title.
        if(type == 0){
            setTitleText("优惠券适用课程");
        }else {
            setTitleText("奖学金适用课程");
        }
        couponsList = (XRecyclerView) findViewById(R.id.couponscourse_list);
        emptyView = (TextView) findViewById(R.id.tv_empty);
    }

    private void loadCourses() {
        // Requests the current page with a fixed page size of 10.
        getApi().getCouponCourses(couponId, page, 10, new ResultCallback<CourseListBean>() {
            @Override
            public void onSuccess(CourseListBean result) {
                // Both indicators are stopped on every response because this one call serves both
                // pull-refresh and load-more.
                couponsList.refreshComplete();
                couponsList.loadMoreComplete();
                // Load-more stays enabled only while the server reports hasMore as 1.
                couponsList.setLoadingMoreEnabled(result.hasMore == 1);

                if (page == 1) {
                    adapter.setData(result.list);
                } else {
                    adapter.addItems(result.list);
                }
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Because the counter advances only on success, a failed load-more retries the
                // same page; after page 1 loads, page becomes 2 and the next onLoadMore asks for
                // page 2.
                page++;
            }

            @Override
            public void onFailure(String errMessage) {
                couponsList.refreshComplete();
                couponsList.loadMoreComplete();
                showToast(errMessage);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // XRecyclerView's refresh calls onRefresh through the loading listener, so coming back to
        // this screen reloads from the first page.
        couponsList.refresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadCourses();
    }

    @Override
    public void onLoadMore() {
        loadCourses();
    }
}
