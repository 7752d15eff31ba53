/*
 * Shows the coupons available for one course in a pull-to-refresh list, and lets the user claim
 * them or open the courses they apply to. The course id arrives in the fragment arguments set by
 * newInstance and is read in onCreate, which starts the first load before onCreateView builds the
 * views. Each load fetches the whole coupon list for the course in one request. Refresh and
 * load-more both just repeat that request, and load-more is switched off after every response.
 * Claiming a coupon calls claimCoupon and then reloads the list, so the claim state comes from the
 * server.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponsBeans;
import com.lornevel.parentxstudy.parentlibs.request.model.DetailCouponsBean;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailCouponsFragment extends BaseFragment implements OnRefreshLoadMoreListener {
	private SmartRefreshLayout refreshLayout;
	private RecyclerView couponsRecycler;
	private DetailCouponseAdapter adapter;
	private String courseId;
	private int page = 1;
	private int pageSize = 10;

	/**
	 * Use this factory rather than the constructor, because readArguments depends on the courseId
	 * argument it sets.
	 */
	public static CourseDetailCouponsFragment newInstance(String courseId) {
		CourseDetailCouponsFragment fragment = new CourseDetailCouponsFragment();
		Bundle args = new Bundle();
		args.putString("courseId", courseId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be read before loadCoupons, which sends courseId.
		readArguments();
		loadCoupons();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_coupons, container, false);
		initViews(root);
		return root;
	}

	private void readArguments() {
		courseId = getArguments().getString("courseId");
	}

	private void initViews(View root) {
		refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.refresh_coupons);
		refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
		// The fragment receives both refresh and load-more callbacks, and both reload the full
		// list.
		refreshLayout.setOnRefreshLoadMoreListener(this);
		couponsRecycler = (RecyclerView) root.findViewById(R.id.recycler_coupons);
		adapter = new DetailCouponseAdapter(getContext());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		couponsRecycler.setLayoutManager(layoutManager);
		couponsRecycler.setAdapter(adapter);
		// Action 1 comes from the button shown for claimed coupons and opens the applicable
		// courses; action 2 comes from the button shown for unclaimed ones and claims the coupon.
		adapter.setListener(new DetailCouponseAdapter.OnCouponActionListener() {
			@Override
			public void onCouponAction(int position, int action, String couponId) {
				// 1: 去使用, 2: 领取
				if (action == 1) {
					CouponscourseActivity.start(getContext(), couponId);
				} else if (action == 2) {
					showLoading();
					getApi().claimCoupon(couponId, new ResultCallback<CouponsBeans>() {
						@Override
						public void onSuccess(CouponsBeans result) {
							handleSuccess(result);
						}

						public void handleSuccess(CouponsBeans result) {
							// On both outcomes the indicators are stopped and load-more is
							// disabled, as loadCoupons does.
							refreshLayout.finishLoadMore();
							refreshLayout.finishRefresh();
							refreshLayout.setEnableLoadMore(false);
							hideLoading();
							showToast("领取成功");
							// Reloading after a claim lets the server-reported isDraw switch the
							// row to its use button.
							loadCoupons();
						}

						@Override
						public void onFailure(String errMessage) {
							refreshLayout.finishLoadMore();
							refreshLayout.finishRefresh();
							refreshLayout.setEnableLoadMore(false);
							hideLoading();
							showToast(errMessage);
						}
					});
				}
			}
		});
	}

	private void loadCoupons() {
		showLoading();
		ParentRequest.getInstance().getCourseCoupons(courseId, new ResultCallback<DetailCouponsBean>() {
			@Override
			public void onSuccess(DetailCouponsBean result) {
				handleSuccess(result);
			}

			public void handleSuccess(DetailCouponsBean result) {
				hideLoading();
				// The adapter stores the list reference it is given, so it is handed a fresh list
				// instead of the result's own.
				List<CouponBean> couponse = new ArrayList<CouponBean>();
				couponse.addAll(result.getCouponList());
				adapter.setData(couponse);
				// The whole list arrives in one response, so there is nothing more to load.
				refreshLayout.setEnableLoadMore(false);
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

			@Override
			public void onFailure(String errMessage) {
				showToast(errMessage);
				refreshLayout.setEnableLoadMore(false);
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
				hideLoading();
			}
		});
	}

	@Override
	public void onLoadMore(RefreshLayout refreshlayout) {
		loadCoupons();
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		loadCoupons();
	}
}
