/*
 * Shows the signed-in user's course cart as a list of sections, one per school plus one for
 * expired courses. It lets the user select courses for checkout or, in manage mode, for deletion.
 * loadCart rebuilds the sections and schoolCourses and clears every selection. toggleCourse,
 * setAllSelected and switchManageMode keep selectedCourseIds, selectedSchoolIds and requestCourses
 * in step, and then call refreshPrice, which asks the server to price requestCourses with
 * userCouponId. Reloads are started by becoming visible, by pull-to-refresh and by EventBus
 * events; a coupon picked in ChooseCouponActivity comes back through onActivityResult under
 * request code 1234.
 */
package com.lornevel.parentxstudy.parentlibs.ui.cart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.PayResultEvent;
import com.lornevel.parentxstudy.parentlibs.event.CartChangedEvent;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.model.CartListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderConfirmActivity;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车 fragment
 * 结构: fragment - recyclerview - school - course list
 */
public class CartFragment extends BaseFragment implements View.OnClickListener, OnRefreshLoadMoreListener{
    /**
     * Its visibility is set only in updateBackButton, from the boolean argument stored under
     * "from".
     */
    private ImageView backButton;
    TextView operateButton;//右上角 管理 完成文字

    RefreshLayout refreshLayout;//刷新/加载更多框架
    XRecyclerView recyclerView;//列表 recyclerview
    TextView emptyView;//空购物车文案 tv显示
    SectionedRecyclerViewAdapter sectionAdapter;//按校区分区显示课程列表
    CartListBean cartList;//后台接口解析好的购物车所有课程画面显示信息

    ImageView selectAllButton;//选中所有的校区所有课程的check
    /**
     * Clicking it opens ChooseCouponActivity, but only while at least one course is selected.
     */
    CartCouponView cartCouponView;//优惠券 部分
    RelativeLayout bottomLayout;//结算 部分
    RelativeLayout priceLayout;//结算 左边 部分
    TextView discountAmountView;//优惠券抵扣金额 显示
    TextView afterDiscountAmountView;//最终总金额 显示
    TextView textbookView;//教材费
    TextView confirmButton;//结算 按钮 删除按钮 状态下显示"删除所选"文案
    /**
     * The last successful price result, saved by showPrice; it stays null until the first one
     * arrives. The coupon click reads it to build the hasCourseDiscount extra.
     */
    OrderConfirmBean mOrderConfirmBean;

    DecimalFormat priceFormat = new DecimalFormat("#");

    /**
     * Holds only schools with a non-empty course list. The expired section is never added, so
     * select-all, school checks and updateSelectAllState ignore expired courses.
     */
    private Map<String, List<CourseBean>> schoolCourses = new HashMap<>();//所有课程 map key:schoolId value:课程list
    /**
     * A school id is added only when every course of that school is selected, and removed as soon
     * as any one of them is deselected.
     */
    private Set<String> selectedSchoolIds = new HashSet<>();//选中的 校区id key:schoolId
    /**
     * The main selection state: item checks, the empty-selection guards and the delete request are
     * all read from this set.
     */
    private Set<String> selectedCourseIds = new HashSet<>();//选中的课程id key:courseId
    /**
     * Kept in step with selectedCourseIds by addRequestCourse and removeRequestCourse. It is sent
     * to calculatePrice and confirmOrder and passed to OrderConfirmActivity.
     */
    private List<NewOrderCreateRequest.RequestCourseBean> requestCourses = new ArrayList<>();//选中课程目前的可用课次数
    /**
     * Besides the button text, this flag makes refreshPrice skip the server call and lets courses
     * with hasInvalidSeq be selected.
     */
    boolean manageMode = false;//管理模式，结算按钮显示"删除所选"
    private boolean showBackButton = false;
    /**
     * Rebuilt from selectedCourseIds by refreshPrice in checkout mode, then handed to
     * OrderConfirmActivity by goToCheckout.
     */
    private List<String> courseIds = new ArrayList<>();
    /**
     * Empty until a coupon comes back in onActivityResult. It is sent with every price and confirm
     * request.
     */
    private String userCouponId = "";
    private CouponBean selectedCoupon = null;

    /**
     * The flag is stored under "from" and read back by updateBackButton to decide whether the back
     * arrow shows.
     */
    public static Fragment newInstance(boolean from) {
        CartFragment fragment = new CartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from",from);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs backButton to be found already, which is why it is called at the end of onViewCreated.
     */
    private void updateBackButton() {
        if (getArguments() != null) {
            showBackButton = getArguments().getBoolean("from");
        }
        if (showBackButton) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Subscribes to PayResultEvent and CartChangedEvent. This is paired with unregister in
            // onDestroy, and any exception from registering is ignored.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        operateButton = (TextView) view.findViewById(R.id.tv_operate);
        operateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // getView() already returns the view built in onCreateView at this point, so these lookups
        // search the same tree as the parameter view.
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.refreshLayout);
        recyclerView = (XRecyclerView) getView().findViewById(R.id.recycler);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(sectionAdapter);
        // Only the refresh listener is registered; onLoadMore is empty, so pulling down reaches
        // loadCart through onRefresh.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale));

        emptyView = (TextView) getView().findViewById(R.id.tv_empty);
        bottomLayout = (RelativeLayout) getView().findViewById(R.id.layout_bottom);
        priceLayout = (RelativeLayout) getView().findViewById(R.id.layout_price);
        discountAmountView = (TextView) getView().findViewById(R.id.tv_discount_amount);
        afterDiscountAmountView = (TextView) getView().findViewById(R.id.tv_after_discount_amount);
        textbookView = (TextView) getView().findViewById(R.id.textbooktv);
        confirmButton = (TextView) getView().findViewById(R.id.tv_confirm_order);
        confirmButton.setOnClickListener(this);
        selectAllButton = (ImageView) getView().findViewById(R.id.iv_select_all);
        selectAllButton.setOnClickListener(this);
        cartCouponView = (CartCouponView) getView().findViewById(R.id.cartCouponView);
        cartCouponView.setOnClickListener(this);
        updateBackButton();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the fragment becomes visible it scrolls to the top and reloads. autoRefresh
        // ends up in onRefresh, which calls loadCart.
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
        // Forcing checkout mode also runs the switchManageMode cleanup, which drops courses with
        // hasInvalidSeq from the selection and reprices.
        manageMode = false;
        switchManageMode();
    }

    @Override
    public void onFragmentRefresh() {
        super.onFragmentRefresh();
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent payResultEvent) {
        // After a payment the cart is reloaded and manage mode is left, the same reset that
        // onVisible does.
        refreshLayout.autoRefresh();
        manageMode = false;
        switchManageMode();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartRefreshEvent(CartChangedEvent event) {
        // Any cart change reported elsewhere simply reloads; the mode and scroll position are left
        // as they are.
        refreshLayout.autoRefresh();
    }

    /**
     * Shows the blocking loading indicator and then loads. It is used after a delete, where the
     * pull-to-refresh spinner is not running.
     */
    private void reloadCart() {
        showLoading();
        loadCart();
    }

    /**
     * 设置右上角编辑是否可以点击
     * @param enabled
     */
    public void setOperateEnabled(boolean enabled) {
        // Does nothing before onViewCreated has found the button, so it can be called early. The
        // text colour follows the enabled state.
        if (operateButton != null) {
            operateButton.setEnabled(enabled);
            operateButton.setTextColor(enabled ?
                    getResources().getColor(R.color.color_3b424c) : getResources().getColor(
                    R.color.color_dddddd));
        }
    }

    //获取我的购物车课程信息
    private void loadCart() {
        // When not logged in, no request is sent; the indicators are only dismissed, and the list
        // keeps whatever it showed before.
        if(UserInfo.getInstance().isLogin()){
            getApi().getCartList(new ResultCallback<CartListBean>() {
                @Override
                public void onSuccess(CartListBean cartList) {
                    hideLoading();
                    refreshLayout.finishRefresh();
                    // All state is cleared before parsing. Because schoolCourses is already empty,
                    // setAllSelected(false) loops over nothing; it only notifies the adapter and
                    // runs refreshPrice, which sets the total to "0".
                    schoolCourses.clear();
                    selectedSchoolIds.clear();
                    selectedCourseIds.clear();
                    requestCourses.clear();
                    setAllSelected(false);
                    selectAllButton.setSelected(false);

                    CartFragment.this.cartList = cartList;//所有的购物车信息
                    // Old sections are dropped before rebuilding. Each section is tagged with its
                    // schoolId so it can be removed by id later.
                    sectionAdapter.removeAllSections();
                    //解析所有课程
                    if (cartList.list != null) {
                        for (CartListBean.CartSchoolBean school : cartList.list) {
                            // A school with a null or empty course list gets neither a section nor
                            // a schoolCourses entry.
                            if (school.courseList != null && school.courseList.size() > 0) {
                                sectionAdapter.addSection(school.schoolId, new SchoolSection(school.schoolId, school.schoolName,
                                        school.areaName, school.courseList));
                                schoolCourses.put(school.schoolId, school.courseList);
                            }
                        }
                    }
                    //解析所有失效课程
                    if (cartList.expireList != null && cartList.expireList.size() > 0) {
                        // Expired courses share one section tagged "-1". That section is left out
                        // of schoolCourses, so it can never be selected.
                        sectionAdapter.addSection("-1", new SchoolSection("-1", "已失效课程", "", cartList.expireList));
                    }
                    sectionAdapter.notifyDataSetChanged();
                    refreshPrice();
                    // Runs last, because it reads the item count of the sections rebuilt above.
                    refreshEmptyState();
                }

                @Override
                public void onFailure(String msg) {
                    hideLoading();
                    refreshLayout.finishRefresh();
                    showToast(msg);
                }
            });
        }else{
            hideLoading();
            refreshLayout.finishRefresh();
        }
    }

    private void refreshEmptyState() {
        // The count includes section headers, so it is zero only when no section exists at all.
        if (sectionAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            setOperateEnabled(false);
            // An empty cart forces checkout mode, so the operate button never stays on "完成" while
            // it is disabled.
            manageMode = false;
            switchManageMode();
        } else {
            emptyView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            setOperateEnabled(true);
        }
    }

    /**
     * After the server clears them, the "-1" section is removed locally without a reload, and the
     * empty state is checked again in case nothing is left.
     */
    private void removeInvalidCourses() {
        showLoading();
        getApi().clearInvalidCourses(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                sectionAdapter.removeSection("-1");
                sectionAdapter.notifyDataSetChanged();
                showToast("清除失效课程成功!");
                refreshEmptyState();
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    //点击 结算 事件处理 CartFragment mannage false 时
    private void goToCheckout() {
        // Checks the selection before any request is made.
        if (selectedCourseIds.size() == 0) {
            ToastUtils.show("请选择您要购买的课程");
            return;
        }
        showLoading();
        // On success, hands OrderConfirmActivity the confirm result, the courseIds filled by the
        // last refreshPrice, requestCourses, the chosen coupon, and the textbook total as a
        // string, or null when absent.
        getApi().confirmOrder(userCouponId, true, requestCourses, null,
                new StatusCallback<OrderConfirmBean>() {
                    @Override
                    public void onSuccess(OrderConfirmBean orderConfirmBean) {
                        hideLoading();
                        OrderConfirmActivity.start(getActivity(), orderConfirmBean, courseIds,
                                requestCourses, selectedCoupon,
                                orderConfirmBean.totalTextBookAmount == null ? null : String.valueOf(orderConfirmBean.totalTextBookAmount));
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        hideLoading();
                        // Error code 207 goes to AppUtils.showMultiAccountDialog; any other error
                        // is shown as a toast. refreshPrice uses the same split.
                        if (errorCode == 207) {
                            AppUtils.showMultiAccountDialog(getActivity(), msg);
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * The selected set is copied into a local list, which shadows the field of the same name,
     * because the API takes a List. On success reloadCart rebuilds the list and clears every
     * selection.
     */
    private void deleteSelectedCourses() {
        showLoading();
        List<String> courseIds = new ArrayList<>();
        for (String courseId : selectedCourseIds) {
            courseIds.add(courseId);
        }
        getApi().deleteCartCourses(courseIds, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                reloadCart();
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    /**
     * Flips one course. Example: school A has c1 and c2, and c1 is selected; tapping c2 adds c2,
     * the loop finds both selected, and A is added. Tapping c1 again removes c1, then A, and drops
     * c1's request entry.
     */
    private void toggleCourse(String schoolId, CourseBean course) {
        String courseId = course.courseId;
        if (!selectedCourseIds.contains(courseId)) {
            selectedCourseIds.add(courseId);
            addRequestCourse(course);

            //如果某一校区的所有课程都被选，则该校区被选中
            boolean allSelected = true;
            // schoolId is never "-1" here, because expired rows get no click listener, so a
            // schoolCourses entry exists.
            List<CourseBean> courseBeans = schoolCourses.get(schoolId);
            for (CourseBean c : courseBeans) {
                if (!selectedCourseIds.contains(c.courseId)) {
                    allSelected = false;
                    break;
                }
            }
            if (allSelected) {
                selectedSchoolIds.add(schoolId);
            }
        } else {
            selectedCourseIds.remove(courseId);
            if (selectedSchoolIds.contains(schoolId)) {
                selectedSchoolIds.remove(schoolId);
            }
            removeRequestCourse(courseId);
        }
        // Redraws the check icons, reprices, and then syncs the select-all icon with the updated
        // school set.
        sectionAdapter.notifyDataSetChanged();
        refreshPrice();
        updateSelectAllState();
    }

    /**
     * The icon is selected only if every key of schoolCourses is in selectedSchoolIds. With no
     * schools the loop does not run, and the icon ends up selected.
     */
    private void updateSelectAllState() {
        boolean allSelected = true;
        for (String schoolId : schoolCourses.keySet()) {
            if (!selectedSchoolIds.contains(schoolId)) {
                allSelected = false;
                break;
            }
        }
        if (allSelected) {
            selectAllButton.setSelected(true);
        } else {
            selectAllButton.setSelected(false);
        }
    }

    /**
     * Selecting adds only courses not already in the set, so requestCourses gets no duplicates. It
     * does not skip courses with hasInvalidSeq; the select-all click checks for those first when
     * not in manage mode.
     */
    private void setAllSelected(boolean select) {
        for (String schoolId : schoolCourses.keySet()) {
            if (select) {
                selectedSchoolIds.add(schoolId);
            } else {
                selectedSchoolIds.remove(schoolId);
            }
        }
        Collection<List<CourseBean>> courseBeans = schoolCourses.values();
        for (List<CourseBean> courseBeanList : courseBeans) {
            for (CourseBean course : courseBeanList) {
                if (select) {
                    if (!selectedCourseIds.contains(course.courseId)) {
                        selectedCourseIds.add(course.courseId);
                        addRequestCourse(course);
                    }
                } else {
                    selectedCourseIds.remove(course.courseId);
                    removeRequestCourse(course.courseId);
                }
            }
        }
        sectionAdapter.notifyDataSetChanged();
        refreshPrice();
    }

    /**
     * Drops the entry whose courseId matches. Entries are added only for ids not yet in
     * selectedCourseIds, so at most one entry matches.
     */
    private void removeRequestCourse(String courseId) {
        for (int i=0; i<requestCourses.size(); i++) {
            if (courseId.equals(requestCourses.get(i).getCourseId())) {
                requestCourses.remove(i);
            }
        }
    }

    /**
     * The course count sent to the server is the course's seqRemainCount. For example, a course
     * with 5 remaining sessions is requested with count 5.
     */
    private void addRequestCourse(CourseBean course) {
        NewOrderCreateRequest.RequestCourseBean requestCourse = new NewOrderCreateRequest.RequestCourseBean();
        requestCourse.setCourseId(course.courseId);
        requestCourse.setCourseCount(course.seqRemainCount);
        requestCourses.add(requestCourse);
    }

    //计算总价 并显示在底部
    private void refreshPrice() {
        // With nothing selected no request is sent: the total shows "0", and the textbook and
        // discount views are hidden.
        if (selectedCourseIds.size() == 0) {
            textbookView.setVisibility(View.GONE);
            afterDiscountAmountView.setText("0");
            discountAmountView.setVisibility(View.GONE);
        } else {
            //如果不是管理模式
            if (!manageMode) {
                showLoading();
                if (courseIds != null) {
                    // courseIds is rebuilt from the current selection on every reprice, so
                    // goToCheckout passes the ids that were priced last.
                    courseIds.clear();
                }
                for (String courseId : selectedCourseIds) {
                    courseIds.add(courseId);
                }
                // The result arrives asynchronously and is shown by showPrice; every call raises
                // the loading indicator until it returns.
                getApi().calculatePrice(userCouponId, requestCourses ,
                        new StatusCallback<OrderConfirmBean>() {
                            @Override
                            public void onSuccess(OrderConfirmBean orderConfirm) {
                                hideLoading();
                                showPrice(orderConfirm);
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                hideLoading();
                                if (errorCode == 207) {
                                    AppUtils.showMultiAccountDialog(getActivity(), msg);
                                } else {
                                    showToast(msg);
                                }
                            }
                        });
            }

        }
    }

    /**
     * 显示价格及优惠信息
     */
    private void showPrice(OrderConfirmBean orderConfirm) {
        // A null result leaves the shown price and mOrderConfirmBean as they were.
        if (orderConfirm == null) {
            return;
        }
        mOrderConfirmBean = orderConfirm;
        // Only the visibility of the textbook label depends on the result; its text is not set
        // here.
        textbookView.setVisibility(orderConfirm.totalTextBookAmount == null ? View.GONE : View.VISIBLE);
        afterDiscountAmountView.setText(orderConfirm.totalAmount);
        // The discount line shows only for a positive amount. For an amount of 30 it reads
        // "优惠立减：-¥" followed by the amount in Java's string form.
        if (orderConfirm.totalDiscountAmount > 0) {
            discountAmountView.setVisibility(View.VISIBLE);
            discountAmountView.setText("优惠立减：-¥" + orderConfirm.totalDiscountAmount);
        } else {
            discountAmountView.setVisibility(View.GONE);
        }

    }

    /**
     * 按是否管理模式切换按钮文案
     * 退出管理模式时取消选中含失效课次的课程
     */
    private void switchManageMode() {
        // Switches the button texts and colours for the current mode. Only the branch that leaves
        // manage mode changes the selection or reprices.
        if (manageMode) {
            operateButton.setText("完成");//右上角
            confirmButton.setText("删除所选");//结算按钮
            confirmButton.setBackgroundResource(R.color.color_ff3b30);
            // INVISIBLE keeps the price area's space, so the layout of the bottom bar does not
            // shift.
            priceLayout.setVisibility(View.INVISIBLE);
        } else {
            operateButton.setText("管理");
            confirmButton.setText("去结算");
            confirmButton.setBackgroundResource(R.color.color_ff7400);
            priceLayout.setVisibility(View.VISIBLE);

            // Courses with hasInvalidSeq may only be selected in manage mode, so leaving it
            // deselects them and their schools. Example: school A with c1 (hasInvalidSeq) and c2,
            // both selected, ends with only c2 selected and A unchecked.
            for (String schoolId : schoolCourses.keySet()) {
                List<CourseBean> courseBeanList = schoolCourses.get(schoolId);
                for (CourseBean course : courseBeanList) {
                    if (course.hasInvalidSeq) {
                        selectedCourseIds.remove(course.courseId);
                        removeRequestCourse(course.courseId);

                        if (selectedSchoolIds.contains(schoolId)) {
                            selectedSchoolIds.remove(schoolId);
                        }
                    }
                }
            }
            sectionAdapter.notifyDataSetChanged();
            refreshPrice();
            updateSelectAllState();
        }
    }

    /**
     * Deletion needs a non-empty selection and a confirmation; only the positive button calls
     * deleteSelectedCourses.
     */
    private void confirmDelete() {
        if (selectedCourseIds.size() == 0) {
            showToast("请选择您要删除的课程");
            return;
        }

        new AlertDialog.Builder(getActivity())
                .setMessage("确定要删除已选课程吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelectedCourses();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1234 matches the request code used when the coupon chooser is opened from onClick.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            LogUtil.debugWithTag("COUPON", "CartFragment calculate");
            if (data != null) {
                // The coupon comes back as a serializable extra under "coupon". Its userCouponId
                // then becomes the id used for repricing.
                selectedCoupon = (CouponBean) data.getSerializableExtra("coupon");
                userCouponId = selectedCoupon.userCouponId;
                refreshPrice();
            }
        }
    }

    /*不处理*/
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }
    /*刷新购物车*/
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh and every autoRefresh call arrive here.
        loadCart();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The confirm button's meaning depends on manageMode: delete in
        // manage mode, checkout otherwise.
        if (v.getId() == R.id.tv_operate) {
            //如果是右上角 编辑按钮
            manageMode = !manageMode;//切换管理和完成
            switchManageMode();
        } else if (v.getId() == R.id.tv_confirm_order) {
            //如果是结算/删除按钮 choose if manage
            if (manageMode) {
                confirmDelete();
            } else {
                goToCheckout();
            }
        } else if (v.getId() == R.id.iv_select_all) {

            // Only turning select-all on is checked. Turning it off is always allowed.
            if (!selectAllButton.isSelected()) {
                boolean hasInvalidSeq = false;
                Collection<List<CourseBean>> courseBeans = schoolCourses.values();
                for (List<CourseBean> courseBeanList : courseBeans) {
                    for (CourseBean course : courseBeanList) {
                        if (course.hasInvalidSeq) {
                            hasInvalidSeq = true;
                            // This break leaves only the inner loop; the outer loop goes on, but
                            // hasInvalidSeq stays true.
                            break;
                        }
                    }
                }

                // In checkout mode a cart containing any hasInvalidSeq course cannot be selected
                // all at once; a toast is shown instead.
                if (hasInvalidSeq && !manageMode) {
                    showToast(getString(R.string.has_invalid_seq));
                    return;
                }
            }

            // The icon is flipped first, and its new state drives setAllSelected.
            selectAllButton.setSelected(!selectAllButton.isSelected());
            setAllSelected(selectAllButton.isSelected());
        } else if(v.getId() == R.id.iv_back) {
            ((CartActivity)getActivity()).finish();
        } else if(v.getId() == R.id.cartCouponView){
            if (selectedCourseIds.size() == 0) {
                ToastUtils.show("请先选择课程");
                return;
            }

            // True only when the last price result had subjectsDiscountAmount above zero. It is
            // false before any price has arrived.
            boolean hasCourseDiscount = mOrderConfirmBean != null
                    && mOrderConfirmBean.subjectsDiscountAmount != null
                    && mOrderConfirmBean.subjectsDiscountAmount.intValue() > 0;
            Intent intent = new Intent(getActivity(), ChooseCouponActivity.class);
            ArrayList<String> courseIdList = new ArrayList<>();
            courseIdList.addAll(selectedCourseIds);
            intent.putExtra("courseIds", courseIdList);
            intent.putExtra("hasCourseDiscount", hasCourseDiscount);
            // The current coupon id is passed to the chooser, or an empty string when none is
            // chosen.
            intent.putExtra("userCouponId", selectedCoupon == null ? "" : selectedCoupon.userCouponId);
            startActivityForResult(intent, 1234);
        }
    }

    /**
     * 每个校区的课程列表
     */
    class SchoolSection extends StatelessSection {
        /**
         * One section per school, plus one with id "-1" for expired courses. It reads the
         * fragment's selection sets when binding.
         */
        List<CourseBean> courseList;
        String schoolId;
        String schoolName;
        String areaName;
        public SchoolSection(String schoolId, String schoolName, String areaName,
                List<CourseBean> courseList) {
            // Sections use a course-item layout and a header layout. No footer is set.
            super(new SectionParameters.Builder(R.layout
                    .layout_course_section_item).headerResourceId(R.layout.layout_course_section_header).build());
            this.schoolId = schoolId;
            this.schoolName = schoolName;
            this.areaName = areaName;
            this.courseList = courseList;
        }

        @Override
        public int getContentItemsTotal() {
            return courseList.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new CourseViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Binds one course row. Expired rows get a greyed title and a disabled check; normal
            // rows get check and detail click listeners.
            final CourseViewHolder courseHolder = (CourseViewHolder) holder;
            final CourseBean course = courseList.get(position);
            courseHolder.titleText.setText(course.courseTitle);
            courseHolder.periodText.setText(course.periodStr + " | " + course.startTime + "-" + course.endTime);
            courseHolder.dateText.setText(course.startDate + "-" + course.endDate);
            // Empty seqRemainStr leaves the text blank. Otherwise, with seqRemainCount 5, it reads
            // seqRemainStr + "：共5个课次".
            courseHolder.numText.setText(TextUtils.isEmpty(course.seqRemainStr) ? "" :course.seqRemainStr + "：共" + course.seqRemainCount + "个课次");
            courseHolder.teacherText.setText("主讲老师: " + course.teacherName);
            // The textbook price line shows only when textBookAmount is non-empty.
            if (TextUtils.isEmpty(course.textBookAmount)) {
                courseHolder.materialText.setVisibility(View.GONE);
                courseHolder.materialPriceText.setVisibility(View.GONE);
            } else {
                courseHolder.materialText.setVisibility(View.VISIBLE);
                courseHolder.materialPriceText.setVisibility(View.VISIBLE);
                courseHolder.materialText.setText("¥" + course.textBookAmount);
            }
            /*显示正确减去优惠后的价格*/
            if (TextUtils.isEmpty(course.afterDiscountAmout)) {
                courseHolder.remainAmountText.setVisibility(View.GONE);
                courseHolder.afterDiscountText.setText("¥" + course.remainAmount);
            } else {
                SpannableString spannableString = new SpannableString("¥" + course.remainAmount);
                // The strikethrough covers the whole string, including the "¥".
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                courseHolder.remainAmountText.setText(spannableString);
                courseHolder.remainAmountText.setVisibility(View.VISIBLE);
                courseHolder.afterDiscountText.setText("¥" + course.afterDiscountAmout);
            }

            // For courseType 8 the teacher line is hidden and the invalid-session styling below is
            // skipped.
            if (course.courseType != 8) {
                courseHolder.teacherText.setVisibility(View.VISIBLE);

                // A course with invalid sessions replaces the session text set above with a red
                // warning string; otherwise the text is set back to the normal colour.
                if (course.hasInvalidSeq) {
                    courseHolder.numText.setTextColor(getResources().getColor(R.color.color_ff3b30));
                    courseHolder.numText.setText(R.string.has_invalid_seq);
                } else {
                    courseHolder.numText.setTextColor(getResources().getColor(R.color.color_3b424c));
                }
            } else {
                courseHolder.teacherText.setVisibility(View.GONE);
            }
            //失效课程
            if (schoolId.equals("-1")) {
                courseHolder.dateLayout.setVisibility(View.GONE);
                courseHolder.titleText.setTextColor(getResources().getColor(R.color.color_9fa2a7));
                courseHolder.statusIcon.setEnabled(false);
            } else {
                //正常课程
                courseHolder.dateLayout.setVisibility(View.VISIBLE);
                courseHolder.titleText.setTextColor(getResources().getColor(R.color.color_3b424c));
                courseHolder.statusIcon.setEnabled(true);
                // The check mirrors selectedCourseIds. This is rebound after every
                // notifyDataSetChanged, which is how toggles become visible.
                courseHolder.statusIcon.setSelected(selectedCourseIds.contains(course.courseId));
                courseHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.error(schoolId + "," + course.courseId);
                        //如果是失效课程 返回
                        if (schoolId.equals("-1")) {
                            return;
                        }
                        //如果是含失效课次课程 && !管理状态 不予处理
                        if (course.hasInvalidSeq && !manageMode) {
                            showToast(getString(R.string.has_invalid_seq));
                        } else {
                            //课程按钮 切换选中图片 传入参数schoolId 及course
                            toggleCourse(schoolId, course);
                        }
                    }
                });
                /**
                 * 课程ItemView
                 */
                courseHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row body opens the course detail page for this courseId.
                        CourseDetailActivity.startCourseDetailByAccess(getContext(), course.courseId);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SchoolViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            // Binds the school header. Only the expired section shows the "clear invalid courses"
            // text, and it hides the school icon.
            SchoolViewHolder schoolHolder = (SchoolViewHolder) holder;
            // Concatenating with "" turns a null schoolName into the text "null" instead of
            // passing null to setText.
            String name = "" + schoolName;
            schoolHolder.nameText.setText(name);

            if (schoolId.equals("-1")) {
                schoolHolder.removeInvalidText.setVisibility(View.VISIBLE);
                schoolHolder.schoolIcon.setVisibility(View.GONE);
            } else {
                // INVISIBLE keeps the space of the hidden clear-invalid text, so header layouts
                // line up.
                schoolHolder.removeInvalidText.setVisibility(View.INVISIBLE);
                schoolHolder.schoolIcon.setVisibility(View.VISIBLE);
            }

            schoolHolder.removeInvalidText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeInvalidCourses();
                }
            });
            // The header check mirrors selectedSchoolIds, which toggleCourse and setAllSelected
            // maintain. No click listener is set on it here.
            schoolHolder.statusIcon.setSelected(selectedSchoolIds.contains(schoolId));
        }
    }
    /**
     * Holds the header views that onBindHeaderViewHolder fills.
     */
    class SchoolViewHolder extends RecyclerView.ViewHolder {

        ImageView statusIcon;
        TextView nameText;
        TextView removeInvalidText;
        ImageView schoolIcon;

        public SchoolViewHolder(View itemview) {
            super(itemview);
            nameText = (TextView) itemview.findViewById(R.id.tv_name);
            removeInvalidText = (TextView) itemview.findViewById(R.id.tv_remove_invalid);
            statusIcon = (ImageView) itemview.findViewById(R.id.iv_status);
            schoolIcon = (ImageView) itemview.findViewById(R.id.iv_school);
        }
    }

    /**
     * Holds the row views that onBindItemViewHolder fills. The ids are looked up once per view
     * holder.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {

        ImageView statusIcon;
        TextView titleText;
        TextView dateText;
        TextView numText;
        TextView teacherText;
        View detailLayout;
        View dateLayout;
        View dateLine;
        TextView periodText;
        TextView materialText;
        TextView materialPriceText;
        TextView remainAmountText;//原价
        TextView afterDiscountText;//折后价

        public CourseViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
            teacherText = (TextView) itemView.findViewById(R.id.tv_teacher);
            remainAmountText = (TextView) itemView.findViewById(R.id.tv_remain_amount);
            afterDiscountText = (TextView) itemView.findViewById(R.id.tv_after_discount_amount);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            detailLayout = itemView.findViewById(R.id.layout_detail);
            dateLayout = itemView.findViewById(R.id.layout_date);
            dateLine = itemView.findViewById(R.id.v_date_line);
            periodText = (TextView) itemView.findViewById(R.id.tv_period);
            materialText = (TextView) itemView.findViewById(R.id.tv_material);
            materialPriceText = (TextView) itemView.findViewById(R.id.tv_material_price);
        }
    }
}
