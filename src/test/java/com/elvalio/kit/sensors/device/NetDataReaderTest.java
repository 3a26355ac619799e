/*
 * Drives NetDataReader with GPS locations simulated through the Robolectric LocationManager shadow
 * and a listener that collects every DeviceItem into items. One test checks that a location less
 * accurate than the filter does not replace the last accepted one. The other checks that readings
 * still arrive after retrySensors in simulation mode. tearDown stops the reader and turns
 * simulation off, so every test must call newReader first.
 */
package com.elvalio.kit.sensors.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.elvalio.kit.development.DeviceConfig;
import com.elvalio.kit.sensors.ActiveSensor;
import com.elvalio.kit.sensors.SensorList;
import com.elvalio.kit.sensors.dataelement.DeviceItem;
import com.elvalio.kit.sensors.dataelement.LocationItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * NetDataReader's GPS accuracy filter and Retry; the listener stands in for the workout.
 * ActiveWorkoutTest covers the reader's other paths through the live workout.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDataReaderTest {

	private Application app = RuntimeEnvironment.getApplication();
	private ShadowLocationManager gps =
			shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
	private ArrayList<DeviceItem> items = new ArrayList<DeviceItem>();
	private NetDataReader reader;

	private void fix(double lat, float accuracy, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(-74.0);
		l.setAccuracy(accuracy);
		l.setTime(time);
		// Advancing the main looper 10 s before reading the elapsed clock keeps successive
		// locations 10 s apart on that clock, matching the setTime steps of 1000 and 11000. The
		// idle after simulateLocation runs the callbacks posted to the main looper.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		gps.simulateLocation(l);
		ShadowLooper.idleMainLooper();
	}

	private void newReader() {
		reader = new NetDataReader(app);
		reader.addListener(new NetDataReaderListener() {
			public void onBeginDataReceived() {}
			public void onDataReceived(DeviceItem item) { items.add(item); }
			public void onEndDataReceived() {}
		});
	}

	@After
	public void tearDown() {
		reader.stop();
		DeviceConfig.getInstance(app).setSimulationMode(false);
	}

	@Test
	public void inaccurateFixIsDropped() {
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		newReader();
		reader.setGPSAccuracyFilter(20);
		assertEquals(NetDataReader.NDR_SUCCESS,
				reader.start(SensorList.getInstance(app).getEnabledSensors()));
		fix(40.0, 5, 1000);
		fix(41.0, 30, 11000);        // over the filter set, within the default one
		// items is read right after this call, with no looper idle, so the accepted location item
		// must already be in it.
		reader.requestDeviceData();
		LocationItem last = null;
		for (DeviceItem item : items) {
			if (item instanceof LocationItem) {
				last = (LocationItem) item;
			}
		}
		// The last LocationItem still reads 40.0, so the 41.0 location at accuracy 30 was not
		// passed on under the filter of 20.
		assertEquals(40.0, last.getCurrentCoordinate().getLatitude(), 1e-6);
	}

	@Test
	public void readingsGoOnAfterRetryInSimulationMode() throws InterruptedException {
		DeviceConfig.getInstance(app).setSimulationMode(true);
		ArrayList<ActiveSensor> sensors = SensorList.getInstance(app).getEnabledSensors();
		newReader();
		assertEquals(NetDataReader.NDR_SUCCESS, reader.start(sensors));
		assertEquals(NetDataReader.NDR_SUCCESS, reader.retrySensors(sensors));	// the troubleshooter's Retry
		// Polls for at most 750 × 20 ms = 15 s of real time, idling the main looper each round so
		// posted callbacks run; it stops as soon as any item arrives.
		for (int i = 0; i < 750 && items.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(items.isEmpty());
	}
}
