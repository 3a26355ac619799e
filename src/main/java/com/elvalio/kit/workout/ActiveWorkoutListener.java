package com.elvalio.kit.workout;

import com.elvalio.kit.sensors.ActiveSensor;
import com.elvalio.kit.sensors.SensorTroubleshooter;

/**
 * Callbacks from an active workout. They cover sensor connection changes, view data updates,
 * recovery, stopping and resuming, and completed splits.
 */
public interface ActiveWorkoutListener {
	
	// user selections and conditions that need to be responded to:
	//---------------------------------------------------------------
	
	// connection status changes
	// -- - - - - - -- - - - - - -- - - - - -
	public void sensorConfigurationComplete();
	public void sensorsNeverConnectedForWorkout();
	public void lostConnectionDuringWorkout(ActiveSensor sensor); 
	public void reestablishedConnectionDuringWorkout();
	public void troubleshootSensors(SensorTroubleshooter troubleshooter);
	
	// data updates (for views)
	// -- - - - - - -- - - - - - -- - - - - -
	public void onDataUpdate();
	public void onActiveWorkoutSnapshot(WSnapshot snapshot);
	public void onBeginRecovery();
	public void onEndRecovery();
	public void onSpeedZero();  // stopped
	public void onSpeedResume(); // resuming 
	
	// split completed
	public void showLapAlertForSplitNumber(int split,ActiveWorkout workout);

	
}
