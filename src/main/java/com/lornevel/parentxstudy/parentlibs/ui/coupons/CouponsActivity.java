/*
 * Shows the user's coupons in three swipeable tabs (unused, used, expired) under a title bar with
 * a back button. onCreate inflates the layout, initView wires the title bar and attaches an empty
 * pager adapter, and setupFragments then fills the adapter with one CouponsFragment per title and
 * binds the tab strip to the pager. Each fragment loads its own list; the activity only hosts
 * them.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>优惠券列表</p>
 */
public class CouponsActivity extends ParentActivity implements View.OnClickListener,OnRefreshLoadMoreListener {

    private SlidingTabLayout tabLayout;
    private List<Fragment> mFragments;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private int type = 1; //1-未使用  2-已经使用 3 优惠券过期
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Tab titles in page order; their count sets how many fragments setupFragments creates, and
     * MyPagerAdapter reads them by page position.
     */
    private static String[] pageTitles = {
            "待使用",
            "已使用",
            "已过期"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        initView();
        setupFragments();
    }

    private void initView(){
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("优惠券");
        setTitleBarVisible(true);

        tabLayout = (SlidingTabLayout)findViewById(R.id.tablayout_coupons);
        viewPager = (ViewPager)findViewById(R.id.viewpager_coupons);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three tab fragments alive off screen, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(3);

    }

    private void setupFragments(){
        mFragments = new ArrayList();
        for (int i = 0;i < pageTitles.length; i++) {
            // Tab index i becomes coupon type i+1, so the tabs request types 1, 2 and 3;
            // CouponsFragment turns 3 into status 0. The second argument 1 selects the paged list
            // mode.
            CouponsFragment fragment = CouponsFragment.newInstance(i + 1,1);
            mFragments.add(fragment);
        }
        pagerAdapter.setData(mFragments);
        // Bound after setData so the tab strip builds one tab per page from getPageTitle.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back){
            finish();
        }
    }

    /**
     * Pager adapter over a fragment list supplied later through setData; titles come from the
     * activity's static pageTitles, so positions must stay below its length.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Keeps the caller's list itself rather than a copy and tells the pager to refresh.
         */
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
            return pageTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // so a list given to setData fully replaces the old pages.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
