/*
 * Holds the parameters of one payment order in static fields, filled in one go by loadFromBundle
 * from a caller's Bundle and read back through static getters. Every field is static, so the
 * singleton from getInstance carries no state of its own, and each load replaces the previous
 * order's values.
 */
package com.chinaums.pppay.payment;

import android.os.Bundle;

public class OrderParams {
	private static OrderParams instance = null;
	/** 商户号 */
	private static String merchantId = "";
	/** 代收服务商号 */
	private static String agentMerchantId = "";
	/** 商户用户号 */
	private static String merchantUserId = "";
	/** 商户订单号 */
	private static String merOrderId = "";
	/** 支付金额 */
	private static String amount = "";
	/** 异步通知url */
	private static String notifyUrl = "";
	/** 签名 */
	private static String sign = "";
	/** 签名算法 */
	private static String signType = "";
	private static String mode = "";
	/** Mobile num */
	private static String mobile = "";
	/**
	 * 订单有效期
	 */
	private static String timeOut;
	private static String orderId;

	/**
	 * Public and mutable; loadFromBundle resets it to false whenever the bundle lacks "mBindCard".
	 */
	public static boolean bindCard = false;
	/** 外接系统指定的支付方式 */
	private static String specifiedPaymentMedium = "";
	private static String specifiedAddtionMode = "";

	private OrderParams() {
	}

	public static String getMerchantId() {
		return merchantId;
	}

	public static String getMobile() {
		return mobile;
	}

	public static String getMerchantUserId() {
		return merchantUserId;
	}

	/**
	 * Keys checked with containsKey default to an empty string when absent; the rest go straight
	 * through getString, which yields null for a missing key, so getters may return null after a
	 * load. The bundle itself must not be null.
	 */
	public static void loadFromBundle(Bundle bundle) {
		merchantId = bundle.getString("merchantId");
		agentMerchantId = bundle.containsKey("agentMerchantId") ? bundle
				.getString("agentMerchantId") : "";
		merchantUserId = bundle.getString("merchantUserId");
		merOrderId = bundle.getString("merOrderId");
		mobile = bundle.getString("mobile");
		amount = bundle.getString("amount");
		mode = bundle.getString("mode");
		sign = bundle.getString("sign");
		signType = bundle.containsKey("signType") ? bundle
				.getString("signType") : "";
		notifyUrl = bundle.getString("notifyUrl");

		specifiedPaymentMedium = bundle.containsKey("specifiedPaymentMedium") ? bundle.getString("specifiedPaymentMedium") : "";
		specifiedAddtionMode = bundle.containsKey("specifiedAddtionMode") ? bundle.getString("specifiedAddtionMode") : "";
		timeOut = bundle.containsKey("timeOut") ? bundle
				.getString("timeOut") : "";
		orderId = bundle.containsKey("orderId") ? bundle
				.getString("orderId") : "";
		bindCard = bundle.containsKey("mBindCard") ? bundle.getBoolean("mBindCard")
				: false;
	}

	/**
	 * Double-checked lazy creation under the class lock; the object only gives access to static
	 * members.
	 */
	public static OrderParams getInstance() {
		if (instance == null) {
			synchronized (OrderParams.class) {
				if (instance == null) {
					instance = new OrderParams();
				}
			}
		}
		return instance;
	}

}
