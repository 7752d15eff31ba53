/*
 * Lets the user choose between the layout_wx and layout_ali rows and reports the choice as a
 * number through getPayWay. The wx row gives 2 and is the default, with its icon selected; the ali
 * row gives 1. The view is visible only for order status 1.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornevel.parentxstudy.parentlibs.R;

public class OrderPayTypeView extends LinearLayout implements View.OnClickListener{
    Context mContext;

    ImageView wxIcon;
    ImageView aliIcon;

    /**
     * Set again in init together with the wx icon's selected state, so the field and the icons
     * start out matching.
     */
    int payWay = 2;

    public OrderPayTypeView(Context context) {
        super(context);
        init(context);
    }

    public OrderPayTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderPayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OrderPayTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mContext = context;

        View root = inflate(mContext, R.layout.view_order_pay_type, this);
        wxIcon = (ImageView) root.findViewById(R.id.iv_wx_pay);
        root.findViewById(R.id.layout_wx).setOnClickListener(this);
        aliIcon = (ImageView) root.findViewById(R.id.iv_ali_pay);
        root.findViewById(R.id.layout_ali).setOnClickListener(this);

        wxIcon.setSelected(true);
        payWay = 2;
    }

    public void setOrderStatus(int orderStatus){
        if (orderStatus == 1) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public int getPayWay(){
        return payWay;
    }

    @Override
    public void onClick(View v) {
        // Clicking a row selects its icon and clears the other one, so exactly one icon is
        // selected at a time; clicks from other view ids leave the choice unchanged.
        if (v.getId() == R.id.layout_ali) {
            wxIcon.setSelected(false);
            aliIcon.setSelected(true);
            payWay = 1;
        } else if (v.getId() == R.id.layout_wx) {
            wxIcon.setSelected(true);
            aliIcon.setSelected(false);
            payWay = 2;
        }
    }
}
