/*
 * Fragment that shows one tab of the user's scholarship coupons as a paged, pull-to-refresh list.
 * onActivityCreated wires up a NewScholarshipAdapter and the refresh layout, then autoRefresh
 * triggers onRefresh, which resets pageIndex to 1 and calls loadCoupons; load-more calls it with
 * the current pageIndex. Page 1 replaces the adapter's data and later pages are appended, and
 * pageIndex advances only after a page has been applied. Tapping a coupon's detail opens a dialog
 * that lists the coupon's excluded branch names.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.ScholarshipEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponsBeans;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolBean;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScholarshipFragment extends BaseFragment
        implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener,
        NewScholarshipAdapter.OnNewExcludeBranchClickListener {
    /**
     * Argument key for the coupon type passed to newInstance.
     */
    public static String TYPE_KEY = "scholarship_type_key";
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NewScholarshipAdapter adapter;
    private RelativeLayout emptyLayout;
    private RelativeLayout obtainLayout;
    private TextView obtainButton;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeader;
    private Context mContext;
    private int type;
    /**
     * 1-based number of the next page to request; onRefresh resets it, and it is incremented only
     * after a page is applied.
     */
    private int pageIndex = 1;


    public static ScholarshipFragment newInstance(int type) {
        ScholarshipFragment fragment = new ScholarshipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments() {
        int couponType = getArguments().getInt(TYPE_KEY);
        // Argument value 3 is requested as type 0; every other value is used unchanged.
        if (couponType == 3) {
            type = 0;
        } else {
            type = couponType;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void loadCoupons(int type) {
        // Requests 10 coupons per page for the current pageIndex.
        getApi().getPersonalScholarships(pageIndex, 10, type, new ResultCallback() {
            @Override
            public void onSuccess(Object bean) {
                onCouponsLoaded((CouponsBeans) bean);
            }

            public void onCouponsLoaded(CouponsBeans couponsBeans) {
                // Both spinners are stopped because the same callback serves refresh and
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshHeader.setFinishDuration(0);
                // A null or empty first page hides the list and shows the empty layout, leaving
                // pageIndex at 1.
                if (pageIndex == 1 && (couponsBeans == null || couponsBeans.getCoupons() == null || couponsBeans.getCoupons().size() < 1)) {
                    LogUtil.errorWithTag("ScholarshipFragment", "couponsBeans==null || couponsBeans.getCoupons()==null");
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    // A null couponsBeans on a later page counts as no more data; the check
                    // below then shows the toast.
                    refreshLayout.setEnableLoadMore(couponsBeans != null && couponsBeans.hasMore);
                    if (couponsBeans == null || !couponsBeans.hasMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // A later page with no coupons keeps the rows already shown, shows a toast and
                    // turns load-more off, without advancing pageIndex.
                    if (pageIndex > 1 && (couponsBeans == null || couponsBeans.getCoupons() == null || couponsBeans.getCoupons().size() < 1)) {
                        ToastUtils.show("没有更多数据");
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        // Example: after a refresh, page 1 is set and pageIndex becomes 2; the
                        // next load-more requests page 2 and appends it.
                        if (pageIndex == 1) {
                            adapter.setData(couponsBeans.getCoupons());
                        } else {
                            adapter.addItems(couponsBeans.getCoupons());
                        }
                        pageIndex++;
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Passing false marks the refresh and load-more as failed; pageIndex is unchanged,
                // so a retry requests the same page.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                ToastUtils.show(msg);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScholarshipEvent(ScholarshipEvent event) {
        LogUtil.debug("onScholarshipEvent>>" + event.status);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so ScholarshipEvent posts reach this
        // fragment only between the two; the handler only logs the status.
        EventBus.getDefault().register(this);
        readArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scholarship_layout, null);
        View headView = inflater.inflate(R.layout.headview, null);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        obtainLayout = (RelativeLayout) view.findViewById(R.id.obtainscholarshiplayout);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.emptylayout);
        obtainButton = (TextView) view.findViewById(R.id.leyouView);
        obtainButton.setOnClickListener(this);
        recyclerView.addHeaderView(headView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        adapter = new NewScholarshipAdapter(mContext);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The header is kept in a field so loadCoupons can set its finish duration to zero.
        refreshHeader = new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext)
                .setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter.setDetailListener(this);
        adapter.setType(type);
        adapter.setSelectable(true);
        // Only type 1 shows obtainLayout; every other type hides it.
        if (type == 1) {
            obtainLayout.setVisibility(View.VISIBLE);
        } else {
            obtainLayout.setVisibility(View.GONE);
        }
        // Starts the first load through onRefresh, after the adapter and listeners are in place.
        refreshLayout.autoRefresh();
    }


    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leyouView) {
            ScholarshipRuleDialog dialog = new ScholarshipRuleDialog(mContext, true);
            dialog.obtain();
        }
    }


    @Override
    public void onDetailClick(CouponBean data) {
        DirectionDialogFragment dialogFragment = DirectionDialogFragment.newInstance(joinBranchNames(data.excludeBranchList));
        dialogFragment.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Joins branch names with "、", so A, B, C gives "A、B、C"; a null or empty list returns null,
     * which onDetailClick passes on to the dialog unchanged.
     */
    private String joinBranchNames(List<SchoolBean> branchList) {
        String branchNames = null;
        if (branchList != null && branchList.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < branchList.size(); i++) {
                if (i != branchList.size() - 1) {
                    stringBuilder.append(branchList.get(i).getBranchName()).append("、");
                } else {
                    stringBuilder.append(branchList.get(i).getBranchName());
                }
            }
            branchNames = stringBuilder.toString();
        }
        return branchNames;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        loadCoupons(type);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting before the call makes the reply take the page-1 path, replacing the rows
        // instead of appending.
        pageIndex = 1;
        loadCoupons(type);
    }

}
