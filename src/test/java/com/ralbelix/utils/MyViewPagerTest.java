/*
 * Checks that MyViewPager's mode decides whether a rightward swipe changes the page. dragRight
 * builds a pager of three plain pages and opens it on the middle one. It sets the mode and feeds a
 * hand-made touch sequence. The test compares the page reached in mode 0 and mode 1.
 */
package com.ralbelix.utils;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyViewPagerTest {

	// Drags across a pager of three pages, shown at the middle one, and tells the page it ends on.
	private int dragRight(int mode) {
		MyViewPager pager = new MyViewPager(RuntimeEnvironment.getApplication());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object page) {
				container.removeView((View) page);
			}

			@Override
			public boolean isViewFromObject(View view, Object page) {
				return view == page;
			}
		});
		// The pager is measured and laid out at 480×800 by hand, since no window does it here.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		// false jumps to page 1 without animation.
		pager.setCurrentItem(1, false);
		pager.setMode(mode);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 400, 0));
		// With the down at x=40, ten moves step to x=440 in 40-pixel steps: 400 of the 480 pixels
		// rightward, toward page 0.
		for(int x = 80; x <= 440; x += 40) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 400, 0));
		}
		// The release comes 2000 ms after the down, at the last position.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 440, 400, 0));
		return pager.getCurrentItem();
	}

	@Test
	public void modeZeroBlocksASwipeToTheRightAndModeOneLetsItThrough() {
		// Mode 0 must stay on page 1, mode 1 must reach page 0.
		assertEquals(1, dragRight(0));
		assertEquals(0, dragRight(1));
	}
}
