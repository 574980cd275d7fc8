/*
 * Hosts the shop web page in a WebView and bridges it to native features. Page script calls
 * WebAppInterface, which sends local broadcasts back to this activity's receiver. The receiver
 * then loads URLs, shares or starts a payment. Results go back to the page as javascript: URLs
 * whose string arguments pass through jsString. A timer armed at each page start swaps in a local
 * page if loading stalls. The first finished page starts location lookup and opens any push URL
 * that arrived at launch.
 */
package com.ralbelix.ykyungou;

import static com.ralbelix.ykyungou.GlobalDefine.BROAD_ACTION_ADDR;
import static com.ralbelix.ykyungou.GlobalDefine.BROAD_ACTION_DEVINFO;
import static com.ralbelix.ykyungou.GlobalDefine.BROAD_ACTION_PAY;
import static com.ralbelix.ykyungou.GlobalDefine.BROAD_ACTION_PUSH;
import static com.ralbelix.ykyungou.GlobalDefine.BROAD_ACTION_REFRESH;
import static com.ralbelix.ykyungou.GlobalDefine.BROAD_ACTION_SHARE;
import static com.ralbelix.ykyungou.GlobalDefine.ERROR_URL;
import static com.ralbelix.ykyungou.GlobalDefine.KEY_ADDR;
import static com.ralbelix.ykyungou.GlobalDefine.KEY_PUSH_URL;
import static com.ralbelix.ykyungou.GlobalDefine.SERVER_HOST;
import static com.ralbelix.ykyungou.GlobalDefine.SERVER_IP;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralbelix.locate.BaiduLocate;
import com.ralbelix.utils.PlatShareManager;
import com.umeng.common.message.Log;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity {
	private WebView wvShop = null;
	private Timer timer;
	/**
	 * Held until the first page finishes, then loaded. Set only when the launch URL's host matches
	 * the shop's.
	 */
	private String pushUrl = null;
	/**
	 * Stays true until the first onPageFinished, so location start and the pending push load
	 * happen once.
	 */
	private boolean firstPage = true;
	/**
	 * Milliseconds before the stall check runs; 20000 is 20 s.
	 */
	private long timeout = 20000;
	private Payment mPayment;
	
	// 转义后放入javascript单引号字符串
	private static String jsString(String s) {
		// Backslashes are doubled before quotes are escaped; in the reverse order the added
		// backslash would itself be doubled and end the string. Example: it's becomes it\'s, and
		// null becomes the text "null".
		return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'");
	}
	
	// 只有商城自己的网址在应用内打开
	private static boolean isShopUrl(String url) {
		// Compares hosts only, so scheme, path and query don't matter and subdomains don't match.
		// A null url parses from "null", has no host and gives false.
		return Uri.parse(SERVER_IP).getHost().equals(Uri.parse(String.valueOf(url)).getHost());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 检查更新
		UmengUpdateAgent.update(this);

		// System broadcasts carry device info and the located address. A separate local
		// registration of the same receiver handles actions raised from page script.
		IntentFilter filter = new IntentFilter(BROAD_ACTION_DEVINFO);
		filter.addAction(BROAD_ACTION_ADDR);
		registerReceiver(receiver, filter);
		
		IntentFilter localFilter = new IntentFilter(BROAD_ACTION_PUSH);
		localFilter.addAction(BROAD_ACTION_REFRESH);
		localFilter.addAction(BROAD_ACTION_SHARE);
		localFilter.addAction(BROAD_ACTION_PAY);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, localFilter);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		
		mPayment = new Payment(this);
		
		Intent it = getIntent();
		if(it != null) {
			if(it.hasExtra(KEY_PUSH_URL) && isShopUrl(it.getStringExtra(KEY_PUSH_URL))) {
				pushUrl =  it.getStringExtra(KEY_PUSH_URL);
			}
		}

		// Runs last, so pushUrl is already set before any page finishes.
		initWeb();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in onCreate.
		unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	@Override
	public void onBackPressed() {
		// Back never steps through WebView history; it only asks whether to quit.
		MyApplication.getApp().quitApp(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if( requestCode == GlobalDefine.REQUEST_CODE_PAYMENT ) {
			if( resultCode == Activity.RESULT_OK ) {
				// Only RESULT_OK is reported to the page; the two message extras are joined into
				// one string for payResultHandler.
				String result = data.getExtras().getString("pay_result");
				String error_msg = data.getExtras().getString("error_msg"); // 错误信息
				String extra_msg = data.getExtras().getString("extra_msg"); // 错误信息
				String info = error_msg + extra_msg;
				wvShop.loadUrl("javascript:payResultHandler('"+jsString(result)+"','"+jsString(info)+"')");
			}
		}
		else {
			// Any request code other than payment is passed to the share SSO handler, if one is
			// registered for that code.
			UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			// SSO授权回调
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every exception is caught and printed. An intent with no action throws at the equals
			// call and ends up here.
			try {
				if (intent.getAction().equals(BROAD_ACTION_ADDR)) {
					String addr = intent.getStringExtra(KEY_ADDR);
					wvShop.loadUrl("javascript:locateHandler('" + jsString(addr) + "')");
				}
				else if(intent.getAction().equals(BROAD_ACTION_PUSH)) {
					if(intent.hasExtra(KEY_PUSH_URL)) {
						Log.d("wh", "BroadcastReceiver push url");
						wvShop.loadUrl(intent.getStringExtra(KEY_PUSH_URL));
					}	
				}
				else if(intent.getAction().equals(BROAD_ACTION_REFRESH)) {
					// Reloads the home page, not the current one.
					wvShop.loadUrl(SERVER_HOST);
				}
				else if(intent.getAction().equals(BROAD_ACTION_SHARE)) {
					String title = intent.getStringExtra("title");
					String text = intent.getStringExtra("text");
					String clickUrl = intent.getStringExtra("clickUrl");
					String logoUrl = intent.getStringExtra("logoUrl");
					PlatShareManager shareMgr = PlatShareManager.getInstance(MainActivity.this);
					shareMgr.execShare(title, text, clickUrl, logoUrl);
				}
				else if(intent.getAction().equals(BROAD_ACTION_PAY)) {
					String channel = intent.getStringExtra("channel");
					String amount = intent.getStringExtra("amount");
					String order_no = intent.getStringExtra("order_no");
					mPayment.payOneChannel(channel, amount, order_no);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	
	/**
	 * Built on the main thread, so the timer thread's message brings the WebView calls back onto
	 * the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("wh", "网页加载超时!");
			// Loading counts as stalled only while progress is below 100. A timer that fires after
			// the page has finished therefore does nothing.
			if(wvShop.getProgress() < 100) {
				wvShop.loadUrl("file:///android_asset/index.html");
				Toast.makeText(MainActivity.this, "网页加载超时!", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void initWeb() {
		wvShop = findViewById(R.id.wvShop);
		
		wvShop.getSettings().setJavaScriptEnabled(true);
		// Exposes WebAppInterface to page script as window.Android.
		wvShop.addJavascriptInterface(new WebAppInterface(this), "Android");
		// GBK is used for pages that declare no charset.
		wvShop.getSettings().setDefaultTextEncodingName("GBK");
		wvShop.getSettings().setDomStorageEnabled(true);
		wvShop.getSettings().setAppCacheMaxSize(1024*1024*8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();  
        wvShop.getSettings().setAppCachePath(appCachePath);
        wvShop.getSettings().setAllowFileAccess(true);
        wvShop.getSettings().setAppCacheEnabled(true);
		
		wvShop.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		wvShop.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Shop hosts load in the WebView and other URLs go to an outside app. Returning
				// true in both cases stops the WebView from loading the URL itself.
				if(isShopUrl(url)) {
					view.loadUrl(url);
				}
				else try {
					// 其他网站交给浏览器, 不接触Android接口
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Hidden while loading; shown again in onPageFinished or onReceivedError.
				wvShop.setAlpha(0);
				// timeout毫秒后检查是否加载完
				if(timer != null) timer.cancel();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(0);
					}
				}, timeout);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				wvShop.setAlpha(255);
				// 发送设备信息
				DeviceInfoManager devMgr = DeviceInfoManager.getInstance(MainActivity.this);
				devMgr.loadDeviceInfo();
				// Re-read after every finished page. osUser is not sent to the page.
				DeviceInfo devInfo = devMgr.getDeviceInfo();
				// model, osName, osVersion, simOperator, netType, hdName, hdProductor
				view.loadUrl("javascript:deviceInfoHandler('" + jsString(devInfo.getModel()) + "','"
						+ jsString(devInfo.getOsName()) + "','"
						+ jsString(devInfo.getOsVersion()) + "','"
						+ jsString(devInfo.getSimOperator()) + "','"
						+ jsString(devInfo.getNetType()) + "','"
						+ jsString(devInfo.getHdName()) + "','"
						+ jsString(devInfo.getHdProductor()) + "')");
				
				if(firstPage) {
					firstPage = false;
					// 开启定位
					BaiduLocate locate = new BaiduLocate(MainActivity.this);
					locate.start();
					
					
					if( pushUrl != null ) {
						String newUrl = pushUrl;
						// Cleared before loading, so the push URL opens only once.
						pushUrl = null;
						view.loadUrl(newUrl);
					}
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				wvShop.setAlpha(255);
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page with the bundled error page.
				wvShop.loadUrl(ERROR_URL);
			}

		});
		wvShop.loadUrl(SERVER_HOST);
	}
}
