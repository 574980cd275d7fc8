/*
 * Provides methods that page script calls through the Android object. loginSuccess shows the user
 * name and registers it as a push alias on a separate thread. Each other method only packs its
 * arguments into a local broadcast that MainActivity's receiver acts on.
 */
package com.ralbelix.ykyungou;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.umeng.message.PushAgent;

public class WebAppInterface {
	/**
	 * MainActivity passes itself in initWeb. The context is used for toasts and the local
	 * broadcast manager.
	 */
	Context mContext;

	/** Instantiate the interface and set the context */
	WebAppInterface(Context context) {
		mContext = context;
	}

	@JavascriptInterface
	public void loginSuccess(final String userName) {
		Toast.makeText(mContext, userName, Toast.LENGTH_LONG).show();
		// The alias is registered on a new thread, so the call to the push service does not block
		// the thread the page's call runs on.
		new Thread() {
			@Override
			public void run() {
				try {
					PushAgent mPushAgent = PushAgent.getInstance(mContext);
					mPushAgent.addAlias(userName, "YKYG_UNAME");
					Log.d("wh", "注册友盟alias:" + userName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 弹出分享框
	@JavascriptInterface
	public void popShareBar(String title, String text, String clickUrl, String logoUrl) {
		Intent intent = new Intent(GlobalDefine.BROAD_ACTION_SHARE);
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		intent.putExtra("clickUrl", clickUrl);
		intent.putExtra("logoUrl", logoUrl);
		// These extra keys must match the ones MainActivity's receiver reads.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	// 刷新
	@JavascriptInterface
	public void refresh() {
		Intent intent = new Intent(GlobalDefine.BROAD_ACTION_REFRESH);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	// 发起支付
	@JavascriptInterface
	public void payOneChannel(String channel, String amount, String order_no) {
		Intent intent = new Intent(GlobalDefine.BROAD_ACTION_PAY);
		intent.putExtra("channel", channel);
		intent.putExtra("amount", amount);
		intent.putExtra("order_no", order_no);
		// Amount and order number stay strings all the way through to payOneChannel.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
