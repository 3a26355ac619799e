/*
 * Keeps one shared set of achievements for each time window (all time, current month, current
 * year, custom) and evaluates them against the workout history. getInstance stores the Android
 * context in a static field before it builds the singleton, because each window's constructor
 * passes that context into every achievement it creates. Callers run evaluateForPeriod or
 * achievementCountForAllTime first. The query methods only read isMet and the other state that the
 * last evaluation left in each achievement. The workout list is cached between calls and is
 * fetched again when evaluateForPeriod clears it.
 */
package com.elvalio.kit.achievements;

import android.content.Context;

import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.workout.WorkoutHistory;
import com.elvalio.kit.workout.WorkoutSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

public class AchievementList {
	
	private static final String FILE_NAME = "AchievementList";

	/**
	 * The single instance. clear() resets it to null so the next getInstance builds fresh
	 * achievement lists.
	 */
	private static AchievementList achievementList = null;
	
	/**
	 * Loaded on first use by getAllWorkouts and reused until clearCachedWorkouts sets it back to
	 * null.
	 */
	ArrayList<WorkoutSummary> cachedWorkoutList;
	
	/**
	 * Static, so the context from the most recent getInstance call is the one that new
	 * achievements and history lookups receive.
	 */
	private static Context context;
	
	public enum AchievementPeriod {
		ACHIEVEMENTS_PERIOD_ALLTIME,
		ACHIEVEMENTS_PERIOD_CURRENTMONTH,
		ACHIEVEMENTS_PERIOD_CURRENTYEAR,
		ACHIEVEMENTS_PERIOD_CUSTOM,
	}

	/**
	 * The context is replaced on every call, even when the singleton already exists. It is set
	 * before construction because the constructor's period lists need it.
	 */
	public static AchievementList getInstance(Context ctx) {
		context = ctx;
		if (achievementList == null) {
			achievementList = new AchievementList();
		}
		return achievementList;
	}
	
	AchievementsForPeriod		achievementsAllTime;
	AchievementsForPeriod		achievementsCurrentMonth;
	AchievementsForPeriod		achievementsCurrentYear;
	AchievementsForPeriod		achievementsCustomPeriod;
		
	/**
	 * Builds the four windows. The all-time start comes from the history, so this loads the
	 * workout cache. The month and year starts are local midnight on the first day of the current
	 * month and on the first of January, and the custom window starts equal to the year start
	 * until setStartDateForCustomPeriod changes it. The month and year dates are fixed here;
	 * evaluateForPeriod does not recompute them.
	 */
	public AchievementList( )
	{
		GregorianCalendar cal;
		
		// create a default date for all time (first workout)
		Date allStartDate = calculateFirstWorkoutDate();
		achievementsAllTime = 	new AchievementsForPeriod( allStartDate );

		cal = (GregorianCalendar)GregorianCalendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		Date monthStartDate = cal.getTime();
		achievementsCurrentMonth = new AchievementsForPeriod( monthStartDate );
		
		cal = (GregorianCalendar)GregorianCalendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		Date yearStartDate = cal.getTime();
		achievementsCurrentYear = new AchievementsForPeriod( yearStartDate );

		// Gets the same values as the year start, but from a separate calendar, so the custom
		// window holds its own Date object.
		cal = (GregorianCalendar)GregorianCalendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		Date customStartDate = cal.getTime();
		achievementsCustomPeriod = new AchievementsForPeriod( customStartDate );
	}
	
	
	/**
	 * The first call after construction or after a clear fetches the full history; later calls
	 * return the same list object.
	 */
	public ArrayList<WorkoutSummary> getAllWorkouts() {
		if (cachedWorkoutList == null) {
			cachedWorkoutList = WorkoutHistory.getInstance(context).getAllWorkouts();
		}
		return cachedWorkoutList;
	}
	
	/**
	 * Makes the next getAllWorkouts reload from WorkoutHistory.
	 */
	public void clearCachedWorkouts() {
		cachedWorkoutList = null;
	}
	
	/**
	 * Clears all the achievements
	 */
	public void clear() {
		// Works on the static singleton rather than on this object. Dropping the singleton makes
		// the next getInstance rebuild all 69 items in each window.
		if (achievementList != null) {
			achievementList.achievementsAllTime.items.clear();
			achievementList.achievementsCurrentMonth.items.clear();
			achievementList.achievementsCurrentYear.items.clear();
			achievementList.achievementsCustomPeriod.items.clear();
			achievementList = null;
		}
	
	}

	/**
	 * Evaluates achievements for the supplied period
	 * @param periodType
	 * @return false if there are no workouts to evaluate
	 */
	public boolean evaluateForPeriod( AchievementPeriod periodType ) {
		// Each case replaces this value with the evaluation result for its period.
		boolean result = true;
		// Clearing first makes the evaluation read the current history rather than an older cached
		// list.
		clearCachedWorkouts();
		ArrayList<WorkoutSummary> theWorkoutList = getAllWorkouts();
		switch ( periodType ) {
		case ACHIEVEMENTS_PERIOD_ALLTIME:
			// Only the size is passed on. A size of 0 makes evaluation return false and leaves
			// every achievement unevaluated. The start is the first workout's day as it is now.
			achievementsAllTime.setStartDate( calculateFirstWorkoutDate() );
			result = achievementsAllTime.evaluateWithWorkouts( theWorkoutList.size() );
			break;
		// The year, month and custom windows keep the start dates set at construction or by
		// setStartDateForCustomPeriod.
		case ACHIEVEMENTS_PERIOD_CURRENTYEAR:
			result = achievementsCurrentYear.evaluateWithWorkouts( theWorkoutList.size() );
			break;
		case ACHIEVEMENTS_PERIOD_CURRENTMONTH:
			result = achievementsCurrentMonth.evaluateWithWorkouts( theWorkoutList.size() );
			break;
		case ACHIEVEMENTS_PERIOD_CUSTOM:
			result = achievementsCustomPeriod.evaluateWithWorkouts( theWorkoutList.size() );
			break;
		}
		return result;
	}

	
	/**
	 *   Retrieve the list of achievements that were met by a workout
	 *   workoutID, what workout is this for
	 *   periodType, what time window are we considering
	 *   forNewRecordView, also requires the achievement to be met for the new record view
	 */
	public ArrayList<Achievement> getAchievementsForWorkout( String workoutID,
			AchievementPeriod periodType, boolean forNewRecordView) {
		// Each case hands off to the matching window, which always returns a new list; that list
		// may be empty.
		ArrayList<Achievement> result = null;

		switch ( periodType ) {
		case ACHIEVEMENTS_PERIOD_ALLTIME:
			result = achievementsAllTime.getAchievementsForWorkout( workoutID, forNewRecordView );
			break;
		case ACHIEVEMENTS_PERIOD_CURRENTYEAR:
			result = achievementsCurrentYear.getAchievementsForWorkout( workoutID, forNewRecordView );
			break;
		case ACHIEVEMENTS_PERIOD_CURRENTMONTH:
			result = achievementsCurrentMonth.getAchievementsForWorkout( workoutID, forNewRecordView);
			break;
		case ACHIEVEMENTS_PERIOD_CUSTOM:
			result = achievementsCustomPeriod.getAchievementsForWorkout( workoutID, forNewRecordView );
			break;
		}

		return result;
	}

	/**
	 *  Gets a list of all achievements met for the period
	 */
	public ArrayList<Achievement> getAchievementsMetForPeriod(  AchievementPeriod periodType ) {
		ArrayList<Achievement> result = null;
		switch ( periodType ) {
		case ACHIEVEMENTS_PERIOD_ALLTIME:
			result = achievementsAllTime.getAchievementsMet();
			break;
		case ACHIEVEMENTS_PERIOD_CURRENTYEAR:
			result = achievementsCurrentYear.getAchievementsMet();
			break;
		case ACHIEVEMENTS_PERIOD_CURRENTMONTH:
			result = achievementsCurrentMonth.getAchievementsMet();
			break;
		case ACHIEVEMENTS_PERIOD_CUSTOM:
			result = achievementsCustomPeriod.getAchievementsMet();
			break;
		}
		return result;
	}

	/**
	 * Gets a list of all achievements met that match the specified category
	 * @param periodType
	 * @param achievementCategory
	 * @return
	 */
	public ArrayList<Achievement> getAchievementsMetForPeriod(AchievementPeriod periodType, int achievementCategory) {
		// Unlike the query without a category, this result comes back sorted by bestMeasure,
		// largest first.
		ArrayList<Achievement> result = null;
		switch (periodType) {
		
		case ACHIEVEMENTS_PERIOD_ALLTIME:
			result = achievementsAllTime.getAchievementsMet(achievementCategory);
			break;
				
		case ACHIEVEMENTS_PERIOD_CURRENTYEAR:
			result = achievementsCurrentYear.getAchievementsMet(achievementCategory);
			break;
			
		case ACHIEVEMENTS_PERIOD_CURRENTMONTH:
			result = achievementsCurrentMonth.getAchievementsMet(achievementCategory);
			break;
			
		case ACHIEVEMENTS_PERIOD_CUSTOM:
			result = achievementsCustomPeriod.getAchievementsMet(achievementCategory);
			break;
		}
		return result;
	}
	
	public int achievementCountForAllTime() {
		ArrayList<WorkoutSummary> theWorkoutList = getAllWorkouts();
		// A missing or empty history returns 0 without evaluating, so earlier results stay in
		// place.
		if ((theWorkoutList == null) || (theWorkoutList.size() == 0)) {
			return 0;
		}
		// Reads the cached list, unlike evaluateForPeriod, so new workouts are counted only after
		// clearCachedWorkouts.
		Date dtStart = calculateFirstWorkoutDate();
		achievementsAllTime.setStartDate(dtStart);

		achievementsAllTime.evaluateWithWorkouts(theWorkoutList.size());

		// The count covers the all-time window from the evaluation just run.
		return achievementsAllTime.getAchievementsMet().size();
	}
	
	
	
	/**
	 *  Loop through all the workouts to find the first ever workout date
	 *
	 */
	public Date 	calculateFirstWorkoutDate()
	{
		WorkoutSummary	theWorkout;
		Date 			earliestDate;
		
		// loop through all the logs to find the historical earliest date
		earliestDate = new Date();
		// Date.setYear takes the year minus 1900, so this is the year 4910. Any real workout
		// starts before it, and with no workouts this far-future value is returned unchanged.
		earliestDate.setYear( 3010 );							// initialize an early, future date
		
		ArrayList<WorkoutSummary> theWorkoutList = getAllWorkouts();
		// List order doesn't matter, since each workout earlier than the current best replaces it.
		// A workout at 14:30 becomes 00:00 of its own day, and any other workout on that same day
		// starts after that midnight, so it does not replace it.
		for ( int index=0;index < theWorkoutList.size(); index++ ) {
			theWorkout = theWorkoutList.get( index );
			if ( theWorkout.startTime.before( earliestDate ) ) {
				// midnight of the first workout's day, as the other periods start at a midnight
				earliestDate = new Date( theWorkout.startTime.getYear(),
						theWorkout.startTime.getMonth(), theWorkout.startTime.getDate() );
			}
		}	
		return earliestDate;
	}
	

	
	/**
	 *  Sets the start date
	 */	
	public void 	setStartDateForCustomPeriod( Date startDate )
	{
		// Takes effect at the next evaluation of the custom period; results already computed stay
		// as they are.
		achievementsCustomPeriod.setStartDate( startDate );
	}
	
	
	/**
	 * Returns the stored start even if no evaluation has used it yet. The all-time date is
	 * refreshed only by evaluateForPeriod or achievementCountForAllTime.
	 */
	public Date getStartDateForPeriod( AchievementPeriod periodType )
	{
		Date result=null;
		switch ( periodType )
		{
			case ACHIEVEMENTS_PERIOD_ALLTIME:
				result = achievementsAllTime.getStartDate();
				break;
			case ACHIEVEMENTS_PERIOD_CURRENTYEAR:
				result = achievementsCurrentYear.getStartDate();
				break;
			case ACHIEVEMENTS_PERIOD_CURRENTMONTH:
				result = achievementsCurrentMonth.getStartDate();
				break;
			case ACHIEVEMENTS_PERIOD_CUSTOM:
				result = achievementsCustomPeriod.getStartDate();
				break;
		}		
		return result;
	}
	
	
	/*
	  AchievementsForPeriod   - class to hold list of achievements and date period to use them against (inner class)
	*/
	public class AchievementsForPeriod {
		
		/**
		 * Kept in creation order; getAchievementsMet without a category returns met items in this
		 * order.
		 */
		public ArrayList<Achievement>		items;	
		Date								startDate;
		/**
		 * Set each time evaluateWithWorkouts finishes its loop.
		 */
		Date								lastEvaluationDate;						// last time all the workouts were evaluated
		
		
		/**
		 * Creates 69 items: one consecutive-days item, four weekly bests with activity type 0
		 * (workout count, distance, time, calories), and then, for each of eight comparison modes,
		 * one best-workout item for each of the same eight activity-type values, each a distinct
		 * power of two. Changing this list changes which achievements every window can report.
		 */
		public AchievementsForPeriod( Date startDate ) {

			System.currentTimeMillis();
			this.startDate = startDate;
			
			items = new ArrayList<Achievement>();

			// misc achievements
			items.clear();

			items.add( new ConsecutiveDaysAchievement( 0, context ) ) ;
			items.add( createBestInWeek_WorkoutAchievement( 0, Achievement.WORKOUT_COMPARE_WORKOUT_COUNTS ) );

			// week
			items.add( createBestInWeek_WorkoutAchievement( 0, Achievement.WORKOUT_COMPARE_DISTANCE ) );
			items.add( createBestInWeek_WorkoutAchievement( 0, Achievement.WORKOUT_COMPARE_TIME ) );
			items.add( createBestInWeek_WorkoutAchievement( 0, Achievement.WORKOUT_COMPARE_CALORIES ) );
			
			// best workout of all time items, one per activity type
			// DISTANCE
			items.add( createBestWorkoutAchievement( 2, Achievement.WORKOUT_COMPARE_DISTANCE ) );
			items.add( createBestWorkoutAchievement( 1, Achievement.WORKOUT_COMPARE_DISTANCE ) );
			items.add( createBestWorkoutAchievement( 512, Achievement.WORKOUT_COMPARE_DISTANCE ) );
			items.add( createBestWorkoutAchievement( 8, Achievement.WORKOUT_COMPARE_DISTANCE ) );
			items.add( createBestWorkoutAchievement( 128, Achievement.WORKOUT_COMPARE_DISTANCE ) );
			items.add( createBestWorkoutAchievement( 4, Achievement.WORKOUT_COMPARE_DISTANCE ) );
			items.add( createBestWorkoutAchievement( 256, Achievement.WORKOUT_COMPARE_DISTANCE ) );
			items.add( createBestWorkoutAchievement( 1024, Achievement.WORKOUT_COMPARE_DISTANCE ) );

			// TIME
			items.add( createBestWorkoutAchievement( 2, Achievement.WORKOUT_COMPARE_TIME ) );
			items.add( createBestWorkoutAchievement( 1, Achievement.WORKOUT_COMPARE_TIME ) );
			items.add( createBestWorkoutAchievement( 512, Achievement.WORKOUT_COMPARE_TIME ) );
			items.add( createBestWorkoutAchievement( 8, Achievement.WORKOUT_COMPARE_TIME ) );
			items.add( createBestWorkoutAchievement( 128, Achievement.WORKOUT_COMPARE_TIME ) );
			items.add( createBestWorkoutAchievement( 4, Achievement.WORKOUT_COMPARE_TIME ) );
			items.add( createBestWorkoutAchievement( 256, Achievement.WORKOUT_COMPARE_TIME ) );
			items.add( createBestWorkoutAchievement( 1024, Achievement.WORKOUT_COMPARE_TIME ) );

			// MAX AVERAGE BPM
			items.add( createBestWorkoutAchievement( 2, Achievement.WORKOUT_COMPARE_BPM_HIGH_AVG ) );
			items.add( createBestWorkoutAchievement( 1, Achievement.WORKOUT_COMPARE_BPM_HIGH_AVG ) );
			items.add( createBestWorkoutAchievement( 512, Achievement.WORKOUT_COMPARE_BPM_HIGH_AVG ) );
			items.add( createBestWorkoutAchievement( 8, Achievement.WORKOUT_COMPARE_BPM_HIGH_AVG ) );
			items.add( createBestWorkoutAchievement( 128, Achievement.WORKOUT_COMPARE_BPM_HIGH_AVG ) );
			items.add( createBestWorkoutAchievement( 4, Achievement.WORKOUT_COMPARE_BPM_HIGH_AVG ) );
			items.add( createBestWorkoutAchievement( 256, Achievement.WORKOUT_COMPARE_BPM_HIGH_AVG ) );
			items.add( createBestWorkoutAchievement( 1024, Achievement.WORKOUT_COMPARE_BPM_HIGH_AVG ) );

			// MAX BPM
			items.add( createBestWorkoutAchievement( 2, Achievement.WORKOUT_COMPARE_BPM_MAX ) );
			items.add( createBestWorkoutAchievement( 1, Achievement.WORKOUT_COMPARE_BPM_MAX ) );
			items.add( createBestWorkoutAchievement( 512, Achievement.WORKOUT_COMPARE_BPM_MAX ) );
			items.add( createBestWorkoutAchievement( 8, Achievement.WORKOUT_COMPARE_BPM_MAX ) );
			items.add( createBestWorkoutAchievement( 128, Achievement.WORKOUT_COMPARE_BPM_MAX ) );
			items.add( createBestWorkoutAchievement( 4, Achievement.WORKOUT_COMPARE_BPM_MAX ) );
			items.add( createBestWorkoutAchievement( 256, Achievement.WORKOUT_COMPARE_BPM_MAX ) );
			items.add( createBestWorkoutAchievement( 1024, Achievement.WORKOUT_COMPARE_BPM_MAX ) );

			// TOTAL HEARTBEATS
			items.add( createBestWorkoutAchievement( 2, Achievement.WORKOUT_COMPARE_HEARTBEATS_TOTAL ) );
			items.add( createBestWorkoutAchievement( 1, Achievement.WORKOUT_COMPARE_HEARTBEATS_TOTAL ) );
			items.add( createBestWorkoutAchievement( 512, Achievement.WORKOUT_COMPARE_HEARTBEATS_TOTAL ) );
			items.add( createBestWorkoutAchievement( 8, Achievement.WORKOUT_COMPARE_HEARTBEATS_TOTAL ) );
			items.add( createBestWorkoutAchievement( 128, Achievement.WORKOUT_COMPARE_HEARTBEATS_TOTAL ) );
			items.add( createBestWorkoutAchievement( 4, Achievement.WORKOUT_COMPARE_HEARTBEATS_TOTAL ) );
			items.add( createBestWorkoutAchievement( 256, Achievement.WORKOUT_COMPARE_HEARTBEATS_TOTAL ) );
			items.add( createBestWorkoutAchievement( 1024, Achievement.WORKOUT_COMPARE_HEARTBEATS_TOTAL ) );

			// MAX CALORIES
			items.add( createBestWorkoutAchievement( 2, Achievement.WORKOUT_COMPARE_CALORIES_MAX ) );
			items.add( createBestWorkoutAchievement( 1, Achievement.WORKOUT_COMPARE_CALORIES_MAX ) );
			items.add( createBestWorkoutAchievement( 512, Achievement.WORKOUT_COMPARE_CALORIES_MAX ) );
			items.add( createBestWorkoutAchievement( 8, Achievement.WORKOUT_COMPARE_CALORIES_MAX ) );
			items.add( createBestWorkoutAchievement( 128, Achievement.WORKOUT_COMPARE_CALORIES_MAX ) );
			items.add( createBestWorkoutAchievement( 4, Achievement.WORKOUT_COMPARE_CALORIES_MAX ) );
			items.add( createBestWorkoutAchievement( 256, Achievement.WORKOUT_COMPARE_CALORIES_MAX ) );
			items.add( createBestWorkoutAchievement( 1024, Achievement.WORKOUT_COMPARE_CALORIES_MAX ) );

			// CALORIES PER MINUTE
			items.add( createBestWorkoutAchievement( 2, Achievement.WORKOUT_COMPARE_CALORIES_PER_MINUTE ) );
			items.add( createBestWorkoutAchievement( 1, Achievement.WORKOUT_COMPARE_CALORIES_PER_MINUTE ) );
			items.add( createBestWorkoutAchievement( 512, Achievement.WORKOUT_COMPARE_CALORIES_PER_MINUTE ) );
			items.add( createBestWorkoutAchievement( 8, Achievement.WORKOUT_COMPARE_CALORIES_PER_MINUTE ) );
			items.add( createBestWorkoutAchievement( 128, Achievement.WORKOUT_COMPARE_CALORIES_PER_MINUTE ) );
			items.add( createBestWorkoutAchievement( 4, Achievement.WORKOUT_COMPARE_CALORIES_PER_MINUTE ) );
			items.add( createBestWorkoutAchievement( 256, Achievement.WORKOUT_COMPARE_CALORIES_PER_MINUTE ) );
			items.add( createBestWorkoutAchievement( 1024, Achievement.WORKOUT_COMPARE_CALORIES_PER_MINUTE ) );

			// HR RECOVERY
			items.add( createBestWorkoutAchievement( 2, Achievement.WORKOUT_COMPARE_HR_RECOVERY ) );
			items.add( createBestWorkoutAchievement( 1, Achievement.WORKOUT_COMPARE_HR_RECOVERY ) );
			items.add( createBestWorkoutAchievement( 512, Achievement.WORKOUT_COMPARE_HR_RECOVERY ) );
			items.add( createBestWorkoutAchievement( 8, Achievement.WORKOUT_COMPARE_HR_RECOVERY ) );
			items.add( createBestWorkoutAchievement( 128, Achievement.WORKOUT_COMPARE_HR_RECOVERY ) );
			items.add( createBestWorkoutAchievement( 4, Achievement.WORKOUT_COMPARE_HR_RECOVERY ) );
			items.add( createBestWorkoutAchievement( 256, Achievement.WORKOUT_COMPARE_HR_RECOVERY ) );
			items.add( createBestWorkoutAchievement( 1024, Achievement.WORKOUT_COMPARE_HR_RECOVERY ) );
		}

		
		public void setStartDate( Date startDate ) {
			this.startDate = startDate;
		}

		
		public Date getStartDate() {
			return startDate;
		}
		
		
		/**
		 * Each factory passes the shared static context into the new achievement.
		 */
		public Achievement createBestWorkoutAchievement( int activityType, int compare ) {
			return new BestWorkoutAchievement( activityType, compare, context );
		}
		

		/**
		 * Uses the week period of BestNDaysAchievement.
		 */
		public Achievement createBestInWeek_WorkoutAchievement( int activityType, int compare ) {
			return new BestNDaysAchievement( activityType, compare, BestNDaysAchievement.PERIOD_WEEK, context );
		}

		
		public Achievement createBestInMonth_WorkoutAchievement( int activityType, int compare ) {
			return new BestNDaysAchievement( activityType, compare, BestNDaysAchievement.PERIOD_MONTH, context );
		}

		
		/**
		 *   Evaluates every achievement from the period start date.
		 *   Returns false when there are no workouts.
		 */
		public boolean evaluateWithWorkouts( int workoutListSize )
		{
			String status="Achievements\n";
			
			long startTime = System.currentTimeMillis();
			
			// A size of zero returns false before any item runs, and each achievement keeps
			// whatever state its last evaluation set.
			if ( workoutListSize == 0  ) return false;		

			int 					countItems = items.size();
			Achievement				nextAchievement;
			
			for ( int index=0; index< countItems; index++ )
			{
				nextAchievement = items.get( index );
				
				// Each item must be evaluated before isMet is asked; the boolean returned here is
				// not used.
				nextAchievement.evaluateFromStartDate( startDate );
				
				if ( nextAchievement.isMet( startDate ) )
				{
					status+= "\n" + nextAchievement.getMessage()+"\n";
				}
			}
			
			
			// Recorded only when the loop completes.
			lastEvaluationDate = new Date();		// mark when finished
			
			// Logs the milliseconds taken by the whole loop.
			DebugLog.i(FILE_NAME, "comp time to evaluate: "+( System.currentTimeMillis() - startTime ));			
			return true;
		}

		
		
		/*
		  getAchievementsForWorkout( workoutID, forNewRecordView )
		   From the overall list, filter out the ones met by the given workout
		*/
		public ArrayList<Achievement> getAchievementsForWorkout( String workoutID, boolean forNewRecordView) {
			// A new list on each call, so callers may change it without touching items.
			ArrayList<Achievement> result = new ArrayList<Achievement>();
			
			if ( items == null ) {
				return result;
			}
			
			int 					countItems = items.size();
			Achievement				nextAchievement;
			
			for ( int index=0;index < countItems; index++ ) {
				nextAchievement = items.get(index);
				// An item qualifies only when both checks pass and its workoutID equals the
				// argument. A null ID on either side excludes it, so a null argument always gives
				// an empty list.
				if ( nextAchievement.isMet( startDate ) && 
						nextAchievement.isMetForNewRecordView(startDate)){
					if ((nextAchievement.workoutID != null) && (workoutID != null)){
						if (nextAchievement.workoutID.equals(workoutID)){
							result.add( nextAchievement );
						}
					}
				}
			}
			return result;
		}
		

		
		
		/**  getAchievementsMet
		*     fills the array of achievements met over the period
		*/
		public ArrayList<Achievement> getAchievementsMet( ) {
			// Returns met items unsorted, in the order they were created.
			ArrayList<Achievement> result = new ArrayList<Achievement>();
			for ( int index=0; index<items.size(); index++ ) {
				Achievement nextAchievement = items.get(index);
				if ( nextAchievement.isMet( startDate ) ){
					result.add( nextAchievement );
				}
			}
			return result;
		}


		public ArrayList<Achievement> getAchievementsMet( int achievementCategory ) {
			ArrayList<Achievement> result = new ArrayList<Achievement>();
			for ( int index=0; index<items.size(); index++ ) {
				Achievement nextAchievement = items.get( index );
				// Matches the category exactly; items whose category is still -1 are never
				// included.
				if ( nextAchievement.isMet( startDate )  && (nextAchievement.category == achievementCategory)) {
					result.add( nextAchievement );
				}
			}
			
			DebugLog.i(FILE_NAME, "Sorting Achievements for category: "+achievementCategory );
			// Sorts only the filtered copy; items itself stays in creation order.
			Collections.sort( result, new AchievementComparator() );
			return result;
		}
	}
	
	
	// descending sort, most of something to least
	public class AchievementComparator implements Comparator<Achievement> {
		@Override
		public int compare(Achievement left, Achievement right) {
			// Larger bestMeasure comes first: measures of 3.0, 7.5 and 5.0 come out as 7.5, 5.0,
			// 3.0. Equal values compare as 0, so the stable sort keeps them in their filtered
			// order.
			return left.bestMeasure > right.bestMeasure ? -1 : (left.bestMeasure == right.bestMeasure ? 0 : 1);
		}		
	}
	

	

    /**
     * Returns the same name that is used as the debug log tag.
     */
    public String getArchiveFileName() {
    	return FILE_NAME;
    }
	
	/**
	 * Today at 00:00:01 local time, built from the current calendar.
	 */
	public static Date 	getTodaysDate()
	{
		Calendar cal = Calendar.getInstance();
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 1);	
	    
	    return cal.getTime();
	}	
}
