/*
 * Shows a paged list of report messages in an XRecyclerView whose pull-to-refresh and load-more
 * callbacks both lead to loadReports. loadReports fetches one page through getApi and either
 * replaces or appends the adapter's data. pageIndex is the cursor shared by these calls: onRefresh
 * resets it to 1, and a successful answer moves it one past the page that was requested. Every
 * onResume starts a refresh, so the list reloads from page 1 each time the screen comes back.
 * Tapping a row passes the item's iconType, linkUrl and remark to AppUtils.openLinkUrl, and
 * leaving the screen goes through exitPage.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseApplication;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.ReportBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

public class ReportActivity extends ParentActivity implements XRecyclerView.LoadingListener {
    private ImageView backButton;

    XRecyclerView recyclerView;
    TextView emptyView;
    ReportAdapter adapter;
    /**
     * Next page to request, counted from 1; reset by reloadFromFirstPage and advanced only inside
     * a successful answer.
     */
    int pageIndex = 1;

    /**
     * Set from the fromPush extra at the end of onCreate; when true, exitPage opens MainActivity
     * before finishing.
     */
    private boolean fromPush = false;

    /**
     * Carries the flag as the fromPush Intent extra, which onCreate reads back.
     */
    public static void start(Context context, boolean fromPush) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("fromPush", fromPush);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report);
        setTitleText("学习动态");

        recyclerView = (XRecyclerView) findViewById(R.id.recycler);
        adapter = new ReportAdapter(this);
        adapter.setListener(new ReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ReportBean.ItemsBean bean) {
                BaseApplication.getLogger().wtf(bean.toString());
                AppUtils.openLinkUrl(ReportActivity.this, bean.iconType, bean.linkUrl, bean.remark, false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);

        emptyView = (TextView) findViewById(R.id.tv_empty);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        // Without the extra, for example when ReportFragment opens this screen with a plain
        // Intent, the field keeps its default false.
        if (getIntent().hasExtra("fromPush")) {
            fromPush = getIntent().getBooleanExtra("fromPush", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refresh runs the loading listener registered in onCreate, so onRefresh reloads page 1 on
        // every resume.
        recyclerView.refresh();
    }

    /**
     * Sends a request only for a logged-in user; otherwise it just stops the refresh indicator so
     * the spinner does not stay up.
     */
    private void loadReports() {
        if (UserInfo.getInstance().isLogin()) {
            // The requested page is captured so the callback compares and advances from that page,
            // not from whatever pageIndex holds when the answer arrives, for example after a
            // refresh has reset it to 1.
            final int page = pageIndex;
            getApi().getReportList(page, new ResultCallback<ReportBean>() {
                @Override
                public void onSuccess(ReportBean data) {
                    bindReports(data);
                }

                public void bindReports(ReportBean reportBean) {
                    // Both indicators are stopped because the same callback serves refresh and
                    // load-more; the load-more footer then follows hasMore.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadingMoreEnabled(reportBean.hasMore);

                    // Page 1 replaces the list and scrolls to the top; later pages append, so a
                    // page-2 answer with 10 items grows a 10-row list to 20.
                    if (page == 1) {
                        recyclerView.scrollToPosition(0);
                        adapter.setData(reportBean.items);
                    } else {
                        adapter.addItems(reportBean.items);
                    }

                    adapter.notifyDataSetChanged();

                    // The empty text shows only when no rows remain after the update, for example
                    // when page 1 comes back with no items.
                    if (adapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // pageIndex only advances here, past the page this answer is for, so a failed
                    // load-more asks for the same page again.
                    pageIndex = page + 1;
                }

                @Override
                public void onFailure(String msg) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            });
        } else {
            recyclerView.refreshComplete();
        }
    }

    /**
     * Resetting first makes the answer take the page == 1 branch and replace the list.
     */
    private void reloadFromFirstPage() {
        pageIndex = 1;
        loadReports();
    }

    @Override
    public void onRefresh() {
        reloadFromFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadReports();
    }

    /**
     * A screen opened from a push starts MainActivity with the main_new_intent_report extra, so
     * leaving it leads to the main screen.
     */
    private void exitPage() {
        if (fromPush) {
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            mainActivityIntent.putExtra("main_new_intent_report", true);
            startActivity(mainActivityIntent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPage();
    }
}
