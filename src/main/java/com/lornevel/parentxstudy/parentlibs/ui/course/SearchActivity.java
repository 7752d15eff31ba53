/*
 * Searches courses by title and shows the results in a pull-to-refresh list that loads more pages
 * on demand. The keyboard's search action, a pull-to-refresh and a city change each reset
 * pageIndex to 1 before calling loadCourses. Load-more reuses the current pageIndex. Each
 * successful response replaces or extends the CourseAdapter's data and advances pageIndex, and a
 * tapped course opens CourseDetailActivity with its courseId.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.CityChangedEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.utils.DeviceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends ParentActivity implements
        View.OnClickListener, XRecyclerView.LoadingListener {

    XRecyclerView recyclerView;
    CourseAdapter courseAdapter;
    View emptyView;
    EditText queryEdit;
    /**
     * The page the next loadCourses call requests. After page n loads it becomes n+1, so load-more
     * fetches the following page, and a failed request leaves it unchanged so a retry asks for the
     * same page.
     */
    int pageIndex = 1;
    private String cityName;
    private TextView cityView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        queryEdit = (EditText) findViewById(R.id.et_query);
        findViewById(R.id.tv_search).setOnClickListener(this);
        cityView = (TextView) findViewById(R.id.tv_searchCity);
        cityName = UserInfo.getInstance().getCityName();
        // With no stored city the label prompts the user to choose one.
        cityView.setText(TextUtils.isEmpty(cityName) ? "请选择城市" : cityName);
        cityView.setOnClickListener(this);

        recyclerView = (XRecyclerView) findViewById(R.id.recycler);
        courseAdapter = new CourseAdapter(this);
        courseAdapter.setOnCourseClickListener(new CourseAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(CourseBean course) {
                CourseDetailActivity.startCourseDetail(SearchActivity.this, course.courseId);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(courseAdapter);
        recyclerView.setLoadingListener(this);
        emptyView = findViewById(R.id.tv_empty);

        // Only the IME search action starts a new search from page 1. Returning true consumes that
        // action, and other actions pass through.
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageIndex = 1;
                    loadCourses();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tv_search view closes the screen. The city label opens AddressSelectActivity.
        if (v.getId() == R.id.tv_search) {
            finish();
        } else if (v.getId() == R.id.tv_searchCity) {
            startActivity(new Intent(SearchActivity.this, AddressSelectActivity.class));
        }
    }

    private void loadCourses() {
        String keyword = queryEdit.getText().toString().trim();
        // The keyword is trimmed, so leading or trailing spaces in the box do not reach the
        // request.
        getApi().searchCoursesByTitle("", keyword, pageIndex, new ResultCallback() {
            @Override
            public void onSuccess(Object entry) {
                showCourseList((CourseListBean) entry);
            }

            public void showCourseList(CourseListBean course){
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // Load-more stays enabled only while the response reports hasMore as 1.
                recyclerView.setLoadingMoreEnabled(course.hasMore == 1);
                DeviceUtils.hideSoftInput(SearchActivity.this);
                // Page 1 replaces the list and later pages are appended, so a new search never
                // mixes in old results.
                if (pageIndex == 1) {
                    courseAdapter.setData(course.list);
                } else {
                    courseAdapter.addItems(course.list);
                }
                courseAdapter.notifyDataSetChanged();
                // The empty view follows the adapter's total item count after the update, not the
                // size of this page alone.
                if (courseAdapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Advanced only on success, after the data is applied.
                pageIndex++;
            }

            @Override
            public void onFailure(String msg) {
                // Both loading indicators are stopped, whether the failed request was a refresh or
                // a load-more.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                showToast(msg);
            }

        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadCourses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        loadCourses();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChanged(CityChangedEvent event) {
        cityView.setText(UserInfo.getInstance().getCityName());
        // A city change re-runs the search from page 1 only when the query box has text; with an
        // empty box only the label changes.
        if (!TextUtils.isEmpty(queryEdit.getText().toString())) {
            pageIndex = 1;
            loadCourses();
        }
    }
}
