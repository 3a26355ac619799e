package com.elvalio.appkit.ui;

import android.content.Context;
import android.graphics.Color;

import com.elvalio.app.view.WorkoutViewAdapter;
import com.elvalio.kit.chart.ChartSeries.ChartDataPoint;
import com.elvalio.kit.chart.ChartSeries.ChartSeriesInfo;
import com.elvalio.kit.chart.ChartSeries.ChartZone;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.targetzones.TargetHeartZoneSet;
import com.elvalio.kit.targetzones.TargetHeartZoneSetList;
import com.elvalio.kit.util.ColorUtil;
import com.elvalio.kit.util.DensityTool;
import com.elvalio.kit.util.UnitsUtil;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.Workout;

/**
 * Builds the series of a ChartView from a workout. The x axis is minutes since the start.
 * Series types: 1 heart rate, 3 pace, 4 speed, 5 elevation. Data modes: 0 the live workout
 * (createChart charts what it has, addSnapshot adds each new sample), 1 (the default) a saved
 * workout, 2 the heart rate in recovery (the readings at 0, 1 and 2 minutes, or the live
 * recovery snapshots).
 */
public class ChartAdapter {
	private static final String TAG = "ChartAdapter";

	public static final int DATA_MODE_LIVE = 0;
	public static final int DATA_MODE_HISTORICAL = 1;
	public static final int DATA_MODE_RECOVERY = 2;

	private static final float PACE_SLOWEST = 30;	// minutes per mile (km); slower samples are drawn at this pace
	private static final float RECOVERY_MINUTES = 2;

	private Context context;
	private ChartView chart;
	private Workout workout;
	private int dataMode = DATA_MODE_HISTORICAL;
	private int seriesType;
	private ChartSeriesInfo series;
	private float dataMin = Float.MAX_VALUE;
	private float dataMax = -Float.MAX_VALUE;
	private float lastMinute;
	private int recoveryStartSeconds = -1;

	public ChartAdapter(Context ctx) {
		context = ctx;
	}

	public void setChart(ChartView chart) {
		this.chart = chart;
	}

	public void setDataMode(int dataMode) {
		this.dataMode = dataMode;
	}

	public void setWorkout(Workout workout) {
		this.workout = workout;
	}

	/**
	 * Makes the one (primary) series of this type and charts the workout's data.
	 */
	public void createChart(int seriesType) {
		this.seriesType = seriesType;
		boolean standard = Profile.getInstance(context).isUnitOfMeasureStandard();
		String title;
		String units;
		switch (this.seriesType) {
		case WorkoutViewAdapter.SERIES_PACE:
			series = chart.getSeriesInfo("paceData");
			series.isLabelUnitTimeBased = true;
			series.lineColor = ColorUtil.getWidgetColorBlue();
			title = "Pace";
			units = standard ? "min/mi" : "min/km";
			break;
		case WorkoutViewAdapter.SERIES_SPEED:
			series = chart.getSeriesInfo("speedData");
			series.lineColor = ColorUtil.getWidgetColorGreen();
			title = "Speed";
			units = standard ? "mph" : "kph";
			break;
		case WorkoutViewAdapter.SERIES_ELEVATION:
			series = chart.getSeriesInfo("elevationData");
			series.lineColor = ColorUtil.getWidgetColorOrange();
			title = "Elevation";
			units = standard ? "feet" : "meters";
			break;
		default:
			series = chart.getSeriesInfo("bpmData");
			series.lineColor = Color.WHITE;
			title = dataMode == DATA_MODE_RECOVERY ? "Recovery" : "Heart Rate";
			units = "bpm";
			addHeartZones();
			break;
		}
		series.isPrimary = true;
		series.plottingStyle = 0;
		series.lineWidth = DensityTool.adjustToDensity(context, 3f);
		chart.setTitleLabel(title);
		chart.setTitleLabelSize(DensityTool.adjustToDensity(context, 32));
		chart.setUnitsLabel(units);
		chart.setUnitsLabelSize(DensityTool.adjustToDensity(context, 18));
		chart.setXAxisLabelColor(Color.WHITE);
		chart.setShouldAllowRollingDisplay(dataMode == DATA_MODE_LIVE);

		if (dataMode == DATA_MODE_RECOVERY) {
			for (int sec = 0; sec <= 120; sec += 60) {
				float bpm = workout.getBPMForRecoveryWithSeconds(sec);
				if (bpm != -1) {
					addPoint(sec / 60f, bpm);
				}
			}
		} else {
			for (WSnapshot snap : workout.getSnapshotArray()) {
				addSnapshot(snap);
			}
		}
		updateChartForWorkoutDuration();
		DebugLog.i(TAG, "createChart(" + this.seriesType + "), mode " + dataMode + ", data " + dataMin + " to " + dataMax);
	}

	/** the zones of the workout's zone set, else of the profile's default set, as bands */
	private void addHeartZones() {
		TargetHeartZoneSet set = workout.getTargetHeartZoneSet();
		if (set == null) {
			set = TargetHeartZoneSetList.getInstance(context).getZoneSetById(Profile.getInstance(context).getDefaultHeartRateZoneSetId());
		}
		for (int i = 0; i < 5; i++) {
			ChartZone zone = new ChartZone();
			zone.yMin = set.getTargetHeartZone(i).getMinBPM();
			zone.yMax = set.getTargetHeartZone(i).getMaxBPM();
			zone.color = ColorUtil.getChartZoneFillColor(i);
			zone.labelColor = Color.WHITE;
			zone.description = "Zone " + (i + 1);
			series.addZone(zone);
			dataMin = Math.min(dataMin, zone.yMin);
			dataMax = Math.max(dataMax, zone.yMax);
		}
	}

	/**
	 * Adds the snapshot's value to the series; a sample without one (no heart reading, no
	 * altitude, standing still on a pace chart) adds nothing. In recovery the x axis starts at
	 * the first snapshot added.
	 */
	public void addSnapshot(WSnapshot snap) {
		float minute = snap.getElapsedSeconds() / 60f;
		if (dataMode == DATA_MODE_RECOVERY) {
			if (recoveryStartSeconds < 0) {
				recoveryStartSeconds = snap.getElapsedSeconds();
			}
			minute = (snap.getElapsedSeconds() - recoveryStartSeconds) / 60f;
		}
		lastMinute = Math.max(lastMinute, minute);
		boolean standard = Profile.getInstance(context).isUnitOfMeasureStandard();
		float speed = standard ? snap.speed : UnitsUtil.milesToKilometers(snap.speed);
		switch (seriesType) {
		case WorkoutViewAdapter.SERIES_PACE:
			if (speed > 0) {
				addPoint(minute, Math.min(PACE_SLOWEST, 60f / speed));
			}
			break;
		case WorkoutViewAdapter.SERIES_SPEED:
			addPoint(minute, speed);
			break;
		case WorkoutViewAdapter.SERIES_ELEVATION:
			if (snap.altitude != WSnapshot.ALTITUDE_INVALID) {
				addPoint(minute, standard ? snap.altitude : UnitsUtil.feetToMeters(snap.altitude));
			}
			break;
		default:
			if (snap.getCurrBPM() > 0) {
				addPoint(minute, snap.getCurrBPM());
			}
			break;
		}
	}

	private void addPoint(float minute, float value) {
		chart.addDataPoint(ChartDataPoint.createWithX(minute, value, series.lineColor), series.setId);
		dataMin = Math.min(dataMin, value);
		dataMax = Math.max(dataMax, value);
		lastMinute = Math.max(lastMinute, minute);
	}

	/**
	 * Fits the axes to the data: x from 0 to the last sample (at least one minute, two in
	 * recovery), y to the values with a margin; dragging and zooming stay within twice that.
	 */
	public void updateChartForWorkoutDuration() {
		float xMax = Math.max(dataMode == DATA_MODE_RECOVERY ? RECOVERY_MINUTES : 1, lastMinute);
		chart.setXAxisMin(0);
		chart.setXAxisMax(xMax);
		chart.setXMinLimit(0);
		chart.setXMaxLimit(xMax);
		chart.setXMinSpanLimit(Math.min(2, xMax));

		float min = dataMin;
		float max = dataMax;
		if (min > max) {
			min = 0;
			max = seriesType == WorkoutViewAdapter.SERIES_BPM ? 200 : 10;
		}
		float margin = Math.max((max - min) * 0.1f, seriesType == WorkoutViewAdapter.SERIES_PACE ? 0.5f : 2);
		series.yMin = seriesType == WorkoutViewAdapter.SERIES_ELEVATION ? min - margin : Math.max(0, min - margin);
		series.yMax = max + margin;
		series.yMinDefault = series.yMin;
		series.yMaxDefault = series.yMax;
		series.yMinLimit = seriesType == WorkoutViewAdapter.SERIES_ELEVATION ? series.yMin - series.getSpan() : 0;
		series.yMaxLimit = series.yMax + series.getSpan();
		series.labelUnitIncrement = ChartView.getLabelIncrement(series.getSpan(), series.isLabelUnitTimeBased, 0);
		chart.adjustXAxisToZoomAndSpan();
	}

	public void redrawChart() {
		chart.redrawChart();
	}
}
