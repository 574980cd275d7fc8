/*
 * Drives MainActivity and checks what its WebView loads in answer to each event. Every test starts
 * from a fresh launch and calls the WebViewClient and the bridge registered as "Android" as the
 * page or system would. Work run on other threads is waited for with await. Geocoding answers from
 * GeocoderShadow, and payment requests go to a local HTTP server.
 */
package com.ralbelix.ykyungou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingplusplus.android.PaymentActivity;
import com.sun.net.httpserver.HttpServer;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * GeocoderShadow replaces every Geocoder lookup in the app for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.GeocoderShadow.class)
public class MainActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private WebView web;
	private WebViewClient client;
	private WebAppInterface bridge;

	// The geocoder's answer: an address line made from the coordinates.
	@Implements(Geocoder.class)
	public static class GeocoderShadow {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			// The coordinates (30.5, 114.25) give "O'Street 30.5,114.25", whose apostrophe tests
			// quoting into JavaScript.
			address.setAddressLine(0, "O'Street " + latitude + "," + longitude);
			return Collections.singletonList(address);
		}
	}

	@Before
	public void launch() {
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private void launch(Intent intent) {
		// setup runs the lifecycle through resume, so the first load has happened when it returns.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		web = activity.findViewById(R.id.wvShop);
		client = shadowOf(web).getWebViewClient();
		bridge = (WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
	}

	@After
	public void close() {
		// Destroys the activity launch made last, including one relaunched inside a test.
		controller.destroy();
	}

	private String loaded() {
		return shadowOf(web).getLastLoadedUrl();
	}

	// Runs the main looper until what another thread started shows.
	private void await(Callable<Boolean> done) throws Exception {
		// The condition is checked before each round, so one already true returns at once. Each
		// round idles the main looper so tasks posted from other threads run, then sleeps 10 ms.
		// The wait fails after 5 seconds.
		for(long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startOpensTheShopWithTheBridge() {
		assertTrue(app instanceof MyApplication);
		assertEquals(GlobalDefine.SERVER_HOST, loaded());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(bridge != null);
	}

	@Test
	public void linksStayInTheApp() {
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.shop.example/goods/1"));
		assertEquals("http://www.shop.example/goods/1", loaded());
		// another site opens in the browser, away from the bridge
		assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/"));
		// The outside link leaves the WebView where it was and goes to a started activity as its
		// data.
		assertEquals("http://www.shop.example/goods/1", loaded());
		assertEquals("http://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void deviceInfoReachesThePage() {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("CMCC");
		// A finished page gives one javascript: call with model, OS name, version, SIM operator,
		// network type, hardware and maker, each single-quoted.
		client.onPageFinished(web, GlobalDefine.SERVER_HOST);
		String net = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo().getTypeName();
		assertEquals("javascript:deviceInfoHandler('" + Build.MODEL + "','Android','" + Build.VERSION.RELEASE
				+ "','CMCC','" + net + "','" + Build.HARDWARE + "','" + Build.MANUFACTURER + "')", loaded());
	}

	@Test
	public void offlineAndQuotedValuesReachThePageIntact() {
		// Offline must read 'none', and "O'Net\" must arrive as O\'Net\\, with quote and backslash
		// each escaped.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("O'Net\\");
		client.onPageFinished(web, GlobalDefine.SERVER_HOST);
		assertTrue(loaded(), loaded().contains("','O\\'Net\\\\','none','"));
	}

	@Test
	public void locationReachesThePageAfterTheFirstPageOnly() throws Exception {
		// Two finished pages must still leave exactly one location listener, so location is
		// requested for the first page only.
		client.onPageFinished(web, GlobalDefine.SERVER_HOST);
		client.onPageFinished(web, GlobalDefine.SERVER_HOST);
		LocationManager lm = app.getSystemService(LocationManager.class);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.5);
		fix.setLongitude(114.25);
		// Geocoding runs off the main thread, hence the wait for locateHandler.
		shadowOf(lm).simulateLocation(fix);
		await(() -> loaded().startsWith("javascript:locateHandler"));
		assertEquals("javascript:locateHandler('O\\'Street 30.5,114.25')", loaded());
	}

	@Test
	public void pushUrlOpensInTheRunningApp() throws Exception {
		UMessage msg = new UMessage();
		msg.custom = "http://www.shop.example/goods/7";
		// The handler is called as a notification click would call it. It must start an activity
		// with the URL under KEY_PUSH_URL, and the page then loads it.
		PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(msg.custom, started.getStringExtra(GlobalDefine.KEY_PUSH_URL));
		await(() -> msg.custom.equals(loaded()));
	}

	@Test
	public void pushUrlOpensAfterTheFirstPageOfAColdStart() {
		controller.destroy();
		// On a cold start the home page loads first, and the push URL only after that page
		// finishes.
		launch(new Intent(app, MainActivity.class).putExtra(GlobalDefine.KEY_PUSH_URL, "http://www.shop.example/goods/8"));
		assertEquals(GlobalDefine.SERVER_HOST, loaded());
		client.onPageFinished(web, GlobalDefine.SERVER_HOST);
		assertEquals("http://www.shop.example/goods/8", loaded());
		// another app's url is not loaded
		controller.destroy();
		// A URL outside the shop is dropped, so the device info call is the last load.
		launch(new Intent(app, MainActivity.class).putExtra(GlobalDefine.KEY_PUSH_URL, "http://other.example/"));
		client.onPageFinished(web, GlobalDefine.SERVER_HOST);
		assertTrue(loaded().startsWith("javascript:deviceInfoHandler"));
	}

	@Test
	public void loginShowsTheNameAndMakesItThePushAlias() throws Exception {
		// The toast shows at once, but the alias under YKYG_UNAME is set later, hence the wait.
		bridge.loginSuccess("alice");
		assertEquals("alice", ShadowToast.getTextOfLatestToast());
		await(() -> "alice".equals(PushAgent.getInstance(app).getAlias("YKYG_UNAME")));
	}

	@Test
	public void shareOpensThePanelWithTheContent() throws Exception {
		bridge.popShareBar("Cup", "A good cup", "http://www.shop.example/goods/3", "http://www.shop.example/logo.png");
		// Idling lets tasks posted to the main thread run. The chooser's EXTRA_INTENT then carries
		// the text and link joined by a space.
		shadowOf(Looper.getMainLooper()).idle();
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Cup", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("A good cup http://www.shop.example/goods/3", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://www.shop.example/logo.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void refreshLoadsTheHomePageAgain() {
		web.loadUrl("http://www.shop.example/goods/1");
		bridge.refresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GlobalDefine.SERVER_HOST, loaded());
	}

	@Test
	public void payChargesOneChannelAndTheResultReachesThePage() throws Exception {
		// Port 0 picks a free port. The handler echoes the request body, so the charge is exactly
		// the posted form.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] charge = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, charge.length);
			exchange.getResponseBody().write(charge);
			exchange.close();
		});
		server.start();
		try {
			GlobalDefine.PAY_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
			bridge.payOneChannel("alipay", "100", "NO 1");
			await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		} finally {
			// The server stops even if the wait times out.
			server.stop(0);
		}
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GlobalDefine.REQUEST_CODE_PAYMENT, started.requestCode);
		Intent pay = started.intent;
		assertEquals("channel=alipay&amount=100&order_no=NO+1", pay.getStringExtra(PaymentActivity.EXTRA_CHARGE));
		// PaymentActivity answers "fail" with error_msg "unpaid: " and extra_msg "no payment
		// service here". Fed back to MainActivity, these reach the page with the two messages
		// joined.
		PaymentActivity payActivity = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
		shadowOf(activity).receiveResult(pay, shadowOf(payActivity).getResultCode(), shadowOf(payActivity).getResultIntent());
		assertEquals("javascript:payResultHandler('fail','unpaid: no payment service here')", loaded());
	}

	@Test
	public void aFailedPayRequestShowsAToastAndStartsNoPayment() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The port is bound, then the server is started and stopped, so the request finds nothing
		// listening and fails with an IOException.
		GlobalDefine.PAY_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
		server.start();
		server.stop(0);
		bridge.payOneChannel("alipay", "100", "NO 2");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付请求失败"));
		// A failed request must start no payment activity.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void aFailedLoadShowsTheErrorPage() throws Exception {
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", GlobalDefine.SERVER_HOST);
		assertEquals(GlobalDefine.ERROR_URL, loaded());
		activity.getAssets().open(GlobalDefine.ERROR_URL.substring("file:///android_asset/".length())).close();
	}

	@Test
	public void aPageStillLoadingAfterTheTimeoutFallsBackToTheLocalPage() throws Exception {
		// The private timeout is cut to 50 ms by reflection to keep the test quick.
		Field timeout = MainActivity.class.getDeclaredField("timeout");
		timeout.setAccessible(true);
		timeout.setLong(activity, 50);
		client.onPageStarted(web, GlobalDefine.SERVER_HOST, null);
		// A page that starts but never finishes falls back to the local index.html, with a toast.
		await(() -> "file:///android_asset/index.html".equals(loaded()));
		assertEquals("网页加载超时!", ShadowToast.getTextOfLatestToast());
		activity.getAssets().open("index.html").close();
	}

	@Test
	public void backAsksToQuitAndNoStays() {
		// Back opens a quit dialog titled with the app name, and choosing No leaves the activity
		// running.
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertEquals("确定退出吗?", shadowOf(dialog).getMessage().toString());
		assertEquals("是", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
