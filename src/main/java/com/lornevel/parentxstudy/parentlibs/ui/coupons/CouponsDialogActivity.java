/*
 * Presents a bottom-sheet style coupon picker that another activity opens for a result with
 * request code 1234. With fromType 2 (several course IDs) it shows available and unavailable
 * CouponsFragment tabs, a no-coupon checkbox and a confirm bar; the field userCouponId tracks the
 * current choice, with "-1" meaning no coupon, and confirm returns it in a CouponBean under the
 * "coupon" extra. With fromType 1 (one course ID) it shows a single CourseDetailCouponsFragment
 * with the tabs and bottom bar hidden. onCreate must read extras before initViews, which reads
 * userCouponId, and build fragments before setupListeners, which hooks availableFragment.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class CouponsDialogActivity extends ParentActivity {

    /**
     * Titles for the two fromType 2 tabs, read by page position in MyPagerAdapter.
     */
    private static String[] tabTitles = {
            "可用优惠券",
            "不可用优惠券"
    };
    private ImageView closeButton;
    private TextView titleView;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private MyPagerAdapter pagerAdapter;
    private List<Fragment> mFragments;
    private CouponsFragment availableFragment;
    private CouponsFragment unavailableFragment;
    private CourseDetailCouponsFragment courseDetailFragment;
    /**
     * Current selection; "-1" stands for no coupon and stays unless fromType 2 passes another ID.
     */
    private String userCouponId = "-1";
    private List<String> courseIds;
    private String courseId;
    private int fromType;
    private LinearLayout couponsLayout;
    private CheckBox noCouponCheckBox;
    private RelativeLayout bottomLayout;
    private Button confirmButton;

    /**
     * 按课程ID列表打开,可传入已选的优惠券ID
     */
    public static void startWithCourseIds(Activity activity,List<String> courseIds, int from,String userCouponId){
        // readIntentExtras reads the list and the preselected ID only when from is 2. The cast
        // requires courseIds to be an ArrayList, since the intent stores string lists only as
        // ArrayList extras.
        Intent intent = new Intent(activity, CouponsDialogActivity.class);
        intent.putStringArrayListExtra("courseId", (ArrayList<String>) courseIds);
        intent.putExtra("fromType", from);
        intent.putExtra("userCouponId",userCouponId);
        LogUtil.errorWithTag("usercouponid======",userCouponId);
        // Both launchers use request code 1234; a confirmed choice comes back with RESULT_OK and
        // the "coupon" extra.
        activity.startActivityForResult(intent, 1234);
        activity.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
    }

    /**
     * 按单个课程ID打开
     */
    public static void startWithCourseId(Activity activity, String courseId, int from) {
        Intent intent = new Intent(activity, CouponsDialogActivity.class);
        // Stores a single String under the same "courseId" key the list launcher uses;
        // readIntentExtras reads it as a String only when fromType is 1. No userCouponId is
        // passed, so the field keeps "-1".
        intent.putExtra("courseId", courseId);
        intent.putExtra("fromType", from);
        activity.startActivityForResult(intent, 1234);
        activity.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
    }


    @Override
    public void finish() {
        super.finish();
        // Plays the same slide animations on exit as the launchers set on entry; it runs after
        // super.finish() so the override applies to this closing transition.
        overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_dialog);
        DialogUtils.applyBottomSheetStyle(this);
        // Runs first because initViews reads userCouponId and both setupFragments and
        // setupListeners branch on fromType.
        readIntentExtras();
        initViews();
        setupFragments();
        setupListeners();
    }

    private void readIntentExtras() {
        // Defaults to 1 when the extra is absent; values other than 1 and 2 leave both course
        // fields unset.
        fromType = getIntent().getIntExtra("fromType", 1);
        if (fromType == 1) {
            courseId = getIntent().getStringExtra("courseId");
        } else if (fromType == 2){
            courseIds = getIntent().getStringArrayListExtra("courseId");
            userCouponId = getIntent().getStringExtra("userCouponId");
        }
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        titleView = (TextView) findViewById(R.id.title);
        viewPager = (ViewPager) findViewById(R.id.viewpager_coupons_dialog);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout_coupons_dialog);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        couponsLayout = (LinearLayout)findViewById(R.id.ll_coupons_dialog);
        noCouponCheckBox = (CheckBox)findViewById(R.id.img_coupons_dialog_check);
        bottomLayout = (RelativeLayout)findViewById(R.id.rl_couponse_dialog);
        confirmButton = (Button)findViewById(R.id.button_coupons_confirm);
        // Starts checked when no coupon is preselected ("-1"); the checkbox listener is attached
        // later in setupListeners, so this does not clear any selection.
        if (userCouponId.equals("-1")){
            noCouponCheckBox.setChecked(true);
        } else {
            noCouponCheckBox.setChecked(false);
        }

    }

    private void setupListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only picker mode 2 gets the selection, tab and page listeners; mode 1 has just the close
        // and confirm handlers.
        if (fromType == 1){
            //无需额外监听
        } else if (fromType == 2){
            noCouponCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking clears any highlighted coupon and resets the choice to "-1". Making
                    // the box unclickable means the user cannot uncheck it directly; it is
                    // unchecked only by picking a coupon, which runs this same listener's else
                    // branch and makes it clickable again.
                    if (b){
                        availableFragment.clearSelection();
                        noCouponCheckBox.setClickable(false);
                        userCouponId = "-1";
                    } else {
                        noCouponCheckBox.setClickable(true);
                    }
                }
            });
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int i) {
                    // The no-coupon row and confirm bar apply only to the available tab (index 0);
                    // the tab and page listeners both apply this, so tapping a tab and swiping
                    // give the same result.
                    if (i == 0) {
                        couponsLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        couponsLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTabReselect(int i) {

                }
            });

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (i == 0) {
                        couponsLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        couponsLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            availableFragment.setOnCouponSelectedListener(new CouponsFragment.OnCouponSelectedListener() {
                @Override
                public void onCouponSelected(String userCouponId) {
                    // Unchecks the no-coupon box first, so its listener restores clickability,
                    // then stores the chosen ID in the activity's field, which the parameter of
                    // the same name shadows.
                    noCouponCheckBox.setChecked(false);
                    CouponsDialogActivity.this.userCouponId = userCouponId;
                }
            });
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CouponBean coupon = new CouponBean();
                // The checkbox overrides any stored ID, so a checked box always returns "-1".
                if (noCouponCheckBox.isChecked()){
                    coupon.userCouponId = "-1";
                } else {
                    coupon.userCouponId = userCouponId;
                }
                // An empty ID finishes without setting a result, so the caller receives
                // RESULT_CANCELED; any other value, including "-1", is returned with RESULT_OK.
                if ("".equals(coupon.userCouponId)){
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("coupon",coupon);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

    }

    private void setupFragments() {
        mFragments = new ArrayList<>();
        AppUtils.applyBoldStyle(titleView, 0.8f);
        if (fromType == 2){  //绑定tabLayout和viewPager
            // The available tab (type 1) receives the current selection so it can pre-check it;
            // the unavailable tab (type 2) receives an empty ID.
            availableFragment = CouponsFragment.newInstanceForCourses(1,2,courseIds,userCouponId);
            unavailableFragment = CouponsFragment.newInstanceForCourses(2,2,courseIds,"");
            mFragments.add(availableFragment);
            mFragments.add(unavailableFragment);

            pagerAdapter.setData(mFragments);

            // Bound after setData so the tab strip builds its two tabs from the pages.
            tabLayout.setViewPager(viewPager);
            titleView.setText("优惠券");
        } else if (fromType == 1) { //隐藏tabLayout,直接显示fragment
            courseDetailFragment = CourseDetailCouponsFragment.newInstance(courseId);
            // Mode 1 shows only the course-detail page, so the tab strip, no-coupon row and
            // confirm bar are hidden; the strip is still bound to the pager below.
            couponsLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            mFragments.add(courseDetailFragment);
            pagerAdapter.setData(mFragments);

            tabLayout.setViewPager(viewPager);
            titleView.setText("优惠");
        }
    }

    /**
     * Same pager adapter as in the coupon list screen but titled from tabTitles; getItemPosition
     * returns POSITION_NONE so setData rebuilds every page.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<Fragment> datas) {
            fragments = datas;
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
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
