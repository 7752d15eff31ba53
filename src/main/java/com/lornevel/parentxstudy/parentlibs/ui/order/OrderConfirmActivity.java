/*
 * Shows an order summary from the OrderConfirmBean passed in the launch intent, lets the user
 * change the coupon and scholarship choices, then creates the order and hands it to PayOrderHelper
 * for payment. bindOrderData fills the course list and amount views and starts two asynchronous
 * lookups that set the coupon and scholarship rows. Results from the coupon and scholarship
 * choosers go to recalculateOrder, which asks the server for a new OrderConfirmBean, replaces
 * mOrderConfirmBean and binds again. Tapping pay calls createOrder with the cached course and
 * scholarship lists; on success payment starts, and a later PayResultEvent opens PayResultActivity
 * and closes this screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseListAdapter;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.PayResultEvent;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.pay.PayOrderHelper;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderCreateBean;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.cart.ConfirmCouponView;
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponsDialogActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.ConfirmScholarshipView;
import com.lornevel.parentxstudy.parentlibs.ui.scholarship.ChooseScholarShipMainActivity;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// ---> OrderConfirmActivity --> [PayResultActivity]
public class OrderConfirmActivity extends ParentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    ListView courseListView;
    /**
     * Filled in bindOrderData with the courses of every group in mOrderConfirmBean.list, flattened
     * into one list.
     */
    ConfirmCourseAdapter courseAdapter;
    /**
     * Supplies the pay way at the moment startPay runs, so the user's latest choice is used.
     */
    OrderPayTypeView payTypeView;

    TextView orderAmountView;
    TextView mixDiscountAmountView;
    TextView discountAmountView;
    TextView totalAmountView;
    TextView payButton;
    // 教材金额与教材文字说明
    private RelativeLayout materialLayout;
    TextView materialAmountView;
    TextView materialAnnotateView;

    private RelativeLayout mixDiscountLayout;

    /**
     * Read once from the launch intent and never reassigned in this class, so the material row
     * keeps this value across recalculations.
     */
    private String totalTextbookAmount;
    /**
     * Current server quote; recalculateOrder replaces it. submitOrder, the click handler and the
     * scholarship chooser all read couponId, amounts and protocol data from it.
     */
    OrderConfirmBean mOrderConfirmBean;
    /**
     * Set only after createOrder succeeds; onPayResult ignores events while it is still null.
     */
    OrderCreateBean orderCreateBean;
    TextView cancelButton;
    View discountLayout;
    PayOrderHelper payHelper;
    /**
     * Comes from the launch intent or from the coupon chooser result; null means no choice yet. A
     * userCouponId of "-1" takes a different branch from other ids in handleCouponList.
     */
    private CouponBean selectedCoupon;
    private ConfirmCouponView confirmCouponView;
    private ConfirmScholarshipView confirmScholarshipView;

    private LinearLayout protocolLayout;
    private TextView privacyView;

    // 混合优惠金额
    private Integer subjectsDiscountAmount;
    /**
     * Copied from selectedCoupon; decides which id is passed as the current selection to both the
     * coupon and the scholarship chooser.
     */
    private String userCouponId;
    TextView discountView;

    private CheckBox privacyCheckBox;

    /**
     * The "#" pattern prints no fraction digits; DecimalFormat rounds half-even by default, so
     * 12.6 prints as "13" and 12.5 as "12".
     */
    DecimalFormat amountFormat = new DecimalFormat("#");

    /**
     * Sent to the coupon and scholarship list APIs and copied into the scholarship chooser intent.
     */
    List<String> courseIds;

    /**
     * Preselected ids for the scholarship chooser; replaced by the bean's list when that is
     * non-null and cleared when the user opts out of scholarships.
     */
    List<String> scholarshipIds = new ArrayList<>();


    //缓存本次请求选中的课程id 优惠券id
    private List<NewOrderCreateRequest.RequestCourseBean> requestCourseBeanList = new ArrayList<>();
    /**
     * Sent with both createOrder and confirmOrder. loadScholarshipList can point it at the bean's
     * own list, so later in-place edits also change that list.
     */
    private List<NewOrderCreateRequest.RequestScholarshipBean> requestScholarshipList = new ArrayList<>();
    /**
     * Set from the scholarship chooser result and reset to false when a coupon is picked; when no
     * scholarship amount is applied it sends the scholarship row to state 4.
     */
    private boolean unUseScholarship = false;
    /**
     * Sent to confirmOrder and to the scholarship chooser; picking a coupon resets it to true.
     */
    private boolean autoMatchScholarship = true;


    /**
     * The lists are cast to Serializable for putExtra, so callers must pass list implementations
     * that are serializable (ArrayList is); any other list throws ClassCastException here.
     */
    public static void start(Context context, OrderConfirmBean orderConfirmBean, List<String> courseIds, List<NewOrderCreateRequest.RequestCourseBean> courseList, CouponBean mSelectedCouponBean, String totalTextbookAmount) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("orderConfirmBean", orderConfirmBean);
        intent.putExtra("courseIds", (Serializable) courseIds);
        intent.putExtra("courseList", (Serializable) courseList);
        intent.putExtra("totalTextbookAmount", totalTextbookAmount);
        intent.putExtra("selectedCoupBean", mSelectedCouponBean);
        context.startActivity(intent);
    }

    /**
     * Reads every extra before initView, because initView ends in bindOrderData, which uses
     * courseIds, mOrderConfirmBean and totalTextbookAmount.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // Unchecked cast; a missing extra leaves the field null.
        courseIds = (List<String>) getIntent().getSerializableExtra("courseIds");
        mOrderConfirmBean = (OrderConfirmBean) getIntent().getSerializableExtra("orderConfirmBean");
        totalTextbookAmount = getIntent().getStringExtra("totalTextbookAmount");

        //课程列表 -缓存
        requestCourseBeanList = (List<NewOrderCreateRequest.RequestCourseBean>) getIntent().getSerializableExtra("courseList");
        // Without this extra, selectedCoupon stays null and the coupon row shows the no-selection
        // states.
        if (getIntent().hasExtra("selectedCoupBean")) {
            //缓存之前选择的优惠券
            selectedCoupon = (CouponBean) getIntent().getSerializableExtra("selectedCoupBean");
        }

        // Created before initView so it exists by the time any pay flow can run.
        payHelper = new PayOrderHelper(this);
        setTitleText("确认订单");
        initView();
    }

    /**
     * Finds all views and wires their listeners before calling bindOrderData last, since binding
     * writes to these views.
     */
    private void initView() {

        courseListView = (ListView) findViewById(R.id.listView);
        courseAdapter = new ConfirmCourseAdapter(OrderConfirmActivity.this);
        courseListView.setAdapter(courseAdapter);

        mixDiscountLayout = (RelativeLayout) findViewById(R.id.layout_mix_discount);
        mixDiscountAmountView = (TextView) findViewById(R.id.tv_mix_discount_amount);

        //教材
        materialLayout = (RelativeLayout) findViewById(R.id.materiallayout);

        totalAmountView = (TextView) findViewById(R.id.tv_total_amount);
        discountLayout = findViewById(R.id.layout_discount);
        discountAmountView = (TextView) findViewById(R.id.tv_discount_amount);
        // 适用优惠（选中优惠券时显示）
        discountView = (TextView) findViewById(R.id.tv_discount);
        orderAmountView = (TextView) findViewById(R.id.tv_order_amount);

        payButton = (TextView) findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);

        cancelButton.setOnClickListener(this);
        // The back button inherited from ParentActivity uses the same handler, so back and cancel
        // both show the cancel-confirm dialog.
        backButton.setOnClickListener(this);
        payTypeView = (OrderPayTypeView) findViewById(R.id.orderPayTypeView);
        payTypeView.setOrderStatus(1);

        //教材
        materialAmountView = (TextView) findViewById(R.id.tv_order_material_amount);
        materialAnnotateView = (TextView) findViewById(R.id.tv_material_annotate);
        materialAnnotateView.setOnClickListener(this);

        //优惠券view
        confirmCouponView = (ConfirmCouponView) findViewById(R.id.cartCouponView);
        confirmCouponView.setOnClickListener(this);

        //奖学金view
        confirmScholarshipView = (ConfirmScholarshipView) findViewById(R.id.layout_scholarship);
        confirmScholarshipView.setOnClickListener(this);

        protocolLayout = (LinearLayout) findViewById(R.id.protocollayout);
        privacyView = (TextView) findViewById(R.id.tvprivacy);
        privacyCheckBox = (CheckBox) findViewById(R.id.privacy_checkbox);
        // Registered before bindOrderData, so the toggle in updateProtocolState already reaches
        // onCheckedChanged and updates the pay button.
        privacyCheckBox.setOnCheckedChangeListener(this);
        privacyView.setOnClickListener(this);
        bindOrderData();
    }

    /**
     * Runs once from initView and again after each successful recalculation; nothing happens when
     * mOrderConfirmBean is null. Each run fires the coupon and scholarship lookups again.
     */
    private void bindOrderData() {
        if (mOrderConfirmBean != null) {
            // When the new bean has no id list, the ids already held are kept.
            if (mOrderConfirmBean.scholarshipIds != null) {
                scholarshipIds = mOrderConfirmBean.scholarshipIds;
            }

            // Amounts are shown as they arrive, prefixed with ¥, without amountFormat.
            totalAmountView.setText("¥" + mOrderConfirmBean.totalAmount);
            orderAmountView.setText("¥" + mOrderConfirmBean.orderAmount);

            subjectsDiscountAmount = mOrderConfirmBean.subjectsDiscountAmount;

            List<CourseBean> courseList = new ArrayList<>();

            // Example: two groups holding 2 and 1 courses give 3 rows, in group order. The bean's
            // list and each courseList must be non-null.
            for (OrderConfirmBean.ListBean listBean : mOrderConfirmBean.list) {
                for (CourseBean courseBean : listBean.courseList) {
                    courseList.add(courseBean);
                }
            }
            courseAdapter.setData(courseList);
            courseAdapter.notifyDataSetChanged();

            // Always passes the intent value, so a recalculation does not change the material
            // amount.
            updateMaterialAmount(totalTextbookAmount);
            updateMixDiscount(subjectsDiscountAmount);
            refreshCouponView(mOrderConfirmBean);
            refreshScholarshipView(mOrderConfirmBean);

            // 更新课程协议状态
            updateProtocolState();
        }
    }

    /**
     * Each handled status sets layout visibility, checkbox state and pay-button state together.
     * With status 1 the pay button stays disabled until the user checks the box, through
     * onCheckedChanged.
     */
    private void updateProtocolState() {
        // 0:无协议 1:未同意协议 2：已同意协议
        int protocolStatus = mOrderConfirmBean.protocolStatus;
        // toggle fires onCheckedChanged, which enables or disables the pay button; for statuses 0
        // to 2 the switch then sets both explicitly.
        privacyCheckBox.toggle();
        switch (protocolStatus) {
            case 0:
                protocolLayout.setVisibility(View.GONE);
                privacyCheckBox.setChecked(true);
                payButton.setEnabled(true);
                break;
            case 1:
                protocolLayout.setVisibility(View.VISIBLE);
                privacyCheckBox.setChecked(false);
                payButton.setEnabled(false);
                break;
            case 2:
                protocolLayout.setVisibility(View.VISIBLE);
                privacyCheckBox.setChecked(true);
                payButton.setEnabled(true);
                break;
            default:
                break;
        }
        // 课程协议文案内容显示
        privacyView.setText(Html.fromHtml(getString(R.string.protocol)));
    }

    /**
     * The material row is shown in both branches. An empty value shows "¥0"; otherwise the field
     * is shown, which is also the value the only caller passes.
     */
    private void updateMaterialAmount(String s) {
        if (TextUtils.isEmpty(s)) {
            materialLayout.setVisibility(View.VISIBLE);
            materialAmountView.setText("¥0");

        } else {
            materialLayout.setVisibility(View.VISIBLE);
            materialAmountView.setText("¥" + totalTextbookAmount);
        }
    }

    /**
     * Example: null or 0 hides the row; 30 shows it and formats "30" through AppUtils with
     * amountFormat.
     */
    private void updateMixDiscount(Integer subjectsDiscountAmount) {
        if (subjectsDiscountAmount == null || subjectsDiscountAmount == 0) {
            mixDiscountLayout.setVisibility(View.GONE);
        } else {
            mixDiscountLayout.setVisibility(View.VISIBLE);
            AppUtils.setPriceText(OrderConfirmActivity.this, mixDiscountAmountView, String.valueOf(subjectsDiscountAmount), amountFormat, false);
        }
    }


    /**
     * 接口请求过来的的奖学金bean
     */

    private void loadScholarshipList(OrderConfirmBean confirmBean) {
        // Keeps the current list when the bean or its list is null. The assignment shares the
        // bean's list object, so the clear and addAll in onActivityResult also change that list.
        if (confirmBean != null) {
            if (confirmBean.scholarshipList != null) {
                requestScholarshipList = confirmBean.scholarshipList;
            }
        }
    }


    /**
     * Fetches coupons for the selected courses with type 1 and sets the coupon row from the
     * result. The state codes go to ConfirmCouponView, and only the state-3 case also receives the
     * bean.
     */
    private void refreshCouponView(final OrderConfirmBean orderbean) {
        getApi().getShoppingCouponsByType(courseIds, 1, new ResultCallback<List<CouponBean>>() {
            @Override
            public void onSuccess(List<CouponBean> bean) {
                handleCouponList(bean);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the row gets state 0 and its visibility is left as it was.
                confirmCouponView.setCouponState(0, null);
            }

            // Empty or null result: state 1, row and discount label hidden. Otherwise the row is
            // shown and the state depends on whether a coupon was chosen and whether any coupon
            // has canUse == 1.
            private void handleCouponList(List<CouponBean> result) {
                if (result == null || result.size() == 0) {
                    // 无可用优惠券,设置不可见不可点
                    confirmCouponView.setCouponState(1, null);
                    confirmCouponView.setVisibility(View.GONE);
                    setDiscountVisible(false);
                } else {
                    confirmCouponView.setVisibility(View.VISIBLE);
                    //判断优惠券是否有可用
                    boolean isAnyUsable = false;
                    for (CouponBean couponBean : result) {
                        if (couponBean.canUse == 1) {
                            isAnyUsable = true;
                            break;
                        }
                    }
                    // Example: no coupon chosen, one usable coupon and a subjects discount of 20
                    // give state 4 with the discount label hidden; with a discount of null or 0
                    // the row gets state 2.
                    if (selectedCoupon == null) {
                        if (isAnyUsable) {
                            if(subjectsDiscountAmount!=null && subjectsDiscountAmount.intValue()>0){
                                confirmCouponView.setCouponState(4, null);
                                setDiscountVisible(false);
                            }else{
                                confirmCouponView.setCouponState(2, null);
                            }
                            // 有优惠券,先设置优惠券为可用
                        } else {
                            // 无可用优惠券,设置不可见不可点
                            confirmCouponView.setCouponState(1, null);
                            confirmCouponView.setVisibility(View.GONE);
                        }
                    } else {
                        // Copied even when the id is "-1", so the choosers later receive "-1" as
                        // the selection.
                        userCouponId = selectedCoupon.userCouponId;
                        // "-1" gives state 4 with the discount label hidden; any other id gives
                        // state 3 with the bean and shows the label.
                        if (selectedCoupon.userCouponId.equals("-1")) {
                            confirmCouponView.setCouponState(4, null);
                            setDiscountVisible(false);
                        } else {
                            confirmCouponView.setCouponState(3, orderbean);
                            setDiscountVisible(true);
                        }
                    }
                }
            }
        });
    }


    /**
     * Only the "适用优惠" label is toggled; the coupon row has its own visibility.
     */
    private void setDiscountVisible(boolean selected) {
        discountView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /**
     * Same pattern for scholarships: the row state comes from the returned list, the applied
     * scholarshipAmount in mOrderConfirmBean and unUseScholarship.
     */
    private void refreshScholarshipView(final OrderConfirmBean orderbean) {
        getApi().getScholarshipList(courseIds, 1, new ResultCallback<List<CouponBean>>() {
            @Override
            public void onSuccess(List<CouponBean> bean) {
                handleScholarshipList(bean);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the row gets state 0 and its visibility is left as it was.
                confirmScholarshipView.setScholarshipState(0, null);
            }

            // Order of checks: an empty or null list hides the row; an applied amount gives state
            // 3; otherwise the opt-out flag gives state 4; otherwise any usable entry gives state
            // 2, and none hides the row with state 1.
            private void handleScholarshipList(List<CouponBean> result) {
                if (result == null || result.size() == 0) {
                    // 无可用奖学金,设置不可见不可点
                    confirmScholarshipView.setVisibility(View.GONE);
                    confirmScholarshipView.setScholarshipState(1, null);
                } else {
                    // 有可用奖学金
                    confirmScholarshipView.setVisibility(View.VISIBLE);
                    // 选中了奖学金
                    if (!TextUtils.isEmpty(mOrderConfirmBean.scholarshipAmount) && !mOrderConfirmBean.scholarshipAmount.equals("0")) {
                        confirmScholarshipView.setScholarshipState(3, orderbean);
                    } else {
                        //判断奖学金是否有可用
                        boolean isAnyUsable = false;
                        for (CouponBean couponBean : result) {
                            if (couponBean.canUse == 1) {
                                isAnyUsable = true;
                                break;
                            }
                        }
                        // 没有选中 且必须为其设置状态（有可用或者无可用）
                        if (!unUseScholarship) {
                            // 可用
                            if (isAnyUsable) {
                                confirmScholarshipView.setScholarshipState(2, null);
                            } else {
                                // 不可用
                                confirmScholarshipView.setVisibility(View.GONE);
                                confirmScholarshipView.setScholarshipState(1, null);
                            }
                        } else {
                            // 不使用奖学金
                            confirmScholarshipView.setScholarshipState(4, null);
                        }

                    }
                }

            }
        });
    }

    /**
     * Shows loading, takes the scholarship list from the current quote and sends createOrder with
     * the quote's coupon and discount values. Both callback paths hide loading.
     */
    private void submitOrder() {

        showLoading();
        // Makes the request carry the scholarship list of the latest quote when the quote has one.
        loadScholarshipList(mOrderConfirmBean);
        LogUtil.debug("createOrderNew newOrderCreateRequest<>" + requestScholarshipList);
        // 奖学金和优惠券选择完成后，下单
        getApi().createOrder(requestCourseBeanList, mOrderConfirmBean.couponId, requestScholarshipList, mOrderConfirmBean.discountAmount, mOrderConfirmBean.couponAmount, subjectsDiscountAmount, new StatusCallback<OrderCreateBean>() {
            @Override
            public void onSuccess(OrderCreateBean bean) {
                handleOrderCreated(bean);
            }

            @Override
            public void onError(int status, String msg) {
                hideLoading();
                handleCreateOrderError(status, msg);
            }

            // Keeps the result so onPayResult can later read orderNo and orderId.
            private void handleOrderCreated(OrderCreateBean result) {
                hideLoading();
                orderCreateBean = result;
                startPay(result.orderNo, result.actualAmount);
            }
        });
    }

    /**
     * Status 201 offers to recalculate (confirm) or leave (cancel); 202 only lets the user leave;
     * 207 goes to AppUtils.showMultiAccountDialog; any other status shows the message as a toast.
     */
    private void handleCreateOrderError(int status, String msg) {
        if (status == 201) {
            new AlertDialog.Builder(OrderConfirmActivity.this)
                    .setMessage(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Recalculates with the current coupon and cached lists, and the
                            // screen binds the new quote.
                            recalculateOrder(mOrderConfirmBean.couponId, requestCourseBeanList, requestScholarshipList);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        } else if (status == 202) {
            new AlertDialog.Builder(OrderConfirmActivity.this)
                    .setMessage(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        } else if (status == 207) {
            AppUtils.showMultiAccountDialog(this, msg);
        } else {
            showToast(msg);
        }
    }

    /**
     * Sends the coupon id, autoMatchScholarship and both lists. On success the new quote replaces
     * mOrderConfirmBean and is bound again, which also refreshes the coupon and scholarship rows.
     * On error the old quote stays and a toast shows.
     */
    private void recalculateOrder(final String couponId, final List<NewOrderCreateRequest.RequestCourseBean> courseList,final List<NewOrderCreateRequest.RequestScholarshipBean> scholarshipList) {
        showLoading();
        getApi().confirmOrder(couponId, autoMatchScholarship, courseList, scholarshipList, new StatusCallback<OrderConfirmBean>() {
            @Override
            public void onSuccess(OrderConfirmBean bean) {
                handleConfirmLoaded(bean);
            }

            @Override
            public void onError(int status, String msg) {

                hideLoading();
                showToast(msg);
            }

            private void handleConfirmLoaded(OrderConfirmBean result) {
                hideLoading();
                mOrderConfirmBean = result;
                //数据绑定
                bindOrderData();
            }
        });
    }


    /**
     * Does nothing when payHelper is null; the pay way is read from payTypeView when this runs.
     */
    private void startPay(String orderNo, int actualAmount) {
        if (payHelper != null) {
            payHelper.pay(orderNo, payTypeView.getPayWay(), actualAmount);
        }
    }

    /**
     * EventBus delivers this on the main thread. Events that arrive before an order exists are
     * ignored. Once an order exists, the result screen opens and this activity finishes whatever
     * the code; code 0 also triggers submitInBackground with 13.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        if (orderCreateBean != null) {
            PayResultActivity.start(OrderConfirmActivity.this, orderCreateBean.orderNo, orderCreateBean.orderId, event.code);
            if (payHelper != null && event.code == 0) {
                payHelper.submitInBackground(orderCreateBean.orderNo, 13);
            }
            finish();
        }
    }

    /**
     * Dispatches by view id; each id has its own action and any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_pay) {
            submitOrder();
        } else if (id == R.id.tv_cancel
                || id == R.id.iv_back) {

            // Only "确认取消" finishes the activity; "再想想" just closes the dialog.
            DialogUtils.showDialog(OrderConfirmActivity.this, "确认取消订单？", true, "课程名额有限，推荐尽快报名哦", 0,
                    "确认取消", new DialogUtils.DialogButtonListener() {
                        @Override
                        public void onAction(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    },
                    "再想想", new DialogUtils.DialogButtonListener() {
                        @Override
                        public void onAction(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, false);

        } else if (id == R.id.cartCouponView) {
            // 选择优惠券
            String selectedId = TextUtils.isEmpty(userCouponId) ? "" : userCouponId.equals("-1") ? "-1" : mOrderConfirmBean.couponId;

            // selectedId rule: a null or empty userCouponId gives "", "-1" gives "-1", and any
            // other value gives mOrderConfirmBean.couponId. For example, userCouponId "88" with
            // couponId "C1" sends "C1".
            CouponsDialogActivity.startWithCourseIds(OrderConfirmActivity.this, courseIds, 2,selectedId);
        } else if (id == R.id.layout_scholarship) {
            // Refreshes the cached scholarship list from the current quote before the chooser
            // opens.
            loadScholarshipList(mOrderConfirmBean);
            openScholarshipChooser(scholarshipIds);
        } else if (id == R.id.tv_material_annotate) {
            // 显示教材补充 文字说明
            DialogUtils.showDialog(OrderConfirmActivity.this, "关于教材",
                    false, "所购买的教材将会在第一次上课时，发放给学员", 0,
                    null, null, "知道了", new DialogUtils.DialogButtonListener() {
                        @Override
                        public void onAction(Dialog dialog) {
                            dialog.dismiss();
                        }
                    },
                    false);
        } else if (id == R.id.tvprivacy) {
            // The agreement page opens only when the quote holds a non-empty URL.
            if (!TextUtils.isEmpty(mOrderConfirmBean.protocolUrl)) {
                WebViewActivity.launch(this, "课程协议", mOrderConfirmBean.protocolUrl, false);
            }
        }
    }

    /**
     * Packs the current choices into ArrayList extras for the scholarship chooser. The result
     * comes back to onActivityResult under request code 1000.
     */
    private void openScholarshipChooser(List<String> scholarshipIds) {
        Intent intent = new Intent(this, ChooseScholarShipMainActivity.class);

        ArrayList<String> selectScholarshipList = new ArrayList<>();
        // Checks the field but copies the parameter; the only caller passes the field, so both are
        // the same list. An empty list is sent as a null extra.
        if (this.scholarshipIds == null || this.scholarshipIds.size() == 0) {
            selectScholarshipList = null;
        } else {
            selectScholarshipList.addAll(scholarshipIds);
        }
        //课程id
        ArrayList<String> courseIdList = new ArrayList<>();
        // courseIds and requestCourseBeanList must be non-null, because ArrayList.addAll throws
        // NullPointerException on null.
        courseIdList.addAll(courseIds);

        //课程列表
        ArrayList<NewOrderCreateRequest.RequestCourseBean> courseList = new ArrayList<>();
        courseList.addAll(requestCourseBeanList);

        intent.putExtra("param_scholarshipIds", selectScholarshipList);
        intent.putExtra("param_courseids", courseIdList);
        intent.putExtra("param_orderbean", mOrderConfirmBean);
        //不使用奖学金
        intent.putExtra("selected_no_use_scholarship_key", unUseScholarship);
        //自动计算奖学金
        intent.putExtra("selected_automatch_scholarship_key", autoMatchScholarship);
        intent.putExtra("selected_course_key", courseList);
        // Uses the same selection rule as the coupon chooser, so both screens see the same coupon.
        intent.putExtra("userCouponId", TextUtils.isEmpty(userCouponId) ? "" : userCouponId.equals("-1") ? "-1" : mOrderConfirmBean.couponId);

        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.translate_in, R
                .anim.translate_out);
    }

    /**
     * Ignores results that are not RESULT_OK. Code 1234 carries a coupon and code 1000 carries
     * scholarship choices; both end in recalculateOrder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1234:
                LogUtil.errorWithTag("COUPON", "OrderConfirm calculate COUPON");
                if (data == null) {
                    break;
                }
                // A new coupon resets the scholarship flags, so the recalculation matches
                // scholarships automatically again.
                autoMatchScholarship = true;
                unUseScholarship = false;
                selectedCoupon = (CouponBean) data.getSerializableExtra("coupon");
                // The "coupon" extra must be present, since its userCouponId is read right away.
                userCouponId = selectedCoupon.userCouponId;

                // On this path the coupon's userCouponId is sent as the coupon id; the other
                // recalculation paths send mOrderConfirmBean.couponId.
                recalculateOrder(selectedCoupon.userCouponId, requestCourseBeanList, requestScholarshipList);
                break;
            case 1000:
                LogUtil.errorWithTag("COUPON", "OrderConfirm calculate SCHOLARSHIP");
                if (data != null) {
                    // Clears in place and refills, so a list shared with the quote changes too.
                    // The "selected_scholarship_key" extra must be non-null for addAll below.
                    requestScholarshipList.clear();
                    //请求过去的列表选中的列表
                    List<NewOrderCreateRequest.RequestScholarshipBean> requestList = (List<NewOrderCreateRequest.RequestScholarshipBean>) data.getSerializableExtra
                            ("selected_scholarship_key");

                    requestScholarshipList.addAll(requestList);
                    unUseScholarship = data.getBooleanExtra("selected_no_use_scholarship_key", false);
                    // Reads "auto_match_scholarship" and defaults to true when the extra is
                    // absent.
                    autoMatchScholarship = data.getBooleanExtra("auto_match_scholarship", true);
                    LogUtil.debugWithTag("COUPON", "OrderConfirm unUseScholarship:" + unUseScholarship);
                    // Opting out clears the preselected ids, so the next chooser opens with a null
                    // id list.
                    if (unUseScholarship) {
                        if (scholarshipIds != null) {
                            scholarshipIds.clear();
                        }
                    }

                    recalculateOrder(mOrderConfirmBean.couponId, requestCourseBeanList, requestScholarshipList);
                }

                break;
        }
    }

    /**
     * The pay button follows the checkbox, so with status 1 it stays disabled until the user
     * agrees.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        privacyCheckBox.setChecked(b);
        payButton.setEnabled(b);
    }

    /**
     * Binds each CourseBean to a row showing title, schedule, teacher, session count, textbook
     * price and prices.
     */
    public static class ConfirmCourseAdapter extends BaseListAdapter<CourseBean> {

        public ConfirmCourseAdapter(Context context) {
            super(context);
        }

        /**
         * Standard holder reuse: a new row is inflated only when convertView is null, and the
         * holder is kept in the view tag.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflating with a null parent means the item root's layout params are not
                // applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_confirm_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CourseBean bean = getItem(i);

            if (bean == null) {
                convertView = null;
            } else {
                viewHolder.titleView.setText(bean.courseTitle);
                // Example: periodStr "Sat", startTime "09:00" and endTime "10:30" show as "Sat |
                // 09:00-10:30".
                viewHolder.periodView.setText(bean.periodStr + " | " + bean.startTime + "-" + bean.endTime);
                viewHolder.dateView.setText(bean.startDate + "-" + bean.endDate);
                viewHolder.teacherView.setText("主讲老师: " + bean.teacherName);
                viewHolder.numView.setText(bean.seqRemainStr + "：共" + bean.seqRemainCount + "个课次");

                // 教材
                if (TextUtils.isEmpty(bean.textBookAmount)) {
                    viewHolder.materialView.setVisibility(View.GONE);
                    viewHolder.materialPriceView.setVisibility(View.GONE);
                } else {
                    viewHolder.materialView.setText(bean.textBookAmount);
                    viewHolder.materialView.setVisibility(View.VISIBLE);
                    viewHolder.materialPriceView.setVisibility(View.VISIBLE);
                }

                // 优惠后金额
                if (TextUtils.isEmpty(bean.afterDiscountAmout)) {
                    viewHolder.remainAmountView.setVisibility(View.GONE);
                    viewHolder.afterDiscountView.setText("¥" + bean.remainAmount);
                } else {
                    viewHolder.remainAmountView.setVisibility(View.VISIBLE);
                    SpannableString spannableString = new SpannableString("¥" + bean.remainAmount);
                    StrikethroughSpan span = new StrikethroughSpan();
                    // The strike covers the whole string, ¥ sign included.
                    spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.remainAmountView.setText(spannableString);

                    viewHolder.afterDiscountView.setText("¥" + bean.afterDiscountAmout);
                }

                // Course types 8 and 3 hide the teacher line; every other type shows it.
                if (bean.courseType == 8 || bean.courseType == 3) {
                    viewHolder.teacherView.setVisibility(View.GONE);
                } else {
                    viewHolder.teacherView.setVisibility(View.VISIBLE);
                }


            }
            return convertView;
        }

        /**
         * Holds the row's child views, found once per inflated row.
         */
        public static class ViewHolder {
            TextView titleView;
            TextView periodView;
            TextView dateView;
            View dateLine;
            TextView numView;
            TextView teacherView;
            TextView afterDiscountView;
            TextView remainAmountView;
            View dateLayout;

            // 教材
            TextView materialView;
            TextView materialPriceView;

            public ViewHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.tv_title);
                dateView = (TextView) view.findViewById(R.id.tv_date);
                numView = (TextView) view.findViewById(R.id.tv_num);
                teacherView = (TextView) view.findViewById(R.id.tv_teacher);
                afterDiscountView = (TextView) view.findViewById(R.id.tv_after_discount_amount);
                remainAmountView = (TextView) view.findViewById(R.id.tv_remain_amount);
                dateLayout = view.findViewById(R.id.layout_date);
                dateLine = view.findViewById(R.id.v_date_line);
                periodView = (TextView) view.findViewById(R.id.tv_period);
                materialPriceView = (TextView) view.findViewById(R.id.tv_material_price);
                materialView = (TextView) view.findViewById(R.id.tv_material);
            }
        }

    }
}
