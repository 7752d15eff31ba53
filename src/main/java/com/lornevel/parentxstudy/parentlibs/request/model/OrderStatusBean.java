/*
 * Carries an order's status code, order number and countdown seconds, and implements Serializable,
 * so all three fields travel with it.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

public class OrderStatusBean implements Serializable{

    /**
     * orderStatus : 1
     * orderNo : 123123
     * countdownSeconds : 100
     */

    /**
     * 2：支付成功
     * 3：支付失败
     */
    public int orderStatus;
    public String orderNo;
    public int countdownSeconds;

}
