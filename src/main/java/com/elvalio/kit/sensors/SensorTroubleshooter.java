/*
 * Builds the text of the sensor error dialog: troubleshoot is called once per sensor, skips any
 * that connected and did not drop, and records one line for each of the rest. The title and
 * message are then read from the collected lines.
 */
package com.elvalio.kit.sensors;

import java.util.ArrayList;

/**
 * Collects why sensors failed to connect, one line per sensor, for the sensor error dialog.
 */
public class SensorTroubleshooter {

	private ArrayList<String> errors = new ArrayList<String>();

	public void troubleshoot(ActiveSensor sensor) {
		if (sensor.hasConnectionState() && !sensor.hasConnectionDropped()) {
			return;
		}
		String reason = sensor.getSensorErrorInfo();
		// The sensor's own error text wins; the generic hints are used only when it is null or
		// empty, and connection type 1 is checked first, so the phone GPS gets the sky hint even
		// after a drop.
		if (reason == null || reason.length() == 0) {
			if (sensor.getConnectionType() == 1) {
				reason = "no GPS fix yet. Go outdoors with a clear view of the sky.";
			} else if (sensor.hasConnectionDropped()) {
				reason = "the connection dropped. Make sure the belt is on and in range.";
			} else {
				reason = "no data received. Make sure the belt is paired, properly fitted and its electrodes are moist.";
			}
		}
		errors.add(sensor.getDescription() + ": " + reason);
	}

	public String getSensorErrorTitle() {
		return (errors.size() > 1) ? "Sensors Not Connected" : "Sensor Not Connected";
	}

	public String getSensorErrorMessage() {
		StringBuilder message = new StringBuilder();
		for (String error : errors) {
			message.append(error).append("\n\n");
		}
		// trim removes the blank lines after the last entry; with no entries the message is empty.
		return message.toString().trim();
	}
}
