/*
 * Builds the ordered list of pages a ViewPager shows for one workout, and owns that list. The mode
 * and the data the workout holds decide which pages it holds. Each page gets the workout, its
 * series type, the pager and the change listener, and is initialised and refreshed before it joins
 * the list, so the pager never gets an unprepared page. The same list backs getCount,
 * instantiateItem and getItemPosition, so list order is page order. Snapshots and page-selection
 * events are handed to the pages by their index in that list.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elvalio.kit.view.util.PageChangeListener;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.Workout;
import com.elvalio.kit.workout.WorkoutTypeDef;

import java.util.ArrayList;

/**
 * The pages of a WorkoutView. Each page gets the workout, its series type, the pager and the
 * listener before it is initialised.
 */
public class WorkoutViewAdapter extends PagerAdapter implements PageChangeListener.OnPageSelectedListener {

	// series types, as ChartAdapter.createChart and WorkoutLiveChartView read them
	public static final int SERIES_BPM = 1;
	/**
	 * These values go to each page through setSeriesType; pages that draw no chart get 0 instead.
	 */
	public static final int SERIES_PACE = 3;
	public static final int SERIES_SPEED = 4;
	public static final int SERIES_ELEVATION = 5;

	private Context context;
	private Workout workout;
	private ViewPager pager;
	private WorkoutView.WorkoutViewListener listener;
	private ArrayList<WorkoutViewItem> views = new ArrayList<WorkoutViewItem>();
	/**
	 * Set by the last onPageSelected call and passed to every page with each snapshot; false until
	 * the first page event.
	 */
	private boolean isScrolling;

	public WorkoutViewAdapter(Context context, Workout workout, ViewPager pager, WorkoutView.WorkoutViewListener listener) {
		this.context = context;
		this.workout = workout;
		this.pager = pager;
		this.listener = listener;
	}

	/**
	 * Appends pages in display order, so a second call would append a second set; WorkoutView
	 * avoids this by building a new adapter each time. runWalkHike picks a pace chart over a speed
	 * chart.
	 */
	void createViews(WorkoutTypeDef typeDef, int mode) {
		boolean runWalkHike = typeDef.isWorkoutTypeDefinitionRunWalkHike();
		if (mode == WorkoutView.MODE_LIVE) {
			add(new WorkoutLiveStatsView(context), 0);
			add(new WorkoutLiveChartView(context), SERIES_BPM);
			add(new WorkoutLiveChartView(context), runWalkHike ? SERIES_PACE : SERIES_SPEED);
			// An indoor workout skips the map and compass pages, which leaves four live pages
			// instead of six.
			if (!workout.isLocationIndoors()) {
				add(new WorkoutLiveMapView(context), 0);
				add(new WorkoutLiveCompassView(context), 0);
			}
			add(new WorkoutLiveLapView(context), 0);
		} else if (mode == WorkoutView.MODE_HISTORICAL) {
			add(new HistoricalSummaryStatsView(context), 0);
			if (workout.hasHeartData()) {
				add(new HistoricalChartView(context), SERIES_BPM);
			}
			// An average speed of 0 or less leaves out the pace or speed chart.
			if (workout.getAvgSpeedValue() > 0) {
				add(new HistoricalChartView(context), runWalkHike ? SERIES_PACE : SERIES_SPEED);
			}
			if (workout.hasGPSData()) {
				add(new HistoricalChartView(context), SERIES_ELEVATION);
				add(new HistoricalMapView(context), 0);
			}
			if (!workout.getSplitsArray().isEmpty()) {
				add(new HistoricalSplitsView(context), 0);
			}
			if (workout.hasHeartData()) {
				add(new HistoricalTimeInZonesView(context), 0);
				// The workout returns -1 when it has no recovery reading at 0 seconds, and then no
				// recovery page is added.
				if (workout.getBPMForRecoveryWithSeconds(0) != -1.0f) {
					add(new HistoricalRecoveryView(context), SERIES_BPM);
				}
			}
			if (workout.getRoutineDef() != null && workout.getRoutineDef().isAssessment()) {
				add(new HistoricalAssessmentView(context), 0);
			}
			add(new HistoricalNotesView(context), 0);
			add(new HistoricalAdView(context), 0);
		} else {
			add(new ResultsWorkoutView(context), 0);
			add(new ResultsSummaryView(context), 0);
			add(new ResultsBestView(context), 0);
		}
	}

	private void add(WorkoutViewItem item, int seriesType) {
		prepare(item, seriesType);
		views.add(item);
	}

	/**
	 * The order matters: the page needs its model, series type, parent pager and listener before
	 * initialize, and refreshWidgets then fills it from the workout.
	 */
	private void prepare(WorkoutViewItem item, int seriesType) {
		item.setDataModel(workout);
		item.setSeriesType(seriesType);
		item.setViewParent(pager);
		item.setListener(listener);
		item.initialize();
		item.refreshWidgets();
	}

	/**
	 * Puts the live recovery page in front of the others.
	 */
	void addRecoveryView() {
		WorkoutLiveRecoveryView recovery = new WorkoutLiveRecoveryView(context);
		prepare(recovery, SERIES_BPM);
		// Inserting at index 0 moves every other page one place to the right. notifyDataSetChanged
		// makes the pager call getItemPosition again, which returns each page's new index.
		views.add(0, recovery);
		notifyDataSetChanged();
	}

	public WorkoutViewItem[] getViews() {
		return views.toArray(new WorkoutViewItem[views.size()]);
	}

	/**
	 * Every page gets the snapshot; the focused page is told it is current, and every page whether
	 * the user is scrolling.
	 */
	public void onActiveWorkoutSnapshot(WSnapshot snap, int page) {
		// page is compared with list indexes, so once the recovery page is added, the caller's
		// page numbers must count it too.
		for (int i = 0; i < views.size(); i++) {
			views.get(i).onActiveWorkoutSnapshot(snap, i == page, isScrolling);
		}
	}

	public void refreshAllViews() {
		for (WorkoutViewItem item : views) {
			item.refreshWidgets();
		}
	}

	public void closeAllItems() {
		for (WorkoutViewItem item : views) {
			item.close();
		}
	}

	public void onPageSelected(int position, boolean notChanging) {
		// notChanging false means the pager is still moving. A position past the end of the list
		// updates only the scrolling flag.
		isScrolling = !notChanging;
		if (position < views.size()) {
			views.get(position).onSelected(notChanging);
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		WorkoutViewItem item = views.get(position);
		// Pages stay in the list after destroyItem removes them from the container, so they are
		// attached again here; a page that still has a parent is not added twice.
		if (item.getParent() == null) {
			container.addView(item);
		}
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		int i = views.indexOf(object);
		// A page that is no longer in the list reports POSITION_NONE, so the pager drops it.
		return i < 0 ? POSITION_NONE : i;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is both the item key and its own view.
		return view == object;
	}
}
