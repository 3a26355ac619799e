package com.elvalio.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.elvalio.kit.location.MapAnnotation;
import com.elvalio.kit.location.MarkerView;
import com.elvalio.kit.location.RouteOverlay;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.UnitsUtil;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.WSplit;
import com.elvalio.kit.workout.Workout;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A map of a workout's route with a start marker, a marker at each mile (km in metric) and, for
 * a saved workout, at the end of each split that has no mile marker. A live workout's route grows
 * with each snapshot.
 */
public class WorkoutMapView extends MapView {

	private ViewPager parent;
	private ArrayList<GeoPoint> route = new ArrayList<GeoPoint>();
	private boolean standardUnits;
	private int milesShown;
	private HashSet<WSnapshot> mileSnapshots = new HashSet<WSnapshot>();
	private int minLat, maxLat, minLon, maxLon;

	public WorkoutMapView(Context context) {
		super(context, "");
		standardUnits = Profile.getInstance(context).isUnitOfMeasureStandard();
		getOverlays().add(new RouteOverlay(context, route));
	}

	/**
	 * The pager is kept from taking the drags that start on the map.
	 */
	public void setViewParent(ViewPager parent) {
		this.parent = parent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (parent != null) {
			int action = event.getAction();
			parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(event);
	}

	public void showHistoricalWorkout(Workout workout) {
		showLiveWorkout(workout);
		ArrayList<WSplit> splits = workout.getSplitsArray();
		int s = 0;
		for (WSnapshot snap : workout.getSnapshotArray()) {
			if (s < splits.size() && snap.getElapsedSeconds() >= splits.get(s).getTotalSeconds()) {
				if (snap.hasLocation() && !mileSnapshots.contains(snap)) {
					addMarker(snap, MarkerView.TYPE_SPLIT_MARKER, "" + (s + 1));
				}
				s++;
			}
		}
	}

	/**
	 * Shows the route recorded so far; addSnapshot extends it.
	 */
	public void showLiveWorkout(Workout workout) {
		for (WSnapshot snap : workout.getSnapshotArray()) {
			addSnapshot(snap, false);
		}
		fitRoute();
	}

	/**
	 * Adds the snapshot's position to the route (and a mile marker when it passes one); with
	 * forceRedraw the map also centres on the route and redraws.
	 */
	public void addSnapshot(WSnapshot snap, boolean forceRedraw) {
		if (snap.hasLocation()) {
			GeoPoint p = new GeoPoint((int) (snap.latitude * 1E6), (int) (snap.longitude * 1E6));
			if (route.isEmpty()) {
				minLat = maxLat = p.getLatitudeE6();
				minLon = maxLon = p.getLongitudeE6();
				addMarker(snap, MarkerView.TYPE_START_MARKER, "S");
			}
			route.add(p);
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLon = Math.min(minLon, p.getLongitudeE6());
			maxLon = Math.max(maxLon, p.getLongitudeE6());
			int miles = (int) (standardUnits ? snap.distance
					: UnitsUtil.milesToKilometers(snap.distance));
			if (miles > milesShown) {
				milesShown = miles;
				mileSnapshots.add(snap);
				addMarker(snap, MarkerView.TYPE_MILE_MARKER, "" + miles);
			}
		}
		if (forceRedraw) {
			fitRoute();
		}
	}

	private void addMarker(WSnapshot snap, int type, String text) {
		MarkerView marker = new MarkerView(getContext(), null, type, 0);
		marker.setText(text);
		MapAnnotation annotation = new MapAnnotation(marker, MapAnnotation.BOUND_CENTER);
		GeoPoint point = new GeoPoint((int) (snap.latitude * 1E6), (int) (snap.longitude * 1E6));
		annotation.addOverlay(new OverlayItem(point, text, ""));
		getOverlays().add(annotation);
	}

	/** centres the map on the route with a fifth of its size as margin */
	private void fitRoute() {
		if (!route.isEmpty()) {
			getController().setCenter(new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2));
			getController().zoomToSpan((maxLat - minLat) * 6 / 5, (maxLon - minLon) * 6 / 5);
		}
		invalidate();
	}
}
