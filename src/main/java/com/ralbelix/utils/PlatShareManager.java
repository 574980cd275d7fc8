/*
 * Keeps one share controller and opens its share panel over an activity: execShare sets the title,
 * text, target link and image, then opens the panel.
 */
package com.ralbelix.utils;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class PlatShareManager {
	private static PlatShareManager instance;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private Activity mActivity;

	public static synchronized PlatShareManager getInstance(Activity activity) {
		if(instance == null) {
			instance = new PlatShareManager();
		}
		// Each call swaps in the given activity, so the panel opens over whichever activity asked
		// last.
		instance.mActivity = activity;
		return instance;
	}

	// 打开分享面板
	public void execShare(String title, String text, String clickUrl, String logoUrl) {
		mController.setShareTitle(title);
		mController.setShareContent(text);
		mController.setTargetUrl(clickUrl);
		mController.setShareImage(logoUrl);
		mController.openShare(mActivity);
	}
}
