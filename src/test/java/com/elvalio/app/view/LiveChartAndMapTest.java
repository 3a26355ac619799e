/*
 * Checks charts and the map while a workout is recorded live. chart wires a ChartAdapter to a new
 * ChartView for a given data mode and series, feeds it snapshots and updates the time axis after
 * each one. snap builds snapshots whose latitude moves with distance, so the map sees movement.
 */
package com.elvalio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvalio.appkit.ui.ChartAdapter;
import com.elvalio.appkit.ui.ChartView;
import com.elvalio.kit.chart.ChartSeries.ChartSeriesInfo;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveChartAndMapTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private WSnapshot snap(int seconds, float speed, float bpm, float miles) {
		WSnapshot s = new WSnapshot();
		s.elapsedSeconds = seconds;
		s.speed = speed;
		s.bpm = bpm;
		s.distance = miles;
		// Latitude grows by 0.01 degree per mile.
		s.latitude = 40 + miles / 100;
		s.longitude = -105;
		return s;
	}

	private ChartView chart(int dataMode, int seriesType, int[] seconds, float speed, float bpm) {
		ChartView chart = new ChartView(ctx, null);
		ChartAdapter adapter = new ChartAdapter(ctx);
		adapter.setChart(chart);
		adapter.setDataMode(dataMode);
		adapter.setWorkout(new Workout(ctx, 128));
		adapter.createChart(seriesType);
		for (int sec : seconds) {
			// Only the last snapshot runs at double speed, which widens the pace range; at 6 mph
			// that is 10 then 5 minutes a mile.
			adapter.addSnapshot(snap(sec, sec == seconds[seconds.length - 1] ? 2 * speed : speed, bpm, 0));
			// The x axis is updated after each snapshot, which is the step that lets the chart
			// grow as data arrives.
			adapter.updateChartForWorkoutDuration();
		}
		return chart;
	}

	@Test
	public void liveChartsGrowWithEachSnapshot() {
		ChartView pace = chart(ChartAdapter.DATA_MODE_LIVE, WorkoutViewAdapter.SERIES_PACE,
				new int[] { 60, 120, 360 }, 6, 0);
		ChartSeriesInfo s = pace.getPrimarySeries();
		assertEquals("paceData", s.setId);
		// The last snapshot at 360 seconds gives an axis of 6 minutes.
		assertEquals(6, pace.getXAxisMax(), 0.01);
		assertTrue(s.yMin < 5 && s.yMax > 10);	// 10 and 5 minutes a mile

		// the recovery chart's time starts at its first snapshot
		ChartView recovery = chart(ChartAdapter.DATA_MODE_RECOVERY, WorkoutViewAdapter.SERIES_BPM,
				new int[] { 1800, 1860, 1950 }, 0, 150);
		// From 1800 to 1950 seconds is 150 seconds, or 2.5 minutes, counted from the first
		// snapshot.
		assertEquals(2.5, recovery.getXAxisMax(), 0.01);
		assertEquals("bpmData", recovery.getPrimarySeries().setId);
	}

	@Test
	public void liveMapAddsTheRouteAndAMarkerAtEachMile() {
		WorkoutMapView map = new WorkoutMapView(ctx);
		map.showLiveWorkout(new Workout(ctx, 128));
		// A live workout starts with just the route overlay.
		assertEquals(1, map.getOverlays().size());
		map.addSnapshot(snap(60, 6, 0, 0.5f), false);
		map.addSnapshot(snap(120, 6, 0, 0.9f), false);
		// The third snapshot passes mile 1 at 1.1 miles; after it the map holds three overlays.
		map.addSnapshot(snap(180, 6, 0, 1.1f), true);
		assertEquals(3, map.getOverlays().size());	// route, start, mile 1
	}
}
