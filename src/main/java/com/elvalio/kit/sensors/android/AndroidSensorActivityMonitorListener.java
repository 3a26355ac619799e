/*
 * Callback contract for a motion sensor monitor, delivering either an error message or a motion
 * sample.
 */
package com.elvalio.kit.sensors.android;

public interface AndroidSensorActivityMonitorListener {

	public void activityMonitorSensorDidReceiveError(String error);
	public void activityMonitorSensorDidReceiveMotion(AndroidSensorActivityMonitorData data);
	
}
