/*
 * Shows one tab of the scholarship chooser. It unpacks a serializable params bean from its
 * arguments, fetches the coupon list for its tab's status and lets the user tick coupons or opt
 * out. Each tick updates selectedCoupons, asks the server to validate the set through
 * checkScholarship, then recomputes the payable amount. When the amount is non-positive for the
 * second time in a row, a dialog makes the user drop the last coupon. On confirm, the selection is
 * turned into request beans and set as the host activity's result, along with the opt-out and
 * auto-match flags.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolBean;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, refresh and adapter listener: the adapter calls onCheck when a coupon
 * box is tapped and onDetailClick to show a coupon's excluded branches.
 */
public class ChooseScholarShipFragment extends BaseFragment
        implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener

        , NewScholarshipAdapter.OnNewExcludeBranchClickListener, NewScholarshipAdapter.CheckClickListener {

    /**
     * Bundle key for the params bean; newInstance writes it and readArguments reads it back.
     */
    private static final String BUNDLE_PARAMS_KEY = "scholarship_params_bean_key";

    /**
     * Set to 200 or 201 by the activity; it decides couponStatus and whether the opt-out row and
     * bottom confirm bar are shown.
     */
    private int type;

    private XRecyclerView recyclerView;
    private NewScholarshipAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private Button confirmButton;
    private TextView emptyView;
    private RelativeLayout bottomLayout;
    private LinearLayout selectNoLayout;//不使用奖学金
    private ImageView selectNoImage;//不使用奖学金的选框
    private ClassicsHeader refreshHeader;

    private boolean unUseScholarship = false;//不使用奖学金
    /**
     * Starts from the params, is cleared by any manual tick or by the opt-out row, and is passed
     * both to checkScholarship and to the result intent.
     */
    private boolean isAutoMatch = true;
    private Context mContext;

    /**
     * @param type 200表示可用，201表示不可用
     */
    public static ChooseScholarShipFragment newInstance(int type, ScholarshipParamsBean paramsBean) {
        // Type and params travel through the arguments bundle so the system can recreate the
        // fragment with them; readArguments unpacks them in onActivityCreated.
        ChooseScholarShipFragment f = new ChooseScholarShipFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable(BUNDLE_PARAMS_KEY, paramsBean);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building refresh views, the adapter and dialogs; onAttach runs before
        // onCreateView, which already needs it.
        mContext = context;
    }


    /**
     * 1 for the type 200 tab and 0 otherwise; it is the status filter sent to getScholarshipList
     * and is reused on every pull-to-refresh.
     */
    private int couponStatus;
    private List<String> defaultSelectedList;
    private ScholarshipParamsBean scholarshipParams;
    private List<String> courseIds = new ArrayList<>();
    /**
     * After the first onCheck this is the very list object the adapter passed in, so additions and
     * removals here are visible to the adapter too.
     */
    private List<CouponBean> selectedCoupons = new ArrayList<>();
    private boolean isAllowMultiSelect = false;
    /**
     * Request form of the selection: seeded from the order's scholarshipList, then rebuilt from
     * selectedCoupons by fillRequestList before each server check and on confirm.
     */
    private List<NewOrderCreateRequest.RequestScholarshipBean> scholarshipRequestList = new ArrayList<>();
    private String userCouponId;
    private List<NewOrderCreateRequest.RequestCourseBean> requestCourseBeanList = new ArrayList<>();
    private OrderConfirmBean mOrderConfirmBean;
    /**
     * These three amounts are kept as strings from the order bean; calculateAmount treats null or
     * empty as zero.
     */
    private String scholarshipAmount;
    private String orderAmount;
    private String totalTextBookAmount;


    /**
     * Must run before initView and loadCoupons, since both depend on type and the params; a
     * missing bundle or params bean would throw here.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        type = bundle.getInt("type", 200);
        couponStatus = this.type == 200 ? 1 : 0;
        scholarshipParams = (ScholarshipParamsBean) bundle.getSerializable(BUNDLE_PARAMS_KEY);
        courseIds = scholarshipParams.getCourseIds();
        defaultSelectedList = scholarshipParams.getDefaultSelectedList();
        unUseScholarship = scholarshipParams.isUnUseScholarship();
        isAutoMatch = scholarshipParams.isAutoMatch();
        userCouponId = scholarshipParams.getUserCouponId();
        requestCourseBeanList = scholarshipParams.getRequestCourseBeanList();
        mOrderConfirmBean = scholarshipParams.getmOrderConfirmBean();

        // Without an order bean the amounts stay null and the seed list stays empty, so the first
        // calculateAmount yields zero.
        if (mOrderConfirmBean != null) {
            scholarshipAmount = mOrderConfirmBean.scholarshipAmount;
            orderAmount = mOrderConfirmBean.orderAmount;
            totalTextBookAmount = mOrderConfirmBean.totalTextBookAmount == null ? null : String.valueOf(mOrderConfirmBean.totalTextBookAmount);
            applyScholarshipList(mOrderConfirmBean);
        }

        buildSelectedCoupons();
        // Seeds calculateCount from the preselected coupons. With order 100, textbook 20,
        // scholarship 0 and a preselected coupon of 80, the outcome is 0, so calculateCount
        // becomes 1 and the next non-positive result raises the low-price dialog.
        calculateAmount("", null);
    }


    /**
     * Mirrors the seeded request beans into CouponBeans that carry only the id and amount, so
     * calculateAmount and confirm start from the earlier selection.
     */
    private void buildSelectedCoupons() {

        selectedCoupons.clear();

        if (scholarshipRequestList == null || scholarshipRequestList.size() <= 0) {
            return;
        }
        for (NewOrderCreateRequest.RequestScholarshipBean requestScholarshipBean : scholarshipRequestList) {
            CouponBean couponBean = new CouponBean();
            couponBean.userCouponId = requestScholarshipBean.getUserCouponId();
            couponBean.couponContent = requestScholarshipBean.getAmount();
            selectedCoupons.add(couponBean);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_choose_scholarship, null);

        bottomLayout = rootView.findViewById(R.id.bottomlayout);
        confirmButton = rootView.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(this);
        emptyView = rootView.findViewById(R.id.tv_empty);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        // Only pull-to-refresh is active, because load-more is switched off below; a refresh
        // reloads the list through onRefresh.
        refreshHeader = new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableLoadMore(false);

        selectNoLayout = rootView.findViewById(R.id.layout_select_no);
        selectNoImage = rootView.findViewById(R.id.iv_select_no);
        selectNoLayout.setOnClickListener(this);
        selectNoImage.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewScholarshipAdapter(mContext);
        recyclerView.setAdapter(adapter);

        // The adapter reports box taps to onCheck and detail taps to onDetailClick.
        adapter.setCheckListener(this);
        adapter.setDetailListener(this);

        View headView = inflater.inflate(R.layout.headview, null);
        recyclerView.addHeaderView(headView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments must be read before the views are configured and before the request uses
        // courseIds and couponStatus.
        readArguments();
        initView();
        showLoading();
        loadCoupons(couponStatus);
    }

    private void initView() {
        selectNoLayout.setVisibility(type == 200 ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(type == 200 ? View.VISIBLE : View.GONE);
        adapter.setType(type);
        adapter.setSelectable(isAllowMultiSelect);
    }

    private void loadCoupons(int couponStatus) {

        // Both callbacks end the loading indicator and any refresh in progress; onFailure passes
        // false so the refresh header shows it as failed.
        getApi().getScholarshipList(

                courseIds, couponStatus, new ResultCallback<List<CouponBean>>() {
                    @Override
                    public void onSuccess(List<CouponBean> model) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        hideLoading();

                        // Preselected ids are handed to the adapter before setData so the first
                        // bind can show them ticked.
                        if (defaultSelectedList != null && defaultSelectedList.size() > 0) {
                            adapter.setDefaultSelectedList(defaultSelectedList);
                        }

                        // An empty or null result hides the list and the opt-out row and shows the
                        // empty view instead.
                        if (model == null || model.size() == 0) {//如果为空
                            recyclerView.setVisibility(View.GONE);
                            selectNoLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }


                        selectNoLayout.setVisibility(type == 200 ? View.VISIBLE : View.GONE);
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        adapter.setData(model);

                        // Shows the opt-out flag that was carried in from the earlier visit.
                        selectNoImage.setSelected(unUseScholarship ? true : false);

                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        ToastUtils.show(msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirmBtn) {
            confirmSelection();
        } else if (id == R.id.layout_select_no || id == R.id.iv_select_no) {

            // Opting out empties both selection lists, sets every adapter entry to unchecked and
            // gives the adapter "-1" as its coupon id, so no box stays ticked.
            isAutoMatch = false;//点击不使用后，自动匹配关闭
            selectNoImage.setSelected(true);

            selectedCoupons.clear();
            scholarshipRequestList.clear();
            for (Map.Entry<String, Boolean> entry : adapter.selectedMap.entrySet()) {

                adapter.selectedMap.put(entry.getKey(), false);

            }
            adapter.setSelectedMap(adapter.selectedMap);
            adapter.setUserCouponId("-1");
        }
    }

    /**
     * Rebuilds the request list from selectedCoupons first, so the result reflects the latest
     * ticks; an empty selection is reported as opting out. The extra keys are the activity's
     * public constants.
     */
    private void confirmSelection() {
        Intent intent = new Intent();
        ArrayList<NewOrderCreateRequest.RequestScholarshipBean> selectedList = new ArrayList<>();
        fillRequestList(selectedCoupons);
        if (scholarshipRequestList != null && scholarshipRequestList.size() > 0) {
            unUseScholarship = false;
            selectedList.addAll(scholarshipRequestList);

        } else {
            unUseScholarship = true;
        }

        LogUtil.debug("isAutoMatch->>" + isAutoMatch);

        intent.putExtra(ChooseScholarShipMainActivity.SELECTED_SCHOLARSHIP_KEY, selectedList);
        intent.putExtra(ChooseScholarShipMainActivity.SELECTED_NO_USE_KEY, unUseScholarship);
        intent.putExtra("auto_match_scholarship", isAutoMatch);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * If the list came from the order bean, that same list object is cleared and refilled, since
     * applyScholarshipList stores the reference.
     */
    private void fillRequestList(List<CouponBean> selectedCoupons) {
        if (scholarshipRequestList != null) {
            scholarshipRequestList.clear();
        }
        for (CouponBean coupon : selectedCoupons) {
            NewOrderCreateRequest.RequestScholarshipBean bean = new NewOrderCreateRequest.RequestScholarshipBean();
            bean.setUserCouponId(coupon.userCouponId);
            bean.setAmount(coupon.couponContent);
            this.scholarshipRequestList.add(bean);
        }
    }


    @Override
    public void onCheck(CouponBean item, List<CouponBean> selectedCoupons, CheckBox checkBox) {

        // Coupons with canUse 0 are rejected before any state changes, so the box is not toggled.
        if (item.canUse == 0) {
            ToastUtils.show("奖学金不可用，请查看使用规则");
            return;
        }
        count = 0;
        isAutoMatch = false;//选框改变为false
        // Adopts the adapter's list so both sides share one selection.
        this.selectedCoupons = selectedCoupons;

        // The box is toggled here rather than by the view, and its new state decides whether to
        // add or remove the coupon.
        checkBox.toggle();
        if (checkBox.isChecked()) {//打勾
            this.selectedCoupons.add(item);
        } else {//去掉打勾

            removeCouponById(item.userCouponId);
        }

        // The opt-out image turns on by itself when the last coupon is unticked.
        if (this.selectedCoupons == null || this.selectedCoupons.size() == 0) {
            selectNoImage.setSelected(true);
        } else {
            selectNoImage.setSelected(false);
        }
        adapter.setCheckBoxBackground(checkBox, item.couponType);
        adapter.selectedMap.put(item.userCouponId, checkBox.isChecked());
        adapter.notifyDataSetChanged();

        // Server validation runs only after the local selection and the adapter map are updated.
        checkCoupon(item.userCouponId, item);
    }


    /**
     * calculateCount counts non-positive results in a row; calculatedAmount holds the last outcome
     * and is read by the error handler.
     */
    private int calculateCount = 0;
    private double calculatedAmount;
    /**
     * The request sends the id from the params together with the current request list; the
     * userCouponId argument is only used to undo the tick if the server rejects it.
     */
    private void checkCoupon(String userCouponId, CouponBean couponBean) {
        showLoading();
        fillRequestList(selectedCoupons);
        getApi().checkScholarship(

                this.userCouponId,
                isAutoMatch,
                this.requestCourseBeanList,
                scholarshipRequestList,
                new StatusCallback<Integer>(){
                    @Override
                    public void onSuccess(final Integer model) {
                        LogUtil.debug("checkCoupon success");
                        hideLoading();
                        calculateAmount(couponBean.userCouponId, couponBean);
                    }
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        hideLoading();
                        // When the rejection dialog is confirmed, the coupon is unticked. The
                        // counter is then stepped back: for couponType 4 only when the last amount
                        // was non-positive, also resetting lehengLimitReached and count; for other
                        // types always.
                        DialogUtils.showDialog(mContext, "无法使用", false, errorMsg, 0, null, null, "确定", new DialogUtils.DialogButtonListener() {
                            @Override
                            public void onAction(Dialog dialog) {
                                dialog.dismiss();
                                int couponType = couponBean.couponType;
                                removeCouponById(userCouponId);
                                adapter.selectedMap.put(userCouponId, false);
                                adapter.notifyDataSetChanged();

                                if (couponType == 4) {
                                    if(calculatedAmount <= 0) {
                                        calculateCount--;
                                    }
                                    lehengLimitReached = false;
                                    count = 0;
                                } else
                                    calculateCount--;
                            }
                        }, false);
                    }
                });
    }

    private boolean lehengLimitReached = false;

    private int count = 0;

    /**
     * Computes order minus textbook plus scholarship minus the sum of the selected coupon
     * contents. For order "300", textbook "50", scholarship "20" and coupons "100" and "170", the
     * result is 0. Non-numeric strings would make BigDecimal throw.
     */
    private void calculateAmount(String userCouponId, CouponBean couponBean) {
        BigDecimal outcome;
        BigDecimal textBookAmountbean = new BigDecimal(0);
        BigDecimal couponAmount = new BigDecimal(0);
        BigDecimal orderAmountbean = new BigDecimal(0);
        BigDecimal sc = new BigDecimal(0);
        if (!TextUtils.isEmpty(scholarshipAmount)) {
            sc = sc.add(new BigDecimal(scholarshipAmount));
        }

        if (!TextUtils.isEmpty(orderAmount)) {
            orderAmountbean = orderAmountbean.add(new BigDecimal(orderAmount));
        }
        if (!TextUtils.isEmpty(totalTextBookAmount)) {
            textBookAmountbean = textBookAmountbean.add(new BigDecimal(totalTextBookAmount));
        }

        LogUtil.errorWithTag("DOE", "orderValue->" + orderAmountbean.subtract(textBookAmountbean).doubleValue());
        LogUtil.errorWithTag("DOE", "selectedList->" + selectedCoupons.size());

        if (selectedCoupons.size() == 0) {
            outcome = orderAmountbean.subtract(textBookAmountbean).add(sc);

        } else {
            for (CouponBean coupon : selectedCoupons) {
                if (!TextUtils.isEmpty(coupon.couponContent)) {
                    couponAmount = couponAmount.add(new BigDecimal(coupon.couponContent));
                }
            }
            outcome = orderAmountbean.subtract(textBookAmountbean).add(sc).subtract(couponAmount);

        }
        calculatedAmount = outcome.doubleValue();

        LogUtil.errorWithTag("DOE", "mount-->" + calculatedAmount + "||calculateCount->" + calculateCount + "||chooseLehengLimit->" + lehengLimitReached + "||count->" + count);

        // The dialog appears only when the count reaches exactly 2; confirming removes that coupon
        // and steps the count back to 1, so another non-positive result raises it again.
        if (calculatedAmount <= 0) {
            calculateCount++;
            if (calculateCount == 2) {
                DialogUtils.showDialog(mContext, "无法使用", false, "课程已经到达低价，这个奖学金留着报其他课程吧~", 0, null, null, "确定", new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onAction(Dialog dialog) {
                        dialog.dismiss();
                        removeCouponById(userCouponId);
                        adapter.selectedMap.put(userCouponId, false);
                        adapter.notifyDataSetChanged();
                        calculateCount--;

                    }
                }, false);
            }
        } else {
            // Any positive amount resets the run of non-positive results.
            calculateCount = 0;
        }

    }

    @Override
    public void onDetailClick(CouponBean couponModel) {

        // With no excluded branches the dialog receives null.
        String branchNames = joinBranchNames(couponModel.excludeBranchList);
        DirectionDialogFragment directionDialogFragment = DirectionDialogFragment.newInstance(branchNames);
        directionDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
    }


    /**
     * Joins branch names with "、" and no trailing separator, e.g. A, B, C becomes "A、B、C".
     */
    private String joinBranchNames(List<SchoolBean> excludeBranchList) {
        if (excludeBranchList == null || excludeBranchList.size() == 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < excludeBranchList.size(); i++) {
            if (i != excludeBranchList.size() - 1) {
                stringBuilder.append(excludeBranchList.get(i).getBranchName() + "、");
            } else {
                stringBuilder.append(excludeBranchList.get(i).getBranchName());
            }

        }
        return stringBuilder.toString();
    }

    /**
     * The id must be non-null, since equals is called on it.
     */
    private void removeCouponById(String id) {
        for (int i = 0; i < selectedCoupons.size(); i++) {
            if (id.equals(selectedCoupons.get(i).userCouponId)) {
                selectedCoupons.remove(i);
            }
        }
    }

    /**
     * Stores the order's list itself, not a copy, and only when it is non-null.
     */
    private void applyScholarshipList(OrderConfirmBean orderConfirmBean) {
        if (orderConfirmBean.scholarshipList != null) {
            scholarshipRequestList = orderConfirmBean.scholarshipList;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadCoupons(couponStatus);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }
}
