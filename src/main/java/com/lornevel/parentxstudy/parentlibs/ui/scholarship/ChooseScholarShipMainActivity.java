/*
 * Hosts the scholarship chooser as a two-tab pager. readIntent gathers whichever extras the caller
 * supplied into one ScholarshipParamsBean, using field defaults for any missing key.
 * setupFragments gives that same bean to a type 200 fragment and a type 201 fragment. The
 * fragments set this activity's result themselves using the public key constants; the activity
 * itself only handles closing and the exit animation.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseScholarShipMainActivity extends ParentActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, OnTabSelectListener {
    private List<String> courseIds = new ArrayList<>();
    private String userCouponId;
    public static final String PARAM_COURSE_IDS_KEY = "param_courseids";
    public static final String PARAM_SCHOLARSHIP_IDS_KEY = "param_scholarshipIds";//上一页面 已选中的 奖学金的 userCouponId
    private static final String PARAM_ORDER_CONFIRM_BEAN_KEY = "param_orderbean";//上一页面传递过来的数据模型
    /**
     * Expected to hold a serializable list of RequestCourseBean; readIntent casts it without a
     * check.
     */
    private static final String PARAM_COURSE_REQUEST_BEAN_KEY = "selected_course_key";
    public static final String PARAM_USER_COUPON_ID = "userCouponId";
    public static final String PARAM_AUTO_MATCH_KEY = "selected_automatch_scholarship_key";//上一页面传递过来的 是否 自动匹配 奖学金 的标志位
    public static final String SELECTED_NO_USE_KEY = "selected_no_use_scholarship_key";//是否不使用奖学金 的返回，以及 重新进入本页面的传递标志
    public static final String SELECTED_SCHOLARSHIP_KEY = "selected_scholarship_key";//被选中的奖学金
    private List<String> defaultSelectedList;//上一页面已经选好的 奖学金的 userCouponId

    private boolean unUseScholarship = false;//不使用奖学金
    private boolean isAutoMatch = true;
    private List<NewOrderCreateRequest.RequestCourseBean> requestCourseBeanList = new ArrayList<>();//上个页面传递过来的数据

    private SlidingTabLayout tabLayout;
    /**
     * Indexed by pager position, so index 0 titles the type 200 fragment and index 1 the type 201
     * fragment.
     */
    private static String[] tabTitles = {"可用奖学金", "不可用奖学金"};
    private List<Fragment> mFragments;
    private TextView titleView;
    private ImageView closeButton;
    private ViewPager mViewPager;
    private OrderConfirmBean mOrderConfirmBean;//上一页面data
    private MyPagerAdapter pagerAdapter;
    private ScholarshipParamsBean scholarshipParams;

    /**
     * Each extra is read only when present, so absent keys keep the defaults: an empty course
     * list, unUseScholarship false and isAutoMatch true.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra(PARAM_SCHOLARSHIP_IDS_KEY)) {//上一页面已选ids
            defaultSelectedList = intent.getStringArrayListExtra(PARAM_SCHOLARSHIP_IDS_KEY);
        }
        if (intent.hasExtra(PARAM_COURSE_IDS_KEY)){
            courseIds = intent.getStringArrayListExtra(PARAM_COURSE_IDS_KEY);
        }
        if (intent.hasExtra(SELECTED_NO_USE_KEY)){
            unUseScholarship = intent.getBooleanExtra(SELECTED_NO_USE_KEY,false);
        }
        if (intent.hasExtra(PARAM_AUTO_MATCH_KEY)){
            isAutoMatch = intent.getBooleanExtra(PARAM_AUTO_MATCH_KEY,true);
        }
        LogUtil.debug("unUseScholarship->"+unUseScholarship+"<>"+"isAutoMatch->"+isAutoMatch);
        if (intent.hasExtra(PARAM_ORDER_CONFIRM_BEAN_KEY)){
            mOrderConfirmBean = (OrderConfirmBean) intent.getSerializableExtra(PARAM_ORDER_CONFIRM_BEAN_KEY);
        }

        if (intent.hasExtra(PARAM_COURSE_REQUEST_BEAN_KEY)){
            requestCourseBeanList = (List<NewOrderCreateRequest.RequestCourseBean>) intent.getSerializableExtra(PARAM_COURSE_REQUEST_BEAN_KEY);
        }
        if (intent.hasExtra(PARAM_USER_COUPON_ID)){
            userCouponId = getIntent().getStringExtra(PARAM_USER_COUPON_ID);
        }

        // Built only after every field is read, because the fragments receive this bean as is.
        scholarshipParams = new ScholarshipParamsBean();
        scholarshipParams.setAutoMatch(isAutoMatch);
        scholarshipParams.setCourseIds(courseIds);
        scholarshipParams.setDefaultSelectedList(defaultSelectedList);
        scholarshipParams.setmOrderConfirmBean(mOrderConfirmBean);
        scholarshipParams.setUnUseScholarship(unUseScholarship);
        scholarshipParams.setRequestCourseBeanList(requestCourseBeanList);
        scholarshipParams.setUserCouponId(userCouponId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_scholarship_main);
        DialogUtils.applyBottomSheetStyle(this);
        tabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        setTitleText();
        mViewPager.addOnPageChangeListener(this);
        // With only two pages, this keeps both fragments alive while switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);



        // readIntent must run before setupFragments, which passes scholarshipParams to each
        // fragment.
        readIntent();
        setupFragments();
    }

    private void setTitleText() {
        titleView.setText("奖学金");
    }


    private void setupFragments() {
        mFragments = new ArrayList<>();
        // 200 + i gives types 200 and 201 in tab order.
        for (int i = 0; i < 2; i++) {
            ChooseScholarShipFragment f = ChooseScholarShipFragment.newInstance(200 + i, scholarshipParams);
            mFragments.add(f);
        }

        pagerAdapter.setData(mFragments);
        // Linking the tab layout after the adapter has data lets it pick up both page titles.
        tabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
            // The same animation is applied on the close button and in onBackPressed, so both
            // exits look alike.
            overridePendingTransition(R.anim.translate_out,
                    R.anim.translate_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.translate_out, R.anim.translate_out);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }


    /**
     * Titles come from the static tabTitles by position. getItemPosition returns POSITION_NONE, so
     * every notifyDataSetChanged, including the one in setData, makes the pager recreate its
     * pages.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<Fragment> list) {
            fragments = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


    }
}
