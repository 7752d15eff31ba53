/*
 * Displays a list of CouponBean rows under one leading header row in a RecyclerView. Position 0
 * uses the header view type, and position n > 0 shows coupons.get(n - 1), so every index into the
 * list is shifted by one. Both view types are wrapped in the same CouponViewHolder, which looks up
 * every id in whichever layout it holds. The mode given at construction fixes row behaviour for
 * the adapter's life: mode 1 opens CouponscourseActivity for a coupon with couponStatus 1, mode 2
 * shows check marks and reports taps through CouponClickListener, and mode 3 only hides the
 * checkbox. setData replaces the list and appendData extends it.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponscourseActivity;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are recycled, so a view property that a bind step leaves alone keeps the value from the
 * coupon the holder showed before; most branches below therefore set each styled property
 * explicitly.
 */
public class CouponsRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * View type of position 0; createCouponHolder tests for the literal 0, so this value must stay
     * 0.
     */
    private final int typeHeader = 0;
    /**
     * View type of every position after the first.
     */
    private final int typeItem = 1;
    private Context context;
    /**
     * Starts as an empty ArrayList. After setData this field holds the caller's own list object,
     * so a later appendData adds into that same list.
     */
    private List<CouponBean> coupons;
    public CouponClickListener listener;
    /**
     * Read only in bindCoupon: 1 and 3 hide the checkbox, and 2 shows check marks and routes taps
     * to listener. Any other value sets neither the checkbox visibility nor a click listener.
     */
    private int mode;
    private String userCouponId;

    /**
     * context is used for inflation, for resources and for starting CouponscourseActivity. The
     * list begins empty, so getItemCount returns 0 until data arrives.
     */
    public CouponsRecyclerAdapter(Context context, int mode, String userCouponId) {
        this.context = context;
        coupons = new ArrayList<>();
        this.mode = mode;
        this.userCouponId = userCouponId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCouponHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindCoupon((CouponViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // One extra item for the header, but only when there are coupons. For example, 3 coupons
        // give 4 items, and an empty list gives 0, so the header is hidden too.
        return coupons.size() == 0 ? 0 : coupons.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; with 3 coupons, positions 1 to 3 are items.
        return position == 0 ? typeHeader : typeItem;
    }

    /**
     * Serves both layouts; bindCoupon touches only headLayout for the header and only the other
     * views for coupon rows.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, contentView, timeView, saleView, statusView,use1View,use2View;
        private CheckBox checkBox;
        private LinearLayout titleLayout;
        private RelativeLayout rootLayout, headLayout;

        public CouponViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_coupons_title);
            contentView = (TextView) view.findViewById(R.id.item_coupons_content);
            timeView = (TextView) view.findViewById(R.id.item_coupons_time);
            saleView = (TextView) view.findViewById(R.id.item_coupons_sale);
            statusView = (TextView) view.findViewById(R.id.item_coupons_status);
            use1View = (TextView) view.findViewById(R.id.item_coupons_use1);
            use2View = (TextView) view.findViewById(R.id.item_coupons_use2);
            checkBox = (CheckBox) view.findViewById(R.id.item_coupons_checkbox);
            rootLayout = (RelativeLayout) view.findViewById(R.id.ll_coupons_rootview);
            headLayout = (RelativeLayout) view.findViewById(R.id.rl_dialog_head);
            titleLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_coupon_title);
        }
    }

    public void setListener(CouponClickListener listener) {
        this.listener = listener;
    }

    /**
     * Picks the header layout when viewType is 0 and the coupon row layout otherwise.
     */
    public CouponViewHolder createCouponHolder(final ViewGroup parent, final int viewType) {
        // Inflated without a parent, so the layout_ attributes on the root of head_couponlist are
        // ignored, unlike the row layout below.
        View headView = LayoutInflater.from(context).inflate(R.layout.head_couponlist, null);
        View couponsView = LayoutInflater.from(context).inflate(R.layout.item_coupons, parent, false);
        return viewType == 0 ? new CouponViewHolder(headView) : new CouponViewHolder(couponsView);
    }

    public void bindCoupon(CouponViewHolder holder, final int position) {
        // The header row only has its head layout made visible; no coupon data is read.
        if (position == 0){
            holder.headLayout.setVisibility(View.VISIBLE);
        }
        if (position > 0) {
            // Position 1 is the first coupon, at index 0.
            final CouponBean coupon = coupons.get(position - 1);
            // Applied on every bind, since the sale text is rewritten below.
            AppUtils.applyBoldStyle(holder.saleView, 1.0f);
            // Style is chosen from couponType (1 is shown with the 元 suffix, 2 with 折) and
            // couponStatus (1, 2 or 0). The two status 1 branches leave checkBox and use2View
            // untouched, so those keep whatever a recycled row or the mode block sets. Any other
            // combination changes none of these views.
            if (coupon.couponType == 1 && coupon.couponStatus == 1){
                    holder.use1View.setBackground(context.getResources().getDrawable(R.drawable.bg_coupons_use_purple));
                    holder.use1View.setVisibility(View.VISIBLE);
                    holder.statusView.setVisibility(View.GONE);
                    holder.saleView.setTextColor(Color.parseColor("#C500FF"));
                    holder.rootLayout.setBackgroundResource(R.drawable.img_coupons_purple);
            } else if (coupon.couponType == 2 && coupon.couponStatus == 1){
                    holder.use1View.setBackground(context.getResources().getDrawable(R.drawable.bg_coupons_use_red));
                    holder.use1View.setVisibility(View.VISIBLE);
                    holder.statusView.setVisibility(View.GONE);
                    holder.saleView.setTextColor(Color.parseColor("#FF3B30"));
                    holder.rootLayout.setBackgroundResource(R.drawable.img_coupons_red);
            }else if (coupon.couponType == 1 && coupon.couponStatus == 2){
                    // Status 2: gray background and sale text, the status label shown, and the use
                    // hint and checkbox hidden.
                    holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.use1View.setVisibility(View.GONE);
                    holder.rootLayout.setBackgroundResource(R.drawable.img_coupons_gray);
                    holder.checkBox.setVisibility(View.GONE);
                    // The same suffix is set again after the mode block, which gives the same text
                    // for type 1.
                    holder.saleView.setText(coupon.couponContent + "元");
                    holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
            } else if (coupon.couponType == 2 && coupon.couponStatus ==2){
                    holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
                    holder.rootLayout.setBackgroundResource(R.drawable.img_coupons_gray);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.use1View.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.saleView.setText(coupon.couponContent + "折");
                    holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
            } else if (coupon.couponType == 1 && coupon.couponStatus ==0){
                    // Status 0 is gray like status 2, but the status label is hidden as well as
                    // both use hints and the checkbox.
                    holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
                    holder.use2View.setVisibility(View.GONE);
                    holder.rootLayout.setBackgroundResource(R.drawable.img_coupons_gray);
                    holder.use1View.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.saleView.setText(coupon.couponContent + "元");
                    holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
            } else if (coupon.couponType == 2 && coupon.couponStatus == 0) {
                    holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
                    holder.use2View.setVisibility(View.GONE);
                    holder.rootLayout.setBackgroundResource(R.drawable.img_coupons_gray);
                    holder.use1View.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.saleView.setText(coupon.couponContent + "折");
                    holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
            }

            // mode is fixed per adapter, so in mode 3 no row ever gets a click listener, and none
            // needs clearing.
            if ( mode==1 || mode==3) {
                //如果是1,3模式 不显示checkbox
                holder.checkBox.setVisibility(View.GONE);
                if (mode ==1) {
                    // Attached to every row in mode 1, including gray ones. The status test inside
                    // decides at tap time, so taps on coupons with status 0 or 2 do nothing.
                    holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (coupon.couponStatus == 1) {
                                // coupon is the final local captured at bind time, so the tap
                                // opens the coupon this row showed when it was last bound.
                                CouponscourseActivity.start(context, coupon.couponId);
                            }
                        }
                    });
                }
            }else if (mode == 2){
                // Made visible here, then hidden again below unless coupon.isChecked. A checked
                // coupon gets a check image matching its type; a checked coupon of any other type
                // stays visible with its previous background.
                holder.checkBox.setVisibility(View.VISIBLE);
                if (coupon.isChecked) {
                    if (coupon.couponType == 1){
                        holder.checkBox.setBackgroundResource(R.drawable.img_coupons_purple_checked);
                    }else if (coupon.couponType ==2){
                        holder.checkBox.setBackgroundResource(R.drawable.img_coupons_red_checked);
                    }
                }else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                // Mode 2 hides the use hints and the status label, whatever the status branch
                // above chose.
                holder.use1View.setVisibility(View.GONE);
                holder.use2View.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);


                // Only coupons with canUse 1 get a click listener; others drop the one a recycled
                // row had. listener must be set before such a click because it is called without
                // a null check. It receives the coupon index, position - 1.
                if (coupon.canUse == 1) {
                    holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onCouponClick(position-1);
                            LogUtil.error("clickCallback===");
                        }
                    });
                } else {
                    holder.rootLayout.setOnClickListener(null);
                }
            }

            // Final sale text: for example, couponContent "20" with type 2 gives "20折". Types
            // other than 1 and 2 keep the text of the recycled row.
            if (coupon.couponType == 1) {
                holder.saleView.setText(coupon.couponContent + "元");
            } else if (coupon.couponType == 2) {
                holder.saleView.setText(coupon.couponContent + "折");
            }
            // Title, introduction and validity range are written for every coupon row, whatever
            // its type or status.
            holder.titleView.setText(coupon.couponName);
            holder.contentView.setText(coupon.introduction);
            // startDate and endDate are concatenated unformatted, with a hyphen between them.
            holder.timeView.setText("有效期：" + coupon.startDate + "-" + coupon.endDate);

        }
    }

    /**
     * Replaces the list reference without copying and rebinds everything. The argument must not be
     * null, because getItemCount calls size() on it.
     */
    public void setData(List<CouponBean> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, which after setData is the caller's list, and rebinds all
     * rows. A null argument makes addAll throw.
     */
    public void appendData(List<CouponBean> coupons) {
        this.coupons.addAll(coupons);
        notifyDataSetChanged();
    }

    /**
     * Receives the coupon's index in the list, already reduced by one for the header.
     */
    public interface CouponClickListener {
        void onCouponClick(int position);
    }



}
