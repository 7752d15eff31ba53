/*
 * RecyclerView adapter that lists coupons and, when not read-only, tracks which of them are
 * selected. setData resets the selection; in selectable mode it then runs computeSelection, which
 * checks every listed coupon whose userCouponId also appears in defaultSelectedList and collects
 * those beans into selectedCoupons. bindItem fills each row's text and hands off to bindStatus,
 * which styles the row by couponStatus and, for unused coupons, reads checkedStates to set the
 * checkbox. Row taps and exclude-icon taps go to the two listener interfaces, and row taps pass
 * the live selectedCoupons list.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.move.widget.RelativeSizeTextView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ScholarshipAdapter extends BaseRecyclerViewAdapter {
    /**
     * Defaults to true, so no selection is computed and checkboxes stay hidden until
     * setReadOnly(false); it must be set before setData for setData to compute a selection.
     */
    private boolean readOnly = true;
    /**
     * Keyed by userCouponId; a missing key binds as unchecked.
     */
    public Map<String, Boolean> checkedStates = new HashMap<>();  //优惠券的选中状态
    /**
     * Passed by reference to the coupon click listener, which receives this same list.
     */
    public List<CouponBean> selectedCoupons = new ArrayList<>();
    private String userCouponId;
    /**
     * Read only inside setData, so it must be supplied before the data it applies to.
     */
    private List<String> defaultSelectedList = new ArrayList<>();  //优惠券默认选中的列表
    private OnCouponClickListener couponClickListener;
    private OnExcludeBranchClickListener excludeClickListener;

    public ScholarshipAdapter(Context context) {
        super(context);
    }

    public void setDefaultSelectedList(List<String> defaultSelectedList) {
        this.defaultSelectedList = defaultSelectedList;
    }

    public void setCheckedStates(Map<String, Boolean> checkedStates) {
        this.checkedStates = checkedStates;
    }

    public void setOnCouponClickListener(OnCouponClickListener clickListener) {
        this.couponClickListener = clickListener;
    }

    public void setOnExcludeClickListener(OnExcludeBranchClickListener clickListener) {
        this.excludeClickListener = clickListener;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
        notifyDataSetChanged();
    }

    @Override
    public void setData(List items) {
        super.setData(items);
        selectedCoupons.clear();
        checkedStates.clear();
        if (!readOnly) {
            computeSelection(items, defaultSelectedList);
        }
    }

    /**
     * Selection is cleared here but not rebuilt.
     */
    @Override
    public void addItems(List orders) {
        super.addItems(orders);
        selectedCoupons.clear();
        checkedStates.clear();
    }

    // 同时出现在列表和默认选中列表中的优惠券标记为选中
    private void computeSelection(List<CouponBean> items, List<String> defaultSelectedList) {
        // Collects the ids of the listed coupons so they can be counted against the default ids.
        List<String> tempList = new ArrayList<>();
        for (CouponBean bean : items) {
            tempList.add(bean.userCouponId);
        }
        Map<String, Integer> countMap = new HashMap<>(tempList.size() + defaultSelectedList.size());
        // The swap only decides which list fills the map first; either way, an id present in both
        // lists ends at count 2.
        if (defaultSelectedList.size() > tempList.size()) {
            List<String> swapList = tempList;
            tempList = defaultSelectedList;
            defaultSelectedList = swapList;
        }
        for (String id : tempList) {
            countMap.put(id, 1);
        }
        for (String id : defaultSelectedList) {
            Integer c = countMap.get(id);
            if (c != null) {
                countMap.put(id, c + 1);
            } else {
                countMap.put(id, 1);
            }
        }
        // A count of 1 means the id is in only one list, and it is stored as unchecked. A higher
        // count marks it checked and adds each listed bean with that id to selectedCoupons.
        // Example: listed ids a, b, c with defaults b and d give a:1, b:2, c:1, d:1, so only b is
        // checked and selectedCoupons holds b's bean.
        for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
            if (entry.getValue() == 1) {
                checkedStates.put(entry.getKey(), false);
            } else {
                checkedStates.put(entry.getKey(), true);
                for (CouponBean bean : items) {
                    if (bean.userCouponId.equals(entry.getKey())) {
                        selectedCoupons.add(bean);
                    }
                }
            }
        }
        setCheckedStates(checkedStates);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // VH is the only holder type this adapter creates, so the cast holds.
        bindItem((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public VH createHolder(ViewGroup parent, int viewType) {
        VH vh = new VH(mLayoutInflater.inflate(R.layout.layout_scholarship_item, parent, false));
        return vh;
    }

    /**
     * getItem may return null, in which case the row is left as the recycled holder had it.
     */
    public void bindItem(final VH holder, int position) {
        final CouponBean coupon = (CouponBean) getItem(position);
        if (coupon != null) {
            holder.dateText.setText(coupon.startDate + "-" + coupon.endDate);
            holder.nameText.setText(coupon.couponName);
            // The amount is drawn as a currency sign followed by the coupon content, at relative
            // sizes 1.2 and 1.8.
            holder.contentText.setStartText("¥");
            holder.contentText.setEndText(coupon.couponContent);
            holder.contentText.setStartProportion(1.2f);
            holder.contentText.setEndProportion(1.8f);
            holder.descText.setText(coupon.introduction);
            holder.mCheckBox.setVisibility(readOnly ? View.GONE : View.VISIBLE);
            // The exclude icon shows only when the coupon lists excluded branches.
            holder.iconImage.setVisibility((coupon.excludeBranchList == null || coupon.excludeBranchList.size() == 0) ? View.GONE : View.VISIBLE);
            bindStatus(holder, coupon);
        }
    }

    private void bindStatus(final VH holder, final CouponBean coupon) {
        // Statuses 0 and 2 render a disabled, unchecked row with a status label, and status 1 is
        // the usable case; any other value matches no case and leaves the row's earlier styling.
        switch (coupon.couponStatus) {
            case 0: //已失效
            case 2: //已使用
                holder.validText.setEnabled(false);
                // Rows in the disabled statuses get no new click listener, so a recycled row may
                // keep an older one; nor are they checked.
                holder.itemLayout.setClickable(false);
                holder.mCheckBox.setChecked(false);
                applyInvalidStyle(holder);
                holder.validText.setVisibility(View.VISIBLE);
                if (coupon.couponStatus == 0) {
                    holder.validText.setText("已失效");
                } else if (coupon.couponStatus == 2) {
                    holder.validText.setText("已使用");
                }
                break;
            case 1://未使用
                holder.validText.setEnabled(true);
                holder.itemLayout.setClickable(true);
                // Only willInvalid == 1 shows the expiring label; otherwise the label is hidden,
                // since a recycled row may still be showing one.
                if (coupon.willInvalid == 1) { //即将失效
                    holder.validText.setText("即将过期");
                    holder.validText.setVisibility(View.VISIBLE);
                } else {
                    holder.validText.setVisibility(View.GONE);
                }
                // In selectable mode canUse picks the style, but the row stays clickable and taps
                // reach the listener whichever style is shown.
                if (!readOnly) {
                    if (coupon.canUse == 1) { //可使用
                        applyValidStyle(holder);
                    } else {  //不可使用
                        applyInvalidStyle(holder);
                    }
                    // A new listener is bound on every bind, so the closure carries this row's
                    // coupon and checkbox.
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (couponClickListener != null) {
                                couponClickListener.onCouponClick(coupon, selectedCoupons, holder.mCheckBox);
                            }
                        }
                    });
                } else {
                    applyValidStyle(holder);
                }
                holder.iconImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (excludeClickListener != null) {
                            excludeClickListener.onExcludeBranchClick(coupon);
                        }
                    }
                });
                // The null check avoids unboxing a missing entry; ids absent from checkedStates,
                // including every row in read-only mode, show unchecked.
                if (checkedStates.get(coupon.userCouponId) == null) {
                    holder.mCheckBox.setChecked(false);
                } else {
                    holder.mCheckBox.setChecked(checkedStates.get(coupon.userCouponId));
                }
                break;
        }
    }

    private void applyValidStyle(VH holder) {
        holder.defaultImage.setImageResource(R.drawable.scholarship_default);
        holder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_724c47));
        holder.descText.setTextColor(mContext.getResources().getColor(R.color.color_c0756a));
        holder.dateText.setTextColor(mContext.getResources().getColor(R.color.color_c0756a));
        holder.contentText.setStartTextColor(mContext.getResources().getColor(R.color.color_c0756a));
        holder.contentText.setEndTextColor(mContext.getResources().getColor(R.color.color_c0756a));
        holder.itemLayout.setBackgroundResource(R.drawable.bg_pink_radius);
    }

    /**
     * Like applyValidStyle, it sets the same set of view properties, so a recycled row never keeps
     * parts of the other style; here the amount turns a lighter grey and the unavailable image is
     * shown.
     */
    private void applyInvalidStyle(VH holder) {
        holder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
        holder.descText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
        holder.dateText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
        holder.contentText.setStartTextColor(mContext.getResources().getColor(R.color.color_dddddd));
        holder.contentText.setEndTextColor(mContext.getResources().getColor(R.color.color_dddddd));
        holder.itemLayout.setBackgroundResource(R.drawable.bg_invalid_radius);
        holder.defaultImage.setImageResource(R.drawable.scholarship_unavailable);
    }


    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    public static class VH extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TextView nameText;
        private TextView descText;
        private RelativeSizeTextView contentText;
        private TextView validText;
        private ImageView defaultImage;
        private ImageView iconImage;
        private TextView dateText;
        private CheckBox mCheckBox;

        @SuppressLint("CutPasteId")
        public VH(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemlayout);
            nameText = (TextView) itemView.findViewById(R.id.tv_scholarship_name);
            descText = (TextView) itemView.findViewById(R.id.tv_scholarship_desc);
            contentText = (RelativeSizeTextView) itemView.findViewById(R.id.tv_scholarship_content);
            validText = (TextView) itemView.findViewById(R.id.tv_scholarship_valid);
            defaultImage = (ImageView) itemView.findViewById(R.id.scholarship_default_img);
            iconImage = (ImageView) itemView.findViewById(R.id.scholarship_icon_img);
            dateText = (TextView) itemView.findViewById(R.id.tv_scholarship_date);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.cb_checkbox);
        }
    }

    public interface OnCouponClickListener {

        /**
         * Receives the tapped coupon, the adapter's live selectedCoupons list and the row's
         * checkbox, so the handler can update the selection and the checkbox together.
         */
        void onCouponClick(CouponBean coupon, List<CouponBean> selectedList, CheckBox checkBox);
    }

    public interface OnExcludeBranchClickListener {
        void onExcludeBranchClick(CouponBean couponBean);
    }

}
