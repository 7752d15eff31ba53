/*
 * A compound view showing an order's price breakdown: order amount, amount paid, textbook fee, and
 * optional coupon, scholarship and subject-discount rows. init inflates the layout into this view
 * and caches the text and row views. setData fills them from an OrderDetailBean and hides each
 * optional row when its amount is absent. Formatting of the optional amounts is delegated to
 * AppUtils.setPriceText, using one shared DecimalFormat.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;

import java.text.DecimalFormat;

/**
 * 订单金额号显示信息界面
 */
public class OrderAmountView extends LinearLayout{

    Context mContext;

    TextView couponAmountText, scholarshipAmountText, materialAmountText, discountAmountText,couponNameText,subjectDiscountText;
    TextView amountText,totalAmountText;
    RelativeLayout couponLayout, scholarshipLayout, subjectDiscountLayout,textbookAmountLayout;

    /**
     * The "#" pattern has no fraction digits. The same instance is passed to all three
     * setPriceText calls.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#");

    /**
     * Every constructor routes to init, so the view works the same when created in code or from
     * XML.
     */
    public OrderAmountView(Context context) {
        super(context);
        init(context);
    }

    public OrderAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OrderAmountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;

        // Passing this as the root attaches the layout to this view and returns this view, so
        // rootView.findViewById and the plain findViewById calls below search the same tree.
        View rootView = inflate(context, R.layout.view_order_amount,  this);

        amountText = (TextView)rootView.findViewById(R.id.tv_order_amout);
        totalAmountText = (TextView) rootView.findViewById(R.id.tv_order_total_amout);

        discountAmountText = (TextView) findViewById(R.id.tv_discount_amount);

        couponAmountText = (TextView) findViewById(R.id.tv_coupon_amount);
        couponNameText  = (TextView)findViewById(R.id.tvCouponName);
        scholarshipAmountText = (TextView) findViewById(R.id.tv_scholarship_amount);
        materialAmountText = (TextView) findViewById(R.id.tv_order_material_amount);
        subjectDiscountText = (TextView) findViewById(R.id.tv_subject_discount_amount);

        couponLayout = (RelativeLayout) findViewById(R.id.layout_coupon);
        scholarshipLayout = (RelativeLayout) findViewById(R.id.layout_scholarship);
        subjectDiscountLayout = (RelativeLayout) findViewById(R.id.layout_subject_discount);
        textbookAmountLayout = (RelativeLayout) findViewById(R.id.textbookAmountlayout);

    }

    /**
     * Sets every optional row's visibility on each call, so filling the view with another order
     * leaves no stale rows.
     */
    public void setData(OrderDetailBean orderDetail){

        amountText.setText("¥"+orderDetail.amount);
        totalAmountText.setText("¥"+orderDetail.actualAmount);

        textbookAmountLayout.setVisibility(View.VISIBLE);
        // The textbook row is always shown, and a null or empty amount displays as "¥0".
        String textbookAmount = TextUtils.isEmpty(orderDetail.textBookAmount) ? "¥0":"¥"+orderDetail.textBookAmount;
        materialAmountText.setText(textbookAmount);

        // The coupon row appears only for a non-empty amount, and the coupon name is filled in
        // beside it.
        if(!TextUtils.isEmpty(orderDetail.couponAmount)){
            couponLayout.setVisibility(View.VISIBLE);
            AppUtils.setPriceText(mContext, couponAmountText, orderDetail.couponAmount, decimalFormat, false);
            couponNameText.setText(orderDetail.couponName);
        }else{
            couponLayout.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(orderDetail.scholarshipAmount)){
            scholarshipLayout.setVisibility(View.VISIBLE);
            AppUtils.setPriceText(mContext,scholarshipAmountText,orderDetail.scholarshipAmount,decimalFormat, false);
        }else{
            scholarshipLayout.setVisibility(View.GONE);
        }

        // The row appears only when the integer part is non-zero. For example, 0.5 gives intValue
        // 0 and hides the row, while 12.5 shows it.
        if(orderDetail.subjectsDiscountAmount != null && orderDetail.subjectsDiscountAmount.intValue() != 0){  //科目优惠
            subjectDiscountLayout.setVisibility(View.VISIBLE);
            AppUtils.setPriceText(mContext,subjectDiscountText,String.valueOf(orderDetail.subjectsDiscountAmount),decimalFormat, false);
        }else{
            subjectDiscountLayout.setVisibility(View.GONE);
        }
    }
}
