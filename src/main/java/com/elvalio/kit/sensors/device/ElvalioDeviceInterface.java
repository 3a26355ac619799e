package com.elvalio.kit.sensors.device;

import com.elvalio.kit.sensors.ActiveSensor;
import com.elvalio.kit.sensors.dataelement.BPMItem;
import com.elvalio.kit.sensors.dataelement.LocationItem;
import com.elvalio.kit.sensors.dataelement.SpeedItem;

import java.util.ArrayList;

/**
 * A device that gives sensor data to NetDataReader: a physical accessory or the phone itself.
 * NetDataReader sets which kinds of data are active, starts it for a workout's sensors and polls it.
 */
public interface ElvalioDeviceInterface {

	int getConnectionType();
	String getDeviceName();
	boolean doesSupportSensorType(int sensorType);
	boolean doesSupportGPS();
	boolean doesSupportLocation();

	/** false when the device is not paired/enabled; getErrorInfo then tells why */
	boolean isDeviceEnabled();
	String getErrorInfo();

	void startForWorkout(ArrayList<ActiveSensor> sensors, int numSensors);
	void retryConnection();
	void reconnectLostSensor(ActiveSensor sensor);
	void disconnect();

	/** miles per hour; 0 turns the filter off */
	void setReasonableSpeedFilter(float mph);
	void raiseGPSAccuracyFilter();
	void setGPSAccuracyFilter(int meters);
	void setGPSSmoothingWindow(int points);

	void setBPMActive(boolean active);
	void setCadenceActive(boolean active);
	void setSpeedActive(boolean active);
	void setDistanceActive(boolean active);
	void setPowerActive(boolean active);
	void setFootPodActive(boolean active);
	void setLocationActive(boolean active);

	boolean isBPMActive();
	boolean isSpeedActive();
	boolean isLocationActive();

	BPMItem getBPM();
	SpeedItem getSpeed();
	/** never null */
	LocationItem getLocation();
}
