/*
 * Gets one network location fix and broadcasts its street address. start registers this object for
 * a single update. onLocationChanged then geocodes the fix on a new thread and, when an address
 * comes back, broadcasts BROAD_ACTION_ADDR with the first address line under KEY_ADDR.
 */
package com.ralbelix.locate;

import static com.ralbelix.ykyungou.GlobalDefine.BROAD_ACTION_ADDR;
import static com.ralbelix.ykyungou.GlobalDefine.KEY_ADDR;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

// 定位一次, 把地址广播给页面 (用Android自带的定位和地址解析)
public class BaiduLocate implements LocationListener {
	private final Context mContext;

	public BaiduLocate(Context context) {
		mContext = context;
	}

	public void start() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// With a null looper the update arrives on the calling thread's looper, so start must run
		// on a thread that has one.
		lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
	}

	@Override
	public void onLocationChanged(final Location location) {
		// 地址解析要联网, 不在主线程做
		new Thread() {
			@Override
			public void run() {
				try {
					// At most one result is asked for; a null or empty list sends no broadcast.
					List<Address> list = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if(list != null && !list.isEmpty()) {
						Intent intent = new Intent(BROAD_ACTION_ADDR);
						intent.putExtra(KEY_ADDR, list.get(0).getAddressLine(0));
						mContext.sendBroadcast(intent);
					}
				} catch (Exception e) {
					// Any failure is only printed, and no broadcast is sent.
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
