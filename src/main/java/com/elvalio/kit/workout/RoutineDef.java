package com.elvalio.kit.workout;

/**
 * A routine a workout follows. The one assessment routine is a fitness test: sit still for
 * ASSESSMENT_REST_SECONDS, then keep the hardest steady effort you can hold for
 * ASSESSMENT_EFFORT_SECONDS, then two minutes of heart-rate recovery (AssessmentResults).
 */
public class RoutineDef {

	public static final String ASSESSMENT_ID = "assessment";
	public static final int ASSESSMENT_REST_SECONDS = 120;
	public static final int ASSESSMENT_EFFORT_SECONDS = 20 * 60;

	private String id;
	private String name;
	private boolean assessment;
	private int durationSeconds;

	public RoutineDef(String id, String name, boolean assessment, int durationSeconds) {
		this.id = id;
		this.name = name;
		this.assessment = assessment;
		this.durationSeconds = durationSeconds;
	}

	public static RoutineDef getAssessmentRoutine() {
		return new RoutineDef(ASSESSMENT_ID, "Fitness Assessment", true, ASSESSMENT_REST_SECONDS + ASSESSMENT_EFFORT_SECONDS);
	}

	/** the routine with this id, or null */
	public static RoutineDef getRoutineById(String id) {
		return ASSESSMENT_ID.equals(id) ? getAssessmentRoutine() : null;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isAssessment() {
		return assessment;
	}

	/** the length of the routine before recovery */
	public int getDurationSeconds() {
		return durationSeconds;
	}
}
