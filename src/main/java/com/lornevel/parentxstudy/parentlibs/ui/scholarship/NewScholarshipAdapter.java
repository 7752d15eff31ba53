/*
 * Binds coupon rows for a RecyclerView and, when selection is on, tracks which coupons are
 * checked. The adapter-wide type picks how every row is styled in bindCoupon: active rows are
 * colored by couponType, and the other handled types get a gray disabled look. With selectable set
 * to false, checkboxes appear and setData seeds selectedMap and selectedCoupons by matching row
 * ids against defaultSelectedList. Row clicks in type 200 go to the check listener together with
 * selectedCoupons and the row's checkbox. Set selectable and the default list before calling
 * setData, because setData reads both.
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

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewScholarshipAdapter extends BaseRecyclerViewAdapter {
    private OnNewExcludeBranchClickListener detailListener;
    private CheckClickListener checkListener;
    /**
     * Chooses the branch in bindCoupon: 1, 200 and 201 give active styling, 0 and 2 give gray
     * styling, and any other value leaves rows unstyled.
     */
    private int type;
    private boolean selectable = true;
    private String userCouponId;
    /**
     * Keyed by userCouponId, where true means checked and a missing key binds as unchecked. The
     * field is public, so callers can read or change it directly.
     */
    public Map<String, Boolean> selectedMap = new HashMap<>();
    /**
     * Holds the beans whose ids are true after a merge; this same list object is passed to
     * CheckClickListener.onCheck on every row click.
     */
    public List<CouponBean> selectedCoupons = new ArrayList<>();
    private List<String> defaultSelectedList = new ArrayList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VH) holder, position);
    }

    public NewScholarshipAdapter(Context context) {
        super(context);
    }

    public void setDefaultSelectedList(List<String> defaultSelectedList) {
        this.defaultSelectedList = defaultSelectedList;
    }

    public void setSelectedMap(Map<String, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    /**
     * The id must not be null, since equals is called on it. Every id triggers a full rebind, and
     * only "-1" also empties both selection collections.
     */
    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
        //userCouponId 为 "-1" 时清除已选列表
        if (userCouponId.equals("-1")) {
            selectedCoupons.clear();
            selectedMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 默认为true,为false时显示选择框
     */
    public void setSelectable(boolean flag) {
        this.selectable = flag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCheckListener(CheckClickListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setDetailListener(OnNewExcludeBranchClickListener detailListener) {
        this.detailListener = detailListener;
    }

    @Override
    public void setData(List items) {
        super.setData(items);
        // Each new full list starts from an empty selection. A non-selectable adapter then
        // rebuilds the selection from defaultSelectedList, while a selectable one leaves it empty.
        selectedCoupons.clear();
        selectedMap.clear();
        if (!selectable) {
            mergeSelection(items, defaultSelectedList);
        }
    }

    /**
     * A further page keeps the picks made so far.
     */
    @Override
    public void addItems(List items) {
        // There is no clearing and no merge here, so ids in defaultSelectedList that first appear
        // on a later page are not marked as selected.
        super.addItems(items);
    }

    /**
     * 两个列表合并,两者都有的id标记为已选择
     */
    private void mergeSelection(List<CouponBean> items, List<String> defaultSelectedList) {
        List<String> itemList = new ArrayList<>();
        for (CouponBean c : items) {
            itemList.add(c.userCouponId);
        }
        Map<String, Integer> map = new HashMap<>(itemList.size() + defaultSelectedList.size());
        List<String> copy;
        List<String> paste;
        //较长的列表先放入map
        if (defaultSelectedList.size() > itemList.size()) {
            copy = defaultSelectedList;
            paste = itemList;
        } else {
            copy = itemList;
            paste = defaultSelectedList;
        }
        // Uses put rather than an increment, so repeats within the longer list still count as 1.
        for (String str : copy) {
            map.put(str, 1);
        }
        // Repeats within the shorter list do count. A default list of [A, A] paired with three
        // rows marks A as selected even if no row has A, and selectedCoupons then gets no bean for
        // it.
        for (String str : paste) {
            Integer value = map.get(str);
            if (value != null) {
                map.put(str, (value + 1));
            } else {
                map.put(str, 1);
            }
        }
        // Example: rows [A, B] and default [B, C] leave A at 1, B at 2 and C at 1. A and C then
        // map to false, B maps to true, and B's bean joins selectedCoupons. A default id with no
        // matching row still gets a false entry.
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 1) {
                selectedMap.put(entry.getKey(), false);
            } else {
                selectedMap.put(entry.getKey(), true);
                // Every row whose id matches is added, so duplicate rows add duplicate beans.
                for (CouponBean bean : items) {
                    if (bean.userCouponId.equals(entry.getKey())) {
                        selectedCoupons.add(bean);
                    }
                }
            }
        }
        setSelectedMap(selectedMap);
    }

    public VH newViewHolder(ViewGroup parent, int viewType) {
        return new VH(
                mLayoutInflater.inflate(R.layout.layout_scholarship_item_new, parent, false)
        );
    }

    public void bindItem(VH holder, final int pos) {
        final CouponBean item = (CouponBean) getItem(pos);
        if (item != null) {
            // Both dates are shown as stored, joined by a hyphen.
            holder.dateView.setText(item.startDate + "-" + item.endDate);
            holder.nameView.setText(item.couponName);
            // Both amount views get the same text, and bindCoupon decides which one is visible.
            holder.contentView.setText("¥" + item.couponContent);
            holder.contentWithoutValidView.setText("¥" + item.couponContent);
            holder.descView.setText(item.introduction);
            // The detail icon shows only when the coupon lists excluded branches; a null list
            // counts as empty.
            holder.iconView.setVisibility(item.excludeBranchList == null || item.excludeBranchList.size() == 0 ? View.GONE : View.VISIBLE);

            // Checkbox visibility is the inverse of selectable.
            holder.checkBox.setVisibility(selectable ? View.GONE : View.VISIBLE);

            AppUtils.applyBoldStyle(holder.contentView, 1.0F);
            AppUtils.applyBoldStyle(holder.contentWithoutValidView, 1.0F);

            bindCoupon(holder, item);
        }
    }

    private void bindCoupon(final VH holder, final CouponBean coupon) {
        // Rows are recycled, so each handled branch sets all four visibilities again instead of
        // relying on the layout defaults.
        switch (type) {
            case 1:
            case 200:
            case 201:
                applyCouponTypeStyle(holder, coupon.couponType);
                // Only willInvalid equal to 1 shows the warning text along with contentView and
                // contentLayout; any other value shows only the plain amount view.
                if (coupon.willInvalid == 1) {
                    holder.validView.setText("即将过期");
                    holder.validView.setTextColor(mContext.getResources()
                            .getColor(R.color.color_ff3b30));
                    holder.validView.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentWithoutValidView.setVisibility(View.GONE);
                    holder.contentLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.validView.setVisibility(View.GONE);
                    holder.contentView.setVisibility(View.GONE);
                    holder.contentWithoutValidView.setVisibility(View.VISIBLE);
                    holder.contentLayout.setVisibility(View.GONE);
                }
                // Set on every bind so the listener captures this row's coupon. detailListener is
                // checked for null at click time, so it can be set after binding.
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detailListener != null) {
                            detailListener.onDetailClick(coupon);
                        }
                    }
                });
                // Row clicks and checkbox state are wired only for type 200 with selection on;
                // other active types show the checkbox but do not set its state or handle row
                // clicks.
                if (!selectable && type == 200) {
                    setCheckBoxBackground(holder.checkBox, coupon.couponType);
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkListener != null) {
                                checkListener.onCheck(coupon, selectedCoupons, holder.checkBox);
                            }
                        }
                    });

                    // A missing key would unbox null, so it is mapped to unchecked first.
                    if (selectedMap.get(coupon.userCouponId) == null) {
                        holder.checkBox.setChecked(false);
                    } else {
                        holder.checkBox.setChecked(selectedMap.get(coupon.userCouponId));
                    }
                }
                break;
            // Gray styling without the valid text: contentView stays hidden, so only the plain
            // amount view shows.
            case 0:
                holder.contentLayout.setVisibility(View.GONE);
                holder.validView.setVisibility(View.GONE);
                holder.contentWithoutValidView.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.GONE);
                applyDisabledStyle(holder);
                break;
            case 2:     //已使用
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.validView.setVisibility(View.VISIBLE);
                holder.contentWithoutValidView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.validView.setTextColor(mContext.getResources()
                        .getColor(R.color.color_bdbdbd));
                holder.validView.setText("已使用");
                applyDisabledStyle(holder);
                break;
            default:
                break;
        }
    }

    /**
     * couponType 1 and 2 share one text color and background, while 3 and 4 each have their own.
     * Other values leave the text colors and background as the holder last had them.
     */
    private void applyCouponTypeStyle(VH holder, int couponType) {
        switch (couponType) {
            case 1:
            case 2:
                holder.descView.setTextColor(mContext.getResources()
                        .getColor(R.color.color_ff3b30));
                holder.contentView.setTextColor(mContext.getResources()
                        .getColor(R.color.color_ff3b30));
                holder.contentWithoutValidView.setTextColor(mContext.getResources()
                        .getColor(R.color.color_ff3b30));
                holder.itemLayout.setBackgroundResource(R.drawable.leyou_bg_normal);
                break;
            case 3:
                holder.descView.setTextColor(mContext.getResources()
                        .getColor(R.color.color_ff7400));
                holder.contentView.setTextColor(mContext.getResources()
                        .getColor(R.color.color_ff7400));
                holder.contentWithoutValidView.setTextColor(mContext.getResources()
                        .getColor(R.color.color_ff7400));
                holder.itemLayout.setBackgroundResource(R.drawable.lexue_bg_normal);
                break;
            case 4:
                holder.descView.setTextColor(mContext.getResources()
                        .getColor(R.color.color_00c884));
                holder.contentView.setTextColor(mContext.getResources()
                        .getColor(R.color.color_00c884));
                holder.contentWithoutValidView.setTextColor(mContext.getResources()
                        .getColor(R.color.color_00c884));
                holder.itemLayout.setBackgroundResource(R.drawable.leheng_bg_normal);
                break;
            default:
                break;
        }
    }

    public interface OnNewExcludeBranchClickListener {
        void onDetailClick(CouponBean coupon);
    }

    /**
     * Used by types 0 and 2: it sets the amount and description text to gray, the date to white
     * and the row to the disabled background.
     */
    private void applyDisabledStyle(VH holder) {
        holder.contentWithoutValidView.setTextColor(mContext.getResources().getColor(
                R.color.color_bdbdbd));
        holder.descView.setTextColor(mContext.getResources().getColor(
                R.color.color_bdbdbd));
        holder.contentView.setTextColor(mContext.getResources().getColor(
                R.color.color_bdbdbd));
        holder.dateView.setTextColor(mContext.getResources().getColor(
                R.color.white));
        holder.itemLayout.setBackgroundResource(R.drawable.scholarship_bg_disable);
    }


    /**
     * Receives the clicked coupon, the shared selectedCoupons list and that row's checkbox; the
     * adapter itself changes neither the list nor the checkbox on a click.
     */
    public interface CheckClickListener {
        void onCheck(CouponBean coupon, List<CouponBean> selectedCoupons, CheckBox checkBox);
    }

    /**
     * Uses the same couponType grouping as applyCouponTypeStyle; other values keep the checkbox's
     * current background.
     */
    public void setCheckBoxBackground(CheckBox mCheckBox, int couponType) {
        switch (couponType) {
            case 1:
            case 2:
                mCheckBox.setBackgroundResource(R.drawable.icon_scholarship_leyou_selector);
                break;
            case 3:
                mCheckBox.setBackgroundResource(R.drawable.icon_scholarship_lexue_selector);
                break;
            case 4:
                mCheckBox.setBackgroundResource(R.drawable.icon_scholarship_leheng_selector);
                break;
            default:
        }
    }




    /**
     * Looks up each row view once, when the row is inflated, so bindCoupon can then change them
     * directly.
     */
    public static class VH extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private RelativeLayout contentLayout;
        private TextView nameView;
        private TextView descView;
        private TextView contentView;
        private TextView contentWithoutValidView;
        private TextView validView;
        private ImageView iconView;
        private TextView dateView;
        private CheckBox checkBox;

        @SuppressLint("CutPasteId")
        public VH(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemview);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.layout_scholarship_content);
            nameView = (TextView) itemView.findViewById(R.id.tv_scholarship_name);
            descView = (TextView) itemView.findViewById(R.id.tv_scholarship_desc);
            contentView = (TextView) itemView.findViewById(R.id.tv_scholarship_content);
            contentWithoutValidView = (TextView) itemView.findViewById(R.id.tv_scholarship_content_withoutvalid);
            validView = (TextView) itemView.findViewById(R.id.tv_scholarship_valid);
            iconView = (ImageView) itemView.findViewById(R.id.scholarship_icon_img);
            dateView = (TextView) itemView.findViewById(R.id.tv_scholarship_date);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_checkbox);
        }
    }
}
