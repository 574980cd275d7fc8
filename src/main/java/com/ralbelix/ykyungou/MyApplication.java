/*
 * Keeps a static reference to itself, routes push-notification clicks to MainActivity and loads
 * device info when the process starts. A notification's custom field is sent twice: as an extra on
 * the intent that starts or raises MainActivity, and as a local push broadcast that a live
 * MainActivity receives. quitApp asks for confirmation, then ends the process. isRunning checks
 * whether this package is in the foreground, using a task list or a process list depending on the
 * API level.
 */
package com.ralbelix.ykyungou;

import static com.ralbelix.ykyungou.GlobalDefine.BROAD_ACTION_PUSH;
import static com.ralbelix.ykyungou.GlobalDefine.KEY_PUSH_URL;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyApplication extends Application {
	/**
	 * Set in onCreate; getApp returns null before that point.
	 */
	private static MyApplication theApp;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 保存APP引用
		theApp = this;
		
		// 注册PushAgent
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                super.dealWithCustomAction(context, msg);
            	// 在消息盒子中使用url 参数:custom
            	Intent it = new Intent(context, MainActivity.class);
				// NEW_TASK is needed to start an activity from a non-activity context. With
				// SINGLE_TOP an existing top instance is reused and onCreate does not run, so the
				// broadcast below delivers the URL in that case.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				it.putExtra(KEY_PUSH_URL, msg.custom);
				MyApplication.this.startActivity(it);

            	Intent intent = new Intent(BROAD_ACTION_PUSH);
				intent.putExtra(KEY_PUSH_URL, msg.custom);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
		
        // 加载设备信息
        DeviceInfoManager devMgr = DeviceInfoManager.getInstance(getApplicationContext());
        devMgr.loadDeviceInfo();
	}
	
	private boolean isRunning(Context context) {
		boolean result = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String pkgName = getPackageName();
		Log.d("wh", "android version:" +Build.VERSION.SDK_INT);
		
		try {
			// KITKAT_WATCH is API 20, so getRunningTasks is used only up to API 20.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
				// 5.0以下可用
				List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
				for (ActivityManager.RunningTaskInfo info : list){
					// Both the top and base activity of a task must belong to this package.
					if (info.topActivity.getPackageName().equals(pkgName) && info.baseActivity.getPackageName().equals(pkgName)){
						return true;
					}
				}
			}
			else {
				// 5.0及以上使用此代码
				Set<String> activePackages = new HashSet<String>();
		        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		        for(ActivityManager.RunningAppProcessInfo processInfo: processInfos){
		            // Only processes with foreground importance count, so a package that is only
		            // in the background gives false.
		            if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
		                activePackages.addAll(Arrays.asList(processInfo.pkgList));
		            }
		        }
		        if(activePackages != null) {
		        	for(String pkg : activePackages) {
		        		if( pkg.equals(pkgName) ) {
		        			result = true;
		        			break;
		        		}
		        	}
		        }
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		// Reached from the process-list branch or after an exception, which gives false. A match
		// in the task-list branch returns earlier.
		return result;
	}
	
	public static MyApplication getApp() {
		return theApp;
	}
	
	public void quitApp(Context context) {
		// The dialog needs an activity context; MainActivity passes itself.
		new AlertDialog.Builder(context)
		.setTitle(getString(R.string.app_name))
		.setMessage("确定退出吗?")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				// Ends this process, so System.exit normally never runs.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		})
		.setNegativeButton("否", null)
		.show();
	}
}
