// Stand-in for Ping++'s payment activity: billing can't be had here, so every charge answers unpaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
	public static final String EXTRA_CHARGE = "charge";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", "fail");
		result.putExtra("error_msg", "unpaid: ");
		result.putExtra("extra_msg", "no payment service here");
		setResult(RESULT_OK, result);
		finish();
	}
}
