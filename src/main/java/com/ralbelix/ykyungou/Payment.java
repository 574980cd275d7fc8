/*
 * Starts a payment for one channel. On a background thread it posts channel, amount and order
 * number as a form to PAY_URL and takes the response body as the charge. On the UI thread it then
 * launches PaymentActivity with that charge for a result under REQUEST_CODE_PAYMENT. Any
 * IOException becomes a toast instead.
 */
package com.ralbelix.ykyungou;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.pingplusplus.android.PaymentActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Payment {
	private final Activity mActivity;

	public Payment(Activity activity) {
		mActivity = activity;
	}

	// 向服务器请求charge, 再交给Ping++支付
	public void payOneChannel(final String channel, final String amount, final String order_no) {
		new Thread() {
			@Override
			public void run() {
				try {
					final String charge = requestCharge(channel, amount, order_no);
					// The payment activity is started back on the UI thread once the charge has
					// arrived.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(mActivity, PaymentActivity.class);
							intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
							mActivity.startActivityForResult(intent, GlobalDefine.REQUEST_CODE_PAYMENT);
						}
					});
				} catch (final IOException e) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mActivity, "支付请求失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	private static String requestCharge(String channel, String amount, String order_no) throws IOException {
		// Each value is URL-encoded, so the order number "NO 1" is sent as "NO+1".
		String body = "channel=" + URLEncoder.encode(channel, "UTF-8")
				+ "&amount=" + URLEncoder.encode(amount, "UTF-8")
				+ "&order_no=" + URLEncoder.encode(order_no, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(GlobalDefine.PAY_URL).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		// Any status but 200 becomes an IOException whose message, such as "HTTP 500", shows in
		// the failure toast.
		if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream charge = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Reading stops when read returns -1 at the end of the stream.
		for(int n; (n = in.read(buf)) > 0; ) {
			charge.write(buf, 0, n);
		}
		in.close();
		return charge.toString("UTF-8");
	}
}
