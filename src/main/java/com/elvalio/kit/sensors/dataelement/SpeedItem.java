package com.elvalio.kit.sensors.dataelement;

/**
 * A speed reading; the data value is miles per hour.
 */
public class SpeedItem extends DeviceItem {
}
