/*
 * Abstract base for the pages of a workout pager. Each subclass is a LinearLayout that inflates
 * its own layout from the constructor. It then receives the workout, a listener, a series type and
 * the owning ViewPager through setters. After that it is driven through its abstract hooks for
 * selection, refresh, day/night styling, live snapshots and teardown. The VIEWTYPE constants are
 * distinct integer ids numbered 1 to 21.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.Workout;

public abstract class WorkoutViewItem extends LinearLayout {

	public static final int VIEWTYPE_STATS = 1;
	public static final int VIEWTYPE_BPM_CHART = 2;
	public static final int VIEWTYPE_PACE_CHART=3;
	public static final int VIEWTYPE_SPEED_CHART=4;
	public static final int VIEWTYPE_ELEVATION_CHART=5;
	public static final int VIEWTYPE_MAP = 6;
	public static final int VIEWTYPE_SUMMARYSTATS = 7;
	public static final int VIEWTYPE_TIMEINZONES = 8;	
	public static final int VIEWTYPE_SPLITS = 9;	
	public static final int VIEWTYPE_VIDEO=10;
	public static final int VIEWTYPE_BROWSER=11;
	public static final int VIEWTYPE_NOTES=12;
	public static final int VIEWTYPE_LAP=13;
	public static final int VIEWTYPE_PICTURE=14;
	public static final int VIEWTYPE_RECOVERY=15;
	public static final int VIEWTYPE_ASSESSMENT=16;
	public static final int VIEWTYPE_RESULTS_WORKOUT=17;
	public static final int VIEWTYPE_RESULTS_SUMMARY=18;
	public static final int VIEWTYPE_RESULTS_BEST=19;
	public static final int VIEWTYPE_AD=20;
	public static final int VIEWTYPE_COMPASS = 21;


	
	/**
	 * Package-private state filled in by the setters below and read by subclasses; each stays null
	 * or 0 until its setter is called.
	 */
	Workout workout;
	WorkoutView.WorkoutViewListener listener;
	int seriesType;
	ViewPager parent;
	
	public WorkoutViewItem(Context context) {
		super(context);
		// This abstract call runs inside the base constructor, before any subclass field
		// initializers, so implementations must not rely on their own initialized fields.
		inflateFromXML();
	}

	public void setListener( WorkoutView.WorkoutViewListener listener ){
		this.listener = listener;
	}
	
	// do not set seriesType
	public void setDataModel(Workout workout){
		this.workout = workout;		
	}
	
	public abstract void onSelected( boolean selected );
	public abstract void initialize();
	public abstract void inflateFromXML();
	public abstract void refreshWidgets();
	public abstract void close();
	public abstract void setDaylightMode( boolean daylightMode);
	public abstract void onActiveWorkoutSnapshot( WSnapshot snapshot, boolean isCurrent, boolean isUserScrolling );
	
	public void setSeriesType(int seriesType){
		this.seriesType = seriesType;
	}
	
	public void setViewParent( ViewPager parent ){
		this.parent = parent;		
	}

}
