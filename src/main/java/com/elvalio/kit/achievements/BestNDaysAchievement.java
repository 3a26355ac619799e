/*
 * Splits all workouts into seven-day bins counted from a fixed anchor set in the constructor. It
 * reports the bin with the largest total of time, distance, calories or workout count, as chosen
 * by comparisonMode. evaluateFromStartDate fills bestMeasure and dateRangeDescription from the
 * workouts that AchievementList returns. The description, value and message getters only format
 * those fields, so they show zero or an empty range until an evaluation has run.
 */
package com.elvalio.kit.achievements;

import android.content.Context;

import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.DateUtil;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.util.UnitsUtil;
import com.elvalio.kit.workout.WorkoutSummary;
import com.elvalio.kit.workout.WorkoutType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Keeps track of the best week (most time, distance, calories or workouts)
 * since the earliest tracked week.
 */
public class BestNDaysAchievement extends Achievement {

	/**
	 * Mode constant for workout counts. The code compares comparisonMode against the
	 * WORKOUT_COMPARE_ constants, not against this constant.
	 */
	public static final int MOST_WORKOUTS_IN_PERIOD = 0;

	public static final int PERIOD_WEEK = 0;
	public static final int PERIOD_MONTH = 1;
	
	private Calendar cal;
	/**
	 * Start of bin 0: a workout's bin index is the number of whole weeks elapsed since this
	 * instant, and the reported week ranges are offsets from it.
	 */
	private Date earliestWeek;
	
	public static final int SECONDS_PER_DAY = 24*60*60;
	public static final int SECONDS_PER_WEEK = 7*24*60*60;
	
	int period;
	Context context;
	/**
	 * Text of the form MM/dd/yyyy - MM/dd/yyyy for the best week. evaluateFromStartDate sets it
	 * and the description appends it; it stays empty until a bin above zero is found.
	 */
	String dateRangeDescription;
	
	public BestNDaysAchievement(int atype, int mode, int period, Context context) {
		super(atype);
		this.context = context;
		this.period = period;
		this.comparisonMode = mode;
		category = ACHIEVEMENT_CATEGORY_WEEKLY;
		dateRangeDescription = "";
		// Calendar.getInstance starts from the current time, so the day, month and year are
		// overwritten below, and the hour, minute and second sets put the anchor at the start of
		// its day.
		cal = Calendar.getInstance();
		// earliest week (of interest)
		cal.set(Calendar.DAY_OF_MONTH, 3);
		cal.set(Calendar.MONTH, 0);
		cal.set(Calendar.YEAR, 2010);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 1);

		earliestWeek= cal.getTime();
	}

	
	//
	// Info String Section
	//

	@Override
	public String getAchievementDescription() {
		String description = "";
		switch(comparisonMode) {
		case WORKOUT_COMPARE_TIME :
			description = "Most Time: " + dateRangeDescription;
			break;
		case WORKOUT_COMPARE_DISTANCE :
			description = "Most Distance: " + dateRangeDescription;
			break;
		case WORKOUT_COMPARE_CALORIES :
			description = "Most Calories: " + dateRangeDescription;
			break;
		case WORKOUT_COMPARE_WORKOUT_COUNTS :
			description = "Most Workouts: " + dateRangeDescription;
			break;
		}
		return description;
	}

	@Override
	public String getBestMeasureStrWithUnits(boolean unitSpecific) {
		String measure = "";
		switch(comparisonMode) {		
		case WORKOUT_COMPARE_TIME :
			measure = StringUtil.getFormattedDuration((long)bestMeasure);
			break;
			
		case WORKOUT_COMPARE_DISTANCE :
			String units = "mi";
			float conversion = 1;
			// bestMeasure is treated as miles and scaled to kilometres when the profile does not
			// use standard units, so 10 mi shows as about 16.09 km.
			if (!Profile.getInstance(context).isUnitOfMeasureStandard()) {
				conversion = UnitsUtil.milesToKilometers(1);
				units = "km";
			}
			if (unitSpecific){
				measure = String.format("%1.2f %s", bestMeasure * conversion, units);
			}else{
				measure = String.format("%1.2f", bestMeasure * conversion);;
			}
			break;
		case WORKOUT_COMPARE_CALORIES :
			measure = String.format("%1.0f", bestMeasure);
			break;
			
		case WORKOUT_COMPARE_WORKOUT_COUNTS :
			measure = String.format("%1.0f", bestMeasure);
			break;
			
		default :
			measure = String.format("%1.2f", bestMeasure);
			break;
		}

		return measure;
	}


	@Override
	public String getMessage() {
		String message = "";
		String typeString = WorkoutType.getStringForWorkoutType(activityType);
		switch (comparisonMode) {
		case WORKOUT_COMPARE_TIME : 
				// Splits the total seconds into parts, so 3725 s gives hr 1, min 2 and sec 5;
				// hrString stays empty below one hour.
				long duration = (long) bestMeasure;
				int hr = (int) (duration/3600L);
				int min = (int) (duration-hr*3600)/60;
				int sec = (int) (duration-hr*3600-min*60);
				String hrString = "";
				if (hr>0) {
                    hrString = hr + " hours";
				}
				if (activityType == 0) {
					message = String.format("Your longest workout week is %s %d minutes %d seconds!", hrString, min, sec);
				} else {
					message = String.format("Your longest %s workout week is %s %d minutes %d seconds!", typeString, hrString, min, sec);
				}
			break;
		case WORKOUT_COMPARE_DISTANCE : 
				String units = "Miles";
				message = String.format("Your furthest %s workout week is %1.2f %s!", typeString, bestMeasure,units);
			break;
		case WORKOUT_COMPARE_CALORIES : 
				message = String.format("Your %s workout week with the highest calories is %1.2f!", typeString, bestMeasure);
			break;

		case WORKOUT_COMPARE_WORKOUT_COUNTS:
			message = String.format("Most %s workouts in a week is %1.0f!", typeString, bestMeasure);
			break;
			
		default :
			break;			
		}
		return message;
	}


	@Override
	public boolean isMet(Date startDate) {
		//
		// Check if this ability or achievement is met.
		//
		boolean metAchievment = false;
		
		// A best week needs a total above 1, which for counts means at least two workouts and for
		// time more than one second.
		metAchievment = bestMeasure > 1;

		return metAchievment;
	}


	@Override
	public boolean isMetForNewRecordView(Date startDate) {
		return isMet(startDate);
	}

	
	//
	// Evaluation Section
	//

	@Override
	public boolean evaluateFromStartDate(Date startDate) {
		boolean success = false;
		long startTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		ArrayList<WorkoutSummary> workouts = null;
		int nDaysSince;
		
		workouts = AchievementList.getInstance(context).getAllWorkouts();
		// With no workouts the method returns false before resetting bestMeasure or
		// dateRangeDescription, so the earlier results stay.
		if (workouts.size() == 0)
			return false;

		int nBins;
		int idx;

		// If today is 20 days after the anchor, 20/7 is 2 and nBins is 3, covering weeks 0 to 2;
		// the +1 keeps the current partial week.
		nBins = DateUtil.timeIntervalSinceDate(AchievementList.getTodaysDate(), earliestWeek)/SECONDS_PER_DAY/7+1; // one bin per week since earliestWeek
		float[] weekBin = new float[nBins];
		for (int i = 0; i < nBins; i++)
			weekBin[i] = 0;
		
		bestMeasure = 0f;
		for (int i = 0; i < workouts.size() ; i++) {
			WorkoutSummary ws = workouts.get(i);
			float duration = ws.elapsedSeconds;

			// A workout must be on or after startDate and also after the anchor, and of the
			// achievement's type unless that is 0 (all types).
			int seconds = DateUtil.timeIntervalSinceDate(ws.startTime, startDate);
			int secondsSinceEarliestWeek = DateUtil.timeIntervalSinceDate(ws.startTime, earliestWeek);
			// Integer division truncates toward zero, so a workout 15 days after the anchor lands
			// in bin 15/7 = 2. A workout a few seconds before the anchor would also divide to 0,
			// which is why the secondsSinceEarliestWeek >= 0 test below is needed.
			nDaysSince = secondsSinceEarliestWeek/SECONDS_PER_DAY;
			idx = nDaysSince/7;
			if (secondsSinceEarliestWeek >= 0 && seconds >=0 && idx >= 0 && idx < nBins
					&& (activityType == 0 || ws.getWorkoutType() == activityType)) {
				switch (this.comparisonMode) {
					case WORKOUT_COMPARE_TIME :
						weekBin[idx] += duration; // Accumulate the times
						break;
					case WORKOUT_COMPARE_DISTANCE :
						weekBin[idx] += ws.distance; // Accumulate the distances
						break;
					case WORKOUT_COMPARE_CALORIES :
						weekBin[idx] += ws.calories; // Accumulate the calories
						break;
					case WORKOUT_COMPARE_WORKOUT_COUNTS :
						weekBin[idx] += 1; // Count the workouts
						break;
				}

			}
		}
		for (int i = 0; i < nBins; i++) {
			// Only a strictly larger bin replaces the best, so on a tie the earliest week keeps
			// the range, and a bin of zero never sets it.
			if (weekBin[i] > bestMeasure) {
				bestMeasure = Math.max(weekBin[i],bestMeasure);
				int offsetSec = i*SECONDS_PER_WEEK;
				Date bestWeekStart = new Date();
				Date bestWeekEnd = new Date();
				bestWeekStart.setTime(earliestWeek.getTime());
				bestWeekEnd.setTime(earliestWeek.getTime());
				// Date.setSeconds accepts values past 59 and rolls them into minutes, hours and
				// days, so adding i weeks' worth of seconds moves the date i weeks past the
				// anchor.
				int bestStartSec = bestWeekStart.getSeconds()+offsetSec;
				// The end is 6.5 days after the start, at midday of the seventh day, so the range
				// spans the bin's first and last days. For example, bin 2 runs from anchor plus 14
				// days to anchor plus 20 days.
				int bestEndSec = (int) (bestStartSec + SECONDS_PER_DAY*6.5);
				bestWeekStart.setSeconds(bestStartSec);
				bestWeekEnd.setSeconds(bestEndSec  );
				String startDateString = sdf.format(bestWeekStart);
				String endDateString = sdf.format(bestWeekEnd);
				dateRangeDescription = startDateString + " - " + endDateString;
			}
		}
		
		DebugLog.i("BestNDaysAchievement", "comp time to evaluate: " + (System.currentTimeMillis() - startTime));
		success = true;

		return success;
	}
	
	
}
