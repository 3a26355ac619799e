/*
 * Drives MainActivity's results pager: the workout list is page 0, the summary page 1 and the
 * bests page 2. page builds a new MainActivity on each call and stores it in main, which later
 * intent and drawing checks read, so each test calls page before using main. add stores titled
 * workouts made by Workouts.make. shown flattens the visible texts of a view tree, and waitFor and
 * sync poll the main looper for background work. The tests cover listing, opening and deleting
 * workouts, registration followed by backup sync, summary totals, metric units, and bests per
 * period.
 */
package com.elvalio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.app.Screens;
import com.elvalio.app.activity.MainActivity;
import com.elvalio.app.activity.MyDataSync;
import com.elvalio.app.activity.SummaryByWorkoutTypeActivity;
import com.elvalio.app.activity.WorkoutViewer;
import com.elvalio.app.activity.registration.LaunchActivity;
import com.elvalio.kit.account.ElvalioAccount;
import com.elvalio.kit.achievements.AchievementList;
import com.elvalio.kit.workout.RoutineDef;
import com.elvalio.kit.workout.Workout;
import com.elvalio.kit.workout.WorkoutHistory;
import com.elvalio.kit.workout.WorkoutSummary;
import com.elvalio.kit.workout.Workouts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** The launcher's three results pages: workouts, summary and bests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsPagesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Set by page; null until a test first calls it.
	 */
	private Activity main;

	private WorkoutViewItem page(int i) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WorkoutView wv = (WorkoutView) main.findViewById(R.id.workout_view);
		Screens.showPage(wv, i);
		return wv.getViewPagerAdapter().getViews()[i];
	}

	private Workout add(int type, Date start, int minutes, float miles, float bpm, String title) {
		Workout w = Workouts.make(ctx, type, start, minutes, miles, bpm);
		w.getNotes().title = title;
		WorkoutHistory.getInstance(ctx).addWorkout(w);
		return w;
	}

	/** the texts of the views shown, each followed by "|" */
	private static String shown(View v) {
		// Hidden or gone subtrees add nothing. Any TextView, buttons included, adds its text and
		// is not searched further.
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += shown(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	private static String cell(View page, int table, int id) {
		return ((TextView) page.findViewById(table).findViewById(id)).getText().toString();
	}

	private static void waitFor(View v, int count) throws InterruptedException {
		// Polls up to 750 times at 20 ms (about 15 seconds), running posted main-thread work each
		// time; on timeout it returns quietly and the next assertion fails.
		for (int i = 0; i < 750 && ((ListView) v).getCount() != count; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void workoutListOpensAndDeletesWorkouts() throws Exception {
		long now = System.currentTimeMillis();
		// The run is one hour old and the ride two, so the list shows the run first.
		Workout run = add(128, new Date(now - 3600000L), 30, 3, 140, "");
		Workout ride = add(1, new Date(now - 7200000L), 40, 10, 150, "Hill ride");
		ride.setRoutineDef(RoutineDef.getAssessmentRoutine());
		// The ride is added again after its routine is set; the count of 2 below shows it is
		// stored only once.
		WorkoutHistory.getInstance(ctx).addWorkout(ride);
		WorkoutViewItem workouts = page(0);
		Screens.draw(main.getWindow().getDecorView(), "results_workouts.png");
		ListView list = (ListView) workouts.findViewById(android.R.id.list);
		assertEquals(2, list.getCount());
		// newest first; no title: date, then distance and duration; a title: it, then date and duration
		assertTrue(shown(list.getChildAt(0)).endsWith("|3.00 mi  30:00|"));
		assertTrue(shown(list.getChildAt(1)).startsWith("Hill ride|"));
		assertTrue(shown(list.getChildAt(1)).endsWith(" | 40:00|"));
		// a completed assessment carries the badge over its type icon
		assertFalse(((ImageView) list.getChildAt(0).findViewById(R.id.workout_item_image_icon)).getDrawable() instanceof LayerDrawable);
		assertTrue(((ImageView) list.getChildAt(1).findViewById(R.id.workout_item_image_icon)).getDrawable() instanceof LayerDrawable);

		// Position 1 is the ride, so the viewer must receive the ride's id.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(WorkoutViewer.class.getName(), opened.getComponent().getClassName());
		assertEquals(ride.getWorkoutId(), opened.getStringExtra(WorkoutViewer.EXTRA_WORKOUT_ID));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		// Confirming the delete dialog deletes in the background, so the list is polled until it
		// holds one item.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(list, 1);
		assertEquals(run.getWorkoutId(), ((WorkoutSummary) list.getItemAtPosition(0)).workoutId);
		assertNull(WorkoutHistory.getInstance(ctx).getWorkoutById(ride.getWorkoutId()));
		// every page is refreshed
		WorkoutViewItem summary = ((WorkoutView) main.findViewById(R.id.workout_view)).getViewPagerAdapter().getViews()[1];
		// After the deletion the summary page counts only the remaining workout.
		assertEquals("1", cell(summary, R.id.summary_table, R.id.results_table_1R));
	}

	/** opens MyDataSync from the sync button and waits for the sync to finish; returns its text */
	private String sync(View button) throws Exception {
		button.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyDataSync.class.getName(), next.getComponent().getClassName());
		Activity syncing = Robolectric.buildActivity(MyDataSync.class, next).setup().get();
		// The sync status is the first child of the content view and is polled until it ends with
		// the finished line.
		TextView status = (TextView) ((ViewGroup) syncing.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < 750 && !status.getText().toString().endsWith("Sync finished.\n"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Screens.draw(syncing.getWindow().getDecorView(), "sync.png");
		return status.getText().toString();
	}

	@Test
	public void syncRegistersANewUserThenBacksUpTheirWorkouts() throws Exception {
		for (int i = 0; i < 3; i++) {
			WorkoutHistory.getInstance(ctx).saveWorkout(Workouts.make(ctx, 128, new Date(), 30, 3, 140));
		}
		View sync = page(0).findViewById(R.id.sync_button);
		sync.performClick();
		// An unregistered user gets a toast and the registration screen instead of a sync.
		assertEquals("Register for free to use backup syncing.", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
		Activity register = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) register.findViewById(android.R.id.content)).getChildAt(0);
		((TextView) form.getChildAt(0)).setText("runner@example.com");
		// Form children by position: 0 email, 1 password, 2 submit, 3 status. Submitting without a
		// password fails and leaves the account unregistered.
		form.getChildAt(2).performClick();
		assertTrue(((TextView) form.getChildAt(3)).getText().toString().startsWith("Registration failed: "));
		assertFalse(ElvalioAccount.getInstance(ctx).hasRegistered());

		((TextView) form.getChildAt(1)).setText("secret");
		// With a password, registration succeeds and the registration activity finishes.
		form.getChildAt(2).performClick();
		assertTrue(register.isFinishing());
		assertTrue(ElvalioAccount.getInstance(ctx).hasRegistered());

		String shown = sync(sync);
		assertFalse(shown, shown.contains("failed"));
		assertTrue(shown, shown.contains(", 3 workouts on the server"));
		// One more saved workout must raise the server count from 3 to 4 on the next sync.
		WorkoutHistory.getInstance(ctx).saveWorkout(Workouts.make(ctx, 1, new Date(), 40, 10, 150));
		shown = sync(sync);
		assertTrue(shown, shown.contains(", 4 workouts on the server"));
	}

	@Test
	public void summaryShowsTotalsAndAveragesAndOpensAType() throws Exception {
		Date now = new Date();
		Workout run = add(128, now, 30, 3, 140, "");
		Workout ride = add(1, now, 40, 10, 150, "");
		WorkoutViewItem summary = page(1);
		Screens.draw(main.getWindow().getDecorView(), "results_summary.png");
		float calories = run.getCaloriesValue() + ride.getCaloriesValue();
		// Totals are 3 + 10 = 13.0 miles and 30 + 40 = 1:10:00; calories come from the workouts'
		// own values.
		assertEquals("Summary|Workouts|2|Miles|13.0|Duration|1:10:00|Calories|" + Math.round(calories) + "|",
				shown(summary.findViewById(R.id.summary_table)));
		// BPM 146 is weighted by duration: (140×30 + 150×40) / 70 ≈ 145.7.
		assertEquals("Averages|Miles|6.5|Duration|35:00|Calories|" + Math.round(calories / 2) + "|BPM|146|",
				shown(summary.findViewById(R.id.averages_table)));

		summary.findViewById(R.id.workout_table_r7).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SummaryByWorkoutTypeActivity.class.getName(), next.getComponent().getClassName());
		// Row r7 opens the per-type summary with type 1024 in its extras.
		assertEquals(1024, next.getExtras().getInt("workoutType"));
	}

	@Test
	public void metricUnitsShowKilometers() throws Exception {
		Workouts.profile(ctx).putBoolean("unit_standard", false).commit();
		add(128, new Date(), 30, 3, 140, "");
		ListView list = (ListView) page(0).findViewById(android.R.id.list);
		Screens.draw(main.getWindow().getDecorView(), "results_workouts_metric.png");
		// 3 miles × 1.609 ≈ 4.83 km in the list, and 4.8 with one decimal on the summary page.
		assertTrue(shown(list.getChildAt(0)).endsWith("|4.83 km  30:00|"));
		WorkoutViewItem summary = ((WorkoutView) main.findViewById(R.id.workout_view)).getViewPagerAdapter().getViews()[1];
		assertEquals("Kilometers", cell(summary, R.id.summary_table, R.id.results_table_2L));
		assertEquals("4.8", cell(summary, R.id.summary_table, R.id.results_table_2R));
		assertEquals("Kilometers", cell(summary, R.id.averages_table, R.id.results_table_1L));
	}

	@Test
	public void bestsShowTheAchievementsMetInEachPeriod() throws Exception {
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		// A is today, B is January 1 of this year and C is last August, so each period includes a
		// different set of workouts.
		add(128, today.getTime(), 20, 2, 150, "A");
		add(256, new GregorianCalendar(year, Calendar.JANUARY, 1, 0, 1).getTime(), 30, 3, 140, "B");
		Workout c = add(1, new GregorianCalendar(year - 1, Calendar.AUGUST, 1, 12, 0).getTime(), 40, 10, 130, "C");
		// each table lists the best workout of each type; the list kept from another test would
		// start "all" at that test's first workout
		AchievementList.getInstance(ctx).clear();
		WorkoutViewItem bests = page(2);
		View time = bests.findViewById(R.id.best_time_table);
		Screens.draw(main.getWindow().getDecorView(), "results_best_month.png");
		String month = shown(time);
		assertTrue(month, month.startsWith("Longest Duration|") && month.contains("|A|") && !month.contains("|C|"));
		// B counts for the month only when today is in January.
		assertEquals(today.get(Calendar.MONTH) == Calendar.JANUARY, month.contains("|B|"));

		bests.findViewById(R.id.radio_year).performClick();
		// Tables list workouts from the longest down: the year has B then A, and all time adds C
		// first.
		assertEquals("Longest Duration|0:30:00|B|0:20:00|A|", shown(time));

		bests.findViewById(R.id.radio_all).performClick();
		Screens.draw(main.getWindow().getDecorView(), "results_best_all.png");
		assertEquals("Longest Duration|0:40:00|C|0:30:00|B|0:20:00|A|", shown(time));
		assertEquals("Longest Distance|10.00 mi|C|3.00 mi|B|2.00 mi|A|", shown(bests.findViewById(R.id.best_distance_table)));
		// The heart rate recovery table is hidden because none of these workouts has recovery
		// data.
		assertEquals(View.GONE, bests.findViewById(R.id.best_hr_recovery_table).getVisibility());
		// weekly bests show their description instead of a workout
		View weekly = bests.findViewById(R.id.best_weekly_table);
		assertEquals(View.GONE, weekly.findViewById(R.id.results_table_r1).findViewById(R.id.best_workout_icon).getVisibility());
		assertTrue(shown(weekly), shown(weekly).contains("|Most Time: "));
		time.findViewById(R.id.results_table_r1).performClick();
		// Row 1 of the duration table is C, the longest overall, and clicking it opens that
		// workout.
		assertEquals(c.getWorkoutId(), shadowOf(main).getNextStartedActivity().getStringExtra(WorkoutViewer.EXTRA_WORKOUT_ID));

		// custom: since a date picked
		bests.findViewById(R.id.radio_custom).performClick();
		bests.findViewById(R.id.custom_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// After the refused date, switching to month and back to custom shows January 1 of the
		// current year as the start.
		picker.updateDate(year + 1, Calendar.JANUARY, 1);	// a future date is refused: the start stays
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		bests.findViewById(R.id.radio_month).performClick();
		bests.findViewById(R.id.radio_custom).performClick();
		assertEquals("1/01/" + year, ((TextView) bests.findViewById(R.id.start_date)).getText().toString());
		bests.findViewById(R.id.custom_date).performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year - 1, Calendar.JULY, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.draw(main.getWindow().getDecorView(), "results_best_custom.png");
		// From July 1 of last year the custom period includes C in August, so all three workouts
		// are listed.
		assertEquals("7/01/" + (year - 1), ((TextView) bests.findViewById(R.id.start_date)).getText().toString());
		assertEquals("Longest Duration|0:40:00|C|0:30:00|B|0:20:00|A|", shown(time));
	}
}
