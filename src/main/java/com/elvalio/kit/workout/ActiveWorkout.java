package com.elvalio.kit.workout;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.elvalio.kit.account.ElvalioAppPrivileges;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.sensors.ActiveSensor;
import com.elvalio.kit.sensors.SensorList;
import com.elvalio.kit.sensors.SensorTroubleshooter;
import com.elvalio.kit.sensors.dataelement.BPMItem;
import com.elvalio.kit.sensors.dataelement.DeviceItem;
import com.elvalio.kit.sensors.dataelement.LocationItem;
import com.elvalio.kit.sensors.dataelement.SpeedItem;
import com.elvalio.kit.sensors.device.NetDataReader;
import com.elvalio.kit.sensors.device.NetDataReaderListener;
import com.elvalio.kit.targetzones.TargetHeartZoneSetList;
import com.elvalio.kit.util.UnitsUtil;
import com.elvalio.kit.voice.VoiceTrigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * The live workout. A NetDataReader reads its sensors every 3 seconds (main thread); while it
 * records, or in recovery, each reading ends in a snapshot for the listener. The recorded time
 * leaves out the pauses; distance counts only while recording. After the workout, two minutes
 * of heart-rate recovery (readings at 0, 60 and 120 s) can follow.
 */
public class ActiveWorkout extends Workout implements NetDataReaderListener {

	public static final int RECOVERY_SECONDS = 120;
	/** a connected sensor without data for more readings than this has lost its connection */
	private static final int READINGS_BEFORE_LOST = 5;

	private final boolean quickStart;
	private final VoiceTrigger voiceTrigger;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ActiveWorkoutListener listener;
	private NetDataReader reader;
	private ArrayList<ActiveSensor> sensors;
	private final HashMap<ActiveSensor, Integer> lastDataReading = new HashMap<ActiveSensor, Integer>();
	private final ArrayList<ActiveSensor> lostSensors = new ArrayList<ActiveSensor>();
	private int readings;

	private boolean recording, paused, inRecovery, moving, speedZero;
	private long recordingStart, stoppedAt, pausedMillis, recoveryStart;

	// the latest reading
	private float bpm, speed, distance;
	private Location fix, lastFix;
	private int distanceSplits;

	/** without sensors to read, the workout reads nothing on the reading interval itself */
	private final Runnable clock = new Runnable() {
		public void run() {
			onBeginDataReceived();
			onEndDataReceived();
			handler.postDelayed(this, NetDataReader.getReadingIntervalInSeconds() * 1000L);
		}
	};

	/** @param routine null for a quick start */
	ActiveWorkout(Context ctx, WorkoutTypeDef def, RoutineDef routine) {
		super(ctx, def.getWorkoutType());
		setRoutineDef(routine);
		quickStart = routine == null;
		if (quickStart) {
			setTags(Arrays.asList("quickstart"));
		}
		voiceTrigger = new VoiceTrigger(ctx, def.getWorkoutType());
	}

	private static long now() {
		return SystemClock.elapsedRealtime();
	}

	/** a quick start counts down by itself once its sensors are ready; a routine waits for Start */
	public boolean isQuickStart() {
		return quickStart;
	}

	public VoiceTrigger getVoiceTrigger() {
		return voiceTrigger;
	}

	public void voiceTriggerSettingsChanged() {
		voiceTrigger.settingsChanged();
	}

	// ---- sensors

	/**
	 * Before each start. The first takes copies of the enabled sensors; heart sensors need the
	 * sensors upgrade (ElvalioAppPrivileges). Later starts keep the list as the caller left it.
	 */
	public void initWorkoutStart() {
		if (sensors == null) {
			sensors = SensorList.getInstance(context).getEnabledSensors();
			if (!ElvalioAppPrivileges.isSensorsEnabled(context)) {
				for (int i = sensors.size() - 1; i >= 0; i--) {
					if (sensors.get(i).getType() == 1) sensors.remove(i);
				}
			}
		}
	}

	/** the live list the reader works on, not a copy */
	public ArrayList<ActiveSensor> getActiveSensors() {
		return sensors;
	}

	/**
	 * Starts reading the sensors.
	 * @return NetDataReader's code: 0 the sensors are being acquired, -1 a device is not ready
	 *         (its sensor is marked inactive), -2 no sensors (the workout only keeps time)
	 */
	public int startWorkoutWithListener(ActiveWorkoutListener l) {
		listener = l;
		reader = new NetDataReader(context);
		reader.addListener(this);
		int rc = reader.start(sensors);
		if (rc == NetDataReader.NDR_ERROR_NO_SENSORS_ENABLED) {
			handler.post(clock);
		}
		return rc;
	}

	public void retrySensors() {
		if (reader != null) reader.retrySensors(sensors);
	}

	public void sensorConfigurationComplete() {
		listener.sensorConfigurationComplete();
	}

	public void troubleshootSensors(SensorTroubleshooter troubleshooter) {
		listener.troubleshootSensors(troubleshooter);
	}

	/** true while the sensors are read */
	public boolean isActive() {
		return reader != null;
	}

	private void stopReader() {
		handler.removeCallbacksAndMessages(null);
		if (reader != null) {
			reader.stop();
			reader = null;
		}
	}

	// ---- start, pause, stop

	/** the workout starts now */
	public void setWorkoutStarted() {
		setStartTime(new Date());
		// the zones in force when it starts stay with the workout
		setTargetHeartZoneSet(TargetHeartZoneSetList.getInstance(context).getZoneSetById(Profile.getInstance(context).getDefaultHeartRateZoneSetId()));
	}

	public void startRecording() {
		recording = true;
		paused = false;
		recordingStart = now();
		pausedMillis = 0;
		ActiveWorkoutBackup.openWorkoutBackupFile(context, this);
		for (ActiveSensor s : sensors) {
			if (!s.hasConnectionState()) {
				listener.sensorsNeverConnectedForWorkout();
				break;
			}
		}
	}

	@Override
	public boolean isRecording() {
		return recording;
	}

	public boolean isWorkoutPaused() {
		return paused;
	}

	private void haltClock() {
		if (recording) {
			recording = false;
			stoppedAt = now();
		}
	}

	public void pauseWorkout() {
		if (recording) {
			haltClock();
			paused = true;
		}
	}

	public void resumeWorkout() {
		if (paused) {
			pausedMillis += now() - stoppedAt;
			paused = false;
			recording = true;
		}
	}

	/** stops reading the sensors (and the recovery) */
	public void stopWorkout() {
		stopReader();
	}

	public void stopRecording() {
		haltClock();
		paused = false;
	}

	public void cancelWorkout() {
		stopWorkout();
		stopRecording();
	}

	private int recordedSeconds() {
		return (int) (((recording ? now() : stoppedAt) - recordingStart - pausedMillis) / 1000);
	}

	// ---- readings

	public void onBeginDataReceived() {
		bpm = 0;
		speed = 0;
		fix = null;
	}

	/** takes the data of the workout's own sensors; a sensor is connected once its data arrives */
	public void onDataReceived(DeviceItem item) {
		ActiveSensor sensor = item.getSensor();
		if (!sensors.contains(sensor)) return;
		boolean data = false;
		if (item instanceof BPMItem) {
			bpm = item.getDataValue();
			data = bpm > 0;
		} else if (item instanceof SpeedItem) {
			speed = item.getDataValue();
		} else if (item instanceof LocationItem) {
			if (recording) distance += item.getDataValue();
			Location l = ((LocationItem) item).getCurrentCoordinate();
			// a new fix, not the -91/-181 of none nor the last one again
			if (l != lastFix && l.getLatitude() >= -90 && l.getLongitude() >= -180) {
				fix = lastFix = l;
				data = true;
			}
		}
		if (data) {
			sensor.setConnectionState(true);
			sensor.setConnectionDropped(false);
			lastDataReading.put(sensor, readings);
		}
	}

	public void onEndDataReceived() {
		readings++;
		checkConnections();
		if (recording) {
			if (speed > 0) {
				moving = true;
				if (speedZero) {
					speedZero = false;
					listener.onSpeedResume();
				}
			} else if (moving) {
				moving = false;
				speedZero = true;
				listener.onSpeedZero();
			}
			recordAndAddSnapshot();
			float splitMiles = isStandardUnits() ? 1f : 1f / UnitsUtil.KILOMETERS_PER_MILE;
			if (distance >= (distanceSplits + 1) * splitMiles) {
				distanceSplits++;
				startNewLapWithLapType(WSplit.LAP_TYPE_DISTANCE);
				listener.showLapAlertForSplitNumber(distanceSplits, this);
			}
		} else if (inRecovery) {
			listener.onActiveWorkoutSnapshot(snapshot(recoverySeconds()));
		}
		listener.onDataUpdate();
	}

	/** a connected sensor that drops or whose data stops is reconnected until its data returns */
	private void checkConnections() {
		for (ActiveSensor s : sensors) {
			Integer last = lastDataReading.get(s);
			if (last != null && readings - last > READINGS_BEFORE_LOST) {
				s.setConnectionDropped(true);
			}
			if (s.hasConnectionDropped() && !lostSensors.contains(s)) {
				lostSensors.add(s);
				if (isHeartBelt(s)) listener.lostConnectionDuringWorkout(s);
				reader.reconnectLostSensor(s);
			} else if (!s.hasConnectionDropped() && lostSensors.remove(s) && isHeartBelt(s)) {
				listener.reestablishedConnectionDuringWorkout();
			}
		}
	}

	/** the listener's lost-connection dialog is for the heart belts (connections 2, 3, 5) */
	private static boolean isHeartBelt(ActiveSensor s) {
		int c = s.getConnectionType();
		return c == 2 || c == 3 || c == 5;
	}

	private WSnapshot snapshot(int seconds) {
		WSnapshot s = new WSnapshot();
		s.elapsedSeconds = seconds;
		s.bpm = bpm;
		s.speed = speed;
		s.distance = distance;
		if (fix != null) {
			s.latitude = fix.getLatitude();
			s.longitude = fix.getLongitude();
			if (fix.hasAltitude()) s.altitude = (float) (fix.getAltitude() / UnitsUtil.feetToMeters(1));
		}
		return s;
	}

	/** adds a snapshot of the latest reading at the recorded time */
	public void recordAndAddSnapshot() {
		WSnapshot s = snapshot(recordedSeconds());
		addSnapshot(s);
		ActiveWorkoutBackup.addSnapshot(s);
		listener.onActiveWorkoutSnapshot(s);
	}

	/** the latest heart-rate reading */
	@Override
	public int getCurrBPM() {
		return Math.round(bpm);
	}

	/**
	 * Ends a lap (WSplit.LAP_TYPE_*) at the last snapshot, with the average heart rate of the
	 * snapshots since the lap before; a manual lap is shown with its number, as a mile split is.
	 */
	public void startNewLapWithLapType(int lapType) {
		int lapStart = splits.isEmpty() ? -1 : splits.get(splits.size() - 1).getTotalSeconds();
		float sum = 0;
		int n = 0;
		for (int i = snapshots.size() - 1; i >= 0 && snapshots.get(i).elapsedSeconds > lapStart; i--) {
			if (snapshots.get(i).bpm > 0) {
				sum += snapshots.get(i).bpm;
				n++;
			}
		}
		addSplit(new WSplit(lapType, getElapsedSeconds(), getTotalDistanceValue(), n > 0 ? sum / n : 0));
		if (lapType == WSplit.LAP_TYPE_MANUAL) listener.showLapAlertForSplitNumber(splits.size(), this);
	}

	// ---- recovery

	/**
	 * Ends the recording with a last snapshot and the final lap, then takes two minutes of
	 * heart-rate recovery; the sensors stop when it ends.
	 */
	public void beginRecovery() {
		haltClock();
		paused = false;
		recordAndAddSnapshot();
		startNewLapWithLapType(WSplit.LAP_TYPE_FINAL);
		inRecovery = true;
		recoveryStart = now();
		recoveryReading(0);
		for (final int seconds : new int[] { 60, RECOVERY_SECONDS }) {
			handler.postDelayed(new Runnable() {
				public void run() {
					recoveryReading(seconds);
					if (seconds == RECOVERY_SECONDS) {
						stopReader();
						listener.onEndRecovery();
					}
				}
			}, seconds * 1000L);
		}
		listener.onBeginRecovery();
	}

	private void recoveryReading(int seconds) {
		setBPMForRecoveryWithSeconds(seconds, bpm > 0 ? bpm : -1);
	}

	public boolean isInRecovery() {
		return inRecovery;
	}

	private int recoverySeconds() {
		return inRecovery ? (int) ((now() - recoveryStart) / 1000) : 0;
	}

	public int getRecoveryTimeRemainingInSeconds() {
		return Math.max(0, RECOVERY_SECONDS - recoverySeconds());
	}
}
