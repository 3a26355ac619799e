/*
 * Runs MainActivity, the launcher, under Robolectric. It covers the result pages with nothing
 * saved, the assessment button, and a quick start carried through LiveWorkoutActivity to a saved
 * workout in the list. The quick-start test hands the captured intent to a LiveWorkoutActivity it
 * builds by hand, then restarts the launcher so that its list reloads.
 */
package com.elvalio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.elvalio.app.R;
import com.elvalio.app.Screens;
import com.elvalio.app.view.ResultsBestView;
import com.elvalio.app.view.ResultsSummaryView;
import com.elvalio.app.view.ResultsWorkoutView;
import com.elvalio.app.view.WorkoutView;
import com.elvalio.app.view.WorkoutViewItem;
import com.elvalio.kit.sensors.ActiveSensor;
import com.elvalio.kit.sensors.SensorList;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.workout.ActiveWorkout;
import com.elvalio.kit.workout.WorkoutManager;
import com.elvalio.kit.workout.WorkoutSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start command: starts the launcher and writes a PNG of each of its pages to target/screens/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * WorkoutManager.getInstance compares application contexts, so this context gets the same
	 * manager that the activities use.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void startShowsTheResultsPagesAndTheWorkoutChoices() throws Exception {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		WorkoutView wv = (WorkoutView) a.findViewById(R.id.workout_view);
		WorkoutViewItem[] pages = wv.getViewPagerAdapter().getViews();
		// The three pages are the workout list, the summary and the bests.
		assertEquals(3, pages.length);
		assertTrue(pages[0] instanceof ResultsWorkoutView);
		assertTrue(pages[1] instanceof ResultsSummaryView);
		assertTrue(pages[2] instanceof ResultsBestView);
		// There are eight entries, one for each type the registry holds.
		assertEquals(8, ((Spinner) a.findViewById(R.id.workout_type_spinner)).getCount());
		for (int i = 0; i < pages.length; i++) {
			// Each page is shown before drawing, so each PNG holds a different page.
			Screens.showPage(wv, i);
			Screens.draw(a.getWindow().getDecorView(), "main_" + i + ".png");
		}
		// no workouts yet: the list and the bests give way to their images
		assertEquals(View.VISIBLE, pages[0].findViewById(R.id.no_workouts_image).getVisibility());
		assertEquals(View.GONE, pages[0].findViewById(android.R.id.list).getVisibility());
		assertEquals(View.VISIBLE, pages[2].findViewById(R.id.no_bests_image).getVisibility());
		assertEquals(View.GONE, pages[2].findViewById(R.id.radio_group).getVisibility());
		assertEquals(View.GONE, pages[2].findViewById(R.id.best_time_table).getVisibility());
	}

	@Test
	public void quickStartRunsAWorkoutToItsSaveAndTheListShowsIt() throws Exception {
		SensorList sensors = SensorList.getInstance(ctx);
		for (ActiveSensor s : sensors.getSensors()) {
			// With every sensor off, the live screen warns instead of acquiring sensors.
			sensors.setSensorEnabled(s, false);
		}
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = launcher.get();
		main.findViewById(R.id.quick_start_button).performClick();
		// The launcher is paused and stopped, as it is when the live screen covers it.
		launcher.pause().stop();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LiveWorkoutActivity.CHECK_IF_WORKOUT_LAUNCHED, started.requestCode);

		// no sensors: OK on the warning, the countdown starts the workout; a minute later pause and End
		LiveWorkoutActivity live = Robolectric.buildActivity(LiveWorkoutActivity.class, started.intent).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The 67 seconds cover the countdown's six one-second ticks and then a minute of
		// recording.
		ShadowLooper.idleMainLooper(67, TimeUnit.SECONDS);
		// The pause handler is called directly rather than through the slide bar, and End in the
		// pause dialog saves.
		live.onPauseWorkout();
		ShadowDialog.getLatestDialog().findViewById(R.id.pause_end).performClick();
		// The save runs in the background, so this polls with real sleeps for up to about 15 s.
		for (int i = 0; i < 750 && !live.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(live.isFinishing());

		// Restarting brings the launcher back to the front, where it reloads the list.
		launcher.restart().start().resume();
		Screens.draw(main.getWindow().getDecorView(), "main_after_quick_start.png");
		ListView list = (ListView) main.findViewById(android.R.id.list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getCount());
		WorkoutSummary saved = (WorkoutSummary) list.getItemAtPosition(0);
		// The only row is the workout just recorded, matched by id with the one that
		// WorkoutManager still holds.
		assertEquals(WorkoutManager.getInstance(ctx).getActiveWorkout().getWorkoutId(), saved.workoutId);
		assertTrue(saved.elapsedSeconds >= 60);
		String row = Screens.texts(list.getChildAt(0));
		// The row's last text is the duration, formatted by StringUtil.getFormattedDuration.
		assertTrue(row, row.endsWith("|" + StringUtil.getFormattedDuration(saved.elapsedSeconds) + "|"));
	}

	@Test
	public void assessmentStartsAnAssessmentOfTheChosenType() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((Spinner) main.findViewById(R.id.workout_type_spinner)).setSelection(4);
		// The spinner was set to position 4 just above, and the test expects that position to give
		// type 1.
		main.findViewById(R.id.assessment_button).performClick();
		assertEquals(LiveWorkoutActivity.CHECK_IF_WORKOUT_LAUNCHED, shadowOf(main).getNextStartedActivityForResult().requestCode);
		ActiveWorkout w = WorkoutManager.getInstance(ctx).getActiveWorkout();
		// getActiveWorkout returns the workout the button just created: a Cycle (type 1) following
		// an assessment routine.
		assertEquals(1, w.getWorkoutType());
		assertTrue(w.getRoutineDef().isAssessment());
	}
}
