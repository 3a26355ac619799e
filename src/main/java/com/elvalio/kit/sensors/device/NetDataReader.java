/*
 * Coordinates a workout's sensor devices and relays their readings to registered listeners. start
 * chooses simulation or live mode; in live mode startDevices records the workout sensors, flags
 * which devices feed each reading and starts every device that serves a sensor. A Timer then fires
 * every three seconds and posts timerFunc to the Handler's thread, which, unless the shared pause
 * flag is set, either polls each device or emits the next row of a built-in table. Every cycle is
 * framed by begin and end notifications with the data items in between. pauseNetworkActivity,
 * retrySensors and stop set that flag; stop also cancels the timer and disconnects devices.
 */
package com.elvalio.kit.sensors.device;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.development.DeviceConfig;
import com.elvalio.kit.sensors.ActiveSensor;
import com.elvalio.kit.sensors.dataelement.BPMItem;
import com.elvalio.kit.sensors.dataelement.DeviceItem;
import com.elvalio.kit.sensors.dataelement.LocationItem;
import com.elvalio.kit.sensors.dataelement.SpeedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * NetDataReader
 *
 * Class manages the sensor devices: availability, connection, data collection
 *    and data broadcast to listeners.
 *
 *    General:
 *        start(sensorsForWorkout) - is called by a NetDataReaderListener
 *
 *        pause, retryConnection (retry) and stop interface
 *
 *    Listeners:
 *        register to be notified of datapoints (DeviceItem instances) as they become available for ALL devices
 *        methods: addListener/removeListener/notifyListeners/onBeginDataReceived/onDataReceived/onEndDataReceived
 *
 *    Requests for data:
 *        requestDeviceData() - polls every active device and passes its data on to the listeners
 *
 *    Configuration:
 *        methods: getReadingIntervalInSeconds/reconnectLostSensor
 *
 *    Physical device management:
 *        methods: assignActiveDevicesForSensors/getActiveSensors
 *
 *    In simulation mode a built-in data sequence is broadcast instead of device data.
 */

public class NetDataReader {

    /**
     * Period of the sampling timer; scheduleSamplingTimer multiplies it by 1000, so polls or
     * simulator steps run 3000 ms apart.
     */
    public static final int NDR_READING_INTERVAL_SECONDS  = 3;

    /**
     * start and startDevices return NDR_SUCCESS, NDR_ERROR_DEVICE_NOT_READY or
     * NDR_ERROR_NO_SENSORS_ENABLED; only zero means every matched device was started.
     */
    public static final int NDR_SUCCESS                     =  0;
    public static final int NDR_ERROR_DEVICE_NOT_READY      = -1;
    public static final int NDR_ERROR_NO_SENSORS_ENABLED    = -2;
    public static final int NDR_ERROR_ACCESSORY_CONNECTIONFAILED = -3;

    private static final String TAG = "NetDataReader";

    // sensor listener implementation: allows for multiple listeners on each event
    private List<NetDataReaderListener> listeners = new ArrayList<NetDataReaderListener>();

    /**
     * One Timer for the object's whole lifetime; once stop has cancelled it, java.util.Timer
     * rejects further schedule calls with IllegalStateException, so a stopped reader cannot be
     * started again.
     */
    final Timer samplingTimer = new Timer();

    /**
     * Kept so stop can cancel the repeating task that scheduleSamplingTimer created.
     */
    TimerTask samplingTask;
    /**
     * Created during construction, so it binds to the constructing thread's Looper; the reader
     * must be built on a thread that has one (Handler() throws otherwise), and every timerFunc
     * call runs on that thread.
     */
    final Handler mHandler = new Handler();

    /**
     * Count of devices found not enabled during the latest start; start resets it and reads it
     * after startDevices returns.
     */
    int numberOfDevicesNotReady = 0;

    int allowedMissedPackets;
    int consecutivePacketsLost;
    int timeLeftInExtendedPause;

    /**
     * Set by startDevices or startSimulator; assignActiveDevicesForSensors, getSensorForDeviceItem
     * and requestDeviceData all read it, so it must be set before sampling begins.
     */
    ArrayList<ActiveSensor> sensorsForWorkout;

    DeviceList deviceList;
    DeviceConfig config;

    /**
     * Gate checked by timerFunc on each tick: while true, ticks still fire but neither devices nor
     * the simulator produce data.
     */
    boolean pause;

    float bikeWheelCircumferenceInFeet;
    /**
     * Handed to every GPS-capable device when startDevices starts it; a value set after start does
     * not reach devices already started.
     */
    float reasonableSpeedFilter;

    public NetDataReader(Context context){
        deviceList = new DeviceList(context);
        config = DeviceConfig.getInstance(context);
        pause = false;
    }

    public static int getReadingIntervalInSeconds() {
        return NDR_READING_INTERVAL_SECONDS;
    }

    /**
     * Listeners are notified in insertion order; adding the same listener twice delivers each
     * event to it twice, and remove drops one occurrence. Adding or removing from inside a
     * callback changes the list during the for-each loop and throws
     * ConcurrentModificationException.
     */
    public void addListener(NetDataReaderListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetDataReaderListener listener) {
        listeners.remove(listener);
    }


    /**
     * Fires once at the start of every sampling cycle, before any onDataReceived, so listeners can
     * prepare to collect that cycle's items.
     */
    public void notifyListenersOnBeginDataReceived() {
        DebugLog.i(TAG, "notifyListenersOnBeginDataReceived()");
        // Notify everybody that may be interested.
        for (NetDataReaderListener hl : listeners)
            hl.onBeginDataReceived();
    }

    /**
     * The same item instance goes to every listener in turn, so a listener that changes it affects
     * the listeners after it.
     */
    public void notifyListenersOnDataReceived(DeviceItem deviceItem) {
        DebugLog.i(TAG, "notifyListenersOnDataReceived()");
        // Notify everybody that may be interested.
        for (NetDataReaderListener hl : listeners)
            hl.onDataReceived(deviceItem);
    }

    /**
     * Closes a cycle; the items received since the matching begin call form one sample set. It
     * fires even when no device had an active reading.
     */
    public void notifyListenersOnEndDataReceived() {
        DebugLog.i(TAG, "notifyListenersOnEndDataReceived()");
        // Notify everybody that may be interested.
        for (NetDataReaderListener hl : listeners)
            hl.onEndDataReceived();
    }

    /**
     * Returns the startDevices result in live mode and NDR_SUCCESS in simulation. Example: three
     * sensors where one matched device is not enabled give NDR_ERROR_DEVICE_NOT_READY with a count
     * of 1, so sampling still starts; a single-sensor workout in the same state gets no timer.
     * NDR_ERROR_NO_SENSORS_ENABLED never schedules sampling.
     */
    public int start(ArrayList<ActiveSensor> sensorsForWorkout) {
        //Check device's connection
        int deviceStartResult = NDR_SUCCESS;
        // Reset before startDevices so the count reflects only this attempt.
        numberOfDevicesNotReady = 0;
        if(config.isSimulationMode()){
            //Simulator
            startSimulator(sensorsForWorkout);
        }
        else{
            //Live data
            deviceStartResult = startDevices(sensorsForWorkout);
        }
        DebugLog.i(TAG, "startDevices(sensorsForWorkout) return code: " + deviceStartResult);
        if (deviceStartResult == NDR_SUCCESS) {
            scheduleSamplingTimer();
        } else if (deviceStartResult == NDR_ERROR_DEVICE_NOT_READY) {
            //Keep sampling if only one of several sensors' devices is not ready
            if (this.sensorsForWorkout.size() > 1) {
                // startDevices returns at the first device that is not enabled, so each start
                // counts at most one in numberOfDevicesNotReady, which it resets. Sampling still
                // begins when the workout has two or more sensors and that count is exactly 1.
                if (numberOfDevicesNotReady == 1) {
                    scheduleSamplingTimer();
                }
            }
        }
        return deviceStartResult;
    }

    private void scheduleSamplingTimer() {
        //Set the timer to sample
        final int sampleTimeInMilliSeconds = NetDataReader.getReadingIntervalInSeconds() * 1000;
        // The TimerTask runs on the Timer's background thread and only posts timerFunc to
        // mHandler, so device polling and listener callbacks happen on the Handler's thread. Delay
        // 0 runs the first cycle right away, then every 3000 ms.
        samplingTask = new TimerTask() { public void run() {
            // Thread.interrupted() also clears the timer thread's interrupt flag, so an
            // interrupted tick posts nothing and the next tick proceeds normally.
            if (!Thread.interrupted()) {
                mHandler.post(new Runnable() {
                    public void run() {
                        timerFunc();
                    }});
            }}};
        samplingTimer.schedule(samplingTask, 0, sampleTimeInMilliSeconds);
    }

    /**
     * Every device whose connection type equals the sensor's and that supports its type is asked
     * to reconnect it; several devices may match, and each is called. Unlike retrySensors it
     * neither touches the pause flag nor checks simulation mode.
     */
    public void reconnectLostSensor(ActiveSensor sensor) {
        int deviceConnectionType, type, sensorConnectionType;
        for(ElvalioDeviceInterface device = deviceList.getFirstDevice(); device != null; device = deviceList.getNextDevice())
        {
            deviceConnectionType = device.getConnectionType();
            type = sensor.getType();
            sensorConnectionType = sensor.getConnectionType();
            //Only act if the device has the sensor's connection type and supports its sensor type.
            if((deviceConnectionType == sensorConnectionType) && device.doesSupportSensorType(type)){
                DebugLog.i(TAG, "ElvalioDeviceInterface: retryingConnection()");
                device.reconnectLostSensor(sensor);
            }
        }
    }

    /**
     * Pauses sampling, asks matching devices to retry, then unpauses. A device is called once per
     * matching sensor, so one serving two active sensors retries twice. The result is always
     * NDR_SUCCESS, and pause ends false whatever it was on entry.
     */
    public int retrySensors(ArrayList<ActiveSensor> activeSensors) {
        int returnValue = NDR_SUCCESS;

        //Stop pull requests from occurring while we reconnect
        pauseNetworkActivity(true);

        // In simulation mode no device is touched; only the pause flag is toggled.
        if(!config.isSimulationMode()){
            int deviceConnectionType, type, sensorConnectionType;
            for(ElvalioDeviceInterface device = deviceList.getFirstDevice(); device != null; device = deviceList.getNextDevice())
            {
                deviceConnectionType = device.getConnectionType();
                for (ActiveSensor sensor : activeSensors) {
                    type = sensor.getType();
                    sensorConnectionType = sensor.getConnectionType();
                    //Only act if the device has the sensor's connection type and supports its sensor type.
                    if((deviceConnectionType == sensorConnectionType) && device.doesSupportSensorType(type)){
                        DebugLog.i(TAG, "ElvalioDeviceInterface: retryingConnection()");
                        device.retryConnection();
                    }
                }
            }
        }
        pauseNetworkActivity(false);
        return returnValue;
    }

    /**
     * Only sets the flag; the timer keeps running and its next tick reads the new value.
     */
    public void pauseNetworkActivity(boolean isPaused) {
        DebugLog.i(TAG, "pauseNetworkActivity: "+isPaused);
        pause = isPaused;
    }

    /**
     * Synchronized on the same monitor as requestDeviceData, so it cannot interleave with a poll
     * already inside that method. Setting pause first keeps any tick already posted to the Handler
     * from producing data.
     */
    public synchronized void stop() {
        DebugLog.i(TAG, "stop() called: ");

        //No pull/subscribe events
        pause = true;

        // Cancel listening Tasks
        if (samplingTask != null) {
            DebugLog.i(TAG, "cancelling sampling task");
            samplingTask.cancel();
            samplingTask = null;
        }

        // Cancel timers
        if (samplingTimer != null) {
            DebugLog.i(TAG, "cancelling sampling timer");
            // purge drops cancelled tasks from the queue; cancel then ends the timer thread
            // without interrupting a task that is running.
            samplingTimer.purge();
            samplingTimer.cancel();
        }

        // Devices are disconnected only in live mode; the simulator never connects any.
        if(!config.isSimulationMode()){
            DebugLog.i(TAG, "calling disconnect() on each device");
            for(ElvalioDeviceInterface device = deviceList.getFirstDevice(); device != null; device = deviceList.getNextDevice())
            {
                device.disconnect();
            }
        }
    }

    /**
     * Stores the sensor list, flags device roles, then starts each device with the sensors it
     * matches on both connection type and sensor type. Example: heart rate (type 1) on connection
     * 2 and GPS (type 7) on connection 1, with a connection-1 device supporting type 7 and a
     * connection-2 device supporting type 1: the first starts with [GPS], the second with [HR],
     * and the result is NDR_SUCCESS.
     */
    public int startDevices(ArrayList<ActiveSensor> sensorsForWorkout) {

        this.sensorsForWorkout = sensorsForWorkout;
        int returnValue = NDR_SUCCESS;
        int numSensors = this.sensorsForWorkout.size();
        // An empty list returns NDR_ERROR_NO_SENSORS_ENABLED before any device is touched and
        // leaves pause unchanged.
        if(numSensors > 0) {
            assignActiveDevicesForSensors();

            ElvalioDeviceInterface device;

            for (device = deviceList.getFirstDevice(); device != null; device = deviceList.getNextDevice()) {
                String deviceName = device.getDeviceName();
                DebugLog.i(TAG, "startDevices(): now processing " + deviceName);

                int deviceConnectionType;
                boolean useDevice = true;
                int index;
                ActiveSensor sensor;

                deviceConnectionType = device.getConnectionType();
                DebugLog.i(TAG, "startDevices(): deviceConnectionType: " + deviceConnectionType);

                if (useDevice) {
                    int sensorType, sensorConnectionType;
                    //Only use the device if one of the sensors has the same connection type.
                    boolean foundSensorsForDevice = false;
                    // Collects this device's matching sensors; its size always equals
                    // numActiveSensorForDevice, and both go to startForWorkout.
                    ArrayList<ActiveSensor> sensorArray = new ArrayList<ActiveSensor>();
                    int numActiveSensorForDevice = 0;

                    for (index = 0; index < numSensors; index++) {
                        sensor = sensorsForWorkout.get(index);

                        sensorType = sensor.getType();
                        DebugLog.i(TAG, "startDevices(): type: " + sensorType);

                        sensorConnectionType = sensor.getConnectionType();
                        DebugLog.i(TAG, "startDevices(): sensorConnectionType: " + sensorConnectionType);

                        if ((deviceConnectionType == sensorConnectionType) && device.doesSupportSensorType(sensorType)) {
                            DebugLog.i(TAG, String.format("startDevices(): %s supports sensor %d", deviceName, sensorConnectionType));
                            foundSensorsForDevice = true;
                            //Check to see if device is available.
                            if (!device.isDeviceEnabled()) {
                                // the physical device is not paired/enabled
                                DebugLog.i(TAG, "startDevices: Device says physical device not paired/enabled");
                                // Returns at the first matching sensor whose device is not
                                // enabled: that sensor is marked inactive with the device's error
                                // info, devices earlier in the list have already been started,
                                // later ones are not, and pause is not cleared.
                                sensor.setIsActive(false);
                                sensor.setSensorErrorInfo(device.getErrorInfo());
                                numberOfDevicesNotReady++;
                                //-1 Device is not paired.
                                returnValue = NDR_ERROR_DEVICE_NOT_READY;
                                return(returnValue);
                            }
                            DebugLog.i(TAG, "startDevices: Physical device paired/enabled");
                            sensorArray.add(sensor);
                            numActiveSensorForDevice++;
                        } else {
                            DebugLog.i(TAG, "startDevices(): " + deviceName + " DOES NOT support sensor: " + sensorConnectionType);
                        }
                    }
                    DebugLog.i(TAG, "startDevices(): foundSensorsForDevice: " + foundSensorsForDevice);
                    if (foundSensorsForDevice) {
                        // The speed filter goes only to GPS-capable devices and is set before
                        // startForWorkout is called.
                        if (device.doesSupportGPS()) {
                            device.setReasonableSpeedFilter(reasonableSpeedFilter);
                        }
                        device.startForWorkout(sensorArray, numActiveSensorForDevice);
                    }
                }
            }
        }
        else {
            returnValue = NDR_ERROR_NO_SENSORS_ENABLED;
            DebugLog.i(TAG, "No Sensors Enabled");
            return returnValue;
        }
        //Network activity is officially turned on from here
        pauseNetworkActivity(false);
        // Reached only when every device that matched a sensor was enabled; pause has just been
        // cleared, so the next tick polls.
        return returnValue;
    }

    public void setBikeWheelCircumferenceInFeet(float value) {
        bikeWheelCircumferenceInFeet = value;
    }

    public void setReasonableSpeedFilter(float value) {
        reasonableSpeedFilter = value;
    }

    /**
     * Acts on the first GPS-capable device in list order only, stopping at the break; with no such
     * device nothing happens. setGPSAccuracyFilter and setGPSSmoothingWindow below follow the same
     * rule.
     */
    public void raiseGPSAccuracyFilter() {
        ElvalioDeviceInterface device;
        for(device = deviceList.getFirstDevice(); device != null; device = deviceList.getNextDevice())
        {
            if (device.doesSupportGPS()) {
                device.raiseGPSAccuracyFilter();
                break;
            }
        }
    }

    public void setGPSAccuracyFilter(int meters) {
        ElvalioDeviceInterface device;
        for(device = deviceList.getFirstDevice(); device != null; device = deviceList.getNextDevice())
        {
            if (device.doesSupportGPS()) {
                device.setGPSAccuracyFilter(meters);
                break;
            }
        }
    }

    public void setGPSSmoothingWindow(int points) {
        ElvalioDeviceInterface device;
        for(device = deviceList.getFirstDevice(); device != null; device = deviceList.getNextDevice())
        {
            if (device.doesSupportGPS()) {
                device.setGPSSmoothingWindow(points);
                break;
            }
        }
    }

    /**
     * Clears every role flag on every device, then sets them from the workout sensors;
     * requestDeviceData later reads the BPM, speed and location flags to decide what to poll.
     * Requires sensorsForWorkout to be set. Cadence and power flags are only cleared here.
     */
    public void assignActiveDevicesForSensors() {
        DebugLog.i(TAG, "assignActiveDevicesForSensors()");
        ActiveSensor sensor;
        int sensorType;
        int sensorConnectionType = -1;

        boolean bpmFound = false;
        boolean footpodFound = false;
        boolean locationFound = false;

        ElvalioDeviceInterface device;
        int index;

        int numSensors = this.sensorsForWorkout.size();

        //Reset all active flags to false
        for (device = deviceList.getFirstDevice(); device != null; device = deviceList.getNextDevice()) {
            device.setBPMActive(false);
            device.setCadenceActive(false);
            device.setSpeedActive(false);
            device.setDistanceActive(false);
            device.setPowerActive(false);
            device.setFootPodActive(false);
            device.setLocationActive(false);
        }

        // HEART RATE (sensor type 1)
        // For HR only support one now. As we add sensors we will need to add more sophisticated checking.
        for(index = 0; index < numSensors; index++) {
            sensor = sensorsForWorkout.get(index);
            // No break: with several type-1 sensors the last one's connection type wins, and every
            // device of that connection type gets BPM active.
            if (sensor.getType() == 1) {
                bpmFound = true;
                sensorConnectionType = sensor.getConnectionType();
            }
        }
        // Without a type-1 sensor, the reset above leaves BPM off on every device.
        if(bpmFound){
            for(device = deviceList.getFirstDevice(); device != null; device = deviceList.getNextDevice())
            {
                if(device.getConnectionType() == sensorConnectionType) {
                    device.setBPMActive(true);
                    DebugLog.i(TAG, "activeDevicesForSensors: BPM active");
                }
                else {
                    device.setBPMActive(false);
                }
            }
        }

        // SPEED or DISTANCE (sensor types 3, 5, 6 and 7)
        // not checking to see if more than one device supports speed/distance
        for(index = 0; index < numSensors; index++) {
            // Each qualifying sensor turns speed and distance on for every device of its
            // connection type, and nothing clears them in this loop. Example: a type-3 sensor on
            // connection 2 and a type-7 sensor on connection 1 turn speed on for devices of both
            // connection types.
            sensor = sensorsForWorkout.get(index);
            sensorType = sensor.getType();
            if ((sensorType == 3) || (sensorType == 5)
                    || (sensorType == 6) || (sensorType == 7)) {
                sensorConnectionType = sensor.getConnectionType();
                for (device = deviceList.getFirstDevice(); device != null; device = deviceList.getNextDevice()) {
                    if (device.getConnectionType() == sensorConnectionType) {
                        device.setSpeedActive(true);
                        device.setDistanceActive(true);
                        DebugLog.i(TAG, String.format("activeDevicesForSensors: speed active from speed, speedcadence, footpod or gps conntype = %d", sensorConnectionType));
                    }
                }
            }
        }

        // FOOTPOD (sensor type 6)
        for(index = 0; index < numSensors; index++) {
            sensor = sensorsForWorkout.get(index);
            // Unlike the heart-rate search, this stops at the first type-6 sensor.
            if (sensor.getType() == 6) {
                footpodFound = true;
                sensorConnectionType = sensor.getConnectionType();
                break;
            }
        }
        if(footpodFound){
            for(device = deviceList.getFirstDevice(); device != null; device = deviceList.getNextDevice())
            {
                if(device.getConnectionType() == sensorConnectionType) {
                    device.setFootPodActive(true);
                    DebugLog.i(TAG, "activeDevicesForSensors: footpod active");
                }
                else {
                    device.setFootPodActive(false);
                }
            }
        }

        // GPS sensor present (sensor type 7)
        // not supporting multiple GPS's at this time
        for(index = 0; index < numSensors; index++) {
            sensor = sensorsForWorkout.get(index);
            if (sensor.getType() == 7) {
                locationFound = true;
                sensorConnectionType = sensor.getConnectionType();
                break;
            }
        }
        // Location is assigned by capability, not connection type: every device reporting
        // doesSupportLocation gets it, so two such devices would both be polled.
        if(locationFound){
            for(device = deviceList.getFirstDevice(); device != null; device = deviceList.getNextDevice()) {
                if (device.doesSupportLocation()) {
                    DebugLog.i(TAG, "activeDevicesForSensors: GPS Location active");
                    device.setLocationActive(true);
                }
                else {
                    device.setLocationActive(false);
                }
            }
        }
    }

    //functions to read active sensors.
    void timerFunc() {
        // Runs on the Handler's thread for each tick; while pause is set the tick is dropped, so
        // no begin or end notification fires either.
        if(!pause){
            if(config.isSimulationMode()){
                generateNextSimulatorSequence();
            }
            else{
                requestDeviceData();
            }
        }
    }


    // this routine takes a dataItem and returns the first workout sensor whose type matches the item's kind
    // The connection type of the sensor itself is not compared.
    ActiveSensor getSensorForDeviceItem (DeviceItem aDataItem, int deviceConnectionType) {
        // Example: a BPMItem maps to type 1, a LocationItem to 7, and a SpeedItem to 7 only when
        // it comes from connection type 1; from any other connection the type stays -1. The first
        // workout sensor with the mapped type is returned; with no match the result is null and an
        // error is logged.
        ActiveSensor aSensor = null;
        // get sensor type that matches aDataItem type
        int aSensorType = -1;
        if (aDataItem instanceof SpeedItem) {
            // speed from connection type 1 is taken as GPS (sensor type 7)
            if(deviceConnectionType == 1){
                aSensorType = 7;
            }
        } else if (aDataItem instanceof BPMItem) {
            // We need to check and make sure that the heart rate here is the same as the one we set as active.
            aSensorType = 1;
        } else if (aDataItem instanceof LocationItem) {
            aSensorType = 7;
        }
        DebugLog.i(TAG,"getSensorForDeviceItem() sensor type: " +aSensorType);

        for (ActiveSensor anotherSensor : sensorsForWorkout) {
            if (anotherSensor.getType() == aSensorType) {
                aSensor = anotherSensor;
                break;
            }
        }
        if (aSensor == null) {
            DebugLog.e(TAG, "Sensor is null. Active Sensors does not have a sensor for this device item." + aDataItem + " with connection type: " + deviceConnectionType);
        }

        return aSensor;
    }

    /**
     * Polls devices in list order and, per device, reads heart rate, then speed, then location
     * according to the flags assignActiveDevicesForSensors set. Each item is tagged with its
     * workout sensor, which may be null, before being broadcast.
     */
    synchronized void requestDeviceData() {
        DebugLog.i(TAG, "requestDeviceData()");
        // first signal all interested listeners that we are gearing up to read data from the devices
        notifyListenersOnBeginDataReceived();
        // now that all listeners have been notified, let's gather the data from our devices

        // call each device for its data and then signal our interested listeners what happened
        ElvalioDeviceInterface device;
        int deviceConnectionType;

        for (device = deviceList.getFirstDevice(); device != null; device = deviceList.getNextDevice()) {
            deviceConnectionType = device.getConnectionType();
            // now check to see if each device supports each sensor that is present and call accordingly
            ActiveSensor aSensor;
            // if the device supports and the sensor is there in the workout then notify listeners the data has arrived and broadcast it to them
            if (device.isBPMActive()) {
                DebugLog.i(TAG, String.format("Device %d says active for heart rate data",device.getConnectionType()));
                BPMItem aBPM = device.getBPM();
                aSensor = getSensorForDeviceItem(aBPM,deviceConnectionType);
                aBPM.setSensor(aSensor);
                notifyListenersOnDataReceived(aBPM);
            }
            if (device.isSpeedActive()) {
                DebugLog.i(TAG,String.format("Device %d says active for speed data",device.getConnectionType()));
                SpeedItem aSpeed = device.getSpeed();
                aSensor = getSensorForDeviceItem(aSpeed,deviceConnectionType);
                aSpeed.setSensor(aSensor);
                notifyListenersOnDataReceived(aSpeed);
            }
            if (device.isLocationActive()) {
                DebugLog.i(TAG,String.format("Device %d says active for location data",device.getConnectionType()));
                LocationItem aLocation = device.getLocation();
                aSensor = getSensorForDeviceItem(aLocation,deviceConnectionType);
                aLocation.setSensor(aSensor);
                // If we do have valid geolocation data then use it
                if( aLocation != null){
                    // Listeners always receive a non-null current coordinate: either the device's
                    // fix or the out-of-range marker built below.
                    Location coordinate = aLocation.getCurrentCoordinate();
                    if (coordinate != null){
                        double latitude = aLocation.getCurrentCoordinate().getLatitude();
                        double longitude = aLocation.getCurrentCoordinate().getLongitude();
                        DebugLog.i(TAG, "requestDeviceData(): received LocationItem from an AndroidDevice");
                        DebugLog.i(TAG, "requestDeviceData(): Latitude: " + latitude + " Longitude: " + longitude);
                    }
                    else{
                        // -91 and -181 are invalid latitude/longitude values marking a missing GPS fix
                        coordinate = new Location("");
                        double lat = -91;
                        double lon = -181;
                        coordinate.setLatitude(lat);
                        coordinate.setLongitude(lon);
                        aLocation.setCurrentCoordinate(coordinate);
                    }
                }
                // Set on every polled location item, whether or not it carried a fix.
                aLocation.distanceActive = true;
                notifyListenersOnDataReceived(aLocation);
            }
        }
        notifyListenersOnEndDataReceived();
    }

    /**
     * Returns the stored list itself, not a copy; it is null until start has run, and callers that
     * change it change what this reader uses.
     */
    public ArrayList<ActiveSensor> getActiveSensors(){
        return(sensorsForWorkout);
    }

    /*** routines to simulate incoming data for work out *****/

    int currentSimulatorDataItem;

    /**
     * Only records the sensors and rewinds to the first table row; no device is started, so every
     * item comes from generateNextSimulatorSequence.
     */
    void startSimulator(ArrayList<ActiveSensor> sensorsForWorkout) {
        currentSimulatorDataItem = 0;

        this.sensorsForWorkout = sensorsForWorkout;
        int numSensors = this.sensorsForWorkout.size();
    }

    /**
     * Emits one table row per tick as a begin call, a BPM item, a speed item, a location item and
     * an end call, then advances the row. Example: the first tick sends heart rate 90, speed 3,
     * and a location at 40.25, -74.05 with data value 0.00277778.
     */
    void generateNextSimulatorSequence() {
        /* constants for accessing simulated data */

        final int heartRateDeviceConnectionType = 2;
        // These connection types only steer getSensorForDeviceItem: connection 1 makes the speed
        // item look up a type-7 sensor, while heart rate maps to type 1 whatever the connection.
        final int bikeSpeedDeviceConnectionType = 1;
        final int locationDeviceConnectionType = 1;


        /*** set up array of data to simulate a workout ****/

        // columns: heart rate, cadence, speed, time, distance sensor type, distance, latitude, longitude

        final int    heartRateItem = 0;
        final int    speedItem = 2;
        final int    distanceItem = 5;
        final int    latitudeItem = 6;
        final int    longitudeItem = 7;

        // Each row holds eight values in the column order listed above; currentSimulatorDataItem
        // picks one row per tick, so at three seconds per row the sequence replays after each full
        // pass.
        final double  noWorkoutSimulatorData[][] = {
                {90, 70, 3, 100.0000, 6.0000, 0.00277778, 40.2500, -74.05},
                {90, 70, 3, 100.0000, 6.0000, 0.00277778, 40.2501, -74.05},
                {92, 70, 3, 100.0000, 6.0000, 0.00277778, 40.2502, -74.05},
                {93, 71, 3, 100.0000, 6.0000, 0.00277778, 40.2503, -74.05},
                {92, 72, 5, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {93, 73, 5, 100.0000, 5.0000, 0.00277778, 40.2504, -74.05},  // 5
                {94, 74, 5, 100.0000, 5.0000, 0.00277778, 40.2504, -74.05},
                {96, 75, 5, 100.0000, 5.0000, 0.00277778, 40.2504, -74.05},
                {98, 76, 5, 100.0000, 5.0000, 0.00277778, 40.2504, -74.05},
                {100, 77, 5, 100.0000, 5.0000, 0.00277778, 40.2504, -74.05},
                {102, 78, 5, 100.0000, 4.0000, 0.00277778, 40.2504, -74.05},  // 10
                {104, 79, 5, 100.0000, 4.0000, 0.00277778, 40.2504, -74.05},
                {106, 80, 6, 100.0000, 4.0000, 0.00277778, 40.2504, -74.05},
                {108, 81, 6, 100.0000, 4.0000, 0.00277778, 40.2504, -74.05},
                {110, 82, 6, 100.0000, 4.0000, 0.00277778, 40.2504, -74.05},
                {112, 83, 6, 100.0000, 5.6000, 0.00277778, 40.2504, -74.05}, // 15
                {114, 84, 6, 100.0000, 5.6000, 0.00277778, 40.2504, -74.05},
                {116, 85, 6, 100.0000, 5.6000, 0.00277778, 40.2504, -74.05},
                {117, 86, 7, 100.0000, 5.6000, 0.00277778, 40.2504, -74.05},
                {120, 87, 7, 100.0000, 5.6000, 0.00277778, 40.2504, -74.05},
                {122, 88, 7, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},  // 20
                {124, 89, 7, 100.0000, 6.0000, 0.00277778, 40.2501, -74.05},
                {126, 90, 7, 100.0000, 6.0000, 0.00277778, 40.2502, -74.05},
                {128, 91, 7, 100.0000, 6.0000, 0.00277778, 40.2503, -74.05},
                {130, 92, 7, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {132, 93, 7, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05}, // 25
                {134, 94, 7, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {136, 95, 7, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {138, 96, 7, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {140, 97, 9, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {142, 98, 9, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},  // 30
                {144, 99, 9, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {146, 100, 9, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {148, 100, 9, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {150, 100, 9, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {152, 100, 9, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},   // 35
                {154, 100, 9, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {156, 100, 10, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {158, 100, 10, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {160, 100, 10, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {160, 100, 10, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {160, 98, 10, 100.0000, 6.0000, 0.00277778, 40.2501, -74.05},
                {160, 96, 10, 100.0000, 6.0000, 0.00277778, 40.2502, -74.05},
                {160, 94, 10, 100.0000, 6.0000, 0.00277778, 40.2503, -74.05},
                {160, 92, 10, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {160, 90, 10, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {158, 88, 10, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {156, 86, 5, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {154, 84, 5, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {152, 82, 5, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {150, 80, 5, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {148, 78, 5, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {146, 76, 5, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {144, 74, 3, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {144, 72, 3, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},  // 55
                {142, 70, 3, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {140, 70, 3, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {138, 70, 3, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {136, 70, 3, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {130, 70, 3, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},    // 60
                {126, 70, 3, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {122, 70, 2, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {120, 70, 2, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {114, 70, 2, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {110, 70, 2, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},  // 65
                {100, 70, 2, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05},
                {94, 70, 2, 100.0000, 6.0000, 0.00277778, 40.2504, -74.05}
        };

        // notify listeners about new data
        notifyListenersOnBeginDataReceived();

        // insert fake data for bpm
        BPMItem aBPM = new BPMItem();
        aBPM.setDataValue((float) noWorkoutSimulatorData[currentSimulatorDataItem][heartRateItem]);
        ActiveSensor aSensor;
        aSensor = getSensorForDeviceItem(aBPM,heartRateDeviceConnectionType);
        // A workout without a matching sensor still gets the item, tagged with a default
        // ActiveSensor instead of null; the speed and location items below do the same.
        if (aSensor == null) {
            // fall back to a default sensor
            aSensor = new ActiveSensor();
        }
        aBPM.setSensor(aSensor);
        notifyListenersOnDataReceived(aBPM);

        // insert fake data for bike speed
        SpeedItem aSpeed = new SpeedItem();
        aSpeed.setDataValue((float) noWorkoutSimulatorData[currentSimulatorDataItem][speedItem]);
        aSensor = getSensorForDeviceItem(aSpeed,bikeSpeedDeviceConnectionType);
        if (aSensor == null) {
            // fall back to a default sensor
            aSensor = new ActiveSensor();
        }
        aSpeed.setSensor(aSensor);
        notifyListenersOnDataReceived(aSpeed);


        // insert fake data for GPS distance
        LocationItem aGPSLocation = new LocationItem();
        // The row's distance column becomes the data value, and its latitude and longitude become
        // the current coordinate.
        aGPSLocation.setDistanceActive(true);
        aGPSLocation.setDataValue((float)noWorkoutSimulatorData[currentSimulatorDataItem][distanceItem]);
        Location currentLatLong = new Location("");
        currentLatLong.setLatitude(noWorkoutSimulatorData[currentSimulatorDataItem][latitudeItem]);
        currentLatLong.setLongitude(noWorkoutSimulatorData[currentSimulatorDataItem][longitudeItem]);
        aGPSLocation.currentCoordinate = currentLatLong;
        aSensor = getSensorForDeviceItem(aGPSLocation,locationDeviceConnectionType);
        if (aSensor == null) {
            // fall back to a default sensor
            aSensor = new ActiveSensor();
        }
        aGPSLocation.setSensor(aSensor);
        notifyListenersOnDataReceived(aGPSLocation);

        // ... and now just tell everybody we are done for now.
        notifyListenersOnEndDataReceived();

        currentSimulatorDataItem++;
        // Wrapping to zero keeps the index inside the table for any number of ticks.
        if (currentSimulatorDataItem >= noWorkoutSimulatorData.length) {
            currentSimulatorDataItem = 0;
        }
    }
}
