package com.lornevel.parentxstudy.parentlibs.ui.order;

import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;

/**
 * Callback for an order detail that was loaded or later updated.
 */
public interface OrderDetailCallback {
    void onDetailLoaded(OrderDetailBean orderDetailBean);
    void onDetailUpdated(OrderDetailBean orderDetailBean);
}
