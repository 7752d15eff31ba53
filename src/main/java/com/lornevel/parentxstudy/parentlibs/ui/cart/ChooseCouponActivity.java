/*
 * Lets the user pick a coupon for a set of courses and hands it back to the caller. The caller
 * supplies courseIds, the current userCouponId and a hasCourseDiscount flag as intent extras. Each
 * onResume triggers the list's pull-to-refresh, which reaches onRefresh and loadCoupons; the API
 * result fills ChooseCouponAdapter and marks the current choice. Tapping a usable coupon or the
 * no-coupon row goes through selectCoupon, which puts the chosen CouponBean in the result intent
 * under "coupon" and finishes.
 */
package com.lornevel.parentxstudy.parentlibs.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseCouponActivity extends ParentActivity implements XRecyclerView.LoadingListener {
    ImageView backView;
    XRecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ChooseCouponAdapter adapter;

    View emptyView;

    LinearLayout noCouponLayout;
    ImageView noSelectIcon;
    TextView tipsText;

    String userCouponId;
    CouponBean selectedCoupon;
    List<String> courseIds = new ArrayList<>();
    boolean hasCourseDiscount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_coupon);
        // Unchecked cast: the caller must put a serializable List<String> here; it is passed as is
        // to getCouponList.
        courseIds = (List<String>) getIntent().getSerializableExtra("courseIds");
        // Expected to be non-null, since showCoupons calls equals on it; "-1" means the caller had
        // chosen no coupon.
        userCouponId = getIntent().getStringExtra("userCouponId");
        hasCourseDiscount = getIntent().getBooleanExtra("hasCourseDiscount", false);

        setTitleText("选择优惠券");
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out returns RESULT_OK with no data, so the caller gets no "coupon" extra
                // and has to handle that case.
                setResult(RESULT_OK);
                finish();
            }
        });
        recyclerView = (XRecyclerView) findViewById(R.id.recycler);
        adapter = new ChooseCouponAdapter(this);
        adapter.setOnCouponClickListener(new ChooseCouponAdapter.OnCouponClickListener() {
            @Override
            public void onCouponClick(CouponBean couponBean) {
                // Only coupons with canUse == 1 react to taps; the adapter greys out the others
                // and they are ignored here.
                if (couponBean.canUse == 1) {
                    selectCoupon(couponBean);
                }
            }
        });
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The whole list arrives in one call, so only pull-to-refresh is used and loading more is
        // turned off.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        emptyView = findViewById(R.id.tv_empty);
        noCouponLayout = (LinearLayout) findViewById(R.id.layout_select_no);
        noCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "-1" stands for choosing no coupon
                CouponBean couponBean = new CouponBean();
                couponBean.userCouponId = "-1";
                selectCoupon(couponBean);
            }
        });
        noSelectIcon = (ImageView) findViewById(R.id.iv_select_no);

        tipsText = (TextView) findViewById(R.id.tv_tips);
        tipsText.setVisibility(hasCourseDiscount ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate reloads the list each time the screen returns to
        // the foreground.
        recyclerView.refresh();
    }

    private void loadCoupons() {
        getApi().getCouponList(courseIds, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                showCoupons((List<CouponBean>) result);
            }

            @Override
            public void onFailure(String error) {
                // refreshComplete is called on both the failure and the success path so the
                // refresh header always stops.
                recyclerView.refreshComplete();
                showToast(error);
            }

            public void showCoupons(List<CouponBean> couponBeans) {
                recyclerView.refreshComplete();
                // Highlights the no-coupon row when the caller's previous choice was the "-1"
                // sentinel.
                if (userCouponId.equals("-1")) {
                    noSelectIcon.setSelected(true);
                } else {
                    noSelectIcon.setSelected(false);
                }
                adapter.setData(couponBeans);
                // Set after setData so that the rebind it triggers shows the check mark on the
                // coupon whose id matches.
                adapter.setSelectedCouponId(userCouponId);
                // With zero coupons the no-coupon row is hidden as well, leaving only the empty
                // message.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    noCouponLayout.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    noCouponLayout.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * Shared by list taps and the no-coupon row: it updates the selection marks, then returns the
     * bean and closes. For the no-coupon row the bean is a fresh CouponBean whose only set field
     * is userCouponId = "-1".
     */
    private void selectCoupon(CouponBean couponBean) {
        selectedCoupon = couponBean;
        if (selectedCoupon.userCouponId.equals("-1")) {
            noSelectIcon.setSelected(true);
        } else {
            noSelectIcon.setSelected(false);
        }
        adapter.setSelectedCouponId(selectedCoupon.userCouponId);
        Intent intent = new Intent();
        // putExtra only accepts this because CouponBean is Serializable or Parcelable; the caller
        // reads it back under the key "coupon".
        intent.putExtra("coupon", selectedCoupon);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onRefresh() {
        loadCoupons();
    }

    @Override
    public void onLoadMore() {

    }
}
