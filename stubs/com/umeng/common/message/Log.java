// Stand-in for Umeng push's logger: writes to Android's log.
package com.umeng.common.message;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
