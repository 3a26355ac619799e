package com.elvalio.kit.workout;

/**
 * Definition of one workout type (a bit value: 1, 2, 4, 8, 128, 256, 512 or 1024).
 */
public class WorkoutTypeDef {

	private int workoutType;
	private String displayTitle;
	private String analyticsPageName;
	private boolean runWalkHike;
	private boolean outdoorsOnly;
	private boolean indoors;
	private float met;

	/**
	 * @param met metabolic equivalent of the activity at a moderate effort (Compendium of
	 *            Physical Activities), used for calorie estimates without heart data
	 */
	public WorkoutTypeDef(int workoutType, String displayTitle, String analyticsPageName,
			boolean runWalkHike, boolean outdoorsOnly, boolean indoors, float met) {
		this.workoutType = workoutType;
		this.displayTitle = displayTitle;
		this.analyticsPageName = analyticsPageName;
		this.runWalkHike = runWalkHike;
		this.outdoorsOnly = outdoorsOnly;
		this.indoors = indoors;
		this.met = met;
	}

	public int getWorkoutType() {
		return workoutType;
	}

	public String getDisplayTitle() {
		return displayTitle;
	}

	public String getAnalyticsPageName() {
		return analyticsPageName;
	}

	/** pace, steps and foot-pod distance instead of speed and bike distance */
	public boolean isWorkoutTypeDefinitionRunWalkHike() {
		return runWalkHike;
	}

	/** only done outdoors: GPS, map and elevation */
	public boolean isWorkoutTypeDefinitionOutdoorsOnly() {
		return outdoorsOnly;
	}

	/** done indoors: no GPS distance */
	public boolean isWorkoutTypeDefinitionIndoors() {
		return indoors;
	}

	public float getMET() {
		return met;
	}
}
