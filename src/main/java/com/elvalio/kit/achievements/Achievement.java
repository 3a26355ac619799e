/*
 * Defines the shared state and contract for one achievement: a subclass evaluates workouts from a
 * start date, keeps its best value in bestMeasure and, when the result comes from a single
 * workout, that workout's workoutID. AchievementList creates these objects and calls
 * evaluateFromStartDate before it asks isMet or isMetForNewRecordView. It then filters them by
 * category or workout ID and sorts them by bestMeasure. The integer constants name the comparison
 * modes and display categories used to configure and group achievements.
 */
package com.elvalio.kit.achievements;

import java.util.Date;

public abstract class Achievement
{
	
    /**
     * Comparison modes passed to subclass constructors and kept in comparisonMode; the values run
     * from 1 to 12 with no gaps.
     */
    public static final int WORKOUT_COMPARE_TIME=1;	
    public static final int WORKOUT_COMPARE_DISTANCE = 2;
    public static final int WORKOUT_COMPARE_BPM_HIGH_AVG = 3;
    public static final int WORKOUT_COMPARE_BPM_LOW_AVG = 4;
    public static final int WORKOUT_COMPARE_HEARTBEATS_TOTAL = 5;
    public static final int WORKOUT_COMPARE_BPM_MAX = 6;
    public static final int WORKOUT_COMPARE_CALORIES_MAX = 7;
    public static final int WORKOUT_COMPARE_CALORIES = 8;
    public static final int WORKOUT_COMPARE_BEATS_PER_MILE_MIN = 9;
    public static final int WORKOUT_COMPARE_WORKOUT_COUNTS = 10;
    public static final int WORKOUT_COMPARE_CALORIES_PER_MINUTE = 11;	
    public static final int WORKOUT_COMPARE_HR_RECOVERY = 12;	
    
    
    
    
    
    /**
     * 86400 seconds: 60 seconds times 60 minutes times 24 hours.
     */
    public static final int SECONDS_PER_DAY = (60 * 60 * 24 );
    
    /**
     * Display categories, numbered 0 to 11, that AchievementList matches against the category
     * field when a caller asks for one category.
     */
    public static final int ACHIEVEMENT_CATEGORY_TIME = 0;
    public static final int ACHIEVEMENT_CATEGORY_DISTANCE = 1;
    public static final int ACHIEVEMENT_CATEGORY_CALORIES = 2;	
    public static final int ACHIEVEMENT_CATEGORY_CALORIES_PER_MIN = 3;
    public static final int ACHIEVEMENT_CATEGORY_HR_RECOVERY = 4;
    public static final int ACHIEVEMENT_CATEGORY_MAX_BPM = 5;				
    public static final int ACHIEVEMENT_CATEGORY_MAX_AVG_BPM = 6;
    public static final int ACHIEVEMENT_CATEGORY_TOTAL_BEATS = 7;
    public static final int ACHIEVEMENT_CATEGORY_BEATS_MILE = 8;
    public static final int ACHIEVEMENT_CATEGORY_WEEKLY = 9;
    public static final int ACHIEVEMENT_CATEGORY_MISC = 10;	
    public static final int ACHIEVEMENT_CATEGORY_MIN_AVG_BPM = 11;	
    		
    /**
     * Starts at -1 in the constructor; AchievementList compares this value exactly when filtering
     * by category, so an item left at -1 is never returned by a category query.
     */
    protected int	category;
    
	protected	int						activityType;							// activity type that the achievement cares about	(all workouts or a specific one)
	protected	int						comparisonMode;							//  which WORKOUT_COMPARE_xxx this achievement uses to compare workouts	
	/**
	 * AchievementList sorts met achievements on this value, largest first.
	 */
	protected	float					bestMeasure= 0.0f;						// holds the best matching value for this achievement
	protected	Date					dateUTC;
	protected	Date					dttmRecordingDate;						// date of the workout the achievement is for
	/**
	 * getAchievementsForWorkout skips any achievement whose ID is still null, so only items tied
	 * to a workout can be found by workout.
	 */
	protected   String					workoutID = null;						// if the achievement is based on a specific workout, this the workoutid
	protected	String					description;							// base achievement description
   	protected 	String					comments;
   			   	
    
	
    public String getWorkoutId()
    {
    	return workoutID;
    }
	    
    public String getAchievementDescription()
    {
    	return description;
    }

    public String getWorkoutDescription()
    {
    	return "NO WORKOUT DESCRIPTION";
    }
    
    public int getAchievementCategory()
    {
    	return category;
    }
 
    public 	String	getBestMeasureStrWithUnits( boolean fUseMetricUnits )
    {
    	// The base version gives two decimals whatever the unit flag is, e.g. 12.345 formats as
    	// 12.35.
    	return String.format("%1.2f", bestMeasure );
    }
    
    
    public 	String	getMessage( )
    {
    	return "Achievement met!";
    }
    
    
    public Achievement( int type )
    {
		activityType 			= type;
		description 			= getAchievementDescription();
		category				= -1;							// not set
    }

	
	public abstract boolean evaluateFromStartDate( Date startDate );
	public abstract boolean isMet( Date startDate  );
	public abstract boolean isMetForNewRecordView( Date startDate );
}
