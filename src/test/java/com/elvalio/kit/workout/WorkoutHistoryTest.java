/*
 * Tests WorkoutHistory over workouts created by the Workouts helpers. The first test checks
 * newest-first order and the per-type heart rate average. The second saves a fully filled workout
 * with SaveWorkoutTask, reloads it and compares it through its JSON and through derived values. It
 * then deletes it with DeleteWorkoutTask and finally tries a delete of null. The task listeners
 * append to events; each task is awaited with get and the main looper idled, so the callbacks
 * posted to it have run before events is checked.
 */
package com.elvalio.kit.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvalio.kit.asynctasks.DeleteWorkoutTask;
import com.elvalio.kit.asynctasks.SaveWorkoutTask;
import com.elvalio.kit.targetzones.TargetHeartZoneSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WorkoutHistoryTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private String events = "";

	@Test
	public void sortedNewestFirstAndAveragesOnlyHeartData() {
		Date now = new Date();
		Workout older = Workouts.add(ctx, 128, new Date(now.getTime() - 86400000L), 30, 3, 0);
		Workout run = Workouts.add(ctx, 128, now, 50, 5, 150);
		Workouts.add(ctx, 1, new Date(now.getTime() - 3600000L), 40, 10, 0);
		// The two type-128 workouts carry 150 and 0 as their last argument; an average of 150
		// rather than 75 shows the 0 is left out.
		WorkoutHistory h = WorkoutHistory.getInstance(ctx);
		// a workout without heart data does not lower the average
		assertEquals(150, h.getSummaryForWorkoutType(128).getAverageBPM());

		// newest first
		assertSame(run.getWorkoutId(), h.sortedWorkouts().get(0).workoutId);
		// Index 2 is the workout from a day ago, after run (now) and the type-1 workout from an
		// hour ago.
		assertSame(older.getWorkoutId(), h.sortedWorkouts().get(2).workoutId);
	}

	private Workout fullWorkout() {
		// Each snapshot gets bpm, position, altitude and steps from a counter that rises by one
		// only at the steps line. The first two snapshots read 62 bpm and later ones 150 + index;
		// latitude rises 0.001 and altitude 10 per snapshot.
		Workout w = Workouts.make(ctx, 512, new Date(), 25, 2.5f, 0);
		int i = 0;
		for (WSnapshot s : w.getSnapshotArray()) {
			s.bpm = i < 2 ? 62 : 150 + i;
			s.latitude = 39.7 + i * 0.001;
			s.longitude = -105.2;
			s.altitude = 5000 + i * 10;
			s.steps = 150 * ++i;
		}
		w.addSplit(new WSplit(WSplit.LAP_TYPE_DISTANCE, 600, 1f, 155));
		w.addSplit(new WSplit(WSplit.LAP_TYPE_FINAL, 1500, 2.5f, 165));
		w.getNotes().title = "Ridge loop";
		w.getNotes().rating = 4;
		w.setTags(Arrays.asList("hills", "quickstart"));
		w.setTargetHeartZoneSet(TargetHeartZoneSet.createFromHeartRates("z1", "Mine", 190, 60));
		w.setBPMForRecoveryWithSeconds(0, 170);
		w.setBPMForRecoveryWithSeconds(60, 140);
		w.setRoutineDef(RoutineDef.getAssessmentRoutine());
		w.evaluateCalories();
		return w;
	}

	@Test
	public void saveReloadAndDelete() throws Exception {
		Workout w = fullWorkout();
		SaveWorkoutTask save = new SaveWorkoutTask(ctx, new SaveWorkoutTask.SaveWorkoutTaskInterface() {
			// Records whether onSaveStarted ran on the main looper; the expected events require it
			// did.
			public void onSaveStarted() { events += Looper.myLooper() == Looper.getMainLooper() ? "started " : "off-ui "; }
			public void onSaveFinished() { events += "finished "; }
			public void onSaveCancelled() { events += "cancelled "; }
			public void onSaveError(String error) { events += "error "; }
		}, w);
		save.execute();
		// get blocks until the background work ends, and the idle then runs the finish callback
		// posted to the main looper.
		save.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("started finished ", events);

		Workouts.reloadHistory();
		WorkoutHistory h = WorkoutHistory.getInstance(ctx);
		assertEquals("Ridge loop", h.getWorkoutById(w.getWorkoutId()).notesTitle);
		Workout loaded = h.loadWorkout(w.getWorkoutId());
		// Equal JSON covers the whole round trip; the checks that follow reach values derived from
		// it.
		assertEquals(w.toJSON().toString(), loaded.toJSON().toString());
		assertEquals("2.50", loaded.getTotalDistance());
		assertEquals(w.getCalories(), loaded.getCalories());
		assertEquals(w.getFatCalories(), loaded.getFatCalories(), 0f);
		// Splits hold running distance, so lap 1 is 2.5 − 1.0 = 1.50.
		assertEquals("1.50", loaded.getDistanceStringForLap(1));
		assertEquals("165", loaded.getBPMStringForLap(1));
		assertEquals(140f, loaded.getBPMForRecoveryWithSeconds(60), 0f);
		// Returns -1 for a recovery second that was never set; only 0 and 60 were.
		assertEquals(-1f, loaded.getBPMForRecoveryWithSeconds(120), 0f);
		assertEquals(Arrays.asList("hills", "quickstart"), loaded.getTags());
		assertEquals(4, loaded.getNotes().rating);
		assertEquals(190f, loaded.getTargetHeartZoneSet().getMaxBPM(), 0f);
		assertEquals("Fitness Assessment", loaded.getRoutineDef().getName());
		assertEquals(w.getAssessmentResults().getMaxHR(), loaded.getAssessmentResults().getMaxHR(), 0f);
		assertEquals(w.getAltitudeAscent(), loaded.getAltitudeAscent());
		// 39.7 + 24 × 0.001 = 39.724, the last snapshot's latitude, so the current coordinate
		// comes from snapshot 24.
		assertEquals(39.724, loaded.getCurrentCoordinate().getLatitude(), 1e-9);

		events = "";
		// Cleared so that isChanged after the delete shows the delete set it.
		h.setChanged(false);
		DeleteWorkoutTask.DeleteWorkoutTaskInterface listener = new DeleteWorkoutTask.DeleteWorkoutTaskInterface() {
			public void onDeleteStarted() { events += "started "; }
			public void onDeleteFinished() { events += "finished "; }
			public void onDeleteCancelled() { events += "cancelled "; }
			public void onDeleteError(String message) { events += "error "; }
		};
		new DeleteWorkoutTask(ctx, listener, h.getWorkoutById(w.getWorkoutId())).execute().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("started finished ", events);
		assertTrue(h.isChanged());
		assertNull(h.getWorkoutById(w.getWorkoutId()));
		assertNull(h.loadWorkout(w.getWorkoutId()));
		// The workout file is named workout_ plus the id plus .json in the files directory.
		assertFalse(new File(ctx.getFilesDir(), "workout_" + w.getWorkoutId() + ".json").exists());
		assertTrue(h.sortedWorkouts().isEmpty());

		events = "";
		// A null workout gives started, then error.
		new DeleteWorkoutTask(ctx, listener, null).execute().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("started error ", events);
	}
}
