/*
 * Lists the user's orders, filtered by a status passed in the "order_status" extra, with
 * pull-to-refresh and paged loading through XRecyclerView. The titles map 0 to all orders, 1 to
 * awaiting payment, 2 to paid and 3 to expired. page holds the next page to request: refresh
 * resets it to 1, each successful load increments it, and the server's hasMore flag decides
 * whether load-more stays enabled. Every fresh first page restarts a once-per-second timer. The
 * timer feeds an elapsed-seconds count to OrderAdapter and redraws the visible awaiting-payment
 * rows so their countdowns tick down.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderListBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

/**
 * 类说明：订单列表界面
 */
public class OrderActivity extends ParentActivity implements XRecyclerView.LoadingListener{

    XRecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    View emptyView;
    OrderAdapter adapter;

    /**
     * Holds the next page to request. A value of 1 means the next result replaces the list instead
     * of being appended.
     */
    int page = 1;
    private int status;

    private CountDownTimer countDownTimer;
    /**
     * Seconds counted since the timer last started, handed to the adapter on each tick. It is
     * reset to 1 whenever a running timer is stopped.
     */
    int elapsedSeconds = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // Defaults to 0 when the extra is absent. A status outside 0 to 3 leaves the title unset.
        status = getIntent().getIntExtra("order_status", 0);
        setTitleByStatus(status);

        recyclerView = (XRecyclerView) findViewById(R.id.recycler);
        adapter = new OrderAdapter(this);
        adapter.setItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderListBean.ListBean data) {
                // Opens the detail screen keyed by the clicked order's number.
                OrderDetailActivity.start(OrderActivity.this,data.orderNo);
            }
        });

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        emptyView = findViewById(R.id.tv_empty);
    }

    private void setTitleByStatus(int status){
        switch(status){
            case 0:
                setTitleText("全部订单");
                break;
            case 1:
                setTitleText("待付款订单");
                break;
            case 2:
                setTitleText("已付款订单");
                break;
            case 3:
                setTitleText("已失效订单");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 进入后刷新一次
        recyclerView.refresh();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before destruction, so ticks stop touching the adapter and views of a
        // finished screen.
        stopCountdown();
        super.onDestroy();
    }

    /**
     * Does nothing when no user info is stored. Both callbacks close the refresh and the load-more
     * indicators, since either gesture could have started the call.
     */
    private void loadOrders(){
        if(UserInfo.getInstance().getUserInfo()!=null){

            getApi().getOrderList(UserInfo.getInstance().getUserInfo().userId, page, status, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    onOrdersLoaded((OrderListBean)data);
                }

                public void onOrdersLoaded(OrderListBean data){

                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();

                    // A hasMore value of exactly 1 keeps load-more enabled, and any other value
                    // turns it off.
                    recyclerView.setLoadingMoreEnabled(data.hasMore==1);

                    // Page 1 replaces the data and restarts the countdown from the new server
                    // values. Later pages are appended while the running countdown continues.
                    if(page == 1){
                        adapter.setData(data.list);
                        startCountdown();
                    }else{
                        adapter.addItems(data.list);
                    }

                    adapter.notifyDataSetChanged();

                    // Checks the adapter's total after the merge, so an empty later page still
                    // leaves the list visible.
                    if(adapter.getItemCount()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }

                    // Advanced only on success, so a failed load-more requests the same page on
                    // the next attempt.
                    page++;
                }

                @Override
                public void onFailure(String message) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    showToast(message);
                }
            });
        }

    }

    @Override
    public void onRefresh() {
        page = 1;
        loadOrders();
    }

    @Override
    public void onLoadMore() {
        // Requests whatever page is currently held, without resetting it.
        loadOrders();
    }

    /**
     * Runs for 30 minutes, ticking once a second. For example, an item with countdownSeconds 600
     * shows 595 seconds left after the tick that passes 5.
     */
    private void startCountdown(){
        stopCountdown();
        countDownTimer = new CountDownTimer(30*60*1000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
                // The post-increment passes the current value and then advances it, so the first
                // tick after a start passes 1.
                adapter.setElapsedSeconds(elapsedSeconds++);
                refreshCountdownItems();
            }

            @Override
            public void onFinish() {
                refreshCountdownItems();
                stopCountdown();
            }
        }.start();

    }

    private void stopCountdown(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
            elapsedSeconds = 1;
        }
    }

    /**
     * Notifies only on-screen rows whose order has status 1, rather than rebinding the whole list
     * every second. Item index i is checked as adapter position i+1 because XRecyclerView places
     * its refresh header at position 0. For example, the first item is compared against the
     * visible range as position 1.
     */
    private void refreshCountdownItems(){
        for(int index =0;index < adapter.getItemCount();index++){
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int positionForAdapter = index +1;
            if(((OrderListBean.ListBean) adapter.getItem(index)).status ==1&&positionForAdapter>=firstVisibleItem&&positionForAdapter<=lastVisibleItem){
                adapter.notifyItemChanged(positionForAdapter);
            }
        }
    }
}
