/*
 * Hosts the report tabs: one SingleReportFragment page per report type returned by getReportTypes,
 * shown in a ViewPager with a SlidingTabLayout above it. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy; while registered, NewReportRefreshEvent reloads the
 * types, RefreshEvent posts a ReportRefreshEvent, and ShowRedDotEvent toggles the red dot by the
 * message icon. Types load on first visibility, on onFragmentRefresh and on NewReportRefreshEvent,
 * and each load builds a fresh set of pages. A ReportPageChangeEvent is posted after every
 * successful load and every page change.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lornevel.library.util.LogUtil;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.ShowRedDotEvent;
import com.lornevel.parentxstudy.parentlibs.event.NewReportRefreshEvent;
import com.lornevel.parentxstudy.parentlibs.event.ReportPageChangeEvent;
import com.lornevel.parentxstudy.parentlibs.event.RefreshEvent;
import com.lornevel.parentxstudy.parentlibs.event.ReportRefreshEvent;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.model.ReportsTypeBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 报告
 */
public class NewReportFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        OnTabSelectListener {
    private SlidingTabLayout tabLayout;
    private ReportPagerAdapter pagerAdapter;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments;
    private int mCurrentPosition;
    private TextView emptyView;
    private View redDot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before onCreateView, so an event can arrive while the views are
        // still null; onShowRedDot skips its work when redDot is null.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_main, null);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tablayout);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        messageIcon = (ImageView) rootView.findViewById(R.id.iv_message);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        redDot = rootView.findViewById(R.id.reddot);

        messageIcon.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(this);
        // Uses the child fragment manager, so the pages belong to this fragment and come back or go
        // with its view.
        pagerAdapter = new ReportPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        return rootView;
    }

    private ImageView messageIcon;

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRedDot(ShowRedDotEvent event) {
        // Visibility is changed only when it differs from the requested state, so repeated events
        // with the same value leave the dot alone.
        if (redDot != null) {
            if (event.show) {
                if (redDot.getVisibility() == View.GONE) {
                    redDot.setVisibility(View.VISIBLE);
                }
            } else {
                if (redDot.getVisibility() == View.VISIBLE) {
                    redDot.setVisibility(View.GONE);
                }
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewReportRefreshEvent(NewReportRefreshEvent event) {
        // Reloads the type list, which discards the current pages and builds new ones.
        loadReportTypes();

    }

    /**
     * A pushed study report (1005), or a switch of child, reloads every page from its top; a push
     * also marks the study updates icon.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        EventBus.getDefault().post(new ReportRefreshEvent());
        if (event.fromPush) {
            // Calls onShowRedDot directly instead of posting a ShowRedDotEvent, so other
            // subscribers of that event are not told.
            onShowRedDot(new ShowRedDotEvent(true));
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * The type list is first requested here, not in onCreateView, so no request goes out until
     * this callback runs.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        loadReportTypes();
    }

    @Override
    public void onFragmentRefresh() {
        super.onFragmentRefresh();
        LogUtil.debug("NewReportFragment onFragmentRefresh");
        loadReportTypes();
    }

    /**
     * Does nothing unless the user is logged in, so the tabs, pager and empty view keep whatever
     * state the last load left.
     */
    private void loadReportTypes() {
        if (UserInfo.getInstance().isLogin()) {
            getApi().getReportTypes(new StatusCallback<ReportsTypeBean>() {
                // On error the tabs and pager are hidden and the server message replaces the empty
                // view's text.
                public void onError(int errorCode, String msg) {
                    tabLayout.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(msg);
                }

                public void onSuccess(ReportsTypeBean result) {
                    handleReportTypes(result);
                }

                public void handleReportTypes(ReportsTypeBean result) {
                    LogUtil.debug("reportsTypeBean:" + result);
                    // A non-null but empty item list still takes this branch: zero pages, tabs
                    // hidden by updateTabVisibility, and the empty view hidden.
                    if (result != null && result.getItems() != null) {
                        // Each load makes new fragment instances; with POSITION_NONE in the
                        // adapter, the old pages are removed rather than reused.
                        mFragments = new ArrayList<Fragment>();
                        // Keeps every page alive off screen, e.g. 4 types keep all 4 fragments;
                        // ViewPager raises a limit below 1 to 1.
                        mViewPager.setOffscreenPageLimit(result.getItems().size());
                        for (ReportsTypeBean.ReportsType item : result.getItems()) {
                            LogUtil.debug("NewReportFragment code:" + item.getCode());
                            mFragments.add(SingleReportFragment.newInstance(item.getCode(), item.getStatus()));
                        }
                        pagerAdapter.setData(mFragments, result.getItems());
                        // Called after setData so the strip reads the new titles from
                        // getPageTitle.
                        tabLayout.setViewPager(mViewPager);
                        updateTabVisibility(result.getItems().size(), tabLayout);
                        mViewPager.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        EventBus.getDefault().post(new ReportPageChangeEvent());
                    } else {
                        // Here the empty view keeps whatever text the layout or an earlier onError
                        // put in it.
                        tabLayout.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Hides the strip for fewer than two types: 0 or 1 hides it, 2 or more shows it.
     */
    private void updateTabVisibility(int size, View indicator) {
        if (size < 2) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_message) {
            // Opening the message screen clears the dot first.
            if (redDot.getVisibility() == View.VISIBLE) {
                redDot.setVisibility(View.GONE);
            }
            startActivity(new Intent(getActivity(),ReportActivity.class));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The selected index is stored and a ReportPageChangeEvent goes out for each page change, in
     * addition to the one posted after a load.
     */
    @Override
    public void onPageSelected(int position) {
        LogUtil.debug("onPageSelected position:" + position);
        mCurrentPosition = position;
        EventBus.getDefault().post(new ReportPageChangeEvent());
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
     * Serves the fragments built in handleReportTypes; getItem hands back the stored instance for
     * a position instead of creating one.
     */
    private class ReportPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Starts empty so getCount is 0 before the first setData; reportTypes stays null until
         * then, and getPageTitle is only asked for positions below getCount.
         */
        private List<Fragment> fragments = new ArrayList<>();
        private List<ReportsTypeBean.ReportsType> reportTypes;


        public void setData(List<Fragment> fragments, List<ReportsTypeBean.ReportsType> reportTypes) {
            this.fragments = fragments;
            this.reportTypes = reportTypes;
            notifyDataSetChanged();
        }

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return reportTypes.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged remove every current page and ask getItem for
         * all positions again, so a new type list replaces the old pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
