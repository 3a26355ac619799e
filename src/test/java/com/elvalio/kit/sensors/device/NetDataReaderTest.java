package com.elvalio.kit.sensors.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.elvalio.kit.development.DeviceConfig;
import com.elvalio.kit.sensors.ActiveSensor;
import com.elvalio.kit.sensors.SensorList;
import com.elvalio.kit.sensors.dataelement.BPMItem;
import com.elvalio.kit.sensors.dataelement.DeviceItem;
import com.elvalio.kit.sensors.dataelement.LocationItem;
import com.elvalio.kit.sensors.dataelement.SpeedItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** NetDataReader driven as the live workout drives it; the listener stands in for the workout. */
@RunWith(RobolectricTestRunner.class)
public class NetDataReaderTest {

	private Application app = RuntimeEnvironment.getApplication();
	private ArrayList<DeviceItem> items = new ArrayList<DeviceItem>();
	private NetDataReader reader;

	private NetDataReader newReader() {
		reader = new NetDataReader(app);
		reader.addListener(new NetDataReaderListener() {
			public void onBeginDataReceived() {}
			public void onDataReceived(DeviceItem item) { items.add(item); }
			public void onEndDataReceived() {}
		});
		return reader;
	}

	private void gpsEnabled(boolean on) {
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	private void fix(double lat, float accuracy, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(-74.0);
		l.setAccuracy(accuracy);
		l.setTime(time);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(l);
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		if (reader != null) reader.stop();
		DeviceConfig.getInstance(app).setSimulationMode(false);
	}

	@Test
	public void gpsFixesGiveDistanceAndLocationAndInaccurateFixIsDropped() {
		gpsEnabled(true);
		ArrayList<ActiveSensor> sensors = SensorList.getInstance(app).getEnabledSensors();
		newReader().setGPSAccuracyFilter(20);
		assertEquals(NetDataReader.NDR_SUCCESS, reader.start(sensors));
		fix(40.0, 5, 1000);
		fix(40.001, 5, 11000);        // about 111 m north
		fix(41.0, 100, 21000);        // over the accuracy filter
		reader.requestDeviceData();
		float miles = 0;
		LocationItem last = null;
		for (DeviceItem item : items) {
			if (item instanceof LocationItem) {
				last = (LocationItem) item;
				miles += last.getDataValue();
			}
		}
		assertEquals(0.069, miles, 0.002);
		assertEquals(40.001, last.getCurrentCoordinate().getLatitude(), 1e-6);
		assertTrue(last.distanceActive);
		assertTrue(last.getSensor().hasConnectionState());
	}

	@Test
	public void startReportsNoSensorsAndGpsOff() {
		SensorList list = SensorList.getInstance(app);
		ArrayList<ActiveSensor> sensors = list.getEnabledSensors();
		list.setSensorEnabled(sensors.get(0), false);
		assertEquals(NetDataReader.NDR_ERROR_NO_SENSORS_ENABLED, newReader().start(list.getEnabledSensors()));

		gpsEnabled(false);
		assertEquals(NetDataReader.NDR_ERROR_DEVICE_NOT_READY, reader.start(sensors));
		assertFalse(sensors.get(0).getIsActive());
		assertTrue(sensors.get(0).getSensorErrorInfo().length() > 0);
	}

	@Test
	public void simulationSendsHeartRateAndSpeed() throws InterruptedException {
		DeviceConfig.getInstance(app).setSimulationMode(true);
		SensorList list = SensorList.getInstance(app);
		list.setSensorEnabled(list.getSensors().get(1), true);
		ArrayList<ActiveSensor> sensors = list.getEnabledSensors();
		assertEquals(NetDataReader.NDR_SUCCESS, newReader().start(sensors));
		for (int i = 0; i < 750 && items.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(items.get(0) instanceof BPMItem);
		assertEquals(90f, items.get(0).getDataValue(), 0);
		assertEquals(1, items.get(0).getSensor().getType());
		assertTrue(items.get(1) instanceof SpeedItem);
		assertEquals(3f, items.get(1).getDataValue(), 0);

		// the troubleshooter's Retry: readings go on
		assertEquals(NetDataReader.NDR_SUCCESS, reader.retrySensors(sensors));
		items.clear();
		for (int i = 0; i < 750 && items.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(items.isEmpty());
	}
}
