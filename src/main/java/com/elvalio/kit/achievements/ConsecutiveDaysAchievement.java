/*
 * Finds the longest run of consecutive days with at least one workout, using day bins from
 * startDate up to today. evaluateFromStartDate fills bestMeasure; the getters format it, and isMet
 * needs a run longer than one day.
 */
package com.elvalio.kit.achievements;

import android.content.Context;

import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.util.DateUtil;
import com.elvalio.kit.workout.WorkoutSummary;

import java.util.ArrayList;
import java.util.Date;

public class ConsecutiveDaysAchievement extends Achievement {

	private Context context;
	
	public ConsecutiveDaysAchievement(int atype, Context context) {
		super(atype);
		this.context = context;
		this.description = "Consecutive Days";
		category = ACHIEVEMENT_CATEGORY_MISC;
	}

	@Override
	public boolean evaluateFromStartDate(Date startDate) {
		// Figure out the longest consecutive dates up to today
		long startTime = System.currentTimeMillis();
		// A day is a 24-hour window measured from startDate's time of day, not a calendar day; the
		// +1 adds today's bin.
		int nBins  = DateUtil.timeIntervalSinceDate(AchievementList.getTodaysDate(), startDate)/SECONDS_PER_DAY + 1; // one bin per day
		int[] dayBin = new int[nBins];
		ArrayList<WorkoutSummary> workouts = null;

		workouts = AchievementList.getInstance(context).getAllWorkouts();
		if (workouts.size() == 0)
			return false;

		for (int i = 0; i < workouts.size(); i++) {
			WorkoutSummary ws = workouts.get(i);
			int seconds = DateUtil.timeIntervalSinceDate(ws.startTime,startDate);
			if (seconds >= 0) {
				int daysSince = seconds/SECONDS_PER_DAY;
				if (daysSince >= 0 && daysSince <nBins ) {
					// Several workouts on one day only raise that bin's count; the loop below only
					// checks whether a bin is above zero.
					dayBin[daysSince] ++;
				}
			}
		}
		bestMeasure = 0;
		int dayCount = 0;
		// With bins 1,1,0,1,1,1 the runs are 2 and 3, so bestMeasure becomes 3.
		for (int i = 0 ; i < nBins; i++) {
			if (dayBin[i] > 0) {
				dayCount ++;
			} else {
				bestMeasure = Math.max(bestMeasure,dayCount);
				dayCount = 0;
			}
		}
		// a streak running up to today has no gap after it
		bestMeasure = Math.max(bestMeasure,dayCount);
		DebugLog.i("ConsecutiveDaysAchievement","comp time to evaluate: " + (System.currentTimeMillis() - startTime));

		return true;
	}

	@Override
	public String getBestMeasureStrWithUnits(boolean units) {
		String measure = "";
			measure = String.format("%1.0f", bestMeasure);
		return measure;
	}

	@Override
	public String getMessage() {
		String message = "";
		String unitString = "days";
		message = String.format("New Record!  You've worked out for %1.0f consecutive %s!",bestMeasure,unitString);
		return message;
	}


	@Override
	public boolean isMet(Date startDate) {
		boolean metAchievment = true;
		// A value above 1 means at least two consecutive days.
		metAchievment = bestMeasure > 1;
		return metAchievment;
	}

	@Override
	public boolean isMetForNewRecordView(Date startDate) {
		return isMet(startDate);
	}

}
