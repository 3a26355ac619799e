package com.elvalio.kit.workout;

import android.content.Context;

import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.targetzones.TargetHeartZoneSet;
import com.elvalio.kit.targetzones.TargetHeartZoneSetList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The results of a fitness assessment (RoutineDef.getAssessmentRoutine()), from its heart-rate
 * readings. A value that cannot be worked out is 0.
 * <ul>
 * <li>Resting HR: the lowest reading of the first ASSESSMENT_REST_SECONDS, sitting still.</li>
 * <li>Max HR: the highest reading of the workout.</li>
 * <li>LTHR: 95% of the average heart rate over the ASSESSMENT_EFFORT_SECONDS effort (Friel's
 * 20-minute test); only when the effort was held to its end.</li>
 * <li>VO2 max = 15.3 x max HR / resting HR, ml/kg/min (Uth, Sorensen, Overgaard and Pedersen 2004).</li>
 * <li>FitRank, 1 to 100: the VO2 max on the scale of a 25-year-old man, from 20 (rank 0) to 60
 * (rank 100) ml/kg/min: 2.5 x (VO2 max + 0.4 per year of age over 25 + 6 for a woman - 20).</li>
 * <li>Heart zones: Karvonen zones from the max and resting HR (TargetHeartZoneSet).</li>
 * </ul>
 */
public class AssessmentResults {

	private Context context;
	private int fitRank;
	private float vo2Max;
	private float lthr;
	private float maxHR;
	private float restingHR;
	private String hrzId;

	private AssessmentResults(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public AssessmentResults(Context ctx, Workout workout) {
		this(ctx);
		int effortEnd = RoutineDef.ASSESSMENT_REST_SECONDS + RoutineDef.ASSESSMENT_EFFORT_SECONDS;
		float effortSum = 0;
		int effortCount = 0;
		for (WSnapshot s : workout.getSnapshotArray()) {
			if (s.bpm <= 0) continue;
			maxHR = Math.max(maxHR, s.bpm);
			if (s.elapsedSeconds <= RoutineDef.ASSESSMENT_REST_SECONDS) {
				restingHR = restingHR == 0 ? s.bpm : Math.min(restingHR, s.bpm);
			} else if (s.elapsedSeconds <= effortEnd) {
				effortSum += s.bpm;
				effortCount++;
			}
		}
		if (effortCount > 0 && workout.getElapsedSeconds() >= effortEnd) {
			lthr = 0.95f * effortSum / effortCount;
		}
		if (maxHR > 0 && restingHR > 0) {
			vo2Max = 15.3f * maxHR / restingHR;
			Profile profile = Profile.getInstance(context);
			float adjusted = vo2Max + 0.4f * Math.max(0, profile.getAge() - 25) + (profile.isMale() ? 0 : 6);
			fitRank = Math.max(1, Math.min(100, Math.round(2.5f * (adjusted - 20))));
		}
	}

	public int getFitRank() {
		return fitRank;
	}

	public float getVO2Max() {
		return vo2Max;
	}

	public float getLthr() {
		return lthr;
	}

	public float getMaxHR() {
		return maxHR;
	}

	public float getRestingHR() {
		return restingHR;
	}

	/** the id of the zone set saveHeartZones saved; null before */
	public String getHrzId() {
		return hrzId;
	}

	/** the assessment's zones, or null without a max and a lower resting heart rate */
	public TargetHeartZoneSet createHeartZones(Workout workout) {
		if (maxHR <= restingHR || restingHR <= 0) {
			return null;
		}
		return TargetHeartZoneSet.createFromHeartRates("assessment-" + workout.getWorkoutId(),
				"Assessment " + workout.getDate(), maxHR, restingHR);
	}

	/** every result, the zones as the profile's default set */
	public void saveToProfile(Workout workout) {
		saveFitnessLevelToProfile();
		saveVO2ToProfile();
		saveLTHRToProfile();
		saveMHRToProfile();
		saveRHRToProfile();
		saveHeartZones(workout);
	}

	/** the FitRank and the fitness level, 1 to 10 (FitRank / 10) */
	public void saveFitnessLevelToProfile() {
		if (fitRank != 0) {
			Profile.getInstance(context).setFitRank("" + fitRank);
			Profile.getInstance(context).setFitnessLevelInt(Math.max(1, Math.round(fitRank / 10f)));
		}
	}

	public void saveVO2ToProfile() {
		if (vo2Max != 0) Profile.getInstance(context).setVO2Max("" + Math.round(vo2Max));
	}

	public void saveLTHRToProfile() {
		if (lthr != 0) Profile.getInstance(context).setLactateThreshold("" + Math.round(lthr));
	}

	public void saveMHRToProfile() {
		if (maxHR != 0) Profile.getInstance(context).setHeartRateMax("" + Math.round(maxHR));
	}

	public void saveRHRToProfile() {
		if (restingHR != 0) Profile.getInstance(context).setHeartRateSitting("" + Math.round(restingHR));
	}

	/** stores the assessment's zones and makes them the profile's default set */
	public void saveHeartZones(Workout workout) {
		TargetHeartZoneSet set = createHeartZones(workout);
		if (set != null) {
			TargetHeartZoneSetList.getInstance(context).addZoneSet(set);
			Profile.getInstance(context).setDefaultHeartRateZoneSetId(set.getId());
			hrzId = set.getId();
		}
	}

	JSONObject toJSON() throws JSONException {
		return new JSONObject().put("fitRank", fitRank).put("vo2Max", vo2Max).put("lthr", lthr)
				.put("maxHR", maxHR).put("restingHR", restingHR);
	}

	static AssessmentResults fromJSON(Context ctx, JSONObject o) throws JSONException {
		AssessmentResults r = new AssessmentResults(ctx);
		r.fitRank = o.getInt("fitRank");
		r.vo2Max = (float) o.getDouble("vo2Max");
		r.lthr = (float) o.getDouble("lthr");
		r.maxHR = (float) o.getDouble("maxHR");
		r.restingHR = (float) o.getDouble("restingHR");
		return r;
	}
}
