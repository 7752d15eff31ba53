/*
 * Fills a list of payment options, one row per UserPayItemInfo, from a fixed layout whose child
 * views are cached in a ViewHolder kept as the row's tag. getView picks a branch by the item's
 * paymentMedium. Medium "9" shows a fixed prompt with the amount and may grey the row out. Media
 * "6", "7" and "8" show a bank name with an optional card suffix. Any other medium shows a logo, a
 * card-type label and a coupon line. A last pass then marks the row matching selectedMedium and
 * selectedCardNum with a check image and red text, using scene and payAmount values read from
 * static fields of WelcomeActivity.
 */
package com.chinaums.pppay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.pppay.DialogPayActivity;
import com.chinaums.pppay.R;
import com.chinaums.pppay.WelcomeActivity;
import com.chinaums.pppay.model.SalesInfoForQuickPayItem;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.util.PayStringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public final class BankCardAdapter extends BaseAdapter {
    /**
     * Rows in display order; a position maps straight to an index here, and getCount reports 0
     * when the list is null or empty.
     */
    private ArrayList<UserPayItemInfo> payItems;
    private Context context;
    /**
     * Read once from WelcomeActivity.sceneType when the adapter is built, so a later change to
     * that static field does not reach this adapter.
     */
    private String sceneType = WelcomeActivity.sceneType;
    /**
     * Payment medium of the current choice, compared with each row's paymentMedium when the check
     * mark is drawn.
     */
    private String selectedMedium;
    /**
     * Card number of the current choice; rows whose medium is not "9" must also match this to be
     * marked.
     */
    private String selectedCardNum = "";
    /**
     * Decimal amount as text; it is parsed with BigDecimal on "9" rows, so when non-empty it must
     * be a valid number or getView throws NumberFormatException.
     */
    private String amount;
    /**
     * Simple class name of the hosting screen, compared with DialogQuickPayActivity and
     * DialogPayActivity to choose how a "9" row shows the amount.
     */
    private String activityName =  "";
    /**
     * Keyed by card number; when the map holds a row's cardNum, that row shows a coupon line built
     * from the entry's discountAmt.
     */
    private HashMap<String, SalesInfoForQuickPayItem> discountMap;

    /**
     * Stores the list reference itself, so later changes to that list show once the adapter is
     * told its data changed.
     */
    public BankCardAdapter(Context context, ArrayList<UserPayItemInfo> payItems, String activityName,String selectedCardNum, String amount, String selectedMedium) {
        this.context = context;
        this.payItems = payItems;
        this.activityName = activityName;
        this.selectedCardNum = selectedCardNum;
        this.amount = amount;
        this.selectedMedium = selectedMedium;
    }

    /**
     * Returning 0 for a null list lets the list view draw nothing instead of failing in getView.
     */
    public final int getCount() {
        return (payItems != null && payItems.size()>0)?payItems.size():0;
    }

    public final Object getItem(int position) {
        return payItems.get(position);
    }

    /**
     * The position doubles as the id, so ids stay stable only while the list keeps its order.
     */
    public final long getItemId(int position) {
        return position;
    }

    /**
     * A recycled view keeps every setting from the row it showed before, so each branch must set,
     * not just change, any view state it relies on. The selection pass at the end runs after the
     * medium branches so its colours and check image win over theirs.
     */
    public final View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_bindcard_item, null);

            holder = new ViewHolder();
            holder.bankLogo = (ImageView) view.findViewById(R.id.bindCard_banklogo);
            holder.nameText = (TextView) view.findViewById(R.id.bindCard_name_and_cardtype_tv);
            holder.tailText = (TextView) view.findViewById(R.id.bindCard_tail_text);
            holder.balanceAbleLayout =  (LinearLayout)view.findViewById(R.id.bindCard_balance_able_lay);
            holder.balanceAbleText = (TextView) view.findViewById(R.id.bindCard_balance_able);
            holder.arrowImage = (ImageView) view.findViewById(R.id.bindCard_item_arrow_img);
            holder.couponText = (TextView) view.findViewById(R.id.bindCard_coupon_tv);
            // Storing the holder as the tag lets later reuse skip the findViewById lookups.
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        String paymentMedium = payItems.get(position).paymentMedium;
        String cardType = payItems.get(position).cardType;
        String bankName  =  payItems.get(position).bankName;
        // Label used by most branches; medium "6" builds its own with 6 as the limit instead of 4.
        String shortBankName = PayStringUtil.formatBankName(bankName,4);

        if (!TextUtils.isEmpty(paymentMedium)&&paymentMedium.equals("9")){
            holder.bankLogo.setVisibility(View.VISIBLE);
            holder.bankLogo.setImageResource(R.drawable.qmf_icon);
            holder.nameText.setText(context.getResources().getString(R.string.ppplugin_accountpay_prompt));
            // The balance check applies when sceneType is "2" or "5" or the host is
            // DialogQuickPayActivity, and only with a non-empty amount.
            if((sceneType.equals("2") || sceneType.equals("5") || activityName.equals(DialogQuickPayActivity.class.getSimpleName())) && !PayStringUtil.isNullOrEmpty(amount)) {
                // The amount is run through PayStringUtil.formatAmount with argument 1 and wrapped
                // as (¥...).
                String payBtnText = "(¥"+PayStringUtil.formatAmount(amount,1)+")";
                holder.tailText.setText(payBtnText);
                //balance判断
                if (new BigDecimal(amount).compareTo(new BigDecimal(WelcomeActivity.payAmount)) == -1) {
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.tailText.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.balanceAbleLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.public_color_textcolor_gray_one));
                    holder.tailText.setTextColor(context.getResources().getColor(R.color.public_color_textcolor_gray_one));
                    holder.balanceAbleLayout.setVisibility(View.GONE);
                }
                // The coupon line shows only when a discount entry exists for this card number;
                // otherwise it is hidden so a recycled row does not keep an old coupon.
                if (discountMap!=null && discountMap.containsKey(payItems.get(position).cardNum)) {
                    String discountAmt =PayStringUtil.formatAmount(discountMap.get(payItems.get(position).cardNum).discountAmt, 1);
                    holder.couponText.setText("优惠" + discountAmt + "元");
                    holder.couponText.setVisibility(View.VISIBLE);
                } else{
                    holder.couponText.setVisibility(View.GONE);
                }
            } else if (!PayStringUtil.isNullOrEmpty(amount) && sceneType.equals("1")) {
                String payBtnText = "(¥"+PayStringUtil.formatAmount(amount,1)+")";
                holder.tailText.setText(payBtnText);
                // compareTo with zero returns 1 only for positive values, so "0.00" or "-1" greys
                // the row and shows the balance layout, while "0.01" keeps it normal.
                if (new BigDecimal(amount).compareTo(new BigDecimal("0")) != 1) {
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.tailText.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.balanceAbleLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.public_color_textcolor_gray_one));
                    holder.tailText.setTextColor(context.getResources().getColor(R.color.public_color_textcolor_gray_one));
                    holder.balanceAbleLayout.setVisibility(View.GONE);
                }
            }else if(activityName.equals(DialogPayActivity.class.getSimpleName())){
                holder.tailText.setText("");
            } else {
                // Fallback: show the amount when present, otherwise clear the text.
                if (!TextUtils.isEmpty(amount)) {
                    String payBtnText = "(¥"+PayStringUtil.formatAmount(amount,1)+")";
                    holder.tailText.setText(payBtnText);
                }else{
                    holder.tailText.setText("");
                }
            }
        } else {
            // Non-"9" rows start in the normal colour; the selection pass below may recolour the
            // name text.
            holder.nameText.setTextColor(context.getResources().getColor(R.color.public_color_textcolor_gray_one));
            holder.tailText.setTextColor(context.getResources().getColor(R.color.public_color_textcolor_gray_one));

            // Medium "7" shows no logo, only the short bank name plus the card suffix.
            if (!TextUtils.isEmpty(paymentMedium)&&"7".equals(paymentMedium)) {
                holder.bankLogo.setVisibility(View.GONE);
                holder.balanceAbleLayout.setVisibility(View.GONE);
                String showText;
                String code = "";
                // The suffix is added in parentheses only when getCardNumSuffix returns something
                // non-empty; a suffix of "1234" turns the label into the name followed by
                // "(1234)".
                if(!PayStringUtil.isNullOrEmpty(PayStringUtil.getCardNumSuffix(payItems.get(position).cardNum))){
                    code = "("+PayStringUtil.getCardNumSuffix(payItems.get(position).cardNum)+")";
                }
                showText = shortBankName+code;
                holder.nameText.setText(showText);
            }else if(!TextUtils.isEmpty(paymentMedium) && "8".equals(paymentMedium)){
                // Medium "8" rows show a logo only when the short name contains this fixed label,
                // and they never show a card suffix.
                if(shortBankName.indexOf("全民花")!=-1){
                    holder.bankLogo.setVisibility(View.VISIBLE);
                    holder.bankLogo.setImageResource(R.drawable.bankimg_quanminhua);
                }else{
                    holder.bankLogo.setVisibility(View.GONE);
                }
                holder.balanceAbleLayout.setVisibility(View.GONE);
                String showText;
                showText = shortBankName;
                holder.nameText.setText(showText);
            }else if (!TextUtils.isEmpty(paymentMedium)&&"6".equals(paymentMedium)){
                //没有银行卡logo
                holder.bankLogo.setVisibility(View.GONE);
                holder.balanceAbleLayout.setVisibility(View.GONE);
                String showText;
                String code = "";
                // Medium "6" uses 6 as the name limit rather than the 4 used for shortBankName.
                String bnkName = PayStringUtil.formatBankName(bankName,6);
                if(!PayStringUtil.isNullOrEmpty(PayStringUtil.getCardNumSuffix(payItems.get(position).cardNum))){
                    code = "("+PayStringUtil.getCardNumSuffix(payItems.get(position).cardNum)+")";
                }
                showText = bnkName+code;
                holder.nameText.setText(showText);
            }
            else {
                //有logo
                holder.bankLogo.setVisibility(View.VISIBLE);
                    // An empty short name falls back to the default logo; otherwise
                    // PayStringUtil.getBankLogoResId picks the resource from the name.
                    if(TextUtils.isEmpty(shortBankName)){
                        holder.bankLogo.setImageResource(R.drawable.bank_logo_default);
                    }else{
                        int resId = PayStringUtil.getBankLogoResId(shortBankName);
                        holder.bankLogo.setImageResource(resId);
                    }
                //没有balance判断
                holder.balanceAbleLayout.setVisibility(View.GONE);
                //名称+借贷类型+卡号
                String showText;
                String code = "";
                if(!PayStringUtil.isNullOrEmpty(PayStringUtil.getCardNumSuffix(payItems.get(position).cardNum))){
                    code = "("+PayStringUtil.getCardNumSuffix(payItems.get(position).cardNum)+")";
                }
                // cardType must not be null here. An unknown type shows the name and number alone.
                if(cardType.equals("1") || cardType.equalsIgnoreCase("c")){
                    showText = shortBankName + context.getResources().getString(R.string.ppplugin_add_card_supportcard_credit) +code;
                    holder.nameText.setText(showText);
                }
                else if(cardType.equals("0") || cardType.equalsIgnoreCase("d")){
                    showText = shortBankName + context.getResources().getString(R.string.ppplugin_add_card_supportcard_debit) + code;
                    holder.nameText.setText(showText);
                }
                else if(cardType.equals("8")){
                    showText = shortBankName + "全民花"+ code;
                    holder.nameText.setText(showText);
                }
                else {
                    holder.nameText.setText(shortBankName + code);
                }
                // Same coupon rule as on "9" rows, keyed by this row's card number.
                if (discountMap != null && discountMap.containsKey(payItems.get(position).cardNum)) {
                    String discountAmt =PayStringUtil.formatAmount(discountMap.get(payItems.get(position).cardNum).discountAmt,1);
                    holder.couponText.setText("优惠" + discountAmt + "元");
                    holder.couponText.setVisibility(View.VISIBLE);
                } else {
                    holder.couponText.setVisibility(View.GONE);
                }
            }
            //其余paymentMedium不会有金额显示
            holder.tailText.setText("");
        }
        //支付方式与选中的相同（银行卡还需卡号相同）时，显示打钩和红字
        if (!TextUtils.isEmpty(paymentMedium)&&paymentMedium.equals(selectedMedium)) {
            if (paymentMedium.equals("9")) {
                holder.arrowImage.setImageResource(R.drawable.pos_zhifufangshi_choice);
                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.btn_text_red));
                holder.tailText.setTextColor(context.getResources().getColor(R.color.btn_text_red));
            } else if(payItems.get(position).cardNum.equals(selectedCardNum)) {
                holder.arrowImage.setImageResource(R.drawable.pos_zhifufangshi_choice);
                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.btn_text_red));
            } else {
                holder.arrowImage.setVisibility(View.GONE);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.black_282626));
            }
        } else {
            // Unselected rows drop any check image left over from a recycled row.
            holder.arrowImage.setVisibility(View.GONE);
            // A balance row too low to pay with keeps its grey.
            if (holder.balanceAbleLayout.getVisibility() != View.VISIBLE) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.black_282626));
                holder.tailText.setTextColor(context.getResources().getColor(R.color.black_282626));
            }
        }
        return view;
    }

    /**
     * Per-row cache of child views, filled once when a row is inflated and reused through the
     * view's tag.
     */
    final class ViewHolder {
        ImageView bankLogo;
        TextView nameText;
        TextView tailText;
        LinearLayout balanceAbleLayout;
        TextView balanceAbleText;
        TextView couponText;
        ImageView arrowImage;
    }
}
