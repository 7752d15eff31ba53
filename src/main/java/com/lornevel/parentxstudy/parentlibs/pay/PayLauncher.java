/*
 * Hands an order string to the payment client and reports outcomes on the default EventBus as
 * PayResultEvent. In these events, 0 means paid and -1 means failed or not started. The Alipay
 * path registers a result callback before submitting the request. The WeChat path posts events
 * only on its failure paths, each of them -1.
 */
package com.lornevel.parentxstudy.parentlibs.pay;

import com.chinaums.pppay.e.b_2;
import com.chinaums.pppay.e.c;
import com.chinaums.pppay.e.d;
import com.chinaums.pppay.e.e;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.event.PayResultEvent;
import com.lornevel.parentxstudy.parentlibs.base.BaseApplication;
import com.lornevel.parentxstudy.parentlibs.utils.DeviceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class PayLauncher {

    /**
     * Starts the Alipay payment through the chinaums client; a missing client posts -1, and the
     * client's result posts 0 for "0000" (paid) and -1 for any other code.
     */
    public static void payWithAlipay(String orderInfo) {
        if (!e.ac(BaseApplication.getInstance())) {
            EventBus.getDefault().post(new PayResultEvent(-1));
            ToastUtils.show("您没有安装支付宝客户端");
            return;
        }

        // 支付宝独立支付
        c client = c.ab(BaseApplication.getInstance());

        // The order string travels in field ZK, with payChannel "02" on this path.
        d request = new d();
        request.payChannel = "02";
        request.ZK = orderInfo;

        // The result callback is attached before the request is submitted.
        client.a(new b_2() {
            @Override
            public void s(String result, String desc) {
                LogUtil.error("=========" + result + "-" + desc);
                EventBus.getDefault().post(new PayResultEvent("0000".equals(result) ? 0 : -1));
            }
        });
        client.a(request);
    }


    public static void payWithWeChat(String orderInfo) {
        try {
            final IWXAPI api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), null);
            // Registration runs before the installed check, so it happens even when the toast
            // below is shown.
            api.registerApp("YOUR_WECHAT_APP_ID");

            if (DeviceUtils.isWeChatInstalled(BaseApplication.getInstance())) {
                c client = c.ab(BaseApplication.getInstance());
                d request = new d();
                request.payChannel = "01";
                request.ZK = orderInfo;
                // No PayResultEvent is posted on this path.
                client.a(request);
            } else {
                ToastUtils.show("您没有安装微信客户端");
                EventBus.getDefault().post(new PayResultEvent(-1));
            }
        } catch (Exception e) {
            LogUtil.warn("支付失败");
            EventBus.getDefault().post(new PayResultEvent(-1));
        }

    }
}
