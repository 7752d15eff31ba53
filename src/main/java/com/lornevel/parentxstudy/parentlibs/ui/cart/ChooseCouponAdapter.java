/*
 * RecyclerView adapter for the coupon picker. Each row shows one CouponBean taken from the base
 * adapter's data via getItem, is styled by whether the coupon can be used, and is marked when its
 * userCouponId equals the selected id. onCreateViewHolder and onBindViewHolder delegate to
 * newViewHolder and bindItem, which work with the VH holder. Row taps go to an
 * OnCouponClickListener set by the host, which decides what a tap means; setSelectedCouponId
 * stores the id and redraws all rows.
 */
package com.lornevel.parentxstudy.parentlibs.ui.cart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;

public class ChooseCouponAdapter extends BaseRecyclerViewAdapter {

    /**
     * Id of the coupon to mark; it stays null until setSelectedCouponId is called, and then no row
     * matches because equals(null) is false.
     */
    String userCouponId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from newViewHolder, so the cast to VH always holds.
        bindItem((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public ChooseCouponAdapter(Context mContext) {
        super(mContext);
    }

    public VH newViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View item = mLayoutInflater.inflate(R.layout.layout_choose_coupon_item, parent, false);
        return new VH(item);
    }

    public void bindItem(VH holder, int position) {
        // Declared final so the click listener below can capture this row's bean.
        final CouponBean couponBean = (CouponBean) getItem(position);
        holder.couponNameText.setText(couponBean.couponName);
        holder.couponDescText.setText(couponBean.introduction);
        holder.couponContentText.setText(couponBean.couponContent);
        holder.endDateText.setText("有效期至：" + couponBean.endDate);
        // couponType 1 gets one suffix string and every other value gets the other; couponContent
        // itself is shown as is.
        if (couponBean.couponType == 1) {
            holder.contentSuffixText.setText("元");
        } else {
            holder.contentSuffixText.setText("折");
        }
        // Usable coupons get the normal palette and show the validText badge only when willInvalid
        // == 1; unusable ones turn fully grey with the badge hidden. Each branch sets every view,
        // because recycled holders keep the previous row's colors and visibility.
        if (couponBean.canUse == 1) {
            holder.couponNameText.setTextColor(mContext.getResources().getColor(R.color.color_3b424c));
            holder.couponDescText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
            holder.couponContentText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            holder.endDateText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
            holder.contentSuffixText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            if (couponBean.willInvalid == 1) {
                holder.validText.setVisibility(View.VISIBLE);
            } else {
                holder.validText.setVisibility(View.GONE);
            }
        } else {
            holder.couponNameText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.couponDescText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.couponContentText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.endDateText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.contentSuffixText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.validText.setVisibility(View.GONE);
        }
        // equals is called on the bean's id, so each bean needs a non-null userCouponId.
        if (couponBean.userCouponId.equals(userCouponId)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // A new listener is set on every bind. It reads the listener field at tap time, so a
        // listener set after binding still receives the click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCouponClick(couponBean);
                }
            }
        });
    }

    public void setSelectedCouponId(String couponId) {
        this.userCouponId = couponId;
        // Rebinds everything because both the old and the new selected rows may change and their
        // positions are not tracked.
        notifyDataSetChanged();
    }

    OnCouponClickListener listener;

    public void setOnCouponClickListener(OnCouponClickListener listener) {
        this.listener = listener;
    }

    public interface OnCouponClickListener {
        void onCouponClick(CouponBean couponBean);
    }

    /**
     * Holds each row's views, looked up once at creation so that binding does no findViewById
     * calls.
     */
    public static class VH extends RecyclerView.ViewHolder {
        TextView couponNameText;
        TextView couponDescText;
        TextView couponContentText;
        TextView contentSuffixText;
        TextView endDateText;
        TextView validText;
        ImageView selectedIcon;

        public VH(View itemView) {
            super(itemView);
            couponNameText = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            couponDescText = (TextView) itemView.findViewById(R.id.tv_coupon_desc);
            couponContentText = (TextView) itemView.findViewById(R.id.tv_coupon_content);
            endDateText = (TextView) itemView.findViewById(R.id.tv_coupon_end_date);
            validText = (TextView) itemView.findViewById(R.id.tv_coupon_valid);
            contentSuffixText = (TextView) itemView.findViewById(R.id.tv_coupon_content_suffix);
            selectedIcon = (ImageView) itemView.findViewById(R.id.ivSelected);
        }
    }
}
