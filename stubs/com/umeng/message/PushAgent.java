// Stand-in for Umeng push: its push server, which commands the device, can't be had here.
// It keeps what the app registers; with no server to send notifications, the host (a run or a test)
// takes the registered click handler and calls it with a UMessage.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
	private static PushAgent instance;
	private final Map<String, String> aliases = new HashMap<String, String>();
	private UmengNotificationClickHandler clickHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
		// no push server to register the device with
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}

	public synchronized boolean addAlias(String alias, String type) {
		aliases.put(type, alias);
		return true;
	}

	public synchronized String getAlias(String type) {
		return aliases.get(type);
	}
}
