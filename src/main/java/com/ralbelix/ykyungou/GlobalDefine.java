/*
 * Holds constants shared across the app: server addresses, broadcast action names, intent extra
 * keys, a local error page and the payment request code.
 */
package com.ralbelix.ykyungou;

public class GlobalDefine {
	public static final String SERVER_IP = "http://www.shop.example";
	/**
	 * Home page loaded at startup and on refresh. The host of SERVER_IP is what isShopUrl compares
	 * against.
	 */
	public static final String SERVER_HOST = "http://www.shop.example/?/mobile/mobile";
	
	public static final String BROAD_ACTION_DEVINFO = "bd.act.devinfo";
	public static final String BROAD_ACTION_PUSH = "bd.act.push";
	public static final String BROAD_ACTION_ADDR = "bd.act.address";
	public static final String BROAD_ACTION_REFRESH = "bd.act.refresh";
	public static final String BROAD_ACTION_SHARE = "bd.act.share";
	public static final String BROAD_ACTION_PAY = "bd.act.pay";
	
	public static final String ERROR_URL = "file:///android_asset/fail/userfail.html";
	public static final String KEY_PUSH_URL = "url";
	public static final String KEY_ISRUN = "is_run";
	public static final String KEY_ADDR = "address";
	
	// 支付相关
	// 支付请求
	public static String PAY_URL = SERVER_IP + "/?/api/spring/pingxxPay";
	/**
	 * onActivityResult matches this code to send payment results to the page. Any other code is
	 * handled as a share login callback.
	 */
	public static final int REQUEST_CODE_PAYMENT = 15;
}
