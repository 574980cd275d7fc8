/*
 * Filters horizontal drags before the ViewPager sees them, so that paging can be limited to one
 * direction according to the mode passed to setMode. Only ACTION_DOWN and accepted ACTION_MOVE
 * events update the remembered x. A blocked move is therefore measured against the last point that
 * was passed through.
 */
package com.ralbelix.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	
	// 0: 禁止向右滑动, 1: 自由左右滑动, 2: 禁止向左滑动
	private int scrollMode;
	/**
	 * X of the last DOWN or accepted MOVE. Blocked moves leave it unchanged, so later moves are
	 * still measured from that point.
	 */
	private float beforeX;

	public MyViewPager(Context context) {
		super(context);
		// The default mode is 0, so rightward drags are swallowed until setMode is called.
		scrollMode = 0;
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollMode = 0;
	}
	
	public void setMode(int mode) {
		scrollMode = mode;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean b = true;
		if( scrollMode == 1 ) {
			b = super.dispatchTouchEvent(ev);
		}
		else {
			switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				beforeX = ev.getX();
			} break;
			case MotionEvent.ACTION_MOVE: {
				float deltaX = ev.getX() - beforeX;
				// Example: beforeX 100 and getX 130 give deltaX 30, so in mode 0 this returns true
				// without calling super. Modes other than 0, 1 and 2 pass every move through.
				if( (scrollMode == 0 && deltaX > 0) || (scrollMode == 2 && deltaX < 0) ) {
					// 不处理, 吞掉此次移动
					return b;
				}
				beforeX = ev.getX();
			} break;
			}
			b = super.dispatchTouchEvent(ev);
		}
		return b;
	}
}
