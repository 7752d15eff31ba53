/*
 * Hosts a screen of three swipeable pages, one ScholarshipFragment per tab title, with a sliding
 * tab strip above them. onCreate finds the views and sets the title and operate text through
 * initViews. It then attaches the page listener and an empty MyPagerAdapter, and setupFragments
 * fills that adapter before binding the tab strip to the pager. Clicking the operate view opens
 * the rules screen and the back icon closes the activity; page events are only logged.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class MineScholarShipActivity extends ParentActivity implements ViewPager.OnPageChangeListener
        , View.OnClickListener, OnTabSelectListener {
    /**
     * Order matters: index i becomes the tab at position i, both for the page title and for the
     * fragment built with argument i + 1.
     */
    private static String[] tabTitles = {"待使用", "已使用", "已过期"};
    private TextView titleView;
    private ViewPager mViewPager;
    private TextView operateView;
    private SlidingTabLayout tabLayout;
    private List<Fragment> mFragments;
    private MyPagerAdapter pagerAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MineScholarShipActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scholarship_main);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        operateView = (TextView) findViewById(R.id.tv_operate);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        initViews();
        mViewPager.addOnPageChangeListener(this);
        // A limit of 3 on each side of the current page covers all three pages, so none of them is
        // destroyed while swiping.
        mViewPager.setOffscreenPageLimit(3);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        setupFragments();
    }

    private void setupFragments() {
        mFragments = new ArrayList<>();
        Fragment fragment;
        for (int i = 0; i < tabTitles.length; i++) {
            // The arguments run from 1 to 3: the first tab gets 1 and the third gets 3.
            fragment = ScholarshipFragment.newInstance(i + 1);
            mFragments.add(fragment);
        }

        pagerAdapter.setData(mFragments);
        // Done after setData, so the strip sees all three pages and their titles when it builds
        // its tabs.
        tabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onTabSelect(int position) {

    }

    private void initViews() {
        setTitleText("奖学金");
        setOperate("使用规则", this);
        hideLine(true);
    }


    @Override
    public void onClick(View v) {
        // Handles both the back icon registered in onCreate and the operate view; any other view
        // id does nothing.
        int vId = v.getId();
        if (vId == R.id.tv_operate) {
            ScholarShipRuleActivity.start(this);
        } else if (vId == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtil.error("SCHOLARSHIP onPageScrolled-->" + position);
    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.error("SCHOLARSHIP position-->" + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogUtil.error("SCHOLARSHIP onPageScrollStateChanged-->" + state);
    }


    /**
     * The activity builds the page list and setData hands it over whole. getPageTitle reads the
     * outer tabTitles, so tabTitles must have at least as many entries as the list.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<Fragment> fragments) {
            this.fragments = fragments;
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
            // POSITION_NONE makes the pager drop and rebuild every page on each
            // notifyDataSetChanged, so a new list from setData fully replaces the pages shown.
            return POSITION_NONE;
        }
    }
}
