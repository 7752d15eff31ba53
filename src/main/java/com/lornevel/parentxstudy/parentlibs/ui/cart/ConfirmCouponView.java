/*
 * Compound view for the coupon row of an order confirmation screen; it inflates
 * view_confirm_coupon and keeps a name text view and an amount text view. setCouponState maps a
 * state code, plus the order data in state 3, to a label, a label color and an amount shown
 * through AppUtils.setPriceText with the "#" format. Codes it does not recognise, or state 3 with
 * a null bean, only clear the label and leave the amount as it was.
 */
package com.lornevel.parentxstudy.parentlibs.ui.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;

import java.text.DecimalFormat;

public class ConfirmCouponView  extends RelativeLayout {

    private TextView couponNameView;
    private TextView couponAmountView;
    private Context mContext;
    /**
     * The "#" pattern formats numbers with no fraction digits and no grouping; for example, 12.5
     * formats as 12 under DecimalFormat's default half-even rounding.
     */
    DecimalFormat amountFormat = new DecimalFormat("#");
    public ConfirmCouponView(Context context) {
        super(context);
        init(context);
    }

    public ConfirmCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConfirmCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ConfirmCouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        View rootView = inflate(context, R.layout.view_confirm_coupon, this);
        couponNameView = (TextView) rootView.findViewById(R.id.tvCouponName);
        couponAmountView = (TextView) rootView.findViewById(R.id.tv_coupon_amount);
    }

    // state: 1 no coupon available, 2 coupons available, 3 coupon applied, 4 coupon declined
    public void setCouponState(int state, OrderConfirmBean orderConfirmBean){
        // States 1, 2 and 4 always show an amount of "0"; only state 3 shows the server's
        // couponAmount.
        if(state == 1){
            couponNameView.setText("无优惠券可用");
            couponNameView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            AppUtils.setPriceText(mContext, couponAmountView, "0", amountFormat, true);
            // Only state 1 greys the amount. The other branches leave its color as the layout or
            // an earlier call set it.
            couponAmountView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }else if(state == 2){
            couponNameView.setText("有优惠券可用");
            couponNameView.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            AppUtils.setPriceText(mContext, couponAmountView, "0", amountFormat, true);
        }else if(state == 3 && orderConfirmBean!=null){
            couponNameView.setText(orderConfirmBean.couponName);
            couponNameView.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            AppUtils.setPriceText(mContext, couponAmountView, orderConfirmBean.couponAmount, amountFormat, true);
        }else if(state == 4){
            couponNameView.setText("不使用优惠券");
            couponNameView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            AppUtils.setPriceText(mContext, couponAmountView, "0", amountFormat, true);
        }else{
            // The amount view is not touched here, so it keeps the last value shown.
            couponNameView.setText("");
        }

    }
}
