/*
 * Drives the course home tab: a paged course list in a pull-to-refresh layout, with a banner
 * carousel and course-type tiles in the list header, plus a city label. Refreshes from autoRefresh
 * go through onRefresh, which resets pageIndex to 1; load-more calls requestCourseData with the
 * current pageIndex. requestCourseData sends three requests, for banners, course types and one
 * page of courses. The course callback replaces or appends rows and advances pageIndex. Once
 * location permission is granted, a location client reports the city; if it maps to a different
 * saved city code, the user is asked to switch, and confirming saves the city and refreshes.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tmall.ultraviewpager.UltraViewPager;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseApplication;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.CityChangedEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.BannerBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CityBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseTypeBean;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CourseMainFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, OnRefreshListener,
        OnRefreshLoadMoreListener {
    private XRecyclerView recyclerView;
    private CoursePagerAdapter bannerAdapter;
    CourseAdapter courseAdapter;
    /**
     * Page to request next. onRefresh sets it to 1, and each successful page adds one, so after a
     * success it is one past the last page received.
     */
    int pageIndex = 1;
    /**
     * Sent as the title filter with every page request; nothing in this class assigns it, so it
     * stays at its initial value.
     */
    String searchKeyword = "";
    /**
     * The same list instance is given to CoursePagerAdapter; handleBanners clears and refills it
     * in place, then notifies the adapter.
     */
    private List<BannerBean> bannerList = new ArrayList<>();

    private UltraViewPager bannerPager;
    private LinearLayout courseTypeLayout;
    private TextView cityView;
    private TextView searchView;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Paired with the unregister in onDestroy, so the fragment receives events for its
            // whole lifetime, views or not. Any exception from either call is swallowed.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the inflater applies no layout params from the root element's XML.
        return inflater.inflate(R.layout.fragment_course_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refreshLayout);
        cityView = (TextView) getView().findViewById(R.id.tv_city);
        // The label shows the saved city name; onCityChanged and the location dialog both update
        // it later.
        cityView.setText(UserInfo.getInstance().getCityName());
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No result is read back from this activity here.
                Intent intent = new Intent(mContext, AddressSelectActivity.class);
                startActivity(intent);
            }
        });

        searchView = (TextView) getView().findViewById(R.id.tv_searchCourse);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
            }
        });

        recyclerView = (XRecyclerView) getView().findViewById(R.id.recyclerCourse);
        View bannerHeader = LayoutInflater.from(mContext).inflate(R.layout.view_banner, null);
        // The banner layout becomes a list header, so it scrolls with the courses. bannerPager and
        // courseTypeLayout are looked up inside that header, not in the fragment's own layout.
        recyclerView.addHeaderView(bannerHeader);
        bannerPager = bannerHeader.findViewById(R.id.vp_banner);
        courseTypeLayout = bannerHeader.findViewById(R.id.ll_courseType);

        // Pages get 16 dp of margin on each side, converted to pixels for the current screen.
        bannerPager.setMultiScreen(0.95f);
        bannerPager.setItemMargin(ScreenUtil.dpToPx(mContext, 16), 0, ScreenUtil.dpToPx(mContext, 16), 0);
        bannerAdapter = new CoursePagerAdapter(false, mContext, bannerList);
        bannerPager.setAdapter(bannerAdapter);
        courseAdapter = new CourseAdapter(mContext);

        courseAdapter.setOnCourseClickListener(new CourseAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(CourseBean course) {

                // A tap on a row or its nested lists opens the detail screen for that course's
                // courseId.
                CourseDetailActivity.startCourseDetail(mContext, course.courseId);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(courseAdapter);

        // Kept in a field because handleCourseList sets its finish duration after each load.
        refreshHeader = new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.FixedBehind);

        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setEnableRefresh(true);
        // This fragment is the callback: onRefresh() reloads from page 1, while onLoadMore() requests
        // the page held in pageIndex.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableAutoLoadMore(true);
        // 申请定位权限，获得授权后开始定位
        new RxPermissions(mContext)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                // RxPermissions emits one Boolean for the whole request, true only when both
                // location permissions are granted; the cast relies on that.
                onPermissionResult((Boolean) o);
            }

            public void onPermissionResult(Boolean aBoolean) {
                if (aBoolean) {
                    // Built from the application context, so the client does not hold a reference
                    // to the activity.
                    locationClient = new LocationClient(mContext.getApplicationContext());
                    locationClient.registerLocationListener(locationListener);
                    LocationClientOption option = new LocationClientOption();
                    // Address detail is requested because the listener reads the city from each
                    // result.
                    option.setIsNeedAddress(true);
                    locationClient.setLocOption(option);
                    // 开始定位
                    locationClient.start();
                } else {
                    // On denial no client is created, so locationClient stays null and
                    // onDestroyView has nothing to stop; the saved location is set to an empty
                    // string.
                    Toast.makeText(mContext, "需要打开定位权限", Toast.LENGTH_LONG).show();
                    UserInfo.getInstance().saveCityLocation("");

                }
            }
        });
    }

    @Override
    public void onFragmentRefresh() {
        super.onFragmentRefresh();
        // autoRefresh shows the header and triggers onRefresh, which reloads from page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The client started in onViewCreated stops with its view; a new view starts a new one.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The first load happens when the tab first becomes visible, through the same refresh
        // path, not in onViewCreated.
        refreshLayout.autoRefresh();
    }


    private void requestCourseData() {

        // The city code is read when the call is made, so a refresh after a city switch fetches
        // that city's data. Load-more runs this method too, so it repeats the banner and type
        // requests.
        getApi().getBannerList(UserInfo.getInstance().getCityCode(), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleBanners((List<BannerBean>) data);
            }

            // On failure the earlier banners stay on screen.
            @Override
            public void onFailure(String errorMsg) {

            }

            // At most six banners are kept. For example, 9 received keep 6, 4 keep 4, and null
            // keeps 0. Extra entries past index 5 are dropped.
            public void handleBanners(List<BannerBean> data) {

                // 最多显示 6 张
                int bannerCount = 6;
                if (data == null) {
                    bannerCount = 0;
                } else if (data.size() <= 6) {
                    bannerCount = data.size();
                }
                bannerList.clear();
                for (int i = 0; i < bannerCount; i++) {
                    bannerList.add(data.get(i));
                }

                // Looping and auto-scroll turn on only for two or more banners, with 3000 passed
                // as the scroll interval; with one or none, looping is switched off.
                if (bannerList != null && bannerList.size() > 1) {
                    bannerPager.setInfiniteLoop(true);
                    bannerPager.setAutoScroll(3000);
                    bannerPager.setCurrentItem(0);
                } else {
                    bannerPager.setInfiniteLoop(false);
                }

                if (bannerAdapter != null)
                    bannerAdapter.notifyDataSetChanged();
            }
        });


        getApi().getCourseTypeList(UserInfo.getInstance().getCityCode(), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {

                handleCourseTypes((List<CourseTypeBean>) data);


            }

            @Override
            public void onFailure(String errorMsg) {

            }

            public void handleCourseTypes(List<CourseTypeBean> data) {

                // A null or empty reply leaves the previous tiles in place; only a non-empty reply
                // clears and rebuilds them.
                if (data != null && data.size() > 0) {

                    courseTypeLayout.removeAllViews();

                    // Every entry gets a tile and a click listener, but only indices 0 and 1 are
                    // added to the layout.
                    for (int i = 0; i < data.size(); i++) {

                        View tileView = LayoutInflater.from(mContext).inflate(R.layout.view_course_type, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.weight = 1f;
                        // Index 1 gets a 12 dp right margin; index 0 gets 12 dp left and 9 dp
                        // right. The pair therefore has 12 dp outer edges and 9 dp between the
                        // tiles.
                        if (i == 1) {
                            layoutParams.rightMargin = ScreenUtil.dpToPx(mContext, 12);
                        } else {
                            layoutParams.leftMargin = ScreenUtil.dpToPx(mContext, 12);
                            layoutParams.rightMargin = ScreenUtil.dpToPx(mContext, 9);
                        }

                        tileView.setLayoutParams(layoutParams);

                        SimpleDraweeView typeImage = tileView.findViewById(R.id.iv_courseTypeImage);
                        typeImage.setImageURI(data.get(i).url);

                        final String courseName = data.get(i).name;
                        // The numeric type is turned into a String, so CourseActivity receives
                        // "courseType" as a String extra.
                        final String courseTypeText = data.get(i).type+"";
                        final String message = data.get(i).message;

                        // 只显示前两个分类
                        if (i == 0 || i == 1) {
                            courseTypeLayout.addView(tileView);
                        }

                        final int status = data.get(i).status;

                        tileView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Only status 1 opens the course list; any other status shows the
                                // server's message instead.
                                if (status == 1) {

                                    Intent intent = new Intent(mContext, CourseActivity.class);
                                    intent.putExtra("courseName", courseName);
                                    intent.putExtra("courseType", courseTypeText);
                                    BaseApplication.getLogger().wtf("courseName = " + courseName + "'courseType=" + courseTypeText);
                                    startActivity(intent);

                                } else {
                                    ToastUtils.show(message);
                                }
                            }
                        });

                    }
                }

            }
        });

        getApi().searchCoursesByTitle(searchKeyword, "", pageIndex, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {

                handleCourseList((CourseListBean) data);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Both spinners stop and pageIndex is left unchanged, so the next load-more
                // retries the same page.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showToast(errorMsg);
            }

            public void handleCourseList(CourseListBean data) {

                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshHeader.setFinishDuration(0);
                // Load-more stays enabled only while the reply reports hasMore as 1.
                refreshLayout.setEnableLoadMore(data.hasMore == 1);

                // Page 1 replaces the adapter's data, and later pages append to it.
                if (pageIndex == 1) {
                    courseAdapter.setData(data.list);
                } else {
                    courseAdapter.addItems(data.list);
                }
                courseAdapter.notifyDataSetChanged();
                // Example: a refresh sets 1, and its success stores page 1 and moves to 2. The
                // next load-more asks for page 2, then moves to 3.
                pageIndex++;
            }
        });
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests whatever page pageIndex holds after the last successful load.
        requestCourseData();

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The reset has to come before the request so that the callback sees page 1 and replaces
        // the list.
        pageIndex = 1;
        requestCourseData();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }



    /**
     * Delivered on the main thread (ThreadMode.MAIN) because it updates views. The CityChangedEvent
     * payload is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChanged(CityChangedEvent courseInfo) {

        cityView.setText(UserInfo.getInstance().getCityName());
        refreshLayout.autoRefresh();
        // After a city change the list jumps back to the top, while the refresh triggered just
        // above reloads page 1.
        recyclerView.scrollToPosition(0);
    }


    /**
     * Assigned only after permission is granted; stays null otherwise.
     */
    public LocationClient locationClient = null;
    /**
     * Created with the fragment, so it already exists when the permission callback registers it.
     */
    private CityLocationListener locationListener = new CityLocationListener();

    public class CityLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // getCity may be null or empty, and the TextUtils check skips both. "杭州市" becomes
            // "杭州"; replace removes every "市" before the name is compared with the saved city
            // names.
            String adress = location.getCity();

            if (!TextUtils.isEmpty(adress)) {
                if (adress.contains("市")) {
                    adress = adress.replace("市", "");
                }
                // The location is saved even when no saved city name matches it.
                UserInfo.getInstance().saveCityLocation(adress);

                // Saved cities come from a JSON string kept in UserInfo; an empty parse result
                // leaves the code unmatched and shows no prompt.
                List<CityBean> cityBeans = JSON.parseArray(UserInfo.getInstance().getCitys(), CityBean.class);
                if (cityBeans != null && cityBeans.size() > 0) {
                    String cityCode = null;
                    for (int i = 0; i < cityBeans.size(); i++) {
                        // Names must match exactly, and the first match wins.
                        if (cityBeans.get(i).name.equals(adress)) {
                            cityCode = cityBeans.get(i).code;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(cityCode)) {
                        // The prompt appears only when the matched code differs from the current
                        // one; the same city changes nothing.
                        if (!cityCode.equals(UserInfo.getInstance().getCityCode())) {
                            // Skips the dialog when the fragment has no activity or its activity
                            // is finishing.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                final String finalCityCode = cityCode;
                                final String finalAdress = adress;

                                new AlertDialog.Builder(mContext)
                                        .setMessage("当前定位城市是" + adress + "，是否切换地区？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Confirming stores the code, location and name,
                                                // updates the label, and refreshes with the new city
                                                // code; Cancel changes nothing.
                                                UserInfo.getInstance().saveCityCode(finalCityCode);
                                                UserInfo.getInstance().saveCityLocation(finalAdress);
                                                UserInfo.getInstance().saveCityName(finalAdress);
                                                cityView.setText(finalAdress);
                                                refreshLayout.autoRefresh();
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton("取消", null)
                                        .create()
                                        .show();
                            }
                        }
                    }
                }
            }

        }
    }
}
