/*
 * Gathers model, OS, hardware maker, SIM operator and network type into one DeviceInfo held by a
 * singleton. getInstance must run first so a context is set. Each loadDeviceInfo overwrites the
 * same object that getDeviceInfo hands out.
 */
package com.ralbelix.ykyungou;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfoManager {
	private static DeviceInfoManager instance;
	private Context mContext;
	private final DeviceInfo deviceInfo = new DeviceInfo();

	public static synchronized DeviceInfoManager getInstance(Context context) {
		if(instance == null) {
			instance = new DeviceInfoManager();
		}
		// Only the application context is kept, so the singleton never holds an activity.
		instance.mContext = context.getApplicationContext();
		return instance;
	}

	// 读取设备信息
	public void loadDeviceInfo() {
		deviceInfo.setModel(Build.MODEL);
		deviceInfo.setOsName("Android");
		deviceInfo.setOsVersion(Build.VERSION.RELEASE);
		deviceInfo.setOsUser(Build.USER);
		deviceInfo.setHdName(Build.HARDWARE);
		deviceInfo.setHdProductor(Build.MANUFACTURER);
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		deviceInfo.setSimOperator(tm.getSimOperatorName());
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// A missing or unconnected network is reported as "none".
		deviceInfo.setNetType(net != null && net.isConnected() ? net.getTypeName() : "none");
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
}
