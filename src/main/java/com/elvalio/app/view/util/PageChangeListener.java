package com.elvalio.app.view.util;

import android.support.v4.view.ViewPager;

import com.elvalio.app.view.WorkoutViewAdapter;
import com.elvalio.kit.development.DebugLog;

/**
 * Tracks the focused page and tells the adapter whether that page has come to rest.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final static String TAG = "PageChangeListener";
	private WorkoutViewAdapter adapter;
	
	private int focusedPage;
	private boolean isAnimating;
	
	public PageChangeListener( WorkoutViewAdapter adapter ) {
		this.adapter = adapter;
	}

	public void onPageSelected( int position ) {
		DebugLog.i(TAG, "onPageSelected(): " + position );
		// This only records the position. The adapter hears of it from onPageScrollStateChanged.
		this.focusedPage = position;
	}
	
	/**
	 * Animated transition
	 */
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
		// This is set while a scroll is between pages, and cleared when it rests on a page or the
		// state returns to idle.
		this.isAnimating = positionOffset != 0;
	}
	
	public void onPageScrollStateChanged( int state ){
		/*
		 * state = 0   user initiated scroll complete
		 * state = 1	scroll began (user initiated)
		 * state = 2    scroll began (auto-induced)
		 * 
		 */

		switch ( state ){		
		// While dragging or settling, the focused page is reported with false. Only idle reports
		// it with true.
		case ViewPager.SCROLL_STATE_SETTLING:
			adapter.onPageSelected( focusedPage, false );			
			this.isAnimating = true;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			this.isAnimating = true;
			adapter.onPageSelected( focusedPage, false );
			break;
		case ViewPager.SCROLL_STATE_IDLE:
			this.isAnimating = false;
			adapter.onPageSelected( focusedPage, true );			
			break;
		}

	}
	
	public boolean isAnimating(){
		return isAnimating;
	}
	
	public int getFocusedPage(){
		DebugLog.i(TAG, "focused page: " + focusedPage );
		return focusedPage;
	}
}
