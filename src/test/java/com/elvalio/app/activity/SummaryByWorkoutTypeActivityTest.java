/*
 * Seeds workouts, opens the per-type summary activity for one workout type and checks its table
 * cells, first in standard units and then in metric after the profile preference is changed. show
 * launches a fresh activity with the type in the "workoutType" extra and renders the screen to a
 * PNG; cell reads a TextView nested inside one of the two tables. Because each show builds a new
 * activity, the unit preference written between the two calls is picked up by the second one.
 */
package com.elvalio.app.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.app.Screens;
import com.elvalio.kit.workout.Workouts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SummaryByWorkoutTypeActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private Activity show(int workoutType, String png) throws Exception {
		// setup() drives the activity through its create, start and resume steps, so the tables
		// are filled before the screen is drawn.
		Activity a = Robolectric.buildActivity(SummaryByWorkoutTypeActivity.class,
				new Intent(ctx, SummaryByWorkoutTypeActivity.class).putExtra("workoutType", workoutType)).setup().get();
		Screens.draw(a.getWindow().getDecorView(), png);
		return a;
	}

	private String cell(Activity a, int table, int id) {
		return ((TextView) a.findViewById(table).findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheTotalsOfOneType() throws Exception {
		Date now = new Date();
		// Two workouts of type 128 (30 and 50 minutes, 3 and 5 miles, 140 and 160 bpm) and one of
		// type 1 that the type-128 summary must leave out: 2 workouts, 8.0 miles, 1:20:00 and an
		// average of 4.0 miles.
		Workouts.add(ctx, 128, now, 30, 3, 140);
		// One day earlier (86,400,000 ms), so the two runs fall on different days.
		Workouts.add(ctx, 128, new Date(now.getTime() - 86400000L), 50, 5, 160);
		Workouts.add(ctx, 1, now, 40, 10, 0);

		Activity a = show(128, "summary_by_workout_type.png");
		assertEquals("Workout Summary: Run", a.getActionBar().getTitle());
		assertEquals("Run Workouts", cell(a, R.id.summary_table, R.id.results_table_1L));
		assertEquals("2", cell(a, R.id.summary_table, R.id.results_table_1R));
		assertEquals("8.0", cell(a, R.id.summary_table, R.id.results_table_2R));
		assertEquals("1:20:00", cell(a, R.id.summary_table, R.id.results_table_3R));
		assertEquals("4.0", cell(a, R.id.averages_table, R.id.results_table_1R));
		// 153 is the duration-weighted heart rate, not the plain mean of 150: (140×30 + 160×50) /
		// 80 = 152.5, rounded up.
		assertEquals("153", cell(a, R.id.averages_table, R.id.results_table_4R));

		// commit() writes synchronously, so the activity built next already reads metric units; 8
		// miles × 1.609 = 12.87 shows as 12.9 km.
		Workouts.profile(ctx).putBoolean("unit_standard", false).commit();
		a = show(128, "summary_by_workout_type_metric.png");
		assertEquals("Kilometers", cell(a, R.id.summary_table, R.id.results_table_2L));
		assertEquals("12.9", cell(a, R.id.summary_table, R.id.results_table_2R));
		assertEquals("Kilometers", cell(a, R.id.averages_table, R.id.results_table_1L));
	}
}
