/*
 * Extends the activity monitor callbacks with pedometer results: step counts, distance and speed,
 * each sent as its own update.
 */
package com.elvalio.kit.sensors.android;

public interface AndroidSensorPedometerListener extends AndroidSensorActivityMonitorListener {

	public void activityMonitorSensorDidReceiveSteps(int steps);
	public void activityMonitorSensorDidReceiveDistance(float distance);
	public void activityMonitorSensorDidReceiveSpeed(float speed);
	
}
