/*
 * Bottom bar with cancel and pay buttons plus a payment countdown, shown only for orders in status
 * 1. setData stores the bean and either starts a CountDownTimer from its countdownSeconds or hides
 * the bar. Button clicks hand that stored bean to the listener. At most one timer runs at a time:
 * starting one cancels the previous timer, and detaching from the window stops it.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;

public class OrderOperateView extends LinearLayout {
    //倒计时时间
    TextView timeLeftText;
    //操作layout
    View operateLayout;
    //取消订单
    TextView cancelButton;
    //支付订单
    TextView payButton;

    Context mContext;

    OrderOperateListener listener;

    OrderDetailBean orderDetail;

    /**
     * Replaced on every start and kept so that stopCountdown can cancel it.
     */
    private CountDownTimer countDownTimer;

    public OrderOperateView(Context context) {
        super(context);
        init(context);
    }

    public OrderOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OrderOperateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mContext = context;

        View root = inflate(mContext, R.layout.view_order_operate, this);
        timeLeftText = (TextView) root.findViewById(R.id.tv_time_left);
        operateLayout = root.findViewById(R.id.layout_operate);
        cancelButton = (TextView) root.findViewById(R.id.tv_cancel_order);
        // Passes the bean from the last setData call; before any setData it is null.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onCancelOrder(orderDetail);
                }
            }
        });
        payButton = (TextView) root.findViewById(R.id.tv_pay_order);
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onPayOrder(orderDetail);
                }
            }
        });
    }

    /**
     * Status 1 shows the view and restarts the countdown; any other status hides it and stops the
     * countdown.
     */
    public void setData(OrderDetailBean orderDetail) {
        this.orderDetail = orderDetail;

        if (orderDetail.status == 1){
            setVisibility(VISIBLE);
            startCountdown();
        } else {
            setVisibility(GONE);
            stopCountdown();
        }

    }

    /**
     * Stopping first keeps an older timer from still writing into timeLeftText after a second
     * setData. Example: countdownSeconds 600 gives a 600000 ms timer that ticks every second; a
     * tick at 599000 ms shows formatDuration(599).
     */
    private void startCountdown(){
        stopCountdown();

        countDownTimer = new CountDownTimer(orderDetail.countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftText.setText("请在"+ AppUtils.formatDuration((int) (millisUntilFinished / 1000))+"内完成支付，超时订单将自动取消。");
            }

            @Override
            public void onFinish() {
                stopCountdown();
            }
        };
        countDownTimer.start();
    }

    /**
     * Also runs before each restart and on detach, so the expired text is set whenever a timer
     * exists, even if it has not run out; with no timer yet, nothing changes.
     */
    private void stopCountdown(){
        if (countDownTimer != null){
            countDownTimer.cancel();
            timeLeftText.setText("订单已失效");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountdown();
    }

    public void setOnOrderInfoListener(OrderOperateListener listener){
        this.listener = listener;
    }
}
