package com.elvalio.kit.workout;

import android.content.Context;
import android.location.Location;

import com.elvalio.kit.achievements.Achievement;
import com.elvalio.kit.achievements.AchievementList;
import com.elvalio.kit.development.DeviceConfig;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.targetzones.TargetHeartZoneSet;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.util.UnitsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * A saved or live workout: its samples (snapshots), splits, notes, tags, zone set, recovery
 * readings, routine and assessment results. Distances are kept in miles, speeds in mph and
 * altitudes in feet; the text getters give the profile's units. ActiveWorkout, the live one,
 * extends it.
 */
public class Workout {

	protected Context context;
	protected String workoutId;
	protected WorkoutTypeDef workoutTypeDef;
	protected Date startTime;
	protected ArrayList<String> tags = new ArrayList<String>();
	protected WorkoutNotes notes = new WorkoutNotes();
	protected ArrayList<WSnapshot> snapshots = new ArrayList<WSnapshot>();
	protected ArrayList<WSplit> splits = new ArrayList<WSplit>();
	protected float[] recoveryBPM = { -1, -1, -1 };	// at 0, 60 and 120 s of recovery; -1: none
	protected RoutineDef routineDef;
	protected AssessmentResults assessmentResults;
	protected TargetHeartZoneSet targetHeartZoneSet;
	protected float calories = -1;	// -1: worked out from the snapshots
	protected float fatCalories;
	private ArrayList<Achievement> achievements;

	/** a new workout of this type, starting now, with a new id */
	public Workout(Context ctx, int workoutType) {
		context = ctx.getApplicationContext();
		workoutTypeDef = WorkoutTypeDefManager.getWorkoutTypeDefinition(workoutType, 0);
		workoutId = UUID.randomUUID().toString();
		startTime = new Date();
	}

	// ---- identity, type, routine and the other records

	public String getWorkoutId() {
		return workoutId;
	}

	/** the workout's page on the web site (DeviceConfig.getWebBaseUrl) */
	public String getShareUrl() {
		return DeviceConfig.getInstance(context).getWebBaseUrl() + "/workouts/" + workoutId;
	}

	public int getWorkoutType() {
		return workoutTypeDef.getWorkoutType();
	}

	public WorkoutTypeDef getWorkoutTypeDef() {
		return workoutTypeDef;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date start) {
		startTime = start;
	}

	/** the routine followed, or null */
	public RoutineDef getRoutineDef() {
		return routineDef;
	}

	public void setRoutineDef(RoutineDef routine) {
		routineDef = routine;
	}

	/** never null */
	public WorkoutNotes getNotes() {
		return notes;
	}

	public boolean hasTags() {
		return !tags.isEmpty();
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(Collection<String> newTags) {
		tags = new ArrayList<String>(newTags);
	}

	/** the zone set stored with the workout; null: the profile's default set */
	public TargetHeartZoneSet getTargetHeartZoneSet() {
		return targetHeartZoneSet;
	}

	public void setTargetHeartZoneSet(TargetHeartZoneSet set) {
		targetHeartZoneSet = set;
	}

	/** the results of an assessment routine, worked out on first use; null for other routines */
	public AssessmentResults getAssessmentResults() {
		if (assessmentResults == null && routineDef != null && routineDef.isAssessment()) {
			assessmentResults = new AssessmentResults(context, this);
		}
		return assessmentResults;
	}

	/** entered by hand: never, as this app only records workouts */
	public boolean isManualEntry() {
		return false;
	}

	public boolean isLocationIndoors() {
		return workoutTypeDef.isWorkoutTypeDefinitionIndoors();
	}

	/** true while recording; a saved workout never records */
	public boolean isRecording() {
		return false;
	}

	/**
	 * The achievements this workout holds among all saved workouts (it must be in WorkoutHistory);
	 * worked out on first use.
	 */
	public ArrayList<Achievement> getAchievements() {
		if (achievements == null) {
			AchievementList list = AchievementList.getInstance(context);
			list.clearCachedWorkouts();
			list.achievementCountForAllTime();
			achievements = list.getAchievementsForWorkout(workoutId, AchievementList.AchievementPeriod.ACHIEVEMENTS_PERIOD_ALLTIME, false);
		}
		return achievements;
	}

	// ---- samples

	public ArrayList<WSnapshot> getSnapshotArray() {
		return snapshots;
	}

	public void addSnapshot(WSnapshot snap) {
		snapshots.add(snap);
	}

	/** the completed splits and laps, oldest first; never null */
	public ArrayList<WSplit> getSplitsArray() {
		return splits;
	}

	public void addSplit(WSplit split) {
		splits.add(split);
	}

	private WSnapshot last() {
		return snapshots.isEmpty() ? null : snapshots.get(snapshots.size() - 1);
	}

	public boolean hasHeartData() {
		for (WSnapshot s : snapshots) {
			if (s.bpm > 0) return true;
		}
		return false;
	}

	public boolean hasGPSData() {
		for (WSnapshot s : snapshots) {
			if (s.hasLocation()) return true;
		}
		return false;
	}

	/** the mean of a snapshot value over the samples that have one (value > 0) */
	private float average(int field) {
		float sum = 0;
		int n = 0;
		for (WSnapshot s : snapshots) {
			float v = value(s, field);
			if (v > 0) {
				sum += v;
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	private float maximum(int field) {
		float max = 0;
		for (WSnapshot s : snapshots) {
			max = Math.max(max, value(s, field));
		}
		return max;
	}

	private static float value(WSnapshot s, int field) {
		switch (field) {
		case 0: return s.bpm;
		case 1: return s.rpm;
		case 2: return s.watts;
		default: return s.speed;
		}
	}

	// ---- time

	public int getElapsedSeconds() {
		WSnapshot s = last();
		return s == null ? 0 : s.elapsedSeconds;
	}

	public float getElapsedTimeValue() {
		return getElapsedSeconds();
	}

	public String getElapsedTime() {
		return StringUtil.getFormattedDuration(getElapsedSeconds());
	}

	/** the time of the last sample */
	public String getFinalSnapshotTime() {
		return getElapsedTime();
	}

	public String getDate() {
		return new SimpleDateFormat("EEE, MMM d, yyyy", Locale.US).format(startTime);
	}

	public String getTime() {
		return new SimpleDateFormat("h:mm a", Locale.US).format(startTime);
	}

	// ---- units

	protected boolean isStandardUnits() {
		return Profile.getInstance(context).isUnitOfMeasureStandard();
	}

	/** miles in the profile's unit */
	protected float toUserDistance(float miles) {
		return isStandardUnits() ? miles : UnitsUtil.milesToKilometers(miles);
	}

	protected String formatDistance(float miles) {
		return String.format(Locale.US, "%.2f", toUserDistance(miles));
	}

	/** minutes:seconds per mile (km) */
	protected String formatPace(float miles, int seconds) {
		float units = toUserDistance(miles);
		if (units <= 0 || seconds <= 0) {
			return "--:--";
		}
		int perUnit = Math.round(seconds / units);
		return String.format(Locale.US, "%d:%02d", perUnit / 60, perUnit % 60);
	}

	/** mph (kph) */
	protected String formatSpeed(float miles, int seconds) {
		return String.format(Locale.US, "%.1f", seconds <= 0 ? 0f : toUserDistance(miles) * 3600f / seconds);
	}

	public String getTotalDistanceTitle() {
		return isStandardUnits() ? "mi" : "km";
	}

	public String getFootPodDistanceTitle() {
		return getTotalDistanceTitle();
	}

	/** the pace unit */
	public String getFootPodSpeedTitle() {
		return isStandardUnits() ? "min/mi" : "min/km";
	}

	public String getMPHTitle() {
		return isStandardUnits() ? "mph" : "kph";
	}

	public String getSpeedTitle() {
		return getMPHTitle();
	}

	// ---- distance and speed

	/** miles */
	public float getTotalDistanceValue() {
		WSnapshot s = last();
		return s == null ? 0 : s.distance;
	}

	/** in the profile's unit; "-.--" without distance */
	public String getTotalDistance() {
		return getTotalDistanceValue() > 0 ? formatDistance(getTotalDistanceValue()) : "-.--";
	}

	/** mph */
	public float getAvgSpeedValue() {
		int sec = getElapsedSeconds();
		return sec > 0 ? getTotalDistanceValue() * 3600f / sec : 0;
	}

	/** the average pace for run, walk and hike, else the average speed */
	public String getAvgSpeed() {
		if (workoutTypeDef.isWorkoutTypeDefinitionRunWalkHike()) {
			return formatPace(getTotalDistanceValue(), getElapsedSeconds());
		}
		return formatSpeed(getTotalDistanceValue(), getElapsedSeconds());
	}

	/** mph */
	public float getMaxMPHValue() {
		return maximum(3);
	}

	public String getMaxMPH() {
		return String.format(Locale.US, "%.1f", toUserDistance(getMaxMPHValue()));
	}

	/** the current speed */
	public String getSpeed() {
		WSnapshot s = last();
		return String.format(Locale.US, "%.1f", toUserDistance(s == null ? 0 : s.speed));
	}

	/** the last known position, with the bearing from the position before it; null without GPS */
	public Location getCurrentCoordinate() {
		Location current = null;
		Location previous = null;
		for (int i = snapshots.size() - 1; i >= 0 && previous == null; i--) {
			WSnapshot s = snapshots.get(i);
			if (s.hasLocation()) {
				Location l = new Location("gps");
				l.setLatitude(s.latitude);
				l.setLongitude(s.longitude);
				if (s.altitude != WSnapshot.ALTITUDE_INVALID) {
					l.setAltitude(UnitsUtil.feetToMeters(s.altitude));
				}
				if (current == null) {
					current = l;
				} else if (l.getLatitude() != current.getLatitude() || l.getLongitude() != current.getLongitude()) {
					previous = l;
				}
			}
		}
		if (previous != null) {
			current.setBearing((previous.bearingTo(current) + 360) % 360);
		}
		return current;
	}

	// ---- laps: index 0 is the first completed split; -1 (no lap yet) gives a placeholder

	private boolean isLap(int lap) {
		return lap >= 0 && lap < splits.size();
	}

	private int lapStartSeconds(int lap) {
		return lap <= 0 ? 0 : splits.get(lap - 1).getTotalSeconds();
	}

	private float lapStartDistance(int lap) {
		return lap <= 0 ? 0 : splits.get(lap - 1).getTotalFootpodDistance();
	}

	public String getDurationStringForLap(int lap) {
		return isLap(lap) ? StringUtil.getFormattedDuration(splits.get(lap).getTotalSeconds() - lapStartSeconds(lap)) : "--:--";
	}

	public String getDistanceStringForLap(int lap) {
		return isLap(lap) ? formatDistance(splits.get(lap).getTotalFootpodDistance() - lapStartDistance(lap)) : "-.--";
	}

	public String getPaceStringForLap(int lap) {
		return isLap(lap) ? formatPace(splits.get(lap).getTotalFootpodDistance() - lapStartDistance(lap),
				splits.get(lap).getTotalSeconds() - lapStartSeconds(lap)) : "--:--";
	}

	public String getSpeedStringForLap(int lap) {
		return isLap(lap) ? formatSpeed(splits.get(lap).getTotalFootpodDistance() - lapStartDistance(lap),
				splits.get(lap).getTotalSeconds() - lapStartSeconds(lap)) : "-.-";
	}

	/** the lap's average BPM; "--" without heart data */
	public String getBPMStringForLap(int lap) {
		return isLap(lap) && splits.get(lap).getAvgBPM() > 0 ? String.format(Locale.US, "%.0f", splits.get(lap).getAvgBPM()) : "--";
	}

	/** the lap running now, from the last split to the last sample */
	public String getCurrentLapDurationString() {
		return StringUtil.getFormattedDuration(getElapsedSeconds() - lapStartSeconds(splits.size()));
	}

	public String getCurrentLapDistanceString() {
		return formatDistance(getTotalDistanceValue() - lapStartDistance(splits.size()));
	}

	public String getCurrentLapPaceString() {
		return formatPace(getTotalDistanceValue() - lapStartDistance(splits.size()), getElapsedSeconds() - lapStartSeconds(splits.size()));
	}

	public String getCurrentLapSpeedString() {
		return formatSpeed(getTotalDistanceValue() - lapStartDistance(splits.size()), getElapsedSeconds() - lapStartSeconds(splits.size()));
	}

	// ---- heart rate, cadence, power, steps

	public float getAvgBPM() {
		return average(0);
	}

	public float getMaxBPM() {
		return maximum(0);
	}

	/** the last reading, 0 without one */
	public int getCurrBPM() {
		WSnapshot s = last();
		return s == null ? 0 : Math.round(s.bpm);
	}

	public int getCurrBPMValueAsInt() {
		return getCurrBPM();
	}

	/** the current BPM in percent of the profile's max heart rate */
	public int getBPMPercent() {
		float max = StringUtil.stringToFloat(Profile.getInstance(context).getHeartRateMax());
		return max > 0 ? Math.round(100f * getCurrBPM() / max) : 0;
	}

	public float getAvgRPM() {
		return average(1);
	}

	public float getMaxRPM() {
		return maximum(1);
	}

	public float getAvgWatts() {
		return average(2);
	}

	public float getMaxWatts() {
		return maximum(2);
	}

	public int getSteps() {
		WSnapshot s = last();
		return s == null ? 0 : s.steps;
	}

	/** a stride is two steps */
	public int getStrides() {
		return getSteps() / 2;
	}

	/** steps per minute; strides per minute for type 128, which counts strides */
	public float getSPM() {
		float minutes = getElapsedSeconds() / 60f;
		if (minutes <= 0) return 0;
		return (getWorkoutType() == 128 ? getStrides() : getSteps()) / minutes;
	}

	// ---- recovery: heart rate 0, 60 and 120 seconds into the recovery after the workout

	/** -1 when there is no reading */
	public float getBPMForRecoveryWithSeconds(int seconds) {
		return seconds == 0 || seconds == 60 || seconds == 120 ? recoveryBPM[seconds / 60] : -1;
	}

	public void setBPMForRecoveryWithSeconds(int seconds, float bpm) {
		recoveryBPM[seconds / 60] = bpm;
	}

	/** the drop from the reading at 0 s, in percent of it; 0 without both readings */
	public float getPercentForRecoveryWithSeconds(int seconds) {
		float start = getBPMForRecoveryWithSeconds(0);
		float later = getBPMForRecoveryWithSeconds(seconds);
		return start > 0 && later != -1 ? 100f * (start - later) / start : 0;
	}

	// ---- altitude

	/** the highest altitude in the profile's unit (feet or metres); -999999 feet (converted) without one */
	public float getAltitudeMaxValue() {
		float max = WSnapshot.ALTITUDE_INVALID;
		for (WSnapshot s : snapshots) {
			if (s.altitude != WSnapshot.ALTITUDE_INVALID) {
				max = max == WSnapshot.ALTITUDE_INVALID ? s.altitude : Math.max(max, s.altitude);
			}
		}
		return isStandardUnits() ? max : UnitsUtil.feetToMeters(max);
	}

	/** the sum of the climbs (up) or of the drops between samples, in feet */
	private float altitudeChange(boolean up) {
		float sum = 0;
		float prev = WSnapshot.ALTITUDE_INVALID;
		for (WSnapshot s : snapshots) {
			if (s.altitude == WSnapshot.ALTITUDE_INVALID) continue;
			if (prev != WSnapshot.ALTITUDE_INVALID) {
				float d = s.altitude - prev;
				if (up ? d > 0 : d < 0) sum += Math.abs(d);
			}
			prev = s.altitude;
		}
		return sum;
	}

	private String formatAltitude(float feet) {
		return isStandardUnits() ? String.format(Locale.US, "%.0f ft", feet) : String.format(Locale.US, "%.0f m", UnitsUtil.feetToMeters(feet));
	}

	public String getAltitudeAscent() {
		return formatAltitude(altitudeChange(true));
	}

	public String getAltitudeDescent() {
		return formatAltitude(altitudeChange(false));
	}

	// ---- calories

	/**
	 * Energy in kcal per minute at a heart rate, by Keytel et al. (2005), J Sports Sci 23:289-297:
	 * men (-55.0969 + 0.6309 HR + 0.1988 W + 0.2017 A) / 4.184,
	 * women (-20.4022 + 0.4472 HR - 0.1263 W + 0.074 A) / 4.184,
	 * W the weight in kg, A the age in years; never below 0.
	 */
	private static float caloriesPerMinuteForHeartRate(float bpm, float weightKg, int age, boolean male) {
		double kj = male ? -55.0969 + 0.6309 * bpm + 0.1988 * weightKg + 0.2017 * age
				: -20.4022 + 0.4472 * bpm - 0.1263 * weightKg + 0.074 * age;
		return (float) Math.max(0, kj / 4.184);
	}

	/** Energy in kcal per minute at a MET value: MET x 3.5 ml O2/kg/min x W / 200 (ACSM). */
	public static float caloriesPerMinuteForMET(float met, float weightKg) {
		return met * 3.5f * weightKg / 200f;
	}

	/**
	 * The share of energy from fat at an intensity p (the fraction of max heart rate), a linear
	 * reading of the crossover concept (Brooks and Mercier 1994): 0.8 up to p = 0.5, falling to
	 * 0.1 at p = 0.9 and above.
	 */
	public static float fatFractionForIntensity(float p) {
		return Math.max(0.1f, Math.min(0.8f, 0.8f - (p - 0.5f) * 1.75f));
	}

	/** the kcal of each heart-rate interval between samples, paired with its BPM */
	private ArrayList<float[]> heartRateCalories() {
		Profile profile = Profile.getInstance(context);
		float kg = UnitsUtil.poundsToKilograms(StringUtil.stringToFloat(profile.getWeight()));
		ArrayList<float[]> result = new ArrayList<float[]>();
		int prev = 0;
		for (WSnapshot s : snapshots) {
			if (s.bpm > 0) {
				result.add(new float[] { s.bpm, caloriesPerMinuteForHeartRate(s.bpm, kg, profile.getAge(), profile.isMale()) * (s.elapsedSeconds - prev) / 60f });
			}
			prev = s.elapsedSeconds;
		}
		return result;
	}

	/**
	 * The calories: as given for a manual entry or a saved workout, else from the heart rate when
	 * there is heart data (caloriesPerMinuteForHeartRate over each interval between samples),
	 * else estimated from the type's MET value and the duration.
	 */
	public float getCaloriesValue() {
		if (calories >= 0) {
			return calories;
		}
		if (hasHeartData()) {
			float sum = 0;
			for (float[] c : heartRateCalories()) {
				sum += c[1];
			}
			return sum;
		}
		float kg = UnitsUtil.poundsToKilograms(StringUtil.stringToFloat(Profile.getInstance(context).getWeight()));
		return caloriesPerMinuteForMET(workoutTypeDef.getMET(), kg) * getElapsedSeconds() / 60f;
	}

	public String getCalories() {
		return String.format(Locale.US, "%.0f", getCaloriesValue());
	}

	/** "0" when there are none */
	public String getAverageCaloriesPerMinute() {
		float minutes = getElapsedSeconds() / 60f;
		float cal = getCaloriesValue();
		return minutes > 0 && cal > 0 ? String.format(Locale.US, "%.1f", cal / minutes) : "0";
	}

	/** set by evaluateCalories */
	public float getFatCalories() {
		return fatCalories;
	}

	/**
	 * Splits the calories into fat and carbohydrate by intensity: each heart-rate interval burns
	 * fatFractionForIntensity(BPM / max HR) of its calories from fat. Without heart data the
	 * intensity is not known and the fat calories stay 0; the rest are carbohydrate calories.
	 */
	public void evaluateCalories() {
		float max = StringUtil.stringToFloat(Profile.getInstance(context).getHeartRateMax());
		float sum = 0;
		float fat = 0;
		for (float[] c : heartRateCalories()) {
			sum += c[1];
			fat += c[1] * fatFractionForIntensity(max > 0 ? c[0] / max : 1);
		}
		fatCalories = sum > 0 ? getCaloriesValue() * fat / sum : 0;
	}

	// ---- storage

	public JSONObject toJSON() throws JSONException {
		JSONArray snaps = new JSONArray();
		for (WSnapshot s : snapshots) {
			snaps.put(s.toJSON());
		}
		JSONArray splitArray = new JSONArray();
		for (WSplit s : splits) {
			splitArray.put(s.toJSON());
		}
		JSONObject o = new JSONObject().put("id", workoutId).put("type", getWorkoutType()).put("start", startTime.getTime())
				.put("calories", getCaloriesValue()).put("fatCalories", fatCalories)
				.put("tags", new JSONArray(tags)).put("notes", notes.toJSON())
				.put("recovery", new JSONArray().put(recoveryBPM[0]).put(recoveryBPM[1]).put(recoveryBPM[2]))
				.put("snapshots", snaps).put("splits", splitArray);
		if (routineDef != null) o.put("routine", routineDef.getId());
		if (targetHeartZoneSet != null) o.put("zones", targetHeartZoneSet.toJSON());
		if (getAssessmentResults() != null) o.put("assessment", assessmentResults.toJSON());
		return o;
	}

	public static Workout fromJSON(Context ctx, JSONObject o) throws JSONException {
		Workout w = new Workout(ctx, o.getInt("type"));
		w.workoutId = o.getString("id");
		w.startTime = new Date(o.getLong("start"));
		w.calories = (float) o.getDouble("calories");
		w.fatCalories = (float) o.optDouble("fatCalories", 0);
		JSONArray a = o.getJSONArray("tags");
		for (int i = 0; i < a.length(); i++) {
			w.tags.add(a.getString(i));
		}
		w.notes = WorkoutNotes.fromJSON(o.optJSONObject("notes"));
		a = o.getJSONArray("recovery");
		for (int i = 0; i < 3; i++) {
			w.recoveryBPM[i] = (float) a.getDouble(i);
		}
		a = o.getJSONArray("snapshots");
		for (int i = 0; i < a.length(); i++) {
			w.snapshots.add(WSnapshot.fromJSON(a.getJSONArray(i)));
		}
		a = o.getJSONArray("splits");
		for (int i = 0; i < a.length(); i++) {
			w.splits.add(WSplit.fromJSON(a.getJSONArray(i)));
		}
		w.routineDef = RoutineDef.getRoutineById(o.optString("routine", null));
		if (o.has("zones")) w.targetHeartZoneSet = TargetHeartZoneSet.fromJSON(o.getJSONObject("zones"));
		if (o.has("assessment")) w.assessmentResults = AssessmentResults.fromJSON(ctx, o.getJSONObject("assessment"));
		return w;
	}
}
