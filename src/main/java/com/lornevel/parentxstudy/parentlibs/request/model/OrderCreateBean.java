/*
 * Result of order creation: order number, order id and an integer actual amount.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class OrderCreateBean {

    public String orderNo;
    public String orderId;
    public int actualAmount; // 实际付款金额
}
