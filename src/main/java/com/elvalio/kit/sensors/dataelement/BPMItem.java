package com.elvalio.kit.sensors.dataelement;

/**
 * A heart rate reading; the data value is beats per minute.
 */
public class BPMItem extends DeviceItem {
}
