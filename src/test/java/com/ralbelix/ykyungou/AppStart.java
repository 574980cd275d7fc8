/*
 * Boots the app once through its launcher intent and prints the URL its shop WebView loaded,
 * asserting nothing.
 */
package com.ralbelix.ykyungou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app's start: launches it as Android's launcher does and prints what the WebView loaded.
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher activity is read from the manifest and cast to MainActivity, so the run
		// fails if the launcher points elsewhere.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = (MainActivity) Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		WebView web = activity.findViewById(R.id.wvShop);
		System.out.println(app.getClass().getSimpleName() + " started; the WebView loaded " + shadowOf(web).getLastLoadedUrl());
	}
}
