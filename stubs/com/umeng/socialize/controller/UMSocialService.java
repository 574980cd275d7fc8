// Stand-in for Umeng social's share controller: Umeng's share and platform sign-in service can't be had here.
// Its share panel is Android's own share chooser (ACTION_SEND) with the content it was given.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String title;
	private String content;
	private String targetUrl;
	private String imageUrl;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void openShare(Activity activity) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, content + " " + targetUrl);
		send.putExtra(Intent.EXTRA_STREAM, Uri.parse(String.valueOf(imageUrl)));
		activity.startActivity(Intent.createChooser(send, title));
	}
}
