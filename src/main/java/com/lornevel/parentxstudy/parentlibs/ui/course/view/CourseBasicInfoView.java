/*
 * Shows one course's details and lets the user open its location in a map app. bindData fills the
 * title, date range, time, school, address and a horizontal teacher list from a CourseBean, and
 * hides rows depending on the course type. It also stores the course's coordinates, which the
 * location icon's click handler passes on. Before opening the map, the code scans installed
 * packages for com.baidu.BaiduMap. If that package is absent, it shows a toast and opens the
 * market page for it instead, with a second toast when no market can handle the link.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.TeacherAdapter;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseBasicInfoView extends RelativeLayout implements View.OnClickListener {
    TextView schoolView;
    TextView locationView;
    TextView dateView;
    TextView timeView;
    TextView buyHourView;
    TextView mTitleView;
    LinearLayout teachersLayout;
    RelativeLayout classDateLayout;
    RelativeLayout classTimeLayout;
    RelativeLayout buyClassHourLayout;
    LinearLayout classCampusLayout;
    LinearLayout classAddressLayout;
    TeacherAdapter teacherAdapter;
    RecyclerView teacherList;
    ImageView locationIcon;

    private String defaultLocation = "30.00000,120.000000";
    /**
     * Latitude and longitude joined as "lat,lng". Only bindData sets it, and only the location
     * icon's click reads it.
     */
    private String mapLocation;

    Context mContext;

    public CourseBasicInfoView(Context context) {
        super(context);
        initView(context);
    }

    public CourseBasicInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseBasicInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CourseBasicInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * All four constructors call this, so every creation path has the child views, the icon
     * listener and the adapter ready before bindData. The layout is inflated into this view
     * itself, so the found children belong to it.
     */
    private void initView(Context context) {
        mContext = context;

        View view = inflate(context, R.layout.view_course_basic_info, this);
        mTitleView = view.findViewById(R.id.tv_title);
        dateView = view.findViewById(R.id.tv_date);
        timeView = view.findViewById(R.id.tv_time);
        schoolView = view.findViewById(R.id.tv_school);
        locationView = view.findViewById(R.id.tv_location);
        buyHourView = view.findViewById(R.id.tv_buyHour);
        teachersLayout = view.findViewById(R.id.ll_teachers);
        classDateLayout = view.findViewById(R.id.ll_classDate);
        classTimeLayout = view.findViewById(R.id.ll_classTime);
        buyClassHourLayout = view.findViewById(R.id.ll_buyClassHour);
        classCampusLayout = view.findViewById(R.id.ll_classCampus);
        classAddressLayout = view.findViewById(R.id.ll_classAddress);
        locationIcon = view.findViewById(R.id.iv_location);
        locationIcon.setOnClickListener(this);

        teacherList = view.findViewById(R.id.teacherList);
        // The horizontal manager makes the teacher avatars scroll sideways in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        teacherList.setLayoutManager(layoutManager);
        teacherAdapter = new TeacherAdapter(mContext, 1);
        teacherList.setAdapter(teacherAdapter);

        AppUtils.applyBoldStyle(mTitleView, 0.8f);
    }

    /**
     * needShowBuyHour is read only for course types 3 and 8, and other types keep whatever row
     * visibility the layout already has. No branch here sets a hidden row back to VISIBLE, apart
     * from the buy-hour row.
     */
    public void bindData(CourseDetailBean.CourseBean courseBean, boolean needShowBuyHour) {
        // Example: lat 30.1 and lng 120.2 give "30.1,120.2", which becomes the location parameter
        // of the geocoder URI.
        mapLocation = courseBean.lat + "," + courseBean.lng;

        // Type 3 hides the time and teacher rows; type 8 also hides the campus and address rows.
        // With needShowBuyHour set, totalHour 24 is shown as "共24课时".
        switch (courseBean.courseType) {
            case 3:
                if (needShowBuyHour) {
                    buyClassHourLayout.setVisibility(VISIBLE);
                    buyHourView.setText("共" + courseBean.totalHour + "课时");
                } else {
                    buyClassHourLayout.setVisibility(GONE);
                }

                classTimeLayout.setVisibility(GONE);
                teachersLayout.setVisibility(GONE);
                break;
            case 8:
                if (needShowBuyHour) {
                    buyClassHourLayout.setVisibility(VISIBLE);
                    buyHourView.setText("共" + courseBean.totalHour + "课时");
                } else {
                    buyClassHourLayout.setVisibility(GONE);
                }

                classTimeLayout.setVisibility(GONE);
                classAddressLayout.setVisibility(GONE);
                classCampusLayout.setVisibility(GONE);
                teachersLayout.setVisibility(GONE);
                break;
        }

        // The title span is built from both the title and the course type, so the type also
        // affects how the title is rendered.
        mTitleView.setText(AppUtils.createTagSpan(mContext, courseBean.courseTitle, courseBean.courseType));
        dateView.setText(courseBean.startDate + "-" + courseBean.endDate);
        // A fresh list is filled here, so a null teacherList from the bean reaches the adapter as
        // an empty list rather than as null.
        List<TeacherBean> teacherList = new ArrayList<>();
        if (courseBean.teacherList != null) {
            teacherList.addAll(courseBean.teacherList);
        }
        teacherAdapter.setData(teacherList);
        // The parts are joined with no separator after periodStr. For example, "A", "09:00" and
        // "10:30" give "A09:00-10:30".
        timeView.setText(courseBean.periodStr + courseBean.startTime + "-" + courseBean.endTime);
        schoolView.setText(courseBean.schoolName);
        locationView.setText(courseBean.classRoomAddress);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_location) {
            openBaiduMap(mapLocation);
        }
    }


    /**
     * Linear scan over every installed package with flags 0, matching names exactly. It returns
     * false when the list is null or no name matches.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(packageName)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    private void openBaiduMap(String mapLocation) {
        boolean isInstalled = isAppInstalled("com.baidu.BaiduMap");
        // The early return means the geocoder intent is only fired when the package was found.
        if (!isInstalled) {
            ToastUtils.show("请先安装百度地图客户端");
            openMarket();
            return;
        }

        // 打开百度地图
        Intent i1 = new Intent();
        // 将功能Scheme以URI的方式传入data
        Uri uri = Uri.parse("baidumap://map/geocoder?location=" + mapLocation +
                "&src=andr.baidu.openAPIdemo");
        i1.setData(uri);
        mContext.startActivity(i1);
    }

    private void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + "com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the activity start even when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("您的手机没有安装Android应用市场");
            e.printStackTrace();
        }
    }

}
