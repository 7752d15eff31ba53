/*
 * Compound view that shows an order's status text, order number and creation time from an
 * OrderDetailBean. setData fills those three lines. markCancelled later rewrites the status as
 * code 4 and hides the operate text without needing a new bean. The listener is stored by
 * setOnOrderInfoListener.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;

public class OrderInfoView extends LinearLayout {

    //订单状态
    TextView statusText;
    //交易时间
    TextView timeText;
    //订单编号
    TextView orderNoText;
    TextView amountText;
    TextView operateText;

    Context mContext;

    OrderOperateListener listener;

    public OrderInfoView(Context context) {
        super(context);
        init(context);
    }

    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OrderInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, so the child TextViews are looked up once from view_order_info,
     * which is inflated with this view as its parent.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        mContext = context;

        View root = inflate(mContext, R.layout.view_order_info, this);
        statusText = (TextView) root.findViewById(R.id.tv_order_info_status);
        timeText = (TextView) root.findViewById(R.id.tv_order_info_time);
        orderNoText = (TextView) root.findViewById(R.id.tv_order_info_num);
        amountText = (TextView) root.findViewById(R.id.tv_order_total_amout);
        operateText = (TextView) root.findViewById(R.id.tv_order_info_operate);
    }

    /**
     * AppUtils.getPayStatusText turns the status number into text; operateText keeps whatever
     * visibility it already had.
     */
    public void setData(OrderDetailBean orderDetail) {
        statusText.setText("订单状态: " + AppUtils.getPayStatusText(orderDetail.status));
        orderNoText.setText("订单编号: " + orderDetail.orderNo);
        timeText.setText("订单时间: " + orderDetail.createTime);
    }

    /**
     * Uses status 4, which the detail screen's toast also treats as cancelled, to show the
     * cancelled text without reloading the order, and also hides the operate text.
     */
    public void markCancelled(){
        if (statusText != null){
            statusText.setText("订单状态: " + AppUtils.getPayStatusText(4));
            operateText.setVisibility(GONE);
        }
    }

    public void setOnOrderInfoListener(OrderOperateListener listener){
        this.listener = listener;
    }

}
