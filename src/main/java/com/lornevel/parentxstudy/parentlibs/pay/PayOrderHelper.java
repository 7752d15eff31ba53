/*
 * Drives one payment round-trip. It shows the activity's loading state, then sends the order to
 * the server through ParentRequest.payOrder. The reply either confirms an already-paid order with
 * PayResultEvent(0) or yields an order string that PayLauncher hands to the payment client. Every
 * failure hides the loading state where the reply arrives and posts PayResultEvent(-1).
 * submitInBackground sends the chosen pay way on the shared executor and ignores the reply.
 */
package com.lornevel.parentxstudy.parentlibs.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.util.LogUtil;
import com.lornevel.library.util.NetworkUtil;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.event.PayResultEvent;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.utils.ExecutorHolder;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class PayOrderHelper {

    /**
     * Used to show and hide the loading state; the request callback keeps a reference to it until
     * the reply arrives.
     */
    BaseActivity activity;

    public PayOrderHelper(final BaseActivity activity) {
        this.activity = activity;
    }


    /**
     * Starts a payment for orderNo. channelId 1 means Alipay and anything else is treated as
     * WeChat when the client is launched; payContent is passed through unchanged.
     */
    public void pay(final String orderNo, int channelId, int payContent) {

        // The device's local IP address is sent along with the pay request.
        String  ip = NetworkUtil.getLocalIpAddress();

        // The caller's id is copied before the switch rewrites channelId. The server gets the
        // mapped value, while the client choice uses the original; for example, 2 sends 3 to the
        // server and launches WeChat.
        final int finalChannelId = channelId;

        activity.showLoading();
        // 1(支付宝) -> 2，2(微信) -> 3，其他 -> 0
        switch (channelId) {
            case 1:
                channelId = 2;

                break;
            case 2:
                channelId = 3;

                break;
            default:
                channelId = 0;

                break;
        }
        // The literals 13 and 0.0 are sent unchanged for every order.
        ParentRequest.getInstance().payOrder(orderNo, 13, channelId, payContent, 0.0, ip, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onFailure(String message) {
                // A request failure hides the loading state, shows the server message and posts
                // -1.
                LogUtil.errorWithTag("CLP", "message:" + message);
                activity.hideLoading();
                ToastUtils.show(message);
                EventBus.getDefault().post(new PayResultEvent(-1));
            }

            public void handleResponse(String response) {
                LogUtil.errorWithTag("CLP", "response:" + response);
                // Loading is hidden before parsing, so it is dismissed even when parsing throws.
                activity.hideLoading();
                try {
                    JSONObject object = JSON.parseObject(response);
                    // getIntValue gives 0 for a missing orderStatus, so such a reply takes the
                    // payInfo branch.
                    int status = object.getIntValue("orderStatus");
                    // 2是已经支付的
                    if (status == 2) {
                        EventBus.getDefault().post(new PayResultEvent(0));
                    } else {
                        // A response without payInfo throws here; the catch below posts -1.
                        JSONObject payInfo = object.getJSONObject("payInfo");
                        String orderString = payInfo.getString("orderInfo");
                        // Uses the pre-mapping id, so only an original 1 reaches Alipay.
                        if (finalChannelId == 1) {
                            PayLauncher.payWithAlipay(orderString);
                        } else {
                            PayLauncher.payWithWeChat(orderString);
                        }

                    }
                } catch (Exception e) {
                    // Any parse or launch error is logged and reported as -1.
                    LogUtil.errorWithTag("CLP", "Exception:" + e.getMessage());
                    e.printStackTrace();
                    EventBus.getDefault().post(new PayResultEvent(-1));
                }
            }
        });
    }

    public void submitInBackground(final String orderNo, final int payWay) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The null callback means the server's reply is ignored; the call runs on the
                // executor, not the caller's thread.
                ParentRequest.getInstance().submitPayWay(orderNo, payWay, null);
            }
        });
    }
}
