package com.elvalio.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elvalio.app.view.util.PageChangeListener;
import com.elvalio.kit.workout.Workout;
import com.elvalio.kit.workout.WorkoutTypeDef;

/**
 * Hosts a workout's pages (WorkoutViewItems) in a ViewPager. Mode 0 shows the live workout pages,
 * 1 the pages of a saved workout and 2 the results pages.
 */
public class WorkoutView extends LinearLayout {

	public static final int MODE_LIVE = 0;
	public static final int MODE_HISTORICAL = 1;
	public static final int MODE_RESULTS = 2;

	/**
	 * Told when a page has changed the workout, so that every page shows the change.
	 */
	public interface WorkoutViewListener {
		void onWorkoutChanged();
	}

	private ViewPager pager;
	private WorkoutViewAdapter adapter;
	private PageChangeListener pageChangeListener;
	private Workout workout;

	public WorkoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setWorkout(Workout workout) {
		this.workout = workout;
	}

	public void createViewsForWorkoutType(WorkoutTypeDef workoutType, int mode) {
		if (adapter != null) {
			adapter.closeAllItems();
		}
		adapter = new WorkoutViewAdapter(getContext(), workout, pager, new WorkoutViewListener() {
			public void onWorkoutChanged() {
				adapter.refreshAllViews();
			}
		});
		adapter.createViews(workoutType, mode);
		pager.setAdapter(adapter);
		pageChangeListener = new PageChangeListener(adapter);
		pager.setOnPageChangeListener(pageChangeListener);
		pager.setCurrentItem(0);
	}

	/**
	 * Puts the recovery page first and shows it.
	 */
	public void setUpForRecovery() {
		adapter.addRecoveryView();
		pager.setCurrentItem(0, false);
	}

	public WorkoutViewAdapter getViewPagerAdapter() {
		return adapter;
	}

	public PageChangeListener getPageChangeListener() {
		return pageChangeListener;
	}
}
