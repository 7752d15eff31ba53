/*
 * Loads one kind of coupon into a pull-to-refresh list, in one of two modes taken from its
 * arguments. In mode 1 (the coupon list screen) it pages through the user's coupons by status,
 * replacing the rows on page 1 and appending after; in mode 2 (the picker dialog) it fetches the
 * whole list for the given course IDs at once, turns load-more off and marks the preselected
 * coupon. readArguments runs in onCreate, before initViews needs type and fromType, and every
 * onStart reloads. Tapping a coupon makes it the only checked one and reports its ID to the
 * listener set by the host; clearSelection removes all marks.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.adapter.CouponsRecyclerAdapter;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponsBeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */
public class CouponsFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    /**
     * Argument keys shared by both factories; the course ID list is stored under the literal
     * "courseId" instead.
     */
    public static String typeKey = "coupons_type_key";
    public static String fromTypeKey = "from_type";
    public static String userCouponIdKey = "user_coupon_id";
    private int type;  //1-待使用/可用 2-已使用/不可用 0-已过期
    private int fromType; //1-优惠券列表页面  2-选择优惠券弹窗

    private ClassicsHeader refreshHeader;
    private int pageIndex = 1;
    private int pageSize = 10;
    private List<CouponBean> coupons = new ArrayList<>();
    private CouponsRecyclerAdapter couponAdapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private List<String> courseIds;
    /**
     * Preselected coupon ID; in mode 2 each loaded coupon with an equal ID is checked when the
     * list arrives.
     */
    private String userCouponId = "";
    private OnCouponSelectedListener selectionListener;

    /**
     * Factory without course IDs or a preselected ID, used by the list screen.
     */
    public static CouponsFragment newInstance(int type,int fromType) {
        CouponsFragment fragment = new CouponsFragment();
        Bundle args = new Bundle();
        args.putInt(typeKey, type);
        args.putInt(fromTypeKey,fromType);
        fragment.setArguments(args);
        return fragment;
    }

    public static CouponsFragment newInstanceForCourses(int type,int fromType,List<String> courseIds,String userCouponId){
        CouponsFragment fragment = new CouponsFragment();
        Bundle args = new Bundle();
        args.putInt(typeKey, type);
        args.putInt(fromTypeKey,fromType);
        args.putString(userCouponIdKey,userCouponId);
        // The cast requires a Serializable list, such as the ArrayList the dialog reads from its
        // intent.
        args.putSerializable("courseId", (Serializable) courseIds);
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        int cType = bundle.getInt(typeKey);
        // The list screen passes tab index + 1, so its third tab arrives as 3 and becomes status
        // 0; arguments 1, 2 and 3 give types 1, 2 and 0.
        if (cType == 3){
            type = 0; //已过期 状态为0
        } else {
            type = cType;
        }
        fromType = bundle.getInt(fromTypeKey);
        // Read only when present, so fragments made by newInstance keep courseIds null.
        if (bundle.getSerializable("courseId") != null){
            courseIds = (List<String>) bundle.getSerializable("courseId");
        }
        userCouponId = bundle.getString(userCouponIdKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupons, container,false);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        refreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refresh_coupons);

        // The footer is set here; the header is built further down and kept in refreshHeader for
        // onCouponsLoaded.
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        emptyView = (TextView)view.findViewById(R.id.tv_coupon_no);
        // Mode 1 shows one generic empty message for every status, while mode 2 names the status.
        // type still holds its argument value here, since loadCoupons changes it only later, in
        // onStart.
        if (type == 1){
            if (fromType == 1){
                emptyView.setText("暂无数据");
            }else {
                emptyView.setText("暂无可用优惠券");
            }
        } else if (type == 2){
            if (fromType == 1){
                emptyView.setText("暂无数据");
            }else {
                emptyView.setText("暂无不可用优惠券");
            }
        } else if (type == 0){
            if (fromType == 1){
                emptyView.setText("暂无数据");
            }else {
                emptyView.setText("暂无已过期优惠券");
            }
        }
        refreshHeader = new ClassicsHeader(getContext()).setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setRefreshHeader(refreshHeader);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_coupons);
        couponAdapter = new CouponsRecyclerAdapter(getContext(),fromType,userCouponId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(couponAdapter);
        couponAdapter.setListener(new CouponsRecyclerAdapter.CouponClickListener() {
            @Override
            public void onCouponClick(int position) {
                // Ignores taps when no list is loaded; otherwise only the tapped position ends up
                // checked, so a tap at 2 in a list of 4 leaves items 0, 1 and 3 unchecked. The
                // list is then redrawn and that coupon's ID reported.
                if (coupons == null || coupons.size() <= 0){
                    return;
                }
                for (int i = 0;i < coupons.size();i++){
                    if (i == position){
                        coupons.get(i).isChecked = true;
                    } else {
                        coupons.get(i).isChecked = false;
                    }
                }
                couponAdapter.setData(coupons);
                selectionListener.onCouponSelected(coupons.get(position).userCouponId);
            }
        });
    }

    public void setOnCouponSelectedListener(OnCouponSelectedListener listener){
        this.selectionListener = listener;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, from page 1, so the result replaces the adapter contents.
        pageIndex = 1;
        loadCoupons();
    }

    public void clearSelection(){
        // Unchecks every coupon and redraws; the dialog calls this when its no-coupon box becomes
        // checked.
        if (coupons == null || coupons.size() <= 0){
            return;
        }
        for (int i = 0;i < coupons.size();i++){
            coupons.get(i).isChecked = false;
        }
        couponAdapter.setData(coupons);
    }
    /**
     * 加载优惠券列表
     */
    public void loadCoupons() {
        // Mode 1 pages with pageIndex and pageSize; mode 2 ignores both and fetches all coupons
        // for courseIds.
        if (fromType == 1){
            showLoading();
            ParentRequest.getInstance().getCoupons(type, pageIndex, pageSize,
                    new ResultCallback<CouponsBeans>() {
                        @Override
                        public void onSuccess(CouponsBeans couponsBeans) {
                            onCouponsLoaded(couponsBeans);
                        }

                        @Override
                        public void onFailure(String error) {
                            // Stops both spinners and turns load-more off before the error toast;
                            // the rows already shown stay in place.
                            hideLoading();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            refreshLayout.setEnableLoadMore(false);
                            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (fromType == 2){
            showLoading();
            // Status 2 is sent as 0 for the unavailable list; the field keeps 0 afterwards, so
            // every later reload of that tab also sends 0.
            if (type == 2){  //不可用优惠券请求时状态为0
                type = 0;
            }
            ParentRequest.getInstance().getShoppingCouponsByType(courseIds, type,
                    new ResultCallback<List<CouponBean>>() {
                        @Override
                        public void onSuccess(List<CouponBean> couponBeans) {
                            onCouponListLoaded(couponBeans);
                        }

                        @Override
                        public void onFailure(String error) {
                            hideLoading();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            refreshLayout.setEnableLoadMore(false);
                            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void onCouponListLoaded(List<CouponBean> couponBeans){
        hideLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Mode 2 receives the whole list in one call, so load-more stays off.
        refreshLayout.setEnableLoadMore(false);
        coupons = couponBeans;
        for (int i = 0;i < coupons.size(); i++){
            // Marks coupons whose ID equals the preselected one, so the dialog's current choice
            // shows as checked after each reload.
            if (userCouponId.equals(coupons.get(i).userCouponId)){
                coupons.get(i).isChecked = true;
            }
        }
        couponAdapter.setData(coupons);
        // Checks the loaded list itself, since in this mode it replaces the adapter contents
        // entirely.
        if (coupons == null || coupons.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void onCouponsLoaded(CouponsBeans couponsBeans) {
        hideLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshHeader.setFinishDuration(0);
        // Load-more stays available only while the response reports more pages.
        refreshLayout.setEnableLoadMore(couponsBeans.hasMore);
        // The field holds only the most recent page; earlier pages live only in the adapter.
        coupons = couponsBeans.coupons;
        // Page 1 replaces the rows and later pages append; if each page returns 10 coupons, a
        // refresh shows rows 1 to 10 and the next load-more adds 11 to 20.
        if (pageIndex == 1) {
            couponAdapter.setData(coupons);
        } else {
            couponAdapter.appendData(coupons);
        }
        // Uses the adapter's total rather than the latest page, so an empty later page does not
        // show the empty view over earlier rows.
        if (couponAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances to the next page before loading, so onCouponsLoaded appends instead of
        // replacing.
        pageIndex += 1;
        loadCoupons();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets to page 1 so the response replaces the whole list.
        pageIndex = 1;
        loadCoupons();

    }

    /**
     * Implemented by the host to learn which coupon was tapped; the dialog uses it to store the
     * choice and uncheck its no-coupon box.
     */
    interface OnCouponSelectedListener{
        void onCouponSelected(String userCouponId);
    }
}
