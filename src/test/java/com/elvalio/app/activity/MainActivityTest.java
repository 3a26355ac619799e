package com.elvalio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.elvalio.app.R;
import com.elvalio.app.Screens;
import com.elvalio.app.view.ResultsBestView;
import com.elvalio.app.view.ResultsSummaryView;
import com.elvalio.app.view.ResultsWorkoutView;
import com.elvalio.app.view.WorkoutView;
import com.elvalio.app.view.WorkoutViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command: starts the launcher and writes a PNG of each of its pages to target/screens/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void startShowsTheResultsPagesAndTheWorkoutChoices() throws Exception {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		WorkoutView wv = (WorkoutView) a.findViewById(R.id.workout_view);
		WorkoutViewItem[] pages = wv.getViewPagerAdapter().getViews();
		assertEquals(3, pages.length);
		assertTrue(pages[0] instanceof ResultsWorkoutView);
		assertTrue(pages[1] instanceof ResultsSummaryView);
		assertTrue(pages[2] instanceof ResultsBestView);
		assertEquals(8, ((Spinner) a.findViewById(R.id.workout_type_spinner)).getCount());
		for (int i = 0; i < pages.length; i++) {
			Screens.showPage(wv, i);
			Screens.draw(a.getWindow().getDecorView(), "main_" + i + ".png");
		}
	}
}
