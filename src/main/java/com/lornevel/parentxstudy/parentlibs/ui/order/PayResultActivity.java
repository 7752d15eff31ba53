/*
 * Shows the outcome of an order payment and keeps it current. start() passes the order number,
 * order id and the caller's pay result as extras; onCreate reads them and wires the buttons, and
 * each onResume asks the server for the order status with getOrderStatus. The reply picks which
 * ViewFlipper child is shown, and for an order still awaiting payment a CountDownTimer rewrites
 * the message view every second. startCountDown cancels the previous timer before creating a new
 * one, so one timer at most is kept, and onDestroy cancels it.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.LogoutMessage;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderStatusBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends ParentActivity {

    ViewFlipper viewFlipper;
    TextView payButton;
    TextView homeButton;
    TextView successDetailButton;
    TextView refreshButton;
    TextView confirmDetailButton;
    TextView errorMsgView;

    String orderNo;
    String orderId;
    /**
     * Read from the "payResult" extra with 0 as default; it is used only when the status request
     * fails, where 0 shows child 3 and any other value shows the countdown child.
     */
    int payResult = 0;

    private CountDownTimer countDownTimer;

    public static void start(Context context, String orderNo, String orderId, int payResult) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("payResult", payResult);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        orderNo = this.getIntent().getStringExtra("orderNo");
        orderId = this.getIntent().getStringExtra("orderId");
        payResult = this.getIntent().getIntExtra("payResult", 0);
        setTitleText("");
        initView();
    }

    private void initView() {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        errorMsgView = (TextView) findViewById(R.id.tvErrorMsg);

        payButton = (TextView) findViewById(R.id.btnPay);
        // Opens the order detail for orderNo and finishes this screen, exactly as the two detail
        // buttons below do.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                OrderDetailActivity.start(PayResultActivity.this, orderNo);
                PayResultActivity.this.finish();
            }
        });
        homeButton = (TextView) findViewById(R.id.btnHome);
        // Starts MainActivity with the "main_new_intent_init" flag and posts a LogoutMessage on
        // the default EventBus; this screen is not finished here.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
                intent.putExtra("main_new_intent_init", true);
                startActivity(intent);
                EventBus.getDefault().post(new LogoutMessage());
            }
        });

        successDetailButton = (TextView) findViewById(R.id.btnSuccessOrderDetail);
        successDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                OrderDetailActivity.start(PayResultActivity.this, orderNo);
                PayResultActivity.this.finish();
            }
        });

        refreshButton = (TextView) findViewById(R.id.btnRefresh);
        // Re-runs the same status query as onResume, which can restart the countdown from the
        // server's value.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                loadOrderStatus();
            }
        });

        confirmDetailButton = (TextView) findViewById(R.id.btnConfirmOrderDetail);
        confirmDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                OrderDetailActivity.start(PayResultActivity.this, orderNo);
                PayResultActivity.this.finish();
            }
        });
    }

    /**
     * Runs on first show and on every return to the foreground, so the displayed state follows the
     * server each time the user comes back to this screen.
     */
    @Override protected void onResume() {
        super.onResume();
        loadOrderStatus();
    }

    @Override protected void onDestroy() {
        cancelCountDown();
        super.onDestroy();
    }

    /**
     * The loading indicator shown here is hidden again on both the success and the failure path.
     */
    private void loadOrderStatus() {
        showLoading();
        getApi().getOrderStatus(orderNo, new ResultCallback<OrderStatusBean>() {
            @Override public void onSuccess(OrderStatusBean data) {
                updateStatus(data);
            }

            // Without a server answer the screen falls back to the caller's result: payResult 0
            // shows child 3, anything else shows child 1 with a fixed 30 * 60 = 1800 second
            // countdown.
            @Override public void onFailure(String msg) {
                hideLoading();
                if (payResult == 0) {
                    viewFlipper.setDisplayedChild(3);
                } else {
                    viewFlipper.setDisplayedChild(1);
                    startCountDown(30 * 60);
                }
            }

            public void updateStatus(OrderStatusBean statusBean) {
                hideLoading();
                // orderStatus 2 shows child 2 and 5 shows child 3; every other status shows child
                // 1 and counts down from the server's countdownSeconds, e.g. 900 gives a 15-minute
                // timer.
                if (statusBean.orderStatus == 2) {
                    viewFlipper.setDisplayedChild(2);
                } else if (statusBean.orderStatus == 5) {
                    viewFlipper.setDisplayedChild(3);
                } else {
                    viewFlipper.setDisplayedChild(1);
                    startCountDown(statusBean.countdownSeconds);
                }
            }
        });
    }

    /**
     * Any running timer is cancelled first, so repeated refreshes never leave two timers writing
     * to errorMsgView.
     */
    public void startCountDown(int seconds) {
        cancelCountDown();
        // seconds * 1000 is computed in int before it becomes a long, which holds up to 2,147,483
        // seconds; ticks come every 1000 ms, so an 1800-second countdown runs 1,800,000 ms.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override public void onTick(long millis) {
                SpannableStringBuilder sp = new SpannableStringBuilder();
                sp.append("请在");
                // start and end bracket only the formatted remaining time, so only that part gets
                // the color_ff7400 span; with the two-character prefix, start is 2 and end is 2
                // plus the duration text's length.
                int start = sp.length();
                // millis / 1000 drops the fraction, so 59,999 ms left is formatted as 59 seconds.
                sp.append(AppUtils.formatDuration((int) (millis / 1000)));
                int end = sp.length();
                sp.append("内完成支付，超时订单将自动取消");

                sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff7400)),
                        start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                errorMsgView.setText(sp);
            }

            // When time runs out the expired-order text is written through cancelCountDown.
            @Override public void onFinish() {
                cancelCountDown();
            }
        };
        countDownTimer.start();
    }

    /**
     * Does nothing before the first timer exists; after that every call cancels it and sets the
     * expired-order text, including the call at the start of startCountDown, whose text the next
     * tick replaces.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            errorMsgView.setText("订单已失效");
        }
    }
}
