/*
 * Runs ActiveWorkout under Robolectric as its activity would. start creates a quick-start workout
 * of a type and starts it with a listener that logs connection and recovery events, counts
 * onDataUpdate calls and keeps snapshots. The tests move workout time by advancing the main looper
 * clock and poll in real time for reader readings. The three tests cover a simulated two-sensor
 * workout through lap, pause, recovery, save and reload; GPS locations with a provider switched
 * off and on; and start's error codes. tearDown cancels any workout, closes the backup file and
 * turns simulation off.
 */
package com.elvalio.kit.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.elvalio.kit.commerce.StoreProducts;
import com.elvalio.kit.development.DeviceConfig;
import com.elvalio.kit.sensors.ActiveSensor;
import com.elvalio.kit.sensors.SensorList;
import com.elvalio.kit.sensors.SensorTroubleshooter;
import com.elvalio.kit.sensors.device.NetDataReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The live workout as LiveWorkoutActivity drives it; the listener records what it is told. */
@RunWith(RobolectricTestRunner.class)
public class ActiveWorkoutTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ArrayList<String> events = new ArrayList<String>();
	private final ArrayList<WSnapshot> snaps = new ArrayList<WSnapshot>();
	private int updates;
	private ActiveWorkout w;

	private final ActiveWorkoutListener listener = new ActiveWorkoutListener() {
		public void sensorConfigurationComplete() {}
		public void sensorsNeverConnectedForWorkout() { events.add("never"); }
		public void lostConnectionDuringWorkout(ActiveSensor sensor) { events.add("lost"); }
		public void reestablishedConnectionDuringWorkout() { events.add("back"); }
		public void troubleshootSensors(SensorTroubleshooter troubleshooter) {}
		public void onDataUpdate() { updates++; }
		public void onActiveWorkoutSnapshot(WSnapshot snapshot) { snaps.add(snapshot); }
		public void onBeginRecovery() { events.add("beginRecovery"); }
		public void onEndRecovery() { events.add("endRecovery"); }
		public void onSpeedZero() {}
		public void onSpeedResume() {}
		public void showLapAlertForSplitNumber(int split, ActiveWorkout workout) {}
	};

	private int start(int type) {
		// The steps run in order: create the quick-start workout, initWorkoutStart, then
		// startWorkoutWithListener, whose result the tests compare with NetDataReader's status
		// codes.
		w = WorkoutManager.getInstance(app).createQuickStartWorkout(WorkoutTypeDefManager.getWorkoutTypeDefinition(type, 0));
		w.initWorkoutStart();
		return w.startWorkoutWithListener(listener);
	}

	private void record() {
		// setWorkoutStarted comes before startRecording, as the tests need both before time
		// counts.
		w.setWorkoutStarted();
		w.startRecording();
	}

	/** the reader's next reading (its timer runs in real time, one reading every 3 s) */
	private void awaitReading() throws InterruptedException {
		// Waits up to 750 × 20 ms = 15 s for onDataUpdate. The closing equality fails if no update
		// arrives or if two land within one 20 ms round.
		int target = updates + 1;
		for (int i = 0; i < 750 && updates < target; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(target, updates);
	}

	private LocationManager locationManager() {
		return (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
	}

	private void fix(double lat, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(-74.0);
		l.setAccuracy(5);
		l.setTime(time);
		// The looper clock is advanced 10 s before the elapsed time is stamped, so consecutive
		// locations are 10 s apart on both clocks.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(l);
		ShadowLooper.idleMainLooper();
	}

	private File backup() {
		return new File(app.getFilesDir(), ActiveWorkoutBackup.FILE_NAME);
	}

	@After
	public void tearDown() {
		if (w != null) w.cancelWorkout();
		ActiveWorkoutBackup.closeWorkoutBackupFile(app, w);
		DeviceConfig.getInstance(app).setSimulationMode(false);
	}

	@Test
	public void simulatedWorkoutRecordsLapAndRecovery() throws Exception {
		DeviceConfig.getInstance(app).setSimulationMode(true);
		SensorList list = SensorList.getInstance(app);
		// Enables the second sensor in the list; with simulation on, the workout then has two
		// active sensors, as asserted below.
		list.setSensorEnabled(list.getSensors().get(1), true);
		StoreProducts.saveProductForPrivilege(app, 10002, "test-token");
		assertEquals(NetDataReader.NDR_SUCCESS, start(128));
		assertEquals(2, w.getActiveSensors().size());
		record();
		awaitReading();
		for (ActiveSensor s : w.getActiveSensors()) {
			assertTrue(s.hasConnectionState());
		}
		assertEquals(90f, snaps.get(0).bpm, 0);
		assertEquals(3f, snaps.get(0).speed, 0);
		assertTrue(backup().exists());

		// 60 s of looper time pass before the snapshot and the manual lap, so the first split
		// covers 60 s.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		w.recordAndAddSnapshot();
		w.startNewLapWithLapType(WSplit.LAP_TYPE_MANUAL);
		assertEquals(60, w.getSplitsArray().get(0).getTotalSeconds());
		assertEquals(90f, w.getSplitsArray().get(0).getAvgBPM(), 3);

		w.pauseWorkout();
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		w.beginRecovery();
		// 30 s passed while paused, yet elapsed time stays 60, so paused time is not counted; the
		// lap started above makes the split count 2.
		assertEquals(60, w.getElapsedSeconds());
		assertEquals(2, w.getSplitsArray().size());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		// 60 s into recovery with 60 s remaining, so recovery lasts 120 s. The next 60 s end it,
		// which fires endRecovery and leaves the workout inactive.
		assertEquals(60, w.getRecoveryTimeRemainingInSeconds());
		assertTrue(w.getBPMForRecoveryWithSeconds(60) >= 90);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(Arrays.asList("never", "beginRecovery", "endRecovery"), events);
		assertFalse(w.isActive());

		w.stopWorkout();
		w.stopRecording();
		WorkoutHistory.getInstance(app).addWorkout(w);
		assertTrue(WorkoutHistory.getInstance(app).saveWorkout(w));
		ActiveWorkoutBackup.closeWorkoutBackupFile(app, w);
		assertFalse(backup().exists());
		// History is reloaded before loadWorkout, so the recovery BPMs compared at 0, 60 and 120 s
		// come from the saved data rather than memory.
		Workouts.reloadHistory();
		Workout saved = WorkoutHistory.getInstance(app).loadWorkout(w.getWorkoutId());
		for (int seconds : new int[] { 0, 60, 120 }) {
			assertEquals(w.getBPMForRecoveryWithSeconds(seconds), saved.getBPMForRecoveryWithSeconds(seconds), 0);
		}
		// The summary's recovery2MinDrop must equal the rounded drop from 0 s to 120 s.
		assertEquals(Math.round(w.getBPMForRecoveryWithSeconds(0) - w.getBPMForRecoveryWithSeconds(120)),
				WorkoutHistory.getInstance(app).getWorkoutById(w.getWorkoutId()).recovery2MinDrop);
	}

	@Test
	public void gpsFixesGiveDistanceAndLocationAndALostGpsReconnectsUnreported() throws Exception {
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertEquals(NetDataReader.NDR_SUCCESS, start(1));
		record();
		awaitReading();
		fix(40.0, 1000);
		fix(40.001, 11000);		// about 111 m north
		awaitReading();
		// 0.001 degree of latitude is about 111 m, and 111 / 1609.344 ≈ 0.069, so the total is in
		// miles within 0.002.
		assertEquals(0.069, w.getTotalDistanceValue(), 0.002);
		assertEquals(40.001, w.getCurrentCoordinate().getLatitude(), 1e-6);

		// GPS is switched off for one reading, then back on with a new location; the current
		// coordinate must follow it.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		awaitReading();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		fix(40.002, 21000);
		awaitReading();
		assertEquals(40.002, w.getCurrentCoordinate().getLatitude(), 1e-6);
		// the activity's lost-connection dialog is for heart belts: the GPS's loss is not reported
		assertEquals(Arrays.asList("never"), events);
	}

	@Test
	public void startReportsGpsOffThenNoSensorsAndKeepsTime() {
		SensorList list = SensorList.getInstance(app);
		list.setSensorEnabled(list.getSensors().get(1), true);	// a heart belt, without the upgrade
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With GPS off, start returns device-not-ready, leaving one inactive sensor that carries
		// error text.
		assertEquals(NetDataReader.NDR_ERROR_DEVICE_NOT_READY, start(128));
		assertEquals(1, w.getActiveSensors().size());
		assertFalse(w.getActiveSensors().get(0).getIsActive());
		assertTrue(w.getActiveSensors().get(0).getSensorErrorInfo().length() > 0);

		// as LiveWorkoutActivity does: cancel, drop the inactive sensor, start again
		w.cancelWorkout();
		w.getActiveSensors().remove(0);
		w.initWorkoutStart();
		// After the inactive sensor is dropped, start reports no sensors enabled, yet recording
		// still runs: 9 s of looper time give 9 elapsed seconds.
		assertEquals(NetDataReader.NDR_ERROR_NO_SENSORS_ENABLED, w.startWorkoutWithListener(listener));
		record();
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertEquals(9, w.getElapsedSeconds());
	}
}
