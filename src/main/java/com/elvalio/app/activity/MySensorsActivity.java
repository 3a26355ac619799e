/*
 * Lists every sensor in the shared SensorList with a check box. Each box starts from the sensor's
 * enabled state and writes any change back at once, with no save step.
 */
package com.elvalio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elvalio.kit.sensors.ActiveSensor;
import com.elvalio.kit.sensors.SensorList;

/**
 * The sensors a workout uses: each known sensor with a switch to enable or disable it.
 */
public class MySensorsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("My Sensors");
		final SensorList sensorList = SensorList.getInstance(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		// The boxes are built once in onCreate, so the list reflects the sensors known when the
		// screen was created.
		for (final ActiveSensor sensor : sensorList.getSensors()) {
			CheckBox box = new CheckBox(this);
			box.setText(sensor.getDescription());
			box.setChecked(sensorList.isSensorEnabled(sensor));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					sensorList.setSensorEnabled(sensor, checked);
				}
			});
			layout.addView(box);
		}
		// The scroll view keeps a long sensor list reachable.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}
}
