/*
 * Shows one order's details, loaded by the order number from the intent, and lets the user cancel
 * or pay it. onCreate binds the child views, and then one getOrderDetail request fills all of them
 * at once. The operate view calls back into onCancelOrder and onPayOrder with the loaded bean.
 * Cancelling asks for confirmation and finishes the screen on success. Paying passes the order
 * number, the pay-type view's current choice and the amount to PayOrderHelper, and a
 * PayResultEvent then opens PayResultActivity and closes this screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.PayResultEvent;
import com.lornevel.parentxstudy.parentlibs.pay.PayOrderHelper;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;
import com.lornevel.parentxstudy.parentlibs.utils.PermissionHelper;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情
 */

public class OrderDetailActivity extends ParentActivity implements OrderOperateListener {

    String orderNo;
    String orderType;
    /**
     * Defaults to false when the intent has no showToast extra, which is the case for start().
     */
    private boolean showToast = false;
    OrderCourseView courseView; //课程信息
    OrderAmountView amountView; //费用信息
    OrderInfoView infoView; //订单编号、交易时间
    OrderPayInfoView payInfoView;//流水
    OrderPayTypeView payTypeView; //选择支付类型
    OrderOperateView operateView;//取消订单、支付订单
    PayOrderHelper payPresenter;

    public static void start(Context mContext, String orderNo) {
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        mContext.startActivity(intent);
    }

    /**
     * Same as start() but also passes showToast; when true, the first successful load toasts the
     * order's paid, cancelled or expired state.
     */
    public static void startWithToast(Context mContext, String orderNo, boolean showToast) {
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("showToast", showToast);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // Read before loadOrderDetail runs at the end of onCreate; the same field is later passed
        // on to PayResultActivity.
        orderNo = getIntent().getStringExtra("orderNo");
        showToast = getIntent().getBooleanExtra("showToast", false);
        setTitleText("订单详情");
        courseView = (OrderCourseView) findViewById(R.id.orderCourseView);
        amountView = (OrderAmountView) findViewById(R.id.orderAmountView);
        infoView = (OrderInfoView) findViewById(R.id.orderInfoView);
        payInfoView = (OrderPayInfoView) findViewById(R.id.orderPayInfoView);
        // This activity receives both operate-view buttons: cancel arrives as onCancelOrder, pay
        // as onPayOrder.
        infoView.setOnOrderInfoListener(this);
        payTypeView = (OrderPayTypeView) findViewById(R.id.orderPayTypeView);
        operateView = (OrderOperateView) findViewById(R.id.orderOperateView);
        operateView.setOnOrderInfoListener(this);

        payPresenter = new PayOrderHelper(this);

        loadOrderDetail();
    }

    //加载订单详情
    private void loadOrderDetail() {
        showLoading();
        // The loading indicator is hidden in both callbacks; on failure the child views keep their
        // layout defaults and the error text is toasted.
        getApi().getOrderDetail(orderNo, new ResultCallback<OrderDetailBean>() {
            @Override
            public void onSuccess(OrderDetailBean orderDetailBean) {
                showDetail(orderDetailBean);
            }

            // Each child view takes only the part of the bean it shows; payTypeView reads just the
            // status to decide whether it is shown.
            public void showDetail(OrderDetailBean orderDetailBean) {
                hideLoading();
                courseView.setData(orderDetailBean.courseList);
                amountView.setData(orderDetailBean);
                infoView.setData(orderDetailBean);
                payInfoView.setData(orderDetailBean.payInfo);
                payTypeView.setOrderStatus(orderDetailBean.status);
                operateView.setData(orderDetailBean);
                showStatusToast(orderDetailBean);
            }

            @Override
            public void onFailure(String errorString) {
                hideLoading();
                showToast(errorString);
            }
        });
    }

    /**
     * Runs after every successful load but toasts only when showToast was passed as true; statuses
     * other than 2, 4 and 6 fall through the switch with no toast.
     */
    private void showStatusToast(OrderDetailBean orderDetailBean) {
        if (!showToast) {
            return;
        }
        switch (orderDetailBean.status) {
            case 2: //已支付
                ToastUtils.show("订单已支付");
                break;
            case 4: //已取消
                ToastUtils.show("您已取消支付该订单");
                break;
            case 6: //过期未支付
                ToastUtils.show("订单支付超时已自动取消");
                break;
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderNo) {
        showLoading();
        getApi().cancelOrder(orderNo, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                showCancelled(s);
            }

            // Marks the info view cancelled and then calls finish() right after the success toast,
            // so the order is not reloaded.
            public void showCancelled(String result) {
                hideLoading();
                showToast("取消订单成功!");
                if (infoView != null) {
                    infoView.markCancelled();
                }
                finish();
            }

            @Override
            public void onFailure(String errorString) {
                hideLoading();
                showToast(errorString);
            }
        });
    }

    @Override
    public void onCancelOrder(final OrderDetailBean detail) {
        // Only the positive button cancels, using the order number from the bean the operate view
        // passed rather than the intent's orderNo; the negative button just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("是否取消订单？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder(detail.orderNo);
                    }
                })
                .setNegativeButton("否", null)
                .create()
                .show();
    }

    @Override
    public void onPayOrder(final OrderDetailBean detail) {
        // Rounding example: actualAmount "0.29" gives 0.29 * 100 = 28.999999999999996 as a double,
        // and Math.round turns that into 29, where a plain int cast would give 28. A null or
        // non-numeric amount string makes parseDouble throw.
        if (payPresenter != null) {
            // 金额以分为单位提交
            payPresenter.pay(detail.orderNo, payTypeView.getPayWay(), (int) Math.round(Double.parseDouble(detail.actualAmount) * 100));
        }
    }

    /**
     * EventBus delivers this on the main thread; it forwards event.code with orderNo and orderType
     * to PayResultActivity and closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        PayResultActivity.start(this, orderNo, orderType, event.code);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Hands the result to PermissionHelper before calling the superclass.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
