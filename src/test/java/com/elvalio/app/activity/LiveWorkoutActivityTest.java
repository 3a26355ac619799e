/*
 * Drives LiveWorkoutActivity under Robolectric on a workout made through WorkoutManager. The test
 * steps the main looper by hand and polls with real sleeps wherever the sensors, the countdown
 * chain or the save run on real timers or background threads. Most tests go through
 * recordSimulated, which walks the simulation warning, the sensor acquisition dialog and the
 * countdown. They then use slide, the pause dialog and awaitSavedAndViewer to end the workout and
 * check what was saved. The workout under test is kept in w so that tearDown can cancel it and
 * switch simulation mode off before the next test.
 */
package com.elvalio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.app.Screens;
import com.elvalio.app.service.WorkoutService;
import com.elvalio.app.view.WorkoutLiveRecoveryView;
import com.elvalio.app.view.WorkoutView;
import com.elvalio.app.view.WorkoutViewItem;
import com.elvalio.app.widgets.WorkoutButtonsWidget;
import com.elvalio.app.widgets.WorkoutCountdownAlert;
import com.elvalio.appkit.ui.ChartView;
import com.elvalio.appkit.ui.SensorAcquisitionDialog;
import com.elvalio.kit.account.ElvalioAppPrivileges;
import com.elvalio.kit.commerce.StoreProducts;
import com.elvalio.kit.development.DeviceConfig;
import com.elvalio.kit.profile.WorkoutProfile;
import com.elvalio.kit.sensors.SensorList;
import com.elvalio.kit.workout.ActiveWorkout;
import com.elvalio.kit.workout.RoutineDef;
import com.elvalio.kit.workout.Workout;
import com.elvalio.kit.workout.WorkoutHistory;
import com.elvalio.kit.workout.WorkoutManager;
import com.elvalio.kit.workout.WorkoutTypeDefManager;

import org.junit.After;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** LiveWorkoutActivity run as a user runs it, on a workout created through WorkoutManager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWorkoutActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by open; tearDown cancels it when it is set.
	 */
	private ActiveWorkout w;
	private LiveWorkoutActivity a;
	private ActivityController<LiveWorkoutActivity> controller;

	@After
	public void tearDown() {
		if (w != null) w.cancelWorkout();
		// Simulation mode is kept on the shared DeviceConfig, so it is switched off even after
		// tests that never turned it on.
		DeviceConfig.getInstance(app).setSimulationMode(false);
	}

	private void open(ActiveWorkout workout) {
		w = workout;
		// The activity is built with no extras, so open must be called after the workout is
		// created through WorkoutManager, where the activity finds it.
		controller = Robolectric.buildActivity(LiveWorkoutActivity.class).setup();
		a = controller.get();
	}

	private View button(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case; the
		// first match is taken, and with no match get(0) throws and fails the test.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private void quickStart(int type) {
		open(WorkoutManager.getInstance(app).createQuickStartWorkout(WorkoutTypeDefManager.getWorkoutTypeDefinition(type, 0)));
	}

	private AlertDialog alert(String title) {
		// Only the alert shown last is checked, so a caller must look for it right after the step
		// that shows it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(title, shadowOf(d).getTitle().toString());
		return d;
	}

	private void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling runs what the click posted, such as the next dialog, before the caller looks for
		// it.
		ShadowLooper.idleMainLooper();
	}

	private String text(Dialog d) {
		return Screens.texts(d.getWindow().getDecorView());
	}

	/** waits (the sensors are read on real timers) until the dialog shown last is of the class */
	private Dialog awaitDialog(Class<?> c) throws InterruptedException {
		// Each try sleeps 20 ms of real time and advances the looper clock 100 ms, so 750 tries
		// wait at most about 15 s of real time and 75 s of looper time.
		for (int i = 0; i < 750 && !c.isInstance(ShadowDialog.getLatestDialog()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(c.isInstance(ShadowDialog.getLatestDialog()));
		return ShadowDialog.getLatestDialog();
	}

	/** waits for the condition (the sensors are read every 3 s in real time, the save runs in the background) */
	private void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 750 && !condition.call(); i++) {
			Thread.sleep(20);
			// Unlike awaitDialog, this only runs what is already due and does not move the looper
			// clock.
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.call());
	}

	/** the next reading of the sensors */
	private void awaitReading() throws Exception {
		// The count is taken before the wait, so only a snapshot added after this call ends it.
		final int n = w.getSnapshotArray().size();
		await(() -> w.getSnapshotArray().size() > n);
	}

	/** a simulated quick start through the warning, the acquisition dialog and the countdown */
	private void recordSimulated(int type) throws InterruptedException {
		DeviceConfig.getInstance(app).setSimulationMode(true);
		quickStart(type);
		// In simulation mode this warning comes first, and its positive button leads on to sensor
		// acquisition.
		assertEquals("Simulation Mode is Enabled", shadowOf(alert("Warning:")).getMessage().toString());
		click(alert("Warning:"), AlertDialog.BUTTON_POSITIVE);
		Dialog acquisition = ShadowDialog.getLatestDialog();
		assertTrue(acquisition instanceof SensorAcquisitionDialog);
		// Once the simulated sensors report, the acquisition dialog closes and the countdown takes
		// its place.
		Dialog countdown = awaitDialog(WorkoutCountdownAlert.class);
		assertFalse(acquisition.isShowing());
		assertTrue(text(acquisition).startsWith("Acquiring Sensors|Phone GPS|") && text(acquisition).endsWith("|Done!|"));
		// There are six one-second ticks, each checked before the looper moves on, and the workout
		// must not record until the countdown closes.
		for (String count : new String[] { "5", "4", "3", "2", "1", "START" }) {
			assertTrue(text(countdown), text(countdown).startsWith(count + "|"));
			assertFalse(w.isRecording());
			ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		}
		assertFalse(countdown.isShowing());
		assertTrue(w.isRecording());
	}

	/** drags the slide-to-pause bar from the left to the percent and lets go */
	private void slide(int percent) {
		SeekBar bar = ((WorkoutButtonsWidget) a.findViewById(R.id.workout_buttons_widget)).getWidget();
		// The track lies between the paddings; e.g. a width of 480 with 20 px of padding on each
		// side gives a 440 px track, so 95 percent lands at x = 20 + 418 = 438.
		float left = bar.getPaddingLeft(), width = bar.getWidth() - left - bar.getPaddingRight(), y = bar.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
		// Moving in 10 percent steps makes the bar follow a drag rather than a jump, and event
		// times rise with the percent so each event comes later than the one before.
		for (int p = 10; p < percent; p += 10) {
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t + p, MotionEvent.ACTION_MOVE, left + width * p / 100, y, 0));
		}
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + percent, MotionEvent.ACTION_MOVE, left + width * percent / 100, y, 0));
		// The release at the end position decides the result: in these tests 60 percent leaves the
		// workout running and 95 percent pauses it.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + percent, MotionEvent.ACTION_UP, left + width * percent / 100, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** the split alert's text */
	private String toast() {
		// The split alert is a toast whose view is a single TextView.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private WorkoutView pages() {
		return (WorkoutView) a.findViewById(R.id.workout_view);
	}

	/** the save runs in the background; then the viewer opens on the saved workout */
	private void awaitSavedAndViewer() throws Exception {
		// Finishing signals that the background save is done and the viewer has been started.
		await(() -> a.isFinishing());
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(WorkoutViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals(w.getWorkoutId(), viewer.getStringExtra(WorkoutViewer.EXTRA_WORKOUT_ID));
		// Ending the workout stops the WorkoutService that recording started.
		assertTrue(shadowOf(app).getNextStoppedService().getComponent().getClassName().endsWith("WorkoutService"));
	}

	@Test
	public void quickStartRecordsSplitsAndEndSavesTheWorkout() throws Exception {
		recordSimulated(128);
		// When the countdown ended it started WorkoutService, passing the workout type as
		// "ViewType".
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(128, service.getIntExtra("ViewType", 0));
		// Robolectric does not run started services, so the test builds one from that intent to
		// read its foreground notification.
		WorkoutService s = Robolectric.buildService(WorkoutService.class, service).create().startCommand(0, 1).get();
		Notification n = shadowOf(s).getLastForegroundNotification();
		assertEquals("Run workout", shadowOf(n).getContentTitle().toString());

		// the focused page (the heart-rate chart) draws the reading at 3 minutes, the others wait
		Screens.showPage(pages(), 1);
		// This moves the looper three minutes, but the reading still arrives on the real timer, so
		// awaitReading waits for it.
		ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
		awaitReading();
		WorkoutViewItem[] views = pages().getViewPagerAdapter().getViews();
		// The chart x axes are in minutes: page 1 shows the reading at 3, while page 2 still
		// stands at 1.
		assertEquals(3, ((ChartView) views[1].findViewById(R.id.chart)).getXAxisMax(), 0.1);
		assertEquals(1, ((ChartView) views[2].findViewById(R.id.chart)).getXAxisMax(), 0.1);
		assertTrue(Screens.texts(views[4]).contains("|40\u00b015'"));	// the compass shows where the reading was

		// the lap page's button ends a lap, and the split alert shows it
		Screens.showPage(pages(), 5);
		a.findViewById(R.id.workout_live_lap_button).performClick();
		assertEquals(1, w.getSplitsArray().size());
		assertTrue(toast().startsWith("Lap 1\nTime: 3:00\n"));

		slide(95);
		Dialog pause = ShadowDialog.getLatestDialog();
		// The recovery button is hidden when there is no heart sensor.
		assertEquals(View.GONE, pause.findViewById(R.id.pause_recovery).getVisibility());	// no heart sensor
		pause.findViewById(R.id.pause_end).performClick();
		awaitSavedAndViewer();
		Workout saved = WorkoutHistory.getInstance(app).loadWorkout(w.getWorkoutId());
		assertEquals(180, saved.getElapsedSeconds());
		// Ending adds a final split after the lap made earlier.
		assertEquals(2, saved.getSplitsArray().size());	// the lap and the final lap
	}

	@Test
	public void pauseResumesOrRecoversThenDoneSaves() throws Exception {
		SensorList sensors = SensorList.getInstance(app);
		// Sensor 1 is the heart sensor that aHeartSensorWithoutTheUpgradeOffersTheUpgrade enables;
		// the product saved next for privilege 10002 lets it into the workout without the upgrade
		// prompt.
		sensors.setSensorEnabled(sensors.getSensors().get(1), true);
		StoreProducts.saveProductForPrivilege(app, 10002, "test-token");
		recordSimulated(1);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		awaitReading();
		// A rate of 90 or more can only come from the simulated heart sensor here.
		assertTrue(w.getCurrBPM() >= 90);	// the simulated heart rate
		// The first page lists heart rate, zone and duration, and the duration reads 1:00 after
		// the looper moved 60 seconds.
		assertTrue(Screens.texts(pages()).startsWith("Heart Rate|" + w.getCurrBPM() + "|bpm|Heart Zone|Below|zone|Duration|1:00|"));
		Screens.draw(a.getWindow().getDecorView(), "live_stats.png");

		// the settings screen: voice on/off flags the profile, its Lap button returns 1 and ends a lap
		button(a, "Settings").performClick();
		ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
		// The live activity is paused while the settings activity is built from the captured
		// intent, as happens when a screen covers it.
		controller.pause();
		Activity s = Robolectric.buildActivity(InWorkoutSettingsActivity.class, settings.intent).setup().get();
		button(s, "Voice feedback").performClick();
		assertTrue(WorkoutProfile.getInstance(app, 1).isVoiceProfileChanged());
		button(s, "Lap").performClick();
		// The settings result is handed back by hand; when the activity resumes it acts on it,
		// which clears the voice flag and ends a lap.
		shadowOf(a).receiveResult(settings.intent, shadowOf(s).getResultCode(), null);
		controller.resume();
		assertFalse(WorkoutProfile.getInstance(app, 1).isVoiceProfileChanged());
		assertEquals(1, w.getSplitsArray().size());
		assertTrue(toast().startsWith("Lap 1\n"));

		slide(60);
		// A 60 percent slide is too short, so the workout keeps running.
		assertFalse(w.isWorkoutPaused());
		slide(95);
		Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(w.isWorkoutPaused());
		Screens.draw(pause.getWindow().getDecorView(), "live_pause_dialog.png");
		pause.findViewById(R.id.pause_resume).performClick();
		assertTrue(w.isRecording());
		assertFalse(pause.isShowing());

		slide(95);
		ShadowDialog.getLatestDialog().findViewById(R.id.pause_recovery).performClick();
		// Choosing recovery puts the recovery view into page 0 of the pager and shows that page.
		WorkoutLiveRecoveryView recovery = (WorkoutLiveRecoveryView) pages().getViewPagerAdapter().getViews()[0];
		ViewPager pager = (ViewPager) pages().getChildAt(0);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(pager, recovery.getParent());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		// The recovery clock runs on real timers, so the text is polled after the looper moves a
		// minute.
		await(() -> Screens.texts(recovery).contains("Recovery: 1:00"));
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		// After two minutes of recovery the table of readings is shown.
		assertEquals(View.VISIBLE, recovery.findViewById(R.id.workout_live_recovery_table).getVisibility());
		Screens.draw(a.getWindow().getDecorView(), "live_recovery.png");
		WorkoutButtonsWidget buttons = (WorkoutButtonsWidget) a.findViewById(R.id.workout_buttons_widget);
		// In recovery the cancel button reads Done and saves the workout instead of discarding it.
		assertEquals("Done", buttons.getCancelButton().getText().toString());
		buttons.getCancelButton().performClick();
		awaitSavedAndViewer();
		// The simulated rate two minutes into recovery is expected to be within 10 of 90.
		assertEquals(90, WorkoutHistory.getInstance(app).loadWorkout(w.getWorkoutId()).getBPMForRecoveryWithSeconds(120), 10);
	}

	@Test
	public void anAssessmentWaitsForStartAndAsksBeforePausing() throws Exception {
		SensorList sensors = SensorList.getInstance(app);
		// With sensor 0 off the "No Sensors Configured" alert appears, and its positive button
		// goes on without sensors.
		sensors.setSensorEnabled(sensors.getSensors().get(0), false);
		open(WorkoutManager.getInstance(app).createRoutineWorkout(WorkoutTypeDefManager.getWorkoutTypeDefinition(128, 0), RoutineDef.getAssessmentRoutine()));
		click(alert("No Sensors Configured"), AlertDialog.BUTTON_POSITIVE);
		// Ten seconds pass without recording, because a routine workout waits for Start instead of
		// counting down.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertFalse(w.isRecording());
		button(a, "Start").performClick();
		assertTrue(w.isRecording());

		slide(95);
		// Pausing an assessment asks first; its positive button is Cancel and keeps the recording
		// going.
		AlertDialog ask = alert("Are you sure?");
		assertEquals("Pausing an Assessment will invalidate the results.", shadowOf(ask).getMessage().toString());
		click(ask, AlertDialog.BUTTON_POSITIVE);	// Cancel
		assertTrue(w.isRecording());
		slide(95);
		click(alert("Are you sure?"), AlertDialog.BUTTON_NEGATIVE);	// Pause
		assertTrue(w.isWorkoutPaused());
		assertTrue(text(ShadowDialog.getLatestDialog()).startsWith("Workout Paused|Resume|"));

		// a save that fails is told, and OK leaves the screen
		new File(app.getFilesDir(), "workout_" + w.getWorkoutId() + ".json").mkdirs();
		// The directory made just above sits where the workout's JSON file goes, so the save
		// started by End fails with a Save Error.
		ShadowDialog.getLatestDialog().findViewById(R.id.pause_end).performClick();
		// The save runs in the background, so the alert's title is polled.
		await(() -> "Save Error:".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		click(alert("Save Error:"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void sensorsNotFoundIn40SecondsAreTroubleshotOnceAndADismissedSearchStops() throws Exception {
		LocationManager gps = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		quickStart(128);
		// the search began 40 s ago with no GPS fix; the timer's ticks wait for the main thread
		Field start = SensorAcquisitionDialog.class.getDeclaredField("sensorSearchStart");
		start.setAccessible(true);
		// Reflection moves the private search start back 40 s, so the 40-second limit has already
		// passed.
		start.set(ShadowDialog.getLatestDialog(), new Date(System.currentTimeMillis() - 40000));
		// The dialog's timer runs in real time, so the test sleeps 2.1 s before letting the main
		// thread run what it posted.
		Thread.sleep(2100);
		ShadowLooper.idleMainLooper();
		int troubleshot = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && "Sensor Not Connected".equals(shadowOf((AlertDialog) d).getTitle().toString())) troubleshot++;
		}
		// Exactly one troubleshooting alert appears, although the timer kept running past the
		// limit.
		assertEquals(1, troubleshot);
		assertTrue(shadowOf(alert("Sensor Not Connected")).getMessage().toString().startsWith("Phone GPS: no GPS fix yet."));

		// Retry searches again; a search dismissed with a tap outside stops, though a fix comes
		click(alert("Sensor Not Connected"), AlertDialog.BUTTON_POSITIVE);
		Dialog search = ShadowDialog.getLatestDialog();
		assertTrue(search instanceof SensorAcquisitionDialog);
		// cancel() is what a tap outside the dialog does, and it ends the search.
		search.cancel();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setAccuracy(5);
		// A fix with 5 m accuracy, stamped with the current elapsed time, arrives after the cancel
		// and must not resume the chain.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(gps).simulateLocation(fix);
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertFalse(ShadowDialog.getLatestDialog() instanceof WorkoutCountdownAlert);
		// The cancelled search never reached Done!, and no countdown followed.
		assertFalse(text(search).endsWith("|Done!|"));
	}

	@Test
	public void mySensorsRestartsTheChainAndGpsOffShowsTheSensorError() throws Exception {
		SensorList sensors = SensorList.getInstance(app);
		// Sensor 0 is the Phone GPS: after it is turned off, tapping Phone GPS in
		// MySensorsActivity turns isGPSSensorEnabled back on, while the provider turned off next
		// makes it fail.
		sensors.setSensorEnabled(sensors.getSensors().get(0), false);
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		quickStart(128);
		// The negative button opens MySensorsActivity for a result.
		click(alert("No Sensors Configured"), AlertDialog.BUTTON_NEGATIVE);
		ShadowActivity.IntentForResult mySensors = shadowOf(a).getNextStartedActivityForResult();
		Activity s = Robolectric.buildActivity(MySensorsActivity.class, mySensors.intent).setup().get();
		button(s, "Phone GPS").performClick();
		assertTrue(sensors.isGPSSensorEnabled());
		// Even RESULT_CANCELED restarts the chain: the GPS, now enabled, is checked and, with the
		// provider off, reported as an error.
		shadowOf(a).receiveResult(mySensors.intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();

		AlertDialog error = alert("Sensor Error:");
		assertEquals("Details: \nPhone GPS GPS is turned off. Turn on location services in Settings.\n", shadowOf(error).getMessage().toString());
		click(error, AlertDialog.BUTTON_POSITIVE);	// Continue Anyway: the workout keeps time alone
		Dialog countdown = ShadowDialog.getLatestDialog();
		assertTrue(countdown instanceof WorkoutCountdownAlert);
		// Back cancels the countdown, so nothing is recording ten seconds later.
		countdown.onBackPressed();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertFalse(w.isRecording());
		// Cancel discards the workout: the activity finishes, the workout is no longer active and
		// the service stops.
		button(a, "Cancel").performClick();
		assertTrue(a.isFinishing());
		assertFalse(w.isActive());
		assertTrue(shadowOf(app).getNextStoppedService().getComponent().getClassName().endsWith("WorkoutService"));
	}

	@Test
	public void aHeartSensorWithoutTheUpgradeOffersTheUpgrade() throws Exception {
		SensorList sensors = SensorList.getInstance(app);
		// The heart sensor is enabled here with no saved sensor product.
		sensors.setSensorEnabled(sensors.getSensors().get(1), true);
		quickStart(1);
		AlertDialog upgrade = alert("Sensor Error:");
		assertEquals("Sensor paired. Please upgrade to enable sensors in workouts.", shadowOf(upgrade).getMessage().toString());
		// The positive button closes the live screen and opens MyUpgradesActivity.
		click(upgrade, AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		Intent upgrades = shadowOf(a).getNextStartedActivity();
		Activity u = Robolectric.buildActivity(MyUpgradesActivity.class, upgrades).setup().get();
		button(u, "Buy Sensor Support").performClick();
		ShadowLooper.idleMainLooper();
		// In the test the purchase does not go through, so the screen reports a failure and the
		// sensors stay locked.
		assertTrue(Screens.texts(u.getWindow().getDecorView()).contains("Purchase failed"));
		assertFalse(ElvalioAppPrivileges.isSensorsEnabled(app));
	}
}
