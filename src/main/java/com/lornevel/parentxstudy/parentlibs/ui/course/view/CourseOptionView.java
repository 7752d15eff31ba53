/*
 * Builds a filter bar with three tappable sections: school, subject, and season/period. It reports
 * the combined choice through OnFilterChangeListener. On creation it fetches all three option
 * lists for the host activity's courseType and caches each as JSON in preferences. A later tap
 * reads that cache and opens a popup; if the cache is empty, it requests the list with a loading
 * dialog and opens the popup on success. School and subject share one CourseOptionPopup, while
 * season and period use CourseTimeFilterPopup. selectedIndex records which section opened the
 * popup last, so the popup callbacks update the right label, arrow and code.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SeasonAndPeriodFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SubjectFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TimeFilterBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseActivity;
import com.lornevel.parentxstudy.parentlibs.utils.PreferenceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.maning.mndialoglibrary.MProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选课筛选条件
 */

public class CourseOptionView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout schoolLayout;
    private LinearLayout seasonLayout;
    private LinearLayout subjectLayout;

    TextView schoolText;
    TextView seasonText;
    TextView subjectText;

    CourseOptionPopup optionPopup;
    CourseTimeFilterPopup timeFilterPopup;

    Context mContext;
    /**
     * -1 until a popup is first prepared, then 0 for school, 1 for subject and 2 for
     * season/period. The show*Options methods set it just before toggling, so the shared popup
     * callbacks can tell which section they serve.
     */
    int selectedIndex = -1;
    OptionBean selectedOption = null;

    OnFilterChangeListener filterListener;

    /**
     * An empty code means no restriction; it matches the code of the "不限" entry at the top of
     * every option list.
     */
    String schoolCode = "";
    String seasonCode = "";
    String periodCode = "";
    String subjectCode = "";
    private MProgressDialog loadingDialog;
    private String courseType;

    public interface OnFilterChangeListener {
        void onFilterChanged(String schoolCode, String subjectCode, String seasonCode, String periodCode);
    }

    public CourseOptionView(Context context) {
        super(context);
        initView(context);
    }

    public CourseOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CourseOptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The cast means this view can only be created inside a CourseActivity; any other context
     * throws ClassCastException here.
     */
    private void initView(Context context) {
        mContext = context;
        View inflateView = inflate(context, R.layout.view_course_option, this);
        // Read once from its CourseActivity's courseType when the view is inflated. All three
        // requests and the time popup keep this value.
        courseType = ((CourseActivity) context).courseType;

        schoolLayout = inflateView.findViewById(R.id.layout_school);
        seasonLayout = inflateView.findViewById(R.id.layout_season);
        subjectLayout = inflateView.findViewById(R.id.layout_subject);
        schoolText = inflateView.findViewById(R.id.tv_school);
        seasonText = inflateView.findViewById(R.id.tv_season);
        subjectText = inflateView.findViewById(R.id.tv_subject);
        schoolLayout.setOnClickListener(this);
        seasonLayout.setOnClickListener(this);
        subjectLayout.setOnClickListener(this);

        // One popup instance serves both school and subject, so its callbacks branch on
        // selectedIndex rather than on which section was tapped.
        optionPopup = new CourseOptionPopup(mContext, new CourseOptionPopup.OptionSelectListener() {
            @Override
            public void onShown() {
                setArrowUp();
            }

            @Override
            public void onDismiss() {
                setArrowDown();
            }

            @Override
            public void onOptionSelected(int index, OptionBean option) {
                selectedOption = option;
                // The switch uses selectedIndex, not the index argument. Case 2 never reaches this
                // popup, because the time filter has its own popup.
                switch (selectedIndex) {
                    case 0:
                        schoolCode = option.code;
                        // An empty code restores the placeholder label. For example, picking the
                        // leading "不限" entry sets schoolCode to "" and the label back to "开课校区".
                        if (TextUtils.isEmpty(schoolCode)) {
                            schoolText.setText("开课校区");
                        } else {
                            schoolText.setText(option.name);
                        }
                        break;
                    case 1:
                        subjectCode = option.code;
                        if (TextUtils.isEmpty(subjectCode)) {
                            subjectText.setText("科目");
                        } else {
                            subjectText.setText(option.name);
                        }
                        break;
                    default:
                        break;
                }

                // The listener always receives all four current codes, not just the changed one,
                // so it can rebuild the full query from one call.
                if (filterListener != null) {
                    filterListener.onFilterChanged(schoolCode, subjectCode, seasonCode, periodCode);
                }
            }
        });

        // This popup gets courseType too and reports the season and period codes together on
        // confirm. The season label text is not changed here; only the arrow changes through
        // onShown and onDismiss.
        timeFilterPopup = new CourseTimeFilterPopup(mContext, courseType, new CourseTimeFilterPopup.OnTimeFilterListener() {
            @Override
            public void onShown() {
                setArrowUp();
            }

            @Override
            public void onDismiss() {
                setArrowDown();
            }

            @Override
            public void onConfirm(String seasonCode, String periodCode) {
                // Qualified with CourseOptionView.this because the callback parameters shadow the
                // fields of the same name.
                CourseOptionView.this.seasonCode = seasonCode;
                CourseOptionView.this.periodCode = periodCode;
                if (filterListener != null) {
                    filterListener.onFilterChanged(schoolCode, subjectCode, CourseOptionView.this.seasonCode, CourseOptionView.this.periodCode);
                }
            }
        });

        // Preloading with showDialog false only fills the preference cache: no dialog shows and no
        // popup opens. A failure still shows its error toast.
        loadSchoolList(false);
        loadSeasonAndPeriodList(false);
        loadSubjectList(false);
    }

    /**
     * Colors the active section's label and gives it the up arrow; setArrowDown reverses this.
     * Both act on the section in selectedIndex and do nothing for -1.
     */
    private void setArrowUp() {
        Drawable drawable = getResources().getDrawable(R.drawable.ico_select_up);
        switch (selectedIndex) {
            case 0:
                schoolText.setTextColor(getResources().getColor(R.color.color_ff7400));
                schoolText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case 1:
                subjectText.setTextColor(getResources().getColor(R.color.color_ff7400));
                subjectText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case 2:
                seasonText.setTextColor(getResources().getColor(R.color.color_ff7400));
                seasonText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            default:
                break;
        }
    }

    private void setArrowDown() {
        Drawable drawable = getResources().getDrawable(R.drawable.ico_select_down);
        switch (selectedIndex) {
            case 0:
                schoolText.setTextColor(getResources().getColor(R.color.color_6e737a));
                schoolText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case 1:
                subjectText.setTextColor(getResources().getColor(R.color.color_6e737a));
                subjectText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case 2:
                seasonText.setTextColor(getResources().getColor(R.color.color_6e737a));
                seasonText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_school) {
            showSchoolFilter();
        }

        if (id == R.id.layout_season) {
            showSeasonFilter();
        }

        if (id == R.id.layout_subject) {
            showSubjectFilter();
        }
    }

    private void showSchoolFilter() {
        // The cached JSON is the one written by loadSchoolList, so a tap after a successful
        // preload needs no network request.
        String schoolStr = PreferenceUtils.getString("sp_filter_school_list_data");
        if (!TextUtils.isEmpty(schoolStr)) {
            List<SchoolFilterBean.ListBean> listBeans = new ArrayList<>();
            try {
                SchoolFilterBean schoolFilterBean = JSON.parseObject(schoolStr, SchoolFilterBean.class);
                // A null parse result leaves listBeans empty, so the popup still opens with only
                // the "不限" entry. Parse exceptions are caught, and then no popup opens and no
                // reload starts.
                if (schoolFilterBean != null) {
                    listBeans = schoolFilterBean.list;
                }
                showSchoolOptions(listBeans);
            } catch (Exception e) {
            }
        } else {
            loadSchoolList(true);
        }
    }

    /**
     * Each success overwrites the cached JSON. Only with showDialog true does the result go
     * straight into the popup. hideLoading runs on both outcomes, and it does nothing when no
     * dialog was ever built.
     */
    private void loadSchoolList(final boolean showDialog) {
        if (showDialog) {
            showLoading();
        }
        ParentRequest.getInstance().getSchoolFilters(courseType, new ResultCallback<SchoolFilterBean>() {
            @Override
            public void onSuccess(SchoolFilterBean result) {
                hideLoading();
                PreferenceUtils.putString("sp_filter_school_list_data", JSON.toJSONString(result));
                if (showDialog) {
                    showSchoolOptions(result.list);
                }
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
                ToastUtils.show(error);
            }
        });
    }

    /**
     * The list is built as "不限" with code "" at index 0, then each school with its code turned
     * into a string. For example, codes 12 and 15 give the codes "", "12" and "15". toggle
     * receives the current schoolCode along with the view to anchor to.
     */
    private void showSchoolOptions(List<SchoolFilterBean.ListBean> list) {
        List<OptionBean> options = new ArrayList<>();
        options.add(new OptionBean("", "不限"));
        for (SchoolFilterBean.ListBean school : list) {
            options.add(new OptionBean(String.valueOf(school.code), school.name));
        }
        selectedIndex = 0;
        optionPopup.setData(options);
        optionPopup.toggle(CourseOptionView.this, schoolCode);
    }

    private void showSeasonFilter() {
        String seasonStr = PreferenceUtils.getString("sp_filter_season_and_period_list_data");
        if (!TextUtils.isEmpty(seasonStr)) {
            List<TimeFilterBean> seasonBeans = new ArrayList<>();
            List<TimeFilterBean> periodBeans = new ArrayList<>();
            try {
                // Both lists come from one cached object, so season and period are always shown
                // from the same response.
                SeasonAndPeriodFilterBean periodFilterBean = JSON.parseObject(seasonStr, SeasonAndPeriodFilterBean.class);
                seasonBeans = periodFilterBean.seasonList;
                periodBeans = periodFilterBean.periodList;
                showSeasonAndPeriodOptions(seasonBeans, periodBeans);
            } catch (Exception e) {
            }
        } else {
            loadSeasonAndPeriodList(true);
        }
    }

    /**
     * Same flow as loadSchoolList, but it caches the combined season and period response under its
     * own key.
     */
    private void loadSeasonAndPeriodList(final boolean showDialog) {
        if (showDialog) {
            showLoading();
        }
        ParentRequest.getInstance().getSeasonAndPeriodFilters(courseType, new ResultCallback<SeasonAndPeriodFilterBean>() {
            @Override
            public void onSuccess(SeasonAndPeriodFilterBean result) {
                hideLoading();
                PreferenceUtils.putString("sp_filter_season_and_period_list_data", JSON.toJSONString(result));
                if (showDialog) {
                    showSeasonAndPeriodOptions(result.seasonList, result.periodList);
                }
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
                ToastUtils.show(error);
            }
        });
    }

    /**
     * Both lists get their own "不限" entry. selectedIndex 2 makes the arrow callbacks act on the
     * season label.
     */
    private void showSeasonAndPeriodOptions(List<TimeFilterBean> seasonBeans, List<TimeFilterBean> periodBeans) {
        List<OptionBean> seasons = new ArrayList<>();
        seasons.add(new OptionBean("", "不限"));
        for (TimeFilterBean season : seasonBeans) {
            seasons.add(new OptionBean(String.valueOf(season.code), season.name));
        }

        List<OptionBean> periods = new ArrayList<>();
        periods.add(new OptionBean("", "不限"));
        for (TimeFilterBean period : periodBeans) {
            periods.add(new OptionBean(String.valueOf(period.code), period.name));
        }

        selectedIndex = 2;
        timeFilterPopup.setOptions(seasons, periods);
        timeFilterPopup.toggle(CourseOptionView.this);
    }

    /**
     * Same cache-or-load flow as the school filter, except that a parse exception's stack trace is
     * printed.
     */
    private void showSubjectFilter() {
        String subjectStr = PreferenceUtils.getString("sp_filter_subject_list_data");
        if (!TextUtils.isEmpty(subjectStr)) {
            List<SubjectFilterBean.SubjectListBean> listBeans = new ArrayList<>();
            try {
                SubjectFilterBean subjectFilterBean = JSON.parseObject(subjectStr, SubjectFilterBean.class);
                if (subjectFilterBean != null) {
                    listBeans = subjectFilterBean.list;
                }
                showSubjectOptions(listBeans);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadSubjectList(true);
        }
    }

    private void loadSubjectList(final boolean showDialog) {
        if (showDialog) {
            showLoading();
        }
        ParentRequest.getInstance().getSubjectFilters(courseType, new ResultCallback<SubjectFilterBean>() {
            @Override
            public void onSuccess(SubjectFilterBean result) {
                hideLoading();
                PreferenceUtils.putString("sp_filter_subject_list_data", JSON.toJSONString(result));
                if (showDialog) {
                    showSubjectOptions(result.list);
                }
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
                ToastUtils.show(error);
            }
        });
    }

    /**
     * Setting selectedIndex to 1 before toggling lets onOptionSelected write into subjectCode and
     * the subject label.
     */
    private void showSubjectOptions(List<SubjectFilterBean.SubjectListBean> list) {
        List<OptionBean> options = new ArrayList<>();
        options.add(new OptionBean("", "不限"));
        for (SubjectFilterBean.SubjectListBean subject : list) {
            options.add(new OptionBean(String.valueOf(subject.code), subject.name));
        }
        selectedIndex = 1;
        optionPopup.setData(options);
        optionPopup.toggle(CourseOptionView.this, subjectCode);
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void setOnFilterChooseListener(OnFilterChangeListener listener) {
        filterListener = listener;
    }

    public void showLoading() {
        showLoadingDialog(true);
    }

    /**
     * The dialog is built on first use and then reused for every later load.
     */
    public void showLoadingDialog(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new MProgressDialog.Builder(mContext)
                    .setBackgroundViewColor(getResources().getColor(R.color.color_999999))
                    .build();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Hiding these sections leaves only the school filter tappable. Their codes keep their current
     * values and are still sent to the listener.
     */
    public void hideSeasonAndSubjectLayouts() {
        subjectLayout.setVisibility(GONE);
        seasonLayout.setVisibility(GONE);
    }
}
