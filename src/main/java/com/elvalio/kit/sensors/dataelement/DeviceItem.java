package com.elvalio.kit.sensors.dataelement;

import com.elvalio.kit.sensors.ActiveSensor;

/**
 * One reading from a device, with the workout sensor it belongs to.
 */
public abstract class DeviceItem {

	private ActiveSensor sensor;
	private float dataValue;

	public ActiveSensor getSensor() {
		return sensor;
	}

	public void setSensor(ActiveSensor sensor) {
		this.sensor = sensor;
	}

	public float getDataValue() {
		return dataValue;
	}

	public void setDataValue(float dataValue) {
		this.dataValue = dataValue;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + dataValue + ")";
	}
}
