/*
 * Tracks a ViewPager's selected page and whether it is moving, and forwards the selection to an
 * OnPageSelectedListener whenever the scroll state changes. onPageSelected only records the
 * position; the forwarding happens in onPageScrollStateChanged, flagged as still changing while
 * dragging or settling and as final once idle. Scroll offsets also update the animating flag
 * between state changes.
 */
package com.elvalio.kit.view.util;

import android.support.v4.view.ViewPager;

import com.elvalio.kit.development.DebugLog;

public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private static final String TAG = "PageChangeListener";
	private boolean isAnimating;
	private int focusedPage;
	private OnPageSelectedListener listener;
	
	public PageChangeListener(OnPageSelectedListener l){
		listener = l;
	}

	public void onPageSelected(int position) {
		DebugLog.i(TAG, "onPageSelected(): "+position);
		focusedPage = position;		
	}
	
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// A scroll between pages marks the pager as animating; one that rests on a page, as at
		// the first layout, does not. The idle state also clears it.
		isAnimating = positionOffset != 0;
	}
	
	public void onPageScrollStateChanged(int state) {
		switch(state){
		case ViewPager.SCROLL_STATE_SETTLING :
			listener.onPageSelected(focusedPage, false);
			isAnimating = true;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING :
			isAnimating = true;
			listener.onPageSelected(focusedPage, false);
			break;
		case ViewPager.SCROLL_STATE_IDLE :
			isAnimating = false;
			// Only the idle state sends true, so the receiver can treat this call as the page the
			// pager came to rest on.
			listener.onPageSelected(focusedPage, true);
			break;
		}
	}
	
	public boolean isAnimating(){
		return isAnimating;
	}
	
	public int getFocusedPage(){
		DebugLog.i(TAG, "focused page: "+focusedPage);
		return focusedPage;
	}
	
	public static interface OnPageSelectedListener {
		/**
		 * notChanging is false while the pager is being dragged or is settling, and true once it
		 * is idle.
		 */
		public void onPageSelected(int position, boolean notChanging);
	}
}
