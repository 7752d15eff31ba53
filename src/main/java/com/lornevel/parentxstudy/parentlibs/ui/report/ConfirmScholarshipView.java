/*
 * A row view that reuses the coupon row layout, relabels it with a fixed scholarship caption, and
 * then shows one of four scholarship states chosen by the caller through setScholarshipState. Each
 * constructor runs initView, so the child views are found before any state is set.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;

import java.text.DecimalFormat;

public class ConfirmScholarshipView extends RelativeLayout {

    private Context mContext;
    private TextView couponNameView;
    private TextView couponAmountView;
    /**
     * Pattern "#" has no fraction digits; the same instance goes to every AppUtils.setPriceText
     * call in this class.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#");

    public ConfirmScholarshipView(Context context) {
        super(context);
        initView(context);
    }

    public ConfirmScholarshipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConfirmScholarshipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument RelativeLayout constructor is available only from API level 21.
     */
    public ConfirmScholarshipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as parent attaches the layout to this view, so rootView is this view
        // and the lookups below search its new children.
        View rootView = inflate(context, R.layout.view_confirm_coupon, this);
        couponNameView = (TextView) rootView.findViewById(R.id.tvCouponName);
        couponAmountView = (TextView) rootView.findViewById(R.id.tv_coupon_amount);
        TextView couponLabel = (TextView) rootView.findViewById(R.id.couponLabel);
        couponLabel.setText("奖学金");
    }

    /**
     * States 1, 2 and 4 show a zero amount with a fixed caption; state 3 shows
     * confirmBean.scholarshipAmount with an empty caption. State 3 with a null bean, or any other
     * number, only clears the caption and leaves the amount from the previous call. States 2 and 3
     * do not set the amount's color, so it keeps whatever the previous state set, e.g.
     * color_999999 after state 1.
     */
    public void setScholarshipState(int couponState, OrderConfirmBean confirmBean) {
        if (couponState == 1) {
            couponNameView.setText("无奖学金可用");
            couponNameView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            AppUtils.setPriceText(mContext, couponAmountView, "0", decimalFormat, true);
            couponAmountView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else if (couponState == 2) {
            couponNameView.setText("有奖学金可用");
            couponNameView.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            AppUtils.setPriceText(mContext, couponAmountView, "0", decimalFormat, true);
        } else if (couponState == 3 && confirmBean != null) {
            couponNameView.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            couponNameView.setText("");
            AppUtils.setPriceText(mContext, couponAmountView, confirmBean.scholarshipAmount, decimalFormat, true);
        } else if (couponState == 4) {  // 不使用奖学金
            couponNameView.setText("不使用奖学金");
            couponNameView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            AppUtils.setPriceText(mContext, couponAmountView, "0", decimalFormat, true);
        } else {
            couponNameView.setText("");
        }
    }
}
