/*
 * Finds the single best qualifying workout since a start date for one comparison mode, such as
 * longest time, farthest distance, highest or lowest average heart rate, or best heart-rate
 * recovery. evaluateFromStartDate scans the workouts from AchievementList and stores the best
 * value in bestMeasure, its workoutId in workoutID, and the number of workouts that passed the
 * filters in workoutCount. The getters then format those fields, and isMet applies a minimum for
 * each mode so that a best value from tiny or missing data does not count. Evaluation must run
 * before the other methods give meaningful output.
 */
package com.elvalio.kit.achievements;

import android.content.Context;

import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.DateUtil;
import com.elvalio.kit.util.UnitsUtil;
import com.elvalio.kit.workout.WorkoutHistory;
import com.elvalio.kit.workout.WorkoutSummary;
import com.elvalio.kit.workout.WorkoutType;

import java.util.ArrayList;
import java.util.Date;

public class BestWorkoutAchievement extends Achievement{

	Context context;	
	/**
	 * Number of workouts that passed every filter for the current mode in the last evaluation;
	 * isMet needs at least 1 and isMetForNewRecordView at least 3.
	 */
	int workoutCount;
	/**
	 * Starting value for the two minimum modes; a best that never drops below it fails the <
	 * MIN_LIMIT test in isMet.
	 */
	private static final int MIN_LIMIT = 1000000;
		
	public BestWorkoutAchievement(int atype, int mode, Context context) {
		super(atype);
		this.context = context;
		this.workoutCount = 0;
		comparisonMode = mode;
		// The category depends only on the mode: WORKOUT_COMPARE_CALORIES and
		// WORKOUT_COMPARE_CALORIES_MAX share the calories category, and any unlisted mode is filed
		// as misc.
		switch (mode) {

		case WORKOUT_COMPARE_TIME :
			category = ACHIEVEMENT_CATEGORY_TIME;
			break;
		case WORKOUT_COMPARE_DISTANCE :
			category = ACHIEVEMENT_CATEGORY_DISTANCE;
			break;
		case WORKOUT_COMPARE_BPM_HIGH_AVG :
			category = ACHIEVEMENT_CATEGORY_MAX_AVG_BPM;
			break;
		case WORKOUT_COMPARE_BPM_LOW_AVG :
			category = ACHIEVEMENT_CATEGORY_MIN_AVG_BPM;
			break;
		case WORKOUT_COMPARE_HEARTBEATS_TOTAL :
			category = ACHIEVEMENT_CATEGORY_TOTAL_BEATS;
			break;
		case WORKOUT_COMPARE_BPM_MAX :
			category = ACHIEVEMENT_CATEGORY_MAX_BPM;
			break;
		case WORKOUT_COMPARE_CALORIES_MAX :
		case WORKOUT_COMPARE_CALORIES :
			category = ACHIEVEMENT_CATEGORY_CALORIES;
			break;
		case WORKOUT_COMPARE_BEATS_PER_MILE_MIN :
			category = ACHIEVEMENT_CATEGORY_BEATS_MILE;
			break;
		case WORKOUT_COMPARE_CALORIES_PER_MINUTE :
			category = ACHIEVEMENT_CATEGORY_CALORIES_PER_MIN;
			break;
		case WORKOUT_COMPARE_HR_RECOVERY :
			category = ACHIEVEMENT_CATEGORY_HR_RECOVERY;
			break;
		default:
			category = ACHIEVEMENT_CATEGORY_MISC;
			break;
		}		
	}

	@Override
	public String getAchievementDescription() {
		String description = "";
		String typeString = "";
		// None of these format strings has a specifier, so typeString is ignored. Modes without a
		// case, such as WORKOUT_COMPARE_CALORIES, return an empty string.
		switch(comparisonMode) {
		case WORKOUT_COMPARE_BPM_HIGH_AVG :
			description = String.format("Highest Avg BPM", typeString);
			break;
			
		case WORKOUT_COMPARE_DISTANCE :
			description = String.format("Longest Distance", typeString);
			break;

		case WORKOUT_COMPARE_TIME :
			description = String.format("Longest Duration", typeString);
			break;

		case WORKOUT_COMPARE_CALORIES_MAX :
			description = String.format("Most Calories", typeString);
			break;

		case WORKOUT_COMPARE_HEARTBEATS_TOTAL :
			description = String.format("Most Heartbeats", typeString);
			break;

		case WORKOUT_COMPARE_CALORIES_PER_MINUTE :
			description = String.format("Highest Avg Cal/Min", typeString);
			break;

		case WORKOUT_COMPARE_BPM_MAX :
			description = String.format("Highest Max BPM", typeString);
			break;
		case WORKOUT_COMPARE_HR_RECOVERY :
			description = String.format("Best Heart-Rate Recovery", typeString);
			break;
		case WORKOUT_COMPARE_BPM_LOW_AVG :
			description = String.format("Lowest Avg BPM", typeString);
			break;
		case WORKOUT_COMPARE_BEATS_PER_MILE_MIN :
			description = String.format("Lowest Beats/mile", typeString);
			break;
		}
		return description;
	}

	@Override
	public String getWorkoutDescription() {
		String workoutDescription = "";
		// evaluateFromStartDate sets workoutID to the best workout's id; while it is null the
		// result is empty.
		if (workoutID != null) {			
			WorkoutSummary ws = WorkoutHistory.getInstance(context).getWorkoutSummaryFromStorageById(workoutID);
			workoutDescription = String.format("Workout id %s date:%s title:%s status:%s",this.workoutID,
					ws.startTime,ws.notesTitle,ws.status);
		}
		return workoutDescription;
	}

	@Override
	public String getBestMeasureStrWithUnits(boolean unitSpecific) {
		String measure = "";
		// Whole-number modes print this rounded value, so 142.6 BPM shows as 143; distance,
		// calories per minute and the default case keep two decimals.
		int measureStdInt = Math.round(bestMeasure);
		String units;

		
		switch(comparisonMode) {		
		case WORKOUT_COMPARE_BPM_HIGH_AVG :
			if (unitSpecific)
				measure = String.format("%d BPM", measureStdInt);
			else
				measure =  String.format("%d", measureStdInt);
			break;
			
		case WORKOUT_COMPARE_BPM_LOW_AVG :
			if (unitSpecific)
				measure = String.format("%d BPM", measureStdInt);
			else
				measure =  String.format("%d", measureStdInt);
			break;
			
		case WORKOUT_COMPARE_BEATS_PER_MILE_MIN :
			measure = String.valueOf(measureStdInt);
			if (unitSpecific)
				measure = measure + " Beats / Mile";
			break;
			
		case WORKOUT_COMPARE_DISTANCE :
			units = "mi";
			float conversion = 1;
			if (!Profile.getInstance(context).isUnitOfMeasureStandard()) {
				conversion = UnitsUtil.milesToKilometers(1);
				units = "km";
			}
			if (unitSpecific)
				measure = String.format("%1.2f %s", bestMeasure*conversion, units);
			else
				measure = String.format("%1.2f", bestMeasure*conversion);
			break;

		case WORKOUT_COMPARE_TIME :
			// Prints hours without padding and minutes and seconds padded to two digits, so 3725 s
			// becomes 1:02:05; unitSpecific has no effect in this mode.
			long duration = (long) bestMeasure;
			int hr = (int) (duration/3600L);
			int min = (int) (duration-hr*3600)/60;
			int sec = (int) duration-hr*3600-min*60;
			measure = String.format("%01d:%02d:%02d", hr,min,sec);
			break;

		case WORKOUT_COMPARE_CALORIES_MAX :
			measure = String.valueOf(measureStdInt);
			if (unitSpecific)
				measure = measure + " Cal";
			break;

		case WORKOUT_COMPARE_HEARTBEATS_TOTAL :
			measure = String.valueOf(measureStdInt);
			if (unitSpecific)
				measure = measure + " Beats";
			break;

		case WORKOUT_COMPARE_CALORIES_PER_MINUTE :
			if (unitSpecific)
				measure = String.format("%1.2f Cal / Min", bestMeasure);
			else
				measure = String.format("%1.2f", bestMeasure);
			break;

		case WORKOUT_COMPARE_BPM_MAX :
			if (unitSpecific)
				measure = String.format("%d BPM", measureStdInt);
			else
				measure =  String.format("%d", measureStdInt);
			break;

		case WORKOUT_COMPARE_HR_RECOVERY :
			if (unitSpecific)
				measure = measureStdInt + " Beats";
			else
				measure = String.valueOf(measureStdInt);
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

        case WORKOUT_COMPARE_BPM_HIGH_AVG : 
        	message = String.format("Your %s workout with the highest average heart beats is %1.2f!", typeString,bestMeasure);
			break;

		case WORKOUT_COMPARE_BEATS_PER_MILE_MIN :
			message = String.format("Your %s workout with the lowest average heart beats per mile is %1.2f!", typeString,bestMeasure);
			break;

        case WORKOUT_COMPARE_BPM_LOW_AVG : 
        	message = String.format("Your %s workout with the lowest average heart beats is %1.2f!", typeString,bestMeasure);
			break;

        case WORKOUT_COMPARE_TIME : 
				long duration = (long) bestMeasure;
				int hr = (int) (duration/3600L);
				int min = (int) (duration-hr*3600)/60;
				int sec = (int) duration-hr*3600-min*60;
				String hrString = "";
				if (hr>0) {
					hrString = String.format("%d hours", hr);
				}
				if (activityType == 0) {
					message = String.format("Your longest workout is %s %d minutes %d seconds!", hrString, min, sec);
				} else {
					message = String.format("Your longest %s workout is %s %d minutes %d seconds!", typeString, hrString, min, sec);
				}
			break;

        case WORKOUT_COMPARE_DISTANCE : 
				String units = "Miles";
				message = String.format("Your furthest %s workout is %1.2f %s!", typeString, bestMeasure, units);
			break;
			
        case WORKOUT_COMPARE_CALORIES_MAX : 
				message = String.format("Your %s workout with the highest calories is %1.2f!", typeString, bestMeasure);
			break;

        case WORKOUT_COMPARE_HEARTBEATS_TOTAL : 
			message = String.format("Your %s workout with the most heart beats is %1.2f!", typeString, bestMeasure);
		break;
			
        case WORKOUT_COMPARE_CALORIES_PER_MINUTE : 
        	message = String.format("Your %s workout with the highest average calories per minute is %1.2f!", typeString, bestMeasure);
        	break;
        case WORKOUT_COMPARE_BPM_MAX : 
        	message = String.format("Your %s workout with the highest recorded heart rate is %1.2f!", typeString, bestMeasure);
        	break;
        case WORKOUT_COMPARE_HR_RECOVERY : 
        	message = String.format("Your %s workout with best heart-rate recovery is %1.2f!", typeString, bestMeasure);
        	break;
		}
		// Every message ends with the workout count, for example "...is 12.00! (workoutCount=4)".
		return String.format("%s (workoutCount=%d)",message,workoutCount);
	}
	
	@Override
	public boolean isMet(Date startDate) {
		boolean metAchievment = true;

		boolean test = false;
		int numberNeeded = 1;

		// test starts false, so a mode with no case here, such as WORKOUT_COMPARE_CALORIES, is
		// never met.
		switch (this.comparisonMode) {
		case WORKOUT_COMPARE_TIME :
			test = bestMeasure > 120; //FIXME - need to adjust these criteria if anything changes in saving a workout
			break;
		case WORKOUT_COMPARE_DISTANCE :
			test = bestMeasure > 0.1;
			break;
		case WORKOUT_COMPARE_CALORIES_MAX :
			test = bestMeasure > 10;
			break;
		case WORKOUT_COMPARE_HEARTBEATS_TOTAL :
			test = bestMeasure > 100;
			break;
		case WORKOUT_COMPARE_CALORIES_PER_MINUTE :
			test = bestMeasure > 2;
			break;
		case WORKOUT_COMPARE_BPM_HIGH_AVG :
		case WORKOUT_COMPARE_BPM_LOW_AVG :
		case WORKOUT_COMPARE_BPM_MAX :
			// The upper bound rejects the MIN_LIMIT start value, which the low-average mode keeps
			// when no workout had heart data.
			test = (bestMeasure > 50 && bestMeasure < MIN_LIMIT);
			break;
		case WORKOUT_COMPARE_BEATS_PER_MILE_MIN :
			// A beats-per-mile best still equal to MIN_LIMIT means no workout over one mile had
			// heart data, so it fails this test.
			test = (bestMeasure > 0 && bestMeasure < MIN_LIMIT);
			break;
		case WORKOUT_COMPARE_HR_RECOVERY :
			numberNeeded = 1;
			test = bestMeasure > 5;
			break;
		default:
			break;
		}	

		metAchievment = test && workoutCount >= numberNeeded;
		return metAchievment;
	}

	@Override
	public boolean isMetForNewRecordView(Date startDate) {
		// The new-record view requires at least three qualifying workouts as well as the isMet
		// threshold.
		return isMet(startDate) && workoutCount >= 3; 
		// require at least 3 workouts for the new record view
	}


	@Override
	public boolean evaluateFromStartDate(Date startDate) {
		boolean success = false;
		int activityTypeChecked = activityType;
		long startTime = System.currentTimeMillis();
		ArrayList<WorkoutSummary> workoutList = null;
		workoutList = AchievementList.getInstance(context).getAllWorkouts();
		// An empty list returns false and leaves bestMeasure, workoutID and workoutCount as they
		// were.
		if (workoutList.size() == 0)
			return false;

		bestMeasure = 0;
		// set initial val relative to what's required...
		switch (this.comparisonMode) {
		case WORKOUT_COMPARE_BEATS_PER_MILE_MIN :
		case WORKOUT_COMPARE_BPM_LOW_AVG :
			bestMeasure = MIN_LIMIT;
			break;
		}

			workoutCount = 0;
			for (int i = 0; i < workoutList.size() ; i++) {
				WorkoutSummary ws = workoutList.get(i);
				int seconds = DateUtil.timeIntervalSinceDate(ws.startTime, startDate);
				float distance = ws.distance;
				// A workout counts only if it starts on or after startDate and its type matches
				// activityType, or activityType is 0 for all types.
				if (seconds >= 0 &&(ws.getWorkoutType() == activityTypeChecked || activityType == 0)) {
					

					// In every mode, workouts of 120 seconds or less and workouts whose status is
					// "PD" are skipped.
					if (ws.elapsedSeconds > 120 && !"PD".equals(ws.status)) {

						//
						// comparison modes that directly workout summary and don't need to look at all events (or at least profile values is just the DB/WorkoutSummary... handled here separately...
						//
						if (comparisonMode == WORKOUT_COMPARE_TIME) {
							workoutCount++;
							// The strict comparison keeps the earliest tied workout in list order,
							// and that workout's id stays in workoutID.
							if (ws.elapsedSeconds > bestMeasure) {
								bestMeasure = Math.max(bestMeasure, ws.elapsedSeconds);
								this.workoutID = ws.workoutId;
							}
						} else
							if (comparisonMode == WORKOUT_COMPARE_DISTANCE) {
								workoutCount++;
								if (distance > bestMeasure) {
									bestMeasure = Math.max(bestMeasure, distance);
									this.workoutID = ws.workoutId;
								}
							} else
								if (comparisonMode == WORKOUT_COMPARE_CALORIES_MAX) {
									workoutCount++;
									if (ws.calories > bestMeasure) {
										bestMeasure = Math.max(bestMeasure, ws.calories);
										this.workoutID = ws.workoutId;
									}
								} else
									if (comparisonMode == WORKOUT_COMPARE_CALORIES_PER_MINUTE) {
							            // Always true here because of the outer 120-second check,
							            // so workoutMin is above 2 and the division is defined;
							            // 600 calories over 3000 s (50 min) gives 12 cal/min.
							            if (ws.elapsedSeconds > 120) {
							                workoutCount++;
										
										    float workoutMin = (float) (ws.elapsedSeconds/60.0);
										    float workoutCalPerMin = ws.calories / workoutMin;
										    if (workoutCalPerMin > bestMeasure) {
										    	bestMeasure = Math.max(bestMeasure, workoutCalPerMin);
										    	this.workoutID = ws.workoutId;
										    }
							            }
							        } else {
							        	
							        	// Information that requires heart rate monitor measures otherwise it can't be used...
										if (ws.totalBeats > 50) {
											// Only workouts with more than 50 total beats reach
											// this point, so in the heart modes workoutCount
											// counts only workouts with heart data.
											workoutCount++;

											// Average BPM is total beats divided by the number of
											// readings and truncated to a whole number;
											// Math.max(1.0, ...) avoids division by zero, so 14000
											// beats over 100 readings gives 140.
											long avgHeartBeats = (long) (ws.totalBeats / Math.max(1.0, ws.readCountBPM));
											switch (this.comparisonMode) {
											case WORKOUT_COMPARE_BPM_HIGH_AVG :
												
												if (avgHeartBeats > bestMeasure) {
													bestMeasure = Math.max(bestMeasure, avgHeartBeats);
													this.workoutID = ws.workoutId;
												}
												break;
											case WORKOUT_COMPARE_BPM_LOW_AVG :
												if (avgHeartBeats < bestMeasure ) {
													bestMeasure = Math.min(bestMeasure, avgHeartBeats);
													this.workoutID = ws.workoutId;
												}
												break;
											case WORKOUT_COMPARE_HEARTBEATS_TOTAL :
												// The total is divided by 20 and truncated before
												// the comparison, so bestMeasure holds that scaled
												// value rather than the raw beat count.
												long totalHeartBeats = (long) (ws.totalBeats / 20.0);
												if (totalHeartBeats > bestMeasure) {
													bestMeasure = totalHeartBeats;
													this.workoutID = ws.workoutId;
												}
												break;				
											case WORKOUT_COMPARE_BPM_MAX :

												// get best BPM...
												if (ws.maxBPM > bestMeasure) {
													bestMeasure = Math.max(bestMeasure, ws.maxBPM);
													this.workoutID = ws.workoutId;
												}
												break;
												
											case WORKOUT_COMPARE_BEATS_PER_MILE_MIN :
												// Only workouts longer than one mile are used, and
												// lower is better; 9000 beats over 3 miles gives
												// 3000 beats per mile.
												if (distance > 1) {
												    float beatsPerMile = ws.totalBeats / distance;
												    if (beatsPerMile < bestMeasure) {
												    	bestMeasure = Math.min(bestMeasure, beatsPerMile);
												    	this.workoutID = ws.workoutId;
												    }
												  }
												break;
												

											case WORKOUT_COMPARE_HR_RECOVERY : { 
										        // A larger two-minute drop is better; the braces
										        // around this case only limit the scope of the local
										        // variable.
										        long totalDropInHeartBeats = ws.recovery2MinDrop;
									    		if (totalDropInHeartBeats > bestMeasure) {
													bestMeasure = totalDropInHeartBeats;
													this.workoutID = ws.workoutId;
												}
											}
												break;				
											}										
										}
							        	
							       }
					}
				}
			}

		
		success = true;
		return success;
	}

}
