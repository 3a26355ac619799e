/*
 * Checks Workout's formatted strings on an empty and a filled workout, and again after the profile
 * switches to metric units. It also checks calories from heart rate or else from the workout type,
 * and the fat share at low and high intensity. Finally it checks assessment results and how
 * saveToProfile writes them into the profile and a heart zone set.
 */
package com.elvalio.kit.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.targetzones.TargetHeartZoneSet;
import com.elvalio.kit.targetzones.TargetHeartZoneSetList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void emptyValuesAndUnits() {
		Workout w = new Workout(ctx, 128);
		// An empty workout shows placeholders, -1 for recovery and no coordinate.
		assertEquals("-.--", w.getTotalDistance());
		assertEquals(-1f, w.getBPMForRecoveryWithSeconds(0), 0f);
		assertEquals("-.--", w.getDistanceStringForLap(-1));
		assertEquals("--:--", w.getPaceStringForLap(-1));
		assertNull(w.getCurrentCoordinate());

		w = Workouts.make(ctx, 128, new Date(), 40, 5, 0);
		w.addSplit(new WSplit(WSplit.LAP_TYPE_MANUAL, 960, 2f, 0));
		// 40 min over 5 mi gives 8:00 per mile. The 2 mi split leaves 3.00 for the current lap,
		// and 960 s / 2 mi = 480 s, which is 8:00.
		assertEquals("8:00", w.getAvgSpeed());
		assertEquals("3.00", w.getCurrentLapDistanceString());
		assertEquals("8:00", w.getPaceStringForLap(0));
		Workouts.profile(ctx).putBoolean("unit_standard", false).commit();
		// 5 mi × 1.609344 ≈ 8.05 km, and 40 min / 8.047 km ≈ 4.97 min, shown as 4:58.
		assertEquals("8.05", w.getTotalDistance());
		assertEquals("km", w.getTotalDistanceTitle());
		assertEquals("4:58", w.getAvgSpeed());
	}

	@Test
	public void caloriesFromHeartRateElseFromType() {
		Workouts.profile(ctx).putString("weight", "176.37").putInt("age", 40).commit();	// 80 kg
		// The per-minute value is (-55.0969 + 94.635 + 15.904 + 8.068) / 4.184 ≈ 15.18, so 30
		// minutes expect about 455.4.
		float perMinute = (float) ((-55.0969 + 0.6309 * 150 + 0.1988 * 80 + 0.2017 * 40) / 4.184);
		assertEquals(30 * perMinute, Workouts.make(ctx, 128, new Date(), 30, 3, 150).getCaloriesValue(), 0.1f);
		Workouts.profile(ctx).putBoolean("male", false).commit();
		// Setting male to false lowers the result, so the default profile takes the first formula.
		assertTrue(Workouts.make(ctx, 128, new Date(), 30, 3, 150).getCaloriesValue() < 30 * perMinute);
		// With no heart rate: 9.8 × 3.5 × 80 / 200 × 30 = 411.6.
		assertEquals(9.8f * 3.5f * 80 / 200 * 30, Workouts.make(ctx, 128, new Date(), 30, 3, 0).getCaloriesValue(), 0.1f);

		// fat burns a larger share at a low intensity
		Profile.getInstance(ctx).setHeartRateMax("200");
		Workout easy = Workouts.make(ctx, 128, new Date(), 30, 3, 100);
		Workout hard = Workouts.make(ctx, 128, new Date(), 30, 3, 180);
		easy.evaluateCalories();
		hard.evaluateCalories();
		// With a maximum of 200, 100 bpm (50%) gives a fat share of 0.8 and 180 bpm (90%) gives
		// 0.1; with no heart data the fat calories are 0.
		assertEquals(0.8f, easy.getFatCalories() / easy.getCaloriesValue(), 0.001f);
		assertEquals(0.1f, hard.getFatCalories() / hard.getCaloriesValue(), 0.001f);
		Workout none = Workouts.make(ctx, 128, new Date(), 30, 3, 0);
		none.evaluateCalories();
		assertEquals(0f, none.getFatCalories(), 0f);
	}

	private Workout assessment(int minutes) {
		Workout w = Workouts.make(ctx, 128, new Date(), minutes, 2, 160);
		w.getSnapshotArray().get(0).bpm = 58;
		w.getSnapshotArray().get(1).bpm = 64;
		// Snapshots 0, 1 and 5 are overwritten; all others keep 160.
		w.getSnapshotArray().get(5).bpm = 190;
		w.setRoutineDef(RoutineDef.getAssessmentRoutine());
		return w;
	}

	@Test
	public void assessmentResultsAndTheirSaving() {
		Profile p = Profile.getInstance(ctx);	// aged 35
		TargetHeartZoneSetList zones = TargetHeartZoneSetList.getInstance(ctx);
		TargetHeartZoneSet before = zones.getZoneSetById(p.getDefaultHeartRateZoneSetId());
		// 60 + 0.5 × (185 − 60) = 122.5 for the default zone set's minimum.
		assertEquals(60 + 0.5f * (185 - 60), before.getMinBPM(), 0.5f);

		Workout w = assessment(22);
		AssessmentResults r = w.getAssessmentResults();
		assertEquals(58f, r.getRestingHR(), 0f);
		assertEquals(190f, r.getMaxHR(), 0f);
		// Twenty readings, nineteen at 160 and one at 190, average 161.5, and 0.95 × 161.5 ≈
		// 153.43. With 21 minutes the result is 0.
		assertEquals(0.95f * (160 * 19 + 190) / 20, r.getLthr(), 0.01f);
		// 15.3 × 190 / 58 ≈ 50.12, and the fit rank is round(2.5 × (50.12 + 4 − 20)) = round(85.3)
		// = 85.
		assertEquals(15.3f * 190 / 58, r.getVO2Max(), 0.01f);
		assertEquals(Math.round(2.5f * (15.3f * 190 / 58 + 4 - 20)), r.getFitRank());
		assertEquals(0f, assessment(21).getAssessmentResults().getLthr(), 0f);

		r.saveToProfile(w);
		assertEquals("190", p.getHeartRateMax());
		assertEquals("58", p.getHeartRateSitting());
		assertEquals("" + r.getFitRank(), p.getFitRank());
		assertEquals(r.getHrzId(), p.getDefaultHeartRateZoneSetId());
		TargetHeartZoneSet saved = zones.getZoneSetById(r.getHrzId());
		// 190 − 58 = 132, so the saved minimum is round(58 + 66) = 124.
		assertEquals(Math.round(58 + 0.5f * 132), saved.getMinBPM(), 0f);
		assertEquals(190f, saved.getMaxBPM(), 0f);
	}
}
