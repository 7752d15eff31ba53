/*
 * RecyclerView adapter that lists coupons below a single header row. getItemViewType marks
 * position 0 as the header, and createHolder wraps the matching layout. bindItem maps each later
 * position to the coupon at position minus one to fill in the name, description, validity, amount
 * and colours. Its two buttons report back through OnCouponActionListener with an action code,
 * leaving the request work to whoever owns the listener. setData replaces the whole list and
 * redraws it.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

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

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailCouponseAdapter extends RecyclerView.Adapter {
	private OnCouponActionListener listener;
	/**
	 * View type codes returned by getItemViewType and checked in createHolder.
	 */
	private final int headType = 0;
	private final int itemType = 1;
	private List<CouponBean> coupons;
	private Context context;

	public DetailCouponseAdapter(Context context) {
		this.context = context;
		coupons = new ArrayList<CouponBean>();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Header and item rows share CouponItemViewHolder, so one cast covers both.
		bindItem((CouponItemViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public CouponItemViewHolder createHolder(ViewGroup parent, int viewType) {
		// The header layout is inflated without a parent, while item rows take the parent's layout
		// parameters; viewType picks which of the two the holder wraps.
		View headView =LayoutInflater.from(context).inflate(R.layout.head_couponlist, null);
		View view = LayoutInflater.from(context).inflate(R.layout.item_coupons, parent, false);
		return viewType == headType ? new CouponItemViewHolder(headView) : new CouponItemViewHolder(view);
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return headType;
		} else {
			return itemType;
		}
	}

	public void bindItem(final CouponItemViewHolder holder, final int position) {
		// The header row only has its title layout shown; no coupon data is bound to it.
		if(position == 0){
			holder.dialogTitleLayout.setVisibility(View.VISIBLE);
		}
		if (position > 0) {
			// Positions are offset by one for the header: with three coupons, positions 1 to 3 map
			// to indices 0 to 2.
			final CouponBean coupon = coupons.get(position-1);
			AppUtils.applyBoldStyle(holder.saleText, 1.0F);
			AppUtils.applyBoldStyle(holder.titleText, 0.8F);
			holder.titleText.setText(coupon.couponName);
			holder.contentText.setText(coupon.introduction);
			holder.timeText.setText("有效期：" + coupon.startDate + "-" + coupon.endDate);
			// Type 1 is styled purple and type 2 red, for both the background and the buttons.
			if (coupon.couponType == 1) {
				holder.rootView.setBackgroundResource(R.drawable.img_coupons_purple);
				holder.saleText.setTextColor(Color.parseColor("#C500FF"));
				holder.useButton1.setBackground(context.getResources().getDrawable(R.drawable.bg_coupons_use_purple));
				holder.useButton2.setBackground(context.getResources().getDrawable(R.drawable.bg_coupons_use_purple));
			} else if (coupon.couponType == 2) {
				holder.rootView.setBackgroundResource(R.drawable.img_coupons_red);
				holder.saleText.setTextColor(Color.parseColor("#FF3B30"));
				holder.useButton1.setBackground(context.getResources().getDrawable(R.drawable.bg_coupons_use_red));
				holder.useButton2.setBackground(context.getResources().getDrawable(R.drawable.bg_coupons_use_red));
			}
			// useButton2 is the claim button for unclaimed coupons and useButton1 the use button
			// for claimed ones; the action codes 1 and 2 below follow the same split.
			if(coupon.isDraw == 0){
				holder.useButton1.setVisibility(View.GONE);
				holder.useButton2.setVisibility(View.VISIBLE);
			}else if(coupon.isDraw == 1){
				holder.useButton1.setVisibility(View.VISIBLE);
				holder.useButton2.setVisibility(View.GONE);
			}

			// The listener must be set before any button is clicked; position is passed on as the
			// adapter position, which counts the header.
			holder.useButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onCouponAction(position, 1, coupon.couponId);
				}
			});
			holder.useButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onCouponAction(position, 2, coupon.couponId);
				}
			});

			// The unit follows the type: a couponContent of 20 shows as 20元 with type 1 and 20折
			// with type 2.
			if(coupon.couponType == 1){
				holder.saleText.setText(coupon.couponContent+"元");
			}else if(coupon.couponType == 2){
				holder.saleText.setText(coupon.couponContent+"折");
			}
		}
	}

	@Override
	public int getItemCount() {
		// The header is counted only when there is at least one coupon, so an empty list gives 0
		// rows and three coupons give 4.
		return coupons.size() == 0 ? 0 : coupons.size() + 1;
	}

	public void setData(List<CouponBean> coupons) {
		// The given list is stored without copying, so later changes to it appear on the next
		// bind.
		this.coupons = coupons;
		notifyDataSetChanged();
	}

	/**
	 * Serves both the header and item rows, looking up every id in whichever layout it wraps.
	 */
	class CouponItemViewHolder extends RecyclerView.ViewHolder {
		private TextView titleText;
		private TextView contentText;
		private TextView timeText;
		private TextView saleText;
		private TextView statusText;
		private TextView useButton1;
		private TextView useButton2;

		private CheckBox checkBox;
		private RelativeLayout rootView;
		private LinearLayout dialogTitleLayout;

		public CouponItemViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.item_coupons_title);
			contentText = (TextView) itemView.findViewById(R.id.item_coupons_content);
			timeText = (TextView) itemView.findViewById(R.id.item_coupons_time);
			saleText = (TextView) itemView.findViewById(R.id.item_coupons_sale);
			statusText = (TextView) itemView.findViewById(R.id.item_coupons_status);
			useButton1 = (TextView) itemView.findViewById(R.id.item_coupons_use1);
			useButton2 = (TextView) itemView.findViewById(R.id.item_coupons_use2);
			checkBox = (CheckBox) itemView.findViewById(R.id.item_coupons_checkbox);
			rootView = (RelativeLayout) itemView.findViewById(R.id.ll_coupons_rootview);
			dialogTitleLayout = (LinearLayout)itemView.findViewById(R.id.ll_dialog_coupon_title);
		}
	}

	public void setListener(OnCouponActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback for button clicks, where action is 1 for use and 2 for claim.
	 */
	public interface OnCouponActionListener {
		void onCouponAction(int position, int action, String couponId);
	}
}
