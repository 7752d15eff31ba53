/*
 * Compound view that inflates view_cart_coupon into itself and keeps a handle to its couponName
 * text view. Every constructor funnels into init, so the layout is built the same way whether the
 * view is created in code or from XML.
 */
package com.lornevel.parentxstudy.parentlibs.ui.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;

public class CartCouponView extends RelativeLayout {

    TextView couponNameView;
    Context mContext;

    public CartCouponView(Context context) {
        super(context);
        init(context);
    }

    public CartCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CartCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CartCouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        // Passing this as root attaches the inflated layout to this view, so rootView is this view
        // and the lookup below searches the inflated children.
        View rootView = inflate(context, R.layout.view_cart_coupon, this);
        couponNameView = (TextView) rootView.findViewById(R.id.couponName);

    }
}
