package com.lornevel.parentxstudy.parentlibs.ui.order;

import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;

/**
 * Receives the cancel and pay taps of an order's operate view.
 */
public interface OrderOperateListener {
    void onCancelOrder(OrderDetailBean orderDetailBean);
    void onPayOrder(OrderDetailBean orderDetailBean);
}
