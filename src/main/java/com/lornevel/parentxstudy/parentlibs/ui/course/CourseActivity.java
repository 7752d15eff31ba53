/*
 * Shows a paged course list for the course type passed in the launching intent, filtered by grade
 * and by the option bar's school, subject, season and period codes. Every filter change ends in
 * refreshLayout.autoRefresh(). Its onRefresh resets pageIndex to 1 and calls loadCourses, while
 * onLoadMore calls loadCourses with the current pageIndex. loadGradeFilter caches the grade list
 * in preferences as JSON, and showGradeFilter reads it back. The chosen grade returns from
 * GradeSelectActivity through onActivityResult and is also saved in UserInfo.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.CourseOptionView;
import com.lornevel.parentxstudy.parentlibs.utils.PreferenceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Course list filtered by grade, school, subject, season and period, and loaded page by page.
 */
public class CourseActivity extends ParentActivity implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Set in onCreate, one per screen, so a second course list of another type leaves this one's
     * alone. Both the course request and the grade request read it, and CourseOptionView reads it
     * when it is inflated.
     */
    public String courseType;
    XRecyclerView recyclerView;
    CourseAdapter adapter;
    View emptyView;
    ImageView backButton;
    TextView gradeView;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeader;
    CourseOptionView optionView;

    /**
     * Always names the next page to fetch. It starts at 1, rises after each successful load and
     * goes back to 1 in onRefresh().
     */
    int pageIndex = 1;
    /**
     * Grade code sent with each course request. It starts from the stored grade and changes only
     * in onActivityResult; an empty string requests courses of any grade.
     */
    String gradeCode = "";
    /**
     * This and the three filters below are set together by the option view's listener; they start
     * empty and are passed unchanged to searchCourses.
     */
    String schoolFilter = "";
    String seasonFilter = "";
    String periodFilter = "";
    String subjectFilter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String courseName = getIntent().getStringExtra("courseName");
        // The extra is required: the courseType.equals calls below throw a NullPointerException if
        // it is missing.
        courseType = getIntent().getStringExtra("courseType");
        setContentView(R.layout.fragment_course);

        backButton = (ImageView) findViewById(R.id.iv_search);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseActivity.this.finish();
            }
        });
        gradeView = findViewById(R.id.tv_grade);
        titleView = findViewById(R.id.tv_courseName);
        // Falls back to a fixed title when the intent carries no course name.
        titleView.setText(courseName == null ? "课程选择" : courseName);

        gradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGradeFilter();
            }
        });
        optionView = findViewById(R.id.optionView);
        optionView.hideLoading();
        optionView.setOnFilterChooseListener(new CourseOptionView.OnFilterChangeListener() {
            @Override
            public void onFilterChanged(String schoolCode, String subjectCode, String seasonCode, String periodCode) {
                schoolFilter = schoolCode;
                seasonFilter = seasonCode;
                periodFilter = periodCode;
                subjectFilter = subjectCode;
                // autoRefresh leads to onRefresh, so the new filters load from page 1 and replace
                // the list instead of being appended to the old pages.
                refreshLayout.autoRefresh();
            }
        });
        // refreshLayout is assigned after the filter listener is registered; the listener reads it
        // only when a filter is chosen, so no filter callback may fire before this line.
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshHeader = new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Translate);
        RefreshFooter refreshFooter = new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter(refreshFooter);
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler);
        adapter = new CourseAdapter(this);
        adapter.setOnCourseClickListener(new CourseAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(CourseBean item) {
                CourseDetailActivity.startCourseDetail(CourseActivity.this, item.courseId);
            }
        });
        // For type "3" the season and subject parts are hidden; for type "8" the whole option bar
        // is hidden, leaving grade as the only filter.
        if (courseType.equals("3")) {
            optionView.hideSeasonAndSubjectLayouts();
        }
        if (courseType.equals("8")) {
            optionView.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.tv_empty);
        // Read before the first autoRefresh, so the initial request already uses the stored grade.
        gradeCode = UserInfo.getInstance().getGradeCode();
        updateGradeText();
        // Preload the grade filter list without opening the selector
        loadGradeFilter(false);
        refreshLayout.autoRefresh();
    }

    private void updateGradeText() {
        // The grade name is shown only when both the stored code and the stored name are
        // non-empty; an empty code, as left by a city change, shows the default label.
        if (TextUtils.isEmpty(UserInfo.getInstance().getGradeCode())) {
            gradeView.setText("年级");
        } else {
            gradeView.setText(TextUtils.isEmpty(UserInfo.getInstance().getGrade()) ? "年级" : UserInfo.getInstance().getGrade());
        }
    }

    private void loadCourses() {
        // Sends the current filters and pageIndex; the callback decides whether the returned page
        // replaces or extends the list.
        getApi().searchCourses(gradeCode, schoolFilter, seasonFilter, subjectFilter, "", pageIndex, courseType, periodFilter, new ResultCallback<CourseListBean>() {
            @Override
            public void onSuccess(CourseListBean response) {
                handleCourseList(response);
            }

            void handleCourseList(CourseListBean response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshHeader.setFinishDuration(0);
                // Load-more is enabled only when the server reports hasMore equal to 1; any other
                // value disables it, so onLoadMore is not triggered past the last page.
                refreshLayout.setEnableLoadMore(response.hasMore == 1);
                // Page 1 replaces the list and later pages append. After a refresh pageIndex is 1,
                // so setData is used and pageIndex becomes 2; the next load-more appends page 2
                // and sets it to 3.
                if (pageIndex == 1)
                    adapter.setData(response.list);
                else adapter.addItems(response.list);
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Raised only on success, so after a failure the same page is requested again.
                pageIndex++;
            }

            @Override
            public void onFailure(String errorMsg) {
                // Both spinners are stopped on failure as well, and pageIndex is left unchanged.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showToast(errorMsg);
            }
        });
    }

    private void showGradeFilter() {
        // A cached list opens the selector at once. If parsing throws, the exception is dropped,
        // nothing opens and no fresh request is made.
        String listJson = PreferenceUtils.getString("sp_filter_grade_list_data");
        if (!TextUtils.isEmpty(listJson)) {
            List<GradeFilterBean.ListBean> gradeList = new ArrayList<>();
            try {
                GradeFilterBean response = JSON.parseObject(listJson, GradeFilterBean.class);
                gradeList = response.list;
                openGradeSelect(gradeList);
            } catch (Exception ignored) {

            }
        } else {
            // No cache yet, for example because the preload from onCreate has not finished or
            // failed, so fetch now and open the selector on success.
            loadGradeFilter(true);
        }
    }


    private void loadGradeFilter(final boolean showSelect) {
        // The loading indicator is shown only for a user-triggered load, but hideLoading runs in
        // both callbacks either way.
        if (showSelect) showLoading();
        ParentRequest.getInstance().getGradeFilters(courseType, new ResultCallback<GradeFilterBean>() {
            @Override
            public void onSuccess(GradeFilterBean response) {
                hideLoading();
                handleGradeFilter(response);
            }

            void handleGradeFilter(GradeFilterBean response) {
                // Same key that showGradeFilter reads; it is one key for every course type, so the
                // last type fetched overwrites the cached list.
                PreferenceUtils.putString("sp_filter_grade_list_data", JSON.toJSONString(response));
                if (showSelect)
                    openGradeSelect(response.list);
            }

            @Override
            public void onFailure(String errorMsg) {
                hideLoading();
                ToastUtils.show(errorMsg);
            }
        });
    }

    private void openGradeSelect(List<GradeFilterBean.ListBean> gradeShowData) {
        List<OptionBean> gradeList = new ArrayList<>();
        // The first option has an empty code; picking it sets gradeCode to "" and so requests
        // courses with no grade filter.
        gradeList.add(new OptionBean("", "不限"));
        for (GradeFilterBean.ListBean optionDbBean : gradeShowData) {
            // String.valueOf turns each code into text whatever its type, so a code 7 becomes "7".
            gradeList.add(new OptionBean(String.valueOf(optionDbBean.code), optionDbBean.name));
        }
        Intent intent = new Intent(this, GradeSelectActivity.class);
        intent.putExtra("gradeList", (Serializable) gradeList);
        // The stored grade code goes along with the options, and the choice comes back under
        // request code 1002, handled in onActivityResult.
        intent.putExtra("gradeCode", UserInfo.getInstance().getGradeCode());
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, and resultCode itself is never checked.
        if (data == null) return;
        if (requestCode == 1002) {
            OptionBean bean = (OptionBean) data.getSerializableExtra("gradeBean");
            if (bean != null) {
                // Updates the field, the stored name and code, then the label, and finally reloads
                // from page 1 through autoRefresh.
                gradeCode = bean.code;
                UserInfo.getInstance().saveGrade(bean.name);
                UserInfo.getInstance().saveGradeCode(bean.code);
                updateGradeText();
                refreshLayout.autoRefresh();
            }
        }
    }


    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Uses pageIndex as left by the last successful load, which is the next page not yet
        // shown.
        loadCourses();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageIndex = 1;
        loadCourses();
    }
}
