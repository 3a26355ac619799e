/*
 * Turns a finished workout's stored snapshots into the time spent in each heart-rate zone.
 * initialize caches the child views. setupTimeInZonesDictionary then sorts the time between
 * consecutive snapshots into seven buckets (below, zones 1–5, above) and stores them in a shared
 * map. That map feeds both the pie chart wedges and the table. Live snapshots and refreshes are
 * ignored, so the content is built once.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.appkit.ui.PieChartView;
import com.elvalio.appkit.ui.TimeInZonesTable;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.targetzones.TargetHeartZoneSet;
import com.elvalio.kit.targetzones.TargetHeartZoneSetList;
import com.elvalio.kit.util.ColorUtil;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.workout.WSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

//This implementation of TimeInZonesView pulls data from the workout's snapshots
public class HistoricalTimeInZonesView extends WorkoutViewItem {
	private static final String TAG = "HistoricalTimeInZonesView";

	//UI
	private TimeInZonesTable table;
	private PieChartView pieChart;
	private TextView totalDuration;

	/**
	 * Rebuilt from scratch by setupTimeInZonesDictionary and keyed by the TimeInZonesTable.TEXT
	 * labels.
	 */
	private Map<String, TimeInZonesTable.ZoneData> timeZoneDictionary;

	public HistoricalTimeInZonesView(Context context) {
		super(context);
	}

	//Sets up the Dictionary that will get passed to the table view and is used to generate the pie chart
	void setupTimeInZonesDictionary() {
		timeZoneDictionary = new HashMap<String, TimeInZonesTable.ZoneData>();
		float durationBelow = 0.0f;
		float durationZone1 = 0.0f;
		float durationZone2 = 0.0f;
		float durationZone3 = 0.0f;
		float durationZone4 = 0.0f;
		float durationZone5 = 0.0f;
		float durationAbove = 0.0f;
		float totalDuration = 0.0f;
		
		ArrayList<WSnapshot> snapshots = workout.getSnapshotArray();
		int snapCount = snapshots.size();

		TargetHeartZoneSet zoneSet = workout.getTargetHeartZoneSet();
		// When the workout has no zone set, the profile's default zone set is used instead.
		if (zoneSet==null) {
			DebugLog.e(TAG, "Zoneset from workout is null");
			Profile profile = Profile.getInstance(getContext());
			String defaultZoneSetId = profile.getDefaultHeartRateZoneSetId();
			TargetHeartZoneSetList zoneList = TargetHeartZoneSetList.getInstance(getContext());
			zoneSet = zoneList.getZoneSetById(defaultZoneSetId);
			DebugLog.i(TAG, String.format("Grabbed default zoneset with name:%s and id:%s ",zoneSet.getName(),zoneSet.getId()));
		}

		// Only the lower bounds and zone 5's max are read, so each zone runs from its own minBPM
		// up to the next zone's minBPM.
		int z1 = (int)zoneSet.getTargetHeartZone(0).getMinBPM();
		int z2 = (int)zoneSet.getTargetHeartZone(1).getMinBPM();
		int z3 = (int)zoneSet.getTargetHeartZone(2).getMinBPM();
		int z4 = (int)zoneSet.getTargetHeartZone(3).getMinBPM();
		int z5 = (int)zoneSet.getTargetHeartZone(4).getMinBPM();
		int maxHR = (int)zoneSet.getTargetHeartZone(4).getMaxBPM();

		// Each interval between consecutive snapshots is credited to the later snapshot's rounded
		// BPM, and fewer than two snapshots leave every bucket at zero. Example: snapshots at 10 s
		// and 15 s with 119.6 BPM add 5 s, and 119.6 rounds to 120, so with z2 = 120 the time
		// counts as zone 2.
		if(snapCount > 0) {
			WSnapshot snap = snapshots.get(0);
			for(int i = 1; i < snapCount; i++) {
				WSnapshot snap2 = snapshots.get(i);
				int elapsedSec = snap2.getElapsedSeconds() - (snap.getElapsedSeconds());
				int currentBPM = Math.round(snap2.getCurrBPM());
				if (currentBPM < z1) {
					durationBelow+=elapsedSec;
				} else if (currentBPM < z2) {
					durationZone1+=elapsedSec;
				} else if (currentBPM < z3) {
					durationZone2+=elapsedSec;
				} else if (currentBPM < z4) {
					durationZone3+=elapsedSec;
				} else if (currentBPM < z5) {
					durationZone4+=elapsedSec;
				} else if (currentBPM <= maxHR) {
					durationZone5+=elapsedSec;
				} else {
					durationAbove+=elapsedSec;
				}
				snap = snap2;
			}
		}
		totalDuration = durationBelow + durationZone1 + durationZone2 + durationZone3 + durationZone4 + durationZone5 + durationAbove;

		//Make sure before flushing to the Dictionary we are including the Pie Chart data too.
		timeZoneDictionary.put(TimeInZonesTable.TEXT[0] , getZoneData(durationAbove, maxHR, -1, totalDuration));
		timeZoneDictionary.put(TimeInZonesTable.TEXT[1] , getZoneData(durationZone5, z5, maxHR, totalDuration));		
		timeZoneDictionary.put(TimeInZonesTable.TEXT[2] , getZoneData(durationZone4, z4, z5, totalDuration));
		timeZoneDictionary.put(TimeInZonesTable.TEXT[3] , getZoneData(durationZone3, z3, z4, totalDuration));
		timeZoneDictionary.put(TimeInZonesTable.TEXT[4] , getZoneData(durationZone2, z2, z3, totalDuration));
		timeZoneDictionary.put(TimeInZonesTable.TEXT[5] , getZoneData(durationZone1, z1, z2, totalDuration));
		timeZoneDictionary.put(TimeInZonesTable.TEXT[6] , getZoneData(durationBelow, -1, z1, totalDuration));
	}

	/**
	 * Sizes the chart as a square two-fifths of the screen width; the division happens first, so a
	 * 1080-pixel width gives 216 * 2 = 432 pixels.
	 */
	void setupPieChart() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int desiredPixelWidth = (metrics.widthPixels/5)*2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(desiredPixelWidth, desiredPixelWidth);
		pieChart.setLayoutParams(params);

		// Wedges start at the top and each one begins where the previous one ended; a zone with
		// 25% of the time spans 360 * 25 / 100 = 90 degrees, and zero-duration zones add
		// zero-width wedges.
		float currentZoneStartPercent = 270.0f;  //270 degrees is straight up
		//iterate from the Below zone up to the Above zone
		for (int zone = 0 ; zone < 7 ; zone++) {
			float thisZoneAngle = (360*getZoneDataByZoneIndex(zone).durationPercent/100.0f);
			// The color index is shifted by one, so Below asks for color -1, zones 1–5 for 0–4 and
			// Above for 5.
			int zoneFillColor = ColorUtil.getChartZoneFillColor(zone-1);
			PieChartView.PieWedge data = PieChartView.PieWedge.create(currentZoneStartPercent, thisZoneAngle, zoneFillColor);
			pieChart.addDataPoint(data);
			currentZoneStartPercent = currentZoneStartPercent + thisZoneAngle;
		}
	}

	/**
	 * Index 0 is Below, 1–5 become "Zone n", and 6 or more is Above.
	 */
	String getZoneKeyForZoneIndex(int zoneIndex) {
		String key;
		if (zoneIndex == 0) {
			key = "Below";
		} else if (zoneIndex >= 6) {
			key = "Above";
		} else {
			key = String.format(Locale.US, "Zone %d", zoneIndex);
		}
		return key;
	}
	
	//Zero index is Below
	TimeInZonesTable.ZoneData getZoneDataByZoneIndex(int zoneIndex) {
		String key = getZoneKeyForZoneIndex(zoneIndex);
		return timeZoneDictionary.get(key);
	}
	
	//here we can create a valid ZoneData object for a given dataset...also calc the formatted duration based upon seconds stored in durSec
	public TimeInZonesTable.ZoneData getZoneData(float durSec, float minBPM, float maxBPM, float totalDur) {
		TimeInZonesTable.ZoneData thisZone = table.new ZoneData();
		thisZone.duration = (long)durSec;
		thisZone.durationFormatted =  StringUtil.getFormattedDuration(thisZone.duration);
		thisZone.minBPM = minBPM;
		thisZone.maxBPM = maxBPM;

		// -1 marks an open bound: minBPM -1 with maxBPM 100 gives "< 100", and minBPM 190 with
		// maxBPM -1 gives "> 190".
		if(minBPM == -1) {
			thisZone.rangeDesc = String.format("< %1.0f", maxBPM);
		} else if (maxBPM == -1) {
			thisZone.rangeDesc = String.format("> %1.0f", minBPM);
		} else {
			thisZone.rangeDesc = String.format("%1.0f - %1.0f", minBPM, maxBPM);
		}

		//calc the %
		if (totalDur > 0.0f) {
			thisZone.durationPercent = 100.0f * durSec / totalDur;
		} else {
			thisZone.durationPercent = (float)0.0;
		}

		return thisZone;
	}
	
	@Override
	public void inflateFromXML() {
		inflate(getContext(), R.layout.workout_historical_timeinzones, this);
	}
	
	@Override
	public void initialize() {
		// table must be found first because getZoneData creates its inner ZoneData from it, and
		// the map must be built before the pie chart reads percentages and before table.setup
		// receives it.
		table = (TimeInZonesTable) findViewById(R.id.timeinzones_table);
		pieChart = (PieChartView) findViewById(R.id.timeinzones_pie_chart);
		totalDuration = (TextView) findViewById(R.id.timeinzones_totaltime);
		totalDuration.setText(workout.getFinalSnapshotTime());
		setupTimeInZonesDictionary();
		setupPieChart();
		table.setup(timeZoneDictionary);
	}

	@Override
	public void refreshWidgets() {
		// no need to update anything
	}

	@Override
	public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent, boolean isUserScrolling) {
		// no need to process these
	}

	@Override public void setDaylightMode(boolean isDaylightEnabled) {}
	@Override public void onSelected(boolean isSelected) {}
	@Override public void close() {}

}
