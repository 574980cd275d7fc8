// Stand-in for Umeng social's platform sign-in handler: takes a sign-in activity's result.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
