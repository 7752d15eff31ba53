/*
 * Builds the parent's account page: a header for the first child, badges for unread messages and
 * open orders, and rows that open other screens. Views are bound in onViewCreated before any
 * refresh runs. refreshUserData and loadOrderCount fetch data through getApi() and update the
 * views inside their callbacks. refreshUserData also writes the fetched profile back into
 * UserInfo, which refreshChildInfo then reads. The fragment stays registered on the default
 * EventBus from onCreate to onDestroy so pushed events can refresh it. The customer-service row
 * runs a confirm dialog, then a permission request, then a SIM check, then an ACTION_CALL intent.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.PushEvent;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.child.ChildListActivity;
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponsActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.MineCourseActivity;
import com.lornevel.parentxstudy.parentlibs.ui.message.MessageListActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderActivity;
import com.lornevel.parentxstudy.parentlibs.ui.scholarship.MineScholarShipActivity;
import com.lornevel.parentxstudy.parentlibs.ui.testrecord.AbilityTestRecordActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.PermissionHelper;
import com.lornevel.parentxstudy.parentlibs.widgets.CircleImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的
 */

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Row and header views found in onViewCreated. They stay null until then, so any callback or
     * click that touches them relies on that binding having run.
     */
    View couponsLayout;
    View settingLayout;
    View courseLayout;
    View orderAllLayout;

    View messageLayout;
    View feedbackLayout;
    View awardLayout;
    View recordLayout;
    TextView orderCountText;
    View orderNeedPayLayout;
    View orderPayLayout;
    View orderCancelLayout;
    View kefuLayout;
    TextView nameText;
    TextView idText;
    TextView msgCountText;
    TextView changeChildText;
    CircleImageView avatarImage;
    ImageView arrowImage;
    RelativeLayout infoLayout;
    private ScrollView scrollView;

    /**
     * Kept from onAttach so the permission callback can reach the telephony service without going
     * through getActivity().
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so it gets no layout params from the container.
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up through getView(), which is only non-null after onCreateView has
        // returned. Every clickable row, the arrow, the avatar and the header block share this
        // fragment as their listener.
        avatarImage = (CircleImageView) getView().findViewById(R.id.iv_avatar);
        nameText = (TextView) getView().findViewById(R.id.tv_name);
        idText = (TextView) getView().findViewById(R.id.tv_id);
        infoLayout = (RelativeLayout) getView().findViewById(R.id.infolayout);
        courseLayout = getView().findViewById(R.id.rl_mine_course);
        orderAllLayout = getView().findViewById(R.id.ll_mine_order_all);
        orderNeedPayLayout = getView().findViewById(R.id.ll_mine_order_need_pay);
        orderPayLayout = getView().findViewById(R.id.ll_mine_order_pay);
        orderCancelLayout = getView().findViewById(R.id.ll_mine_order_cancel);
        messageLayout = getView().findViewById(R.id.rl_mine_message);
        feedbackLayout = getView().findViewById(R.id.layout_feedback);
        couponsLayout = getView().findViewById(R.id.layout_coupons);
        settingLayout = getView().findViewById(R.id.layout_setting);
        awardLayout = getView().findViewById(R.id.rl_mine_award);
        recordLayout = getView().findViewById(R.id.rl_mine_record);
        orderCountText = (TextView) getView().findViewById(R.id.tv_mine_order_count);
        msgCountText = (TextView) getView().findViewById(R.id.tv_mine_msg_count);
        arrowImage = (ImageView) getView().findViewById(R.id.img_mine_arrow);
        changeChildText = (TextView) getView().findViewById(R.id.tv_change_child);
        scrollView = (ScrollView) getView().findViewById(R.id.scroll_main);
        kefuLayout = getView().findViewById(R.id.layout_kefu);
        kefuLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        couponsLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        courseLayout.setOnClickListener(this);
        orderAllLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        awardLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        orderNeedPayLayout.setOnClickListener(this);
        orderPayLayout.setOnClickListener(this);
        orderCancelLayout.setOnClickListener(this);
        changeChildText.setOnClickListener(this);
        infoLayout.setOnClickListener(this);

        // Draws the header at once from whatever UserInfo already holds, before any network
        // refresh finishes.
        refreshChildInfo();
    }

    private void refreshChildInfo() {
        // Without stored user info or children the header keeps whatever it showed before. Only
        // the first child in the list is shown.
        if (UserInfo.getInstance().getUserInfo() != null && !UserInfo.getInstance().getUserInfo().children.isEmpty()) {
            // Each field comes from children.get(0), so with two children only the first one's
            // avatar, name and grade appear.
            Glide.with(getActivity()).load(UserInfo.getInstance().getUserInfo().children.get(0).avatar).into(avatarImage);
            nameText.setText(UserInfo.getInstance().getUserInfo().children.get(0).name);
            idText.setText(UserInfo.getInstance().getUserInfo().children.get(0).gradeName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is tied to onCreate and onDestroy rather than the view lifecycle, so push
        // events are still delivered while the view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A pushed notice (1007) reloads the unread count, so the message badge shows it.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onPushEvent(PushEvent event) {
        // Only events with enabled set trigger a refresh. The PushEvent(false) this fragment posts
        // from its message row is ignored here.
        if (event.enabled) {
            refreshUserData();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Refreshes each time BaseFragment reports the fragment visible, as well as on resume.
        refreshUserData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile and unread count are fetched again every time the fragment resumes. Only
        // this hook also reloads the order badge.
        refreshUserData();
        // 重新获取订单列表，刷新红点
        loadOrderCount();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start scrolls the page back to the top.
        scrollView.smoothScrollTo(0, 0);
    }

    private void refreshUserData() {
        // Nothing is requested for a logged-out user, so the header and message badge keep their
        // current state.
        if (UserInfo.getInstance().isLogin()) {
            /* 更新个人数据 */
            getApi().getUserProfile(1, new ResultCallback<UserProfileBean.UserBean>() {
                @Override
                public void onSuccess(UserProfileBean.UserBean result) {
                    applyUserProfile(result);
                }

                @Override
                public void onFailure(String desc) {
                }

                // The result holds only the user part. It is wrapped in a new UserProfileBean
                // together with the stored token before being passed to synchronizedUserInfo, and
                // the header is then redrawn from UserInfo.
                void applyUserProfile(UserProfileBean.UserBean userBean) {
                    UserProfileBean userProfile = new UserProfileBean();
                    userProfile.token = UserInfo.getInstance().getToken();
                    userProfile.user = userBean;
                    UserInfo.getInstance().synchronizedUserInfo(userProfile);
                    refreshChildInfo();
                }
            });

            /* 更新消息列表 获取未读消息数目 */
            getApi().getUnreadMessageCount(new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    updateMessageBadge(result);
                }

                void updateMessageBadge(Integer result) {
                    // Example: 5 shows "5" and makes the badge visible. A count of 0 or below
                    // hides it with GONE, so it takes no space.
                    if (result > 0) {
                        msgCountText.setText("" + result);
                        msgCountText.setVisibility(View.VISIBLE);
                    } else {
                        msgCountText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(String desc) {
                }
            });
        }
    }

    public void loadOrderCount() {
        // The guard checks for stored user info, not isLogin(), and userId for the request is read
        // from that stored info.
        if (UserInfo.getInstance().getUserInfo() != null) {
            getApi().getOrderList(UserInfo.getInstance().getUserInfo().userId, 1, 1, new ResultCallback<OrderListBean>() {
                @Override
                public void onSuccess(OrderListBean result) {
                    updateOrderBadge(result);
                }

                void updateOrderBadge(OrderListBean result) {
                    // The badge shows the size of the returned list. Example: a list of 3 orders
                    // shows "3", while a null or empty list clears the text and hides the badge.
                    if (result.list == null || result.list.size() == 0) {
                        orderCountText.setText("");
                        orderCountText.setVisibility(View.GONE);
                    } else {
                        orderCountText.setVisibility(View.VISIBLE);
                        orderCountText.setText("" + result.list.size());
                    }
                }

                @Override
                public void onFailure(String desc) {
                    // A failed request hides the badge, the same as an empty list.
                    orderCountText.setText("");
                    orderCountText.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The four order entries open the same OrderActivity and differ only in the order_status
        // extra: 0 for all, 1 for need-pay, 2 for paid, 3 for cancelled, following the layout ids.
        if (id == R.id.ll_mine_order_all) {
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("order_status", 0);
            startActivity(intent);
        } else if (id == R.id.ll_mine_order_need_pay) {
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("order_status", 1);
            startActivity(intent);
        } else if (id == R.id.ll_mine_order_pay) {
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("order_status", 2);
            startActivity(intent);
        } else if (id == R.id.ll_mine_order_cancel) {
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("order_status", 3);
            startActivity(intent);
        } else if (id == R.id.rl_mine_course) {
            startActivity(new Intent(getActivity(), MineCourseActivity.class));
        } else if (id == R.id.rl_mine_message) {
            // 通知刷新
            EventBus.getDefault().post(new PushEvent(false));
            startActivity(new Intent(getActivity(), MessageListActivity.class));
        } else if (id == R.id.rl_mine_award) {
            // my award
            MineScholarShipActivity.start(getActivity());
        } else if (id == R.id.layout_coupons) {
            startActivity(new Intent(getActivity(), CouponsActivity.class));
        } else if (id == R.id.rl_mine_record) {
            startActivity(new Intent(getActivity(), AbilityTestRecordActivity.class));
        } else if (id == R.id.layout_feedback) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (id == R.id.layout_setting) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (id == R.id.infolayout || id == R.id.img_mine_arrow || id == R.id.iv_avatar) {
            startActivity(new Intent(getActivity(), ProfileActivity.class));
        } else if (id == R.id.tv_change_child) {
            startActivity(new Intent(getActivity(), ChildListActivity.class));
        } else if (id == R.id.layout_kefu) {
            // The number is only dialed after the user confirms the dialog and the permissions are
            // granted.
            final String phoneNumber = "4000000000";
            showCallConfirm(phoneNumber);
        }
    }

    private void showCallConfirm(final String phoneNumber) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage("确定拨打客服电话？\n客服时间：工作日10:00-19:00")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callCustomerService(phoneNumber);
                    }
                }).setNegativeButton("取消", null).create();
        alertDialog.show();
    }

    private void callCustomerService(final String phoneNumber) {
        // Both CALL_PHONE and READ_PHONE_STATE are requested under request code 1. onGranted runs
        // only through PermissionHelper, which is why the MissingPermission lint warning is
        // suppressed there.
        String[] permissions = {Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE};
        PermissionHelper.requestPermissions(this, 1, permissions, new PermissionHelper.PermissionCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onGranted() {
                // Uses the context stored in onAttach. ACTION_CALL dials directly instead of
                // opening the dialer, which is why CALL_PHONE is needed.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A SIM that is not ready is taken to mean there is no usable SIM, so the user gets
                // a toast instead of a call intent.
                if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                    showToast("请确认sim卡是否插入或者sim卡暂时不可用！");
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
            }

            @Override
            public void onDenied() {
                // When permission is denied, the app settings screen opens so the user can grant
                // it by hand.
                PermissionHelper.openAppSettings(getActivity());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper needs these results to decide whether onGranted or onDenied runs for the
        // request made in callCustomerService.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
