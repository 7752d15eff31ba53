/*
 * Deprecated fragment that fills an XRecyclerView with paged report items, the same way
 * ReportActivity does, and opens ReportActivity from its message icon. The list first loads when
 * the fragment first becomes visible, and again on onFragmentRefresh. Both paths start the
 * recycler's refresh, which reaches onRefresh and resets pageIndex to 1. loadReports fetches page
 * pageIndex through getApi and, on success, replaces the list for page 1 or appends later pages,
 * then increments pageIndex.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseApplication;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.model.ReportBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

@Deprecated
public class ReportFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    XRecyclerView recyclerView;
    TextView emptyView;
    ReportAdapter adapter;
    int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and returned as the fragment's root view.
        return inflater.inflate(R.layout.fragment_report_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the root view.
        recyclerView = (XRecyclerView) getView().findViewById(R.id.recycler);
        adapter = new ReportAdapter(getActivity());
        adapter.setListener(new ReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ReportBean.ItemsBean bean) {
                BaseApplication.getLogger().wtf(bean.toString());
                AppUtils.openLinkUrl(getActivity(), bean.iconType, bean.linkUrl, bean.remark, false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);

        emptyView = (TextView) getView().findViewById(R.id.tv_empty);
        getView().findViewById(R.id.iv_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ReportActivity without the fromPush extra, so leaving it simply finishes
                // it.
                startActivity(new Intent(getActivity(), ReportActivity.class));
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The first load waits for first visibility rather than onViewCreated; refresh reaches
        // onRefresh, which starts from page 1.
        recyclerView.refresh();
    }

    @Override
    public void onFragmentRefresh() {
        super.onFragmentRefresh();
        // Scrolls back to the top before page 1 is reloaded.
        recyclerView.smoothScrollToPosition(0);
        recyclerView.refresh();
    }

    private void loadReports() {
        if (UserInfo.getInstance().isLogin()) {
            // pageIndex is read when the request is sent and read again in the callback, so the
            // page-1 check and the increment use its value when the answer arrives.
            getApi().getReportList(pageIndex, new ResultCallback<ReportBean>() {
                @Override
                public void onSuccess(ReportBean data) {
                    bindReports(data);
                }

                public void bindReports(ReportBean reportBean) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    // Both indicators are stopped because one callback serves refresh and
                    // load-more; hasMore turns the load-more footer on or off.
                    recyclerView.setLoadingMoreEnabled(reportBean.hasMore);

                    if (pageIndex == 1) {
                        adapter.setData(reportBean.items);
                    } else {
                        adapter.addItems(reportBean.items);
                    }

                    adapter.notifyDataSetChanged();

                    // The empty text shows only when the adapter holds no rows after this update.
                    if (adapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // Advances only on success, so a failed load-more asks for the same page next
                    // time.
                    pageIndex++;
                }

                @Override
                public void onFailure(String msg) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    // Unlike ReportActivity, a failure shows the server message as a toast.
                    showToast(msg);
                }
            });
        } else {
            // Logged out: nothing is requested and only the refresh indicator is stopped.
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadReports();
    }

    @Override
    public void onLoadMore() {
        loadReports();
    }
}
