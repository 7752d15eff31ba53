/*
 * Adapter for a coupon list whose rows show the name, description, amount with its unit, expiry
 * date and one of two action buttons. bindCoupon picks the visible button and the colours from the
 * coupon's claim state (isDraw) and status (couponStatus). It then wires the claim button to the
 * claimCoupon request and the choose-course button to CouponscourseActivity. A successful claim
 * changes the bound CouponBean and rebinds every row, so the model objects in the adapter's data
 * are the state shared between binding and clicks. Claiming needs the adapter's context to be a
 * BaseActivity, which supplies the loading dialog, toasts and API.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponsBeans;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

public class Couponsdapter extends BaseRecyclerViewAdapter {

	/**
	 * Chooses the first visibility rule in bindCoupon: 0 shows choose-course, and any other value
	 * lets the claim state decide.
	 */
	private int type;



	/**
	 * Caches the views of one layout_couponslist_item row so that binding does not repeat the
	 * lookups.
	 */
	public static class VH extends RecyclerView.ViewHolder {
		TextView titleText;// 标题
		TextView introduceText1;// 描述1
		TextView introduceText2;// 描述2
		TextView numberText;// 金额或折扣数值

		TextView unitText;
		TextView getCouponButton;// 领取优惠券
		TextView chooseCourseButton;// 去选课
		TextView timeText;// 时间
		TextView closeTimeText;// 即将失效时间

		public VH(View view) {
			super(view);
			titleText = (TextView) view.findViewById(R.id.tv_coupons_title);
			introduceText1 = (TextView) view
					.findViewById(R.id.tv_coupons_introduce1);
			introduceText2 = (TextView) view
					.findViewById(R.id.tv_coupons_introduce2);
			numberText = (TextView) view.findViewById(R.id.tv_coupons_number);
			unitText = (TextView) view.findViewById(R.id.tv_coupons_unit);
			getCouponButton = (TextView) view.findViewById(R.id.tv_getcoupons);
			chooseCourseButton = (TextView) view.findViewById(R.id.tv_choosecoupons);
			timeText = (TextView) view.findViewById(R.id.tv_coupons_time);
			closeTimeText = (TextView) view.findViewById(R.id.tv_coupons_time_close);
		}
	}

	/**
	 * Protected, so only classes in this package or subclasses can create it; mContext and
	 * mLayoutInflater come from the base adapter.
	 */
	protected Couponsdapter(Context context) {
		super(context);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// createHolder only ever returns VH, so this cast holds for every row.
		bindCoupon((VH) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public VH createHolder(ViewGroup parent, int viewType) {
		return new VH(mLayoutInflater.inflate(
				R.layout.layout_couponslist_item, parent, false));
	}

	/**
	 * Assumes the item at this position is a CouponBean. Binding goes in order: visibility by
	 * type, then styling by status, then texts and listeners.
	 */
	public void bindCoupon(final VH holder, int position) {
		final CouponBean couponBean = (CouponBean)getItem(position);
		if(type == 0){
			holder.getCouponButton.setVisibility(View.GONE);
			holder.chooseCourseButton.setVisibility(View.VISIBLE);
		}else{
			if (couponBean.isDraw == 0) {// 未领取
				holder.getCouponButton.setVisibility(View.VISIBLE);
				holder.chooseCourseButton.setVisibility(View.GONE);
			} else {// 已领取
				holder.getCouponButton.setVisibility(View.GONE);
				holder.chooseCourseButton.setVisibility(View.VISIBLE);
			}
		}
		// Status 0 (expired) and 2 (used) grey the row out and turn the claim button into a status
		// label, replacing the visibility chosen above.
		if(couponBean.couponStatus==0
				||couponBean.couponStatus==2){
			holder.chooseCourseButton.setClickable(false);
			holder.getCouponButton.setClickable(false);

			holder.titleText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
			holder.introduceText1.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
			holder.introduceText2.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));

			holder.numberText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
			holder.unitText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
			holder.getCouponButton.setBackgroundResource(R.drawable.bg_gray_radius);
			holder.chooseCourseButton.setBackgroundResource(R.drawable.bg_gray_radius);

			holder.getCouponButton.setVisibility(View.VISIBLE);
			holder.chooseCourseButton.setVisibility(View.GONE);

			if(couponBean.couponStatus==0){//已过期
				holder.getCouponButton.setText("已过期");
			}else{//已使用
				holder.getCouponButton.setText("已使用");
			}
			holder.timeText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));

		}else{
			// For any other status the claim state decides: unclaimed coupons show the claim
			// button and claimed ones show the choose-course button.
			if (couponBean.isDraw == 0) {// 未领取
				holder.getCouponButton.setVisibility(View.VISIBLE);
				holder.chooseCourseButton.setVisibility(View.GONE);
				holder.getCouponButton.setText("可领取");
			} else {// 已领取
				holder.getCouponButton.setVisibility(View.GONE);
				holder.chooseCourseButton.setVisibility(View.VISIBLE);
				holder.chooseCourseButton.setText("去选课");
			}

			// Cleared here, but attaching the listeners below makes the buttons clickable again.
			holder.chooseCourseButton.setClickable(false);
			holder.getCouponButton.setClickable(false);

			holder.titleText.setTextColor(mContext.getResources().getColor(R.color.color_3b424c));
			holder.introduceText1.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
			holder.introduceText2.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));

			holder.numberText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
			holder.unitText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
			holder.getCouponButton.setBackgroundResource(R.drawable.bg_orange_radius);
			holder.chooseCourseButton.setBackgroundResource(R.drawable.bg_orange_radius);

			holder.timeText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
		}

		// A willInvalid of 1 shows the about-to-expire notice; any other value hides it, which
		// also resets recycled rows.
		if(couponBean.willInvalid==1){
			holder.closeTimeText.setVisibility(View.VISIBLE);
		}else{
			holder.closeTimeText.setVisibility(View.GONE);
		}

		holder.titleText.setText(couponBean.couponName);
		LogUtil.infoWithTag("CLP", "introduction:" + couponBean.introduction);
		LogUtil.infoWithTag("CLP", "bean:" + couponBean.toString());
		holder.introduceText1.setText(couponBean.introduction);
		holder.numberText.setText(couponBean.couponContent);

		// Only type 1 reads as a cash amount and every other type as a discount, so a
		// couponContent of 8 with type 2 shows as 8 折.
		if (couponBean.couponType == 1) {//代金券
			holder.unitText.setText("元");
		} else {//折扣券
			holder.unitText.setText("折");
		}

		holder.timeText.setText("有效期至：" + couponBean.endDate);
		holder.getCouponButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If the context is not a BaseActivity, the click does nothing.
				if (mContext instanceof BaseActivity) {
					final BaseActivity activity = (BaseActivity) mContext;
					// Logged-out users are sent to the login screen instead of the request being
					// made.
					if (!UserInfo.getInstance().isLogin()) {
						activity.showToast("请先登录");
						activity.startActivity(new Intent(activity, NewLoginActivity.class));
					} else {
						// The loading dialog is hidden again on both success and failure.
						activity.showLoading();
						activity.getApi().claimCoupon(couponBean.couponId, new ResultCallback<CouponsBeans>() {
							@Override
							public void onSuccess(CouponsBeans result) {
								handleSuccess(result);
							}

							public void handleSuccess(CouponsBeans result) {
								activity.hideLoading();
								// The bound CouponBean is marked claimed and the rows are bound
								// again, so whichever holder shows it now switches to choose-course.
								couponBean.isDraw = 1;
								notifyDataSetChanged();
								ToastUtils.show("领取成功");
							}

							@Override
							public void onFailure(String errMessage) {
							    activity.hideLoading();
								activity.showToast(errMessage);
							}
						});
					}
				}
			}
		});
		// Attaching the listener made the button clickable: the grey expired or used label is not.
		holder.getCouponButton.setClickable(couponBean.couponStatus != 0 && couponBean.couponStatus != 2);

		// Opens the applicable-course list without a type extra, so that screen uses its coupon
		// title.
		holder.chooseCourseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CouponscourseActivity.start(mContext, couponBean.couponId);
			}
		});
	}
}
