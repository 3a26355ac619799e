package com.elvalio.kit.sensors;

/**
 * One sensor taking part in a workout. Types: 1 heart rate, 2 cadence, 3 speed, 4 power,
 * 5 speed and cadence, 6 and 8 foot pod, 7 location (GPS). Connection types: 1 the phone's own
 * GPS, 2 Polar Wearlink+, 3 BLE heartbelt, 5 Zephyr HxM.
 * A sensor is acquired once its data has arrived (connection state) and it has not dropped since.
 */
public class ActiveSensor {

	private int type;
	private int connectionType;
	private String description = "";
	private boolean isActive = true;
	private String sensorErrorInfo = "";
	private boolean connectionState;
	private boolean connectionDropped;

	public ActiveSensor() {
	}

	public ActiveSensor(int type, int connectionType, String description) {
		this.type = type;
		this.connectionType = connectionType;
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public int getConnectionType() {
		return connectionType;
	}

	public String getDescription() {
		return description;
	}

	public boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	public String getSensorErrorInfo() {
		return sensorErrorInfo;
	}

	public void setSensorErrorInfo(String sensorErrorInfo) {
		this.sensorErrorInfo = sensorErrorInfo;
	}

	public boolean hasConnectionState() {
		return connectionState;
	}

	public void setConnectionState(boolean connectionState) {
		this.connectionState = connectionState;
	}

	public boolean hasConnectionDropped() {
		return connectionDropped;
	}

	public void setConnectionDropped(boolean connectionDropped) {
		this.connectionDropped = connectionDropped;
	}
}
