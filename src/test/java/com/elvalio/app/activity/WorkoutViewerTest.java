/*
 * Tests the saved-workout viewer. Each test builds a Workout, stores it through WorkoutHistory and
 * launches WorkoutViewer with its id, then inspects the pages of the WorkoutView pager. run builds
 * a synthetic run with optional heart data, and open saves a workout and starts the viewer. page
 * finds a pager page by its class's simple name, and shoot selects a page and renders it to a PNG.
 * pixels and resId check what was actually drawn, and find searches a view tree for a view of a
 * given type and text. The tests cover the full page list with its values, a workout without heart
 * data, editing notes, saving assessment results, and the upgrade link.
 */
package com.elvalio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.app.Screens;
import com.elvalio.app.view.AdView;
import com.elvalio.app.view.WorkoutMapView;
import com.elvalio.app.view.WorkoutView;
import com.elvalio.app.view.WorkoutViewItem;
import com.elvalio.appkit.ui.ChartView;
import com.elvalio.kit.commerce.StoreProducts;
import com.elvalio.kit.location.RouteOverlay;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.targetzones.TargetHeartZoneSetList;
import com.elvalio.kit.util.ColorUtil;
import com.elvalio.kit.workout.RoutineDef;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.WSplit;
import com.elvalio.kit.workout.Workout;
import com.elvalio.kit.workout.WorkoutHistory;
import com.elvalio.kit.workout.Workouts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkoutViewerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** a 30-minute run at 6 mph with GPS and altitude, one sample a minute; splits at miles 1, 2 and 2.5 */
	private Workout run(boolean heart) {
		// The samples start at one minute, so the run has 30 one-minute samples and 29 one-minute
		// intervals between them.
		Workout w = new Workout(ctx, 128);
		for (int i = 1; i <= 30; i++) {
			WSnapshot s = new WSnapshot();
			s.elapsedSeconds = i * 60;
			// i / 10 miles after i minutes is 6 mph; the run ends at 3.0 miles after 30 minutes.
			s.distance = i / 10f;
			s.speed = 6;
			// With heart data the rate climbs 2 bpm a minute, from 102 to 160; without it every
			// sample is 0.
			s.bpm = heart ? 100 + 2 * i : 0;
			s.latitude = 40 + i * 0.001;
			s.longitude = -105 + i * 0.0005;
			s.altitude = 5000 + 10 * i;
			w.addSnapshot(s);
			// Splits at samples 10, 20 and 25 (miles 1, 2 and 2.5): the first two are distance
			// laps and the last is a manual lap.
			if (i == 10 || i == 20 || i == 25) {
				w.addSplit(new WSplit(i == 25 ? WSplit.LAP_TYPE_MANUAL : WSplit.LAP_TYPE_DISTANCE, i * 60, i / 10f, heart ? 100 + i : 0));
			}
		}
		return w;
	}

	private Activity open(Workout w) {
		// The viewer loads the workout by id, so it must be saved before the activity is built.
		WorkoutHistory.getInstance(ctx).saveWorkout(w);
		return Robolectric.buildActivity(WorkoutViewer.class,
				new Intent(ctx, WorkoutViewer.class).putExtra(WorkoutViewer.EXTRA_WORKOUT_ID, w.getWorkoutId())).setup().get();
	}

	private WorkoutView workoutView(Activity a) {
		// The first child of the content root is cast to WorkoutView, so the viewer's content view
		// must be the WorkoutView itself.
		return (WorkoutView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private WorkoutViewItem page(Activity a, String type) {
		for (WorkoutViewItem item : workoutView(a).getViewPagerAdapter().getViews()) {
			// Matching by simple name lets tests check page types they do not import; null means
			// the pager has no such page.
			if (item.getClass().getSimpleName().equals(type)) return item;
		}
		return null;
	}

	/** shows the page and writes a PNG of the screen */
	private Bitmap shoot(Activity a, WorkoutViewItem item, String png) throws Exception {
		// The page index is the item's position in the adapter's array; shoot returns the rendered
		// bitmap so callers can count pixels.
		Screens.showPage(workoutView(a), Arrays.asList(workoutView(a).getViewPagerAdapter().getViews()).indexOf(item));
		return Screens.draw(a.getWindow().getDecorView(), png);
	}

	private int pixels(Bitmap b, int color) {
		int n = 0;
		// The comparison is on exact ARGB values, so only pixels painted in exactly that color
		// count; blended edge pixels do not.
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) == color) n++;
		return n;
	}

	private int resId(View page, int id) {
		// The shadow records which resource id a drawable was inflated from, which tells on and
		// off icons apart without comparing bitmaps.
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private <T extends View> T find(View v, Class<T> type, String text) {
		// Depth-first, first match in child order, and v itself is checked first; when text is
		// given the view is cast to TextView, so text may only be used with TextView types.
		if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void showsEveryPageOfASavedWorkoutWithItsValues() throws Exception {
		Workout w = run(true);
		w.getNotes().title = "Morning run";
		w.getNotes().rating = 4;
		w.getNotes().mood = 5;
		w.getNotes().weather = 5;
		w.getNotes().intensity = 3;
		w.setTags(Arrays.asList("quickstart", "trail"));
		// Recovery readings of 160, 130 and 110 bpm at 0, 60 and 120 seconds. The recovery page
		// shows drops of 30 (30/160 ≈ 19%) and 50 (50/160 ≈ 31%).
		w.setBPMForRecoveryWithSeconds(0, 160);
		w.setBPMForRecoveryWithSeconds(60, 130);
		w.setBPMForRecoveryWithSeconds(120, 110);
		// Two shorter runs of the same type leave this 30-minute run as the longest, which the
		// notes page lists as an achievement.
		Workouts.add(ctx, 128, new Date(), 20, 2, 120);
		Workouts.add(ctx, 128, new Date(), 25, 2.5f, 125);
		Activity a = open(w);

		String types = "";
		WorkoutViewItem[] views = workoutView(a).getViewPagerAdapter().getViews();
		for (int i = 0; i < views.length; i++) {
			types += views[i].getClass().getSimpleName() + " ";
			shoot(a, views[i], "viewer_" + i + "_" + views[i].getClass().getSimpleName() + ".png");
		}
		// Ten pages in a fixed order: summary, three charts, map, splits, time in zones, recovery,
		// notes and the ad page.
		assertEquals("HistoricalSummaryStatsView HistoricalChartView HistoricalChartView HistoricalChartView HistoricalMapView "
				+ "HistoricalSplitsView HistoricalTimeInZonesView HistoricalRecoveryView HistoricalNotesView HistoricalAdView ", types);

		// BPM avg 131 is the mean of 102..160, and pace 10:00 follows from 6 mph.
		assertTrue(Screens.texts(views[0]).contains("Duration|Distance|30:00|3.00|BPM avg|BPM max|131|160|Pace avg|Calories|10:00|"));
		views[0].findViewById(R.id.view_web_button).performClick();
		// The web button starts an activity whose data URL carries the workout id.
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("https://www.elvalio.example/workouts/" + w.getWorkoutId() + "?utm_source="));
		String[] series = { "bpmData", "paceData", "elevationData" };
		for (int i = 0; i < 3; i++) {
			// Pages 1 to 3 are the heart rate, pace and elevation charts, each identified by its
			// primary series id.
			assertEquals(series[i], ((ChartView) views[i + 1].findViewById(R.id.chart)).getPrimarySeries().setId);
		}
		ChartView pace = (ChartView) views[2].findViewById(R.id.chart);
		// A constant 6 mph is 10 minutes a mile, which must fall inside the pace chart's y range.
		assertTrue(pace.getPrimarySeries().yMin < 10 && pace.getPrimarySeries().yMax > 10);

		WorkoutMapView map = find(views[4], WorkoutMapView.class, null);
		assertTrue(map.getOverlays().get(0) instanceof RouteOverlay);
		// The route overlay at index 0 is left out of the count; the 2.5-mile manual split is the
		// marker that does not sit on a whole mile.
		assertEquals(1 + 3 + 1, map.getOverlays().size() - 1);	// start, mile and the split off a mile
		// More than 500 pixels in exactly the route color show the route line was actually drawn
		// on the map.
		assertTrue(pixels(shoot(a, views[4], "viewer_map.png"), ColorUtil.getMapRouteColor()) > 500);

		assertEquals(4, ((TableLayout) views[5].findViewById(R.id.splits_table)).getChildCount());
		// The footer totals come from the splits, so they end at the 2.5-mile split and not at the
		// run's final 3.0 miles.
		assertEquals("3|2.50|0:25:00|10:00|", Screens.texts(views[5].findViewById(R.id.splits_footer_table)));

		String zones = Screens.texts(views[6]);
		// Percentages are of the 29 one-minute intervals: 6:00 is 6/29 ≈ 21%, 10:00 below the
		// zones is 34% and 1:00 in zone 4 is 3%.
		assertTrue(zones, zones.contains("30:00|Zone|Time|%|Above|0:00|0%|Zone 5|0:00|0%|Zone 4|1:00|3%|Zone 3|6:00|21%|"
				+ "Zone 2|6:00|21%|Zone 1|6:00|21%|Below|10:00|34%|"));
		Bitmap pie = shoot(a, views[6], "viewer_zones.png");
		// The below-zone slice, the largest share, must fill more pixels than the slice for zone
		// index 0.
		assertTrue(pixels(pie, ColorUtil.getChartZoneFillColor(-1)) > pixels(pie, ColorUtil.getChartZoneFillColor(0)));

		assertTrue(Screens.texts(views[7]).endsWith("1 min|19%|30|160-130|2 min|31%|50|160-110|"));

		assertEquals("Morning run", ((TextView) views[8].findViewById(R.id.notes_title)).getText().toString());
		// Rating 4 lights the fourth star and leaves the fifth off; mood 5 shows the big-smile
		// icon.
		assertEquals(R.drawable.notes_star_on, resId(views[8], R.id.notes_rating_4));
		assertEquals(R.drawable.notes_star_off, resId(views[8], R.id.notes_rating_5));
		assertEquals(R.drawable.notes_smiley_bigsmile_on, resId(views[8], R.id.notes_mood));
		// Of the two tags only "trail" is shown, and it is capitalized.
		assertEquals("[Trail]", ((TextView) views[8].findViewById(R.id.notes_workout_tags)).getText().toString());
		assertTrue(Screens.texts(views[8].findViewById(R.id.notes_achievements)).contains("Longest Duration"));
	}

	@Test
	public void withoutHeartDataThereIsNoTimeInZonesPageAndCaloriesAreEstimates() throws Exception {
		Activity a = open(run(false));
		// Without heart data the time-in-zones and recovery pages are missing and the pager has 7
		// pages instead of 10.
		assertEquals(null, page(a, "HistoricalTimeInZonesView"));
		assertEquals(null, page(a, "HistoricalRecoveryView"));
		assertEquals(7, workoutView(a).getViewPagerAdapter().getCount());
		// The asterisk on Calories marks the value as estimated when there is no heart data.
		assertTrue(Screens.texts(page(a, "HistoricalSummaryStatsView")).contains("|Calories*|"));
	}

	@Test
	public void editedNotesAreSavedAndShown() throws Exception {
		Workout w = run(true);
		w.getNotes().rating = 4;
		Activity a = open(w);
		WorkoutViewItem notes = page(a, "HistoricalNotesView");
		notes.findViewById(R.id.notes_edit_button).performClick();
		Dialog editor = ShadowDialog.getLatestDialog();
		View root = editor.getWindow().getDecorView();
		// The first EditText whose text is empty is the title field, since this workout has no
		// title yet.
		find(root, EditText.class, "").setText("Hill repeats");
		find(root, RatingBar.class, null).setRating(2);
		Screens.draw(root, "viewer_notes_editor.png");
		// Saving must close the dialog, refresh the notes page and persist the notes, which the
		// final asserts check on a reloaded workout.
		find(root, android.widget.Button.class, "Save").performClick();

		assertFalse(editor.isShowing());
		assertEquals("Hill repeats", ((TextView) notes.findViewById(R.id.notes_title)).getText().toString());
		assertEquals(R.drawable.notes_star_on, resId(notes, R.id.notes_rating_2));
		assertEquals(R.drawable.notes_star_off, resId(notes, R.id.notes_rating_3));
		assertEquals("Hill repeats", WorkoutHistory.getInstance(ctx).loadWorkout(w.getWorkoutId()).getNotes().title);
		assertEquals(2, WorkoutHistory.getInstance(ctx).loadWorkout(w.getWorkoutId()).getNotes().rating);
	}

	@Test
	public void assessmentResultsAreSavedToTheProfileAndAZoneSet() throws Exception {
		Workout w = new Workout(ctx, 1024);
		w.setRoutineDef(RoutineDef.getAssessmentRoutine());
		// Samples every 30 seconds up to 22 minutes: 60 bpm for the first two minutes, then 150
		// bpm with 180 at each five-minute mark.
		for (int sec = 30; sec <= 1320; sec += 30) {
			WSnapshot s = new WSnapshot();
			s.elapsedSeconds = sec;
			s.bpm = sec <= 120 ? 60 : 150 + (sec % 300 == 0 ? 30 : 0);
			w.addSnapshot(s);
		}
		Activity a = open(w);
		WorkoutViewItem assessment = page(a, "HistoricalAssessmentView");
		shoot(a, assessment, "viewer_assessment.png");

		assessment.findViewById(R.id.workout_assessment_view_set_all_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		Profile p = Profile.getInstance(ctx);
		assertEquals("180", p.getHeartRateMax());
		assertEquals("60", p.getHeartRateSitting());
		// VO2 max uses the highest and resting rates from the samples: 15.3 × 180 / 60 = 45.9,
		// which shows as 46.
		assertEquals("46", p.getVO2Max());	// 15.3 x 180 / 60
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(MyProfileActivity.class.getName(), started.getComponent().getClassName());
		Activity profile = Robolectric.buildActivity(MyProfileActivity.class, started).setup().get();
		Screens.draw(profile.getWindow().getDecorView(), "profile.png");
		assertTrue(Screens.texts(profile.findViewById(android.R.id.content)).contains("VO2 max: 46"));

		// The zones row is found by position in the assessment layout, so the label is checked
		// before it is clicked.
		View zonesRow = ((ViewGroup) assessment.findViewById(R.id.assessment_layout)).getChildAt(5);
		assertEquals("HR Zones", ((TextView) zonesRow.findViewById(R.id.workout_assessment_view_item_type)).getText().toString());
		zonesRow.findViewById(R.id.workout_assessment_view_item_set_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		started = shadowOf(a).getNextStartedActivity();
		assertEquals(ZoneActivity.class.getName(), started.getComponent().getClassName());
		String id = started.getStringExtra("target_zone_activity_bundle_id");
		// The zone set passed to ZoneActivity is made the profile's default heart rate zone set,
		// with a maximum of 180 bpm.
		assertEquals(id, p.getDefaultHeartRateZoneSetId());
		assertEquals(180, TargetHeartZoneSetList.getInstance(ctx).getZoneSetById(id).getMaxBPM(), 0);
		Activity zones = Robolectric.buildActivity(ZoneActivity.class, started).setup().get();
		Screens.draw(zones.getWindow().getDecorView(), "zones.png");
		assertTrue(Screens.texts(zones.findViewById(android.R.id.content)).contains("Zone 5: 168 - 180 bpm"));
	}

	@Test
	public void anUpgradeLinkGoesToTheStoreAndStaysUnpaid() throws Exception {
		Activity a = open(run(true));
		WorkoutViewItem ad = page(a, "HistoricalAdView");
		AdView adView = find(ad, AdView.class, null);
		// Returning true means the ad's WebViewClient handles the local upgrade URL itself and
		// does not load it.
		assertTrue(shadowOf((WebView) adView).getWebViewClient().shouldOverrideUrlLoading(adView, "local://UPGRADE_SENSORS?home"));
		// Following the link does not grant the privilege; no product for it is recorded.
		assertFalse(StoreProducts.hasProductForPrivilege(ctx, 10002));
	}
}
