// Stand-in for Umeng's update check: there is no update server here, so it finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
