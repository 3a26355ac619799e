/*
 * Receives device items from a network read, between begin and end calls.
 */
package com.elvalio.kit.sensors.device;

import com.elvalio.kit.sensors.dataelement.DeviceItem;

public interface NetDataReaderListener {
    void onBeginDataReceived();
    void onDataReceived(DeviceItem item);
    void onEndDataReceived();
}
