/*
 * Maps a numeric sensor type to the drawable shown for an acquired sensor; types 3 and 5 share the
 * speed icon, and types 6 and 8 share the footpod icon.
 */
package com.elvalio.appkit.app;

import com.elvalio.app.R;

public class ElvalioSensorTypes {

	public static int getSensorIconId( int sensorType ){
		// Any type outside 1 to 8 keeps this 0, meaning no resource.
		int resId = 0;

		switch ( sensorType ){
			case 1:
				resId = R.drawable.sensor_acquisition_heart;
				break;
			case 2:
				resId = R.drawable.sensor_acquisition_cadence;
				break;
			case 3:
				resId = R.drawable.sensor_acquisition_speed;
				break;
			case 4:
				resId = R.drawable.sensor_acquisition_power;
				break;
			case 5:
				resId = R.drawable.sensor_acquisition_speed;
				break;
			case 6:
				resId = R.drawable.sensor_acquisition_footpod;
				break;
			case 7:
				resId = R.drawable.sensor_acquisition_location;
					break;
			case 8:
				resId = R.drawable.sensor_acquisition_footpod;
				break;
		}

		return resId;
	}
}
