/*
 * Lists an order's payment records in a ListView inside this compound view. setData hides the
 * whole view for a null or empty list; otherwise it hands the list to PayInfoAdapter and refreshes
 * it. Each row shows the record text with a colored tag for types 1, 2 and 3, the change time, and
 * the amount with a 元 suffix when an amount is present.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseListAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;

import java.util.List;

public class OrderPayInfoView extends LinearLayout {
    ListView listView;

    Context mContext;

    PayInfoAdapter adapter;

    public OrderPayInfoView(Context context) {
        super(context);
        init(context);
    }

    public OrderPayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderPayInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OrderPayInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mContext = context;

        // The adapter is created and attached once here; later setData calls only swap its data.
        View root = inflate(mContext, R.layout.view_order_payinfo, this);
        listView = (ListView) root.findViewById(R.id.listView);

        adapter = new PayInfoAdapter(mContext);
        listView.setAdapter(adapter);
    }

    public void setData(List<OrderDetailBean.PayInfoBean> list) {
        // Returning early leaves the adapter's previous rows in place while the view is hidden.
        if (list == null || list.size() == 0){
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    public static class PayInfoAdapter extends BaseListAdapter<OrderDetailBean.PayInfoBean> {

        public PayInfoAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_orderdetail_payinfo_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            OrderDetailBean.PayInfoBean payInfoBean = getItem(position);
            // Type 3 and types 1 or 2 get different four-character bracketed prefixes. Example:
            // type 2 with context "abc" builds "[退费]abc", and the span below colors characters 0
            // to 4, which is exactly the prefix.
            SpannableStringBuilder contentStr = new SpannableStringBuilder();
            if (payInfoBean.type == 3){
                contentStr.append("[转班]");
            } else if (payInfoBean.type == 2 || payInfoBean.type == 1){
                contentStr.append("[退费]");
            }
            contentStr.append(payInfoBean.context);
            // Repeats the prefix test so the 0 to 4 span is applied only when a four-character
            // prefix exists.
            if (payInfoBean.type == 3 || payInfoBean.type == 2 || payInfoBean.type == 1) {
                contentStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ff7400)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            viewHolder.contentText.setText(contentStr);
            viewHolder.dateText.setText(payInfoBean.changeTime);
            // A null or empty amount hides the cost text; an amount of "20" shows "20元".
            if (TextUtils.isEmpty(payInfoBean.amount)){
                viewHolder.costText.setVisibility(GONE);
            } else {
                viewHolder.costText.setVisibility(VISIBLE);
                viewHolder.costText.setText(payInfoBean.amount+"元");
            }

            return convertView;
        }

        class ViewHolder {

            TextView contentText;
            TextView dateText;
            TextView costText;

            public ViewHolder(View view) {
                contentText = (TextView) view.findViewById(R.id.tv_payinfo_content);
                dateText = (TextView) view.findViewById(R.id.tv_payinfo_date);
                costText = (TextView) view.findViewById(R.id.tv_payinfo_cost);
            }
        }
    }
}
