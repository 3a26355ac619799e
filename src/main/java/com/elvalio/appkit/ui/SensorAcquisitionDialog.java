/*
 * Shows one row per active sensor of a workout and polls the sensors once a second until all have
 * connected or 40 seconds have passed. setWorkout builds the rows and starts a Timer whose task
 * hops onto the dialog's Handler, so updateSensorStatus touches views on that thread. When every
 * row has connected, the text turns to "Done!" and the workout is told configuration is complete
 * 2.5 seconds later. At 40 seconds, each shown sensor is troubleshot instead and the result is
 * passed to the workout. forceStop, reached from onStop and back press, cancels the timer and
 * dismisses.
 */
package com.elvalio.appkit.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.appkit.app.ElvalioSensorTypes;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.sensors.ActiveSensor;
import com.elvalio.kit.sensors.SensorTroubleshooter;
import com.elvalio.kit.workout.ActiveWorkout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SensorAcquisitionDialog extends Dialog {
	private static final String TAG = "SensorAcquisitionDialog";

	private LayoutInflater inflater;
	private LinearLayout sensorsLayout;
	/**
	 * Filled in the same order as sensorsForLayout, so index i in both lists is the same sensor;
	 * updateSensorStatus depends on that pairing.
	 */
	private ArrayList<LinearLayout> childLayouts = new ArrayList<LinearLayout>();
	private TextView tv;
	
	private ArrayList<ActiveSensor> sensorsForLayout;
	
	private ActiveWorkout workout;
	
	Date sensorSearchStart;
	Timer sensorSearchTimer = new Timer();
	TimerTask timerTask;
	
	/**
	 * Set once either ending is reached; from then on, timer ticks do nothing.
	 */
	boolean isAcquisitionFinished;

	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the dialog.
	 */
	private Handler mHandler = new Handler();
	
	public SensorAcquisitionDialog(Context context) {
		super(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Not cancelable until initDialog has built the content, which turns it on.
		setCancelable( false );
	}
	
	public SensorAcquisitionDialog(Context context, int theme) {
		super(context, theme);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setCancelable( false );

	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// forceStop stops the polling timer; onStop does the same for every other dismissal.
		this.forceStop();
	}

	@Override
	protected void onStop(){
		super.onStop();
		this.forceStop();
	}
	
	public void initDialog() {

		setContentView( R.layout.sensor_init_dialog );
		sensorsLayout = (LinearLayout) findViewById(R.id.sensors_layout);
		
		sensorsForLayout = new ArrayList<ActiveSensor>();		
		// Copied into a new list so the indoor filter below removes rows only from the dialog, not
		// from the workout's list.
		sensorsForLayout.addAll( workout.getActiveSensors() );
		for( int i=0; i < sensorsForLayout.size(); i++ ){
			ActiveSensor sensor = sensorsForLayout.get( i );
			// location sensor is not shown for indoor workouts
			if ( sensor.getType() == 7 && workout.isLocationIndoors() ){
				sensorsForLayout.remove( sensor );
			}
		}
		
		for ( ActiveSensor sensor : sensorsForLayout ) {

			LinearLayout childLayout = (LinearLayout) inflater.inflate( R.layout.acquisition_dialog, null );
			childLayouts.add( childLayout );
			TextView sensorText = (TextView) childLayout.findViewById(R.id.sensor_text);
			sensorText.setText( sensor.getDescription() );
			sensorsLayout.addView( childLayout );

		}		
		
		tv = new TextView(getContext());
		tv.setText("Sensor acquisition usually takes\nless than 60 seconds.");
		tv.setTextColor(Color.parseColor("#FF8000"));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize( TypedValue.COMPLEX_UNIT_SP, 14 );
		sensorsLayout.addView( tv );

		setTitle("Acquiring Sensors");
		setCancelable( true );

		sensorSearchStart = new Date();
		// Delay 0 and period 1000 ms: the first tick runs at once, then one runs each second on
		// the Timer's own thread, which is why each tick is posted to mHandler.
		sensorSearchTimer.schedule( timerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.post( new Runnable() {
					@Override
					public void run() {
						// After acquisition finishes or the troubleshooter runs, the timer keeps
						// firing, but this check turns each tick into a no-op until forceStop.
						if ( !isAcquisitionFinished ){
							updateSensorStatus();							
						}
					}
				});
			}
		}, 0, 1000);
		
	}
	
	public void forceStop(){
		
		if ( this.timerTask != null ){
			this.timerTask.cancel();
			this.timerTask = null;
		}

		if ( this.sensorSearchTimer != null ){
			// The fields are nulled after cancelling, so a second call, such as onStop after
			// onBackPressed, skips straight to the dismiss check.
			this.sensorSearchTimer.purge();
			this.sensorSearchTimer.cancel();
			this.sensorSearchTimer = null;
		}

		if ( this.isShowing() ){
			this.dismiss();
		}
	}
	
	public void setWorkout( final ActiveWorkout workout ){
		this.workout = workout;
		// initDialog reads workout, so this setter is what builds the rows and starts the polling.
		initDialog();
	}
	
	public void updateSensorStatus(){
		// Whole seconds, truncated: 39,999 ms gives 39, so the 40-second branch starts on the
		// first tick at or after 40,000 ms.
		long sensorSearchSecondsElapsed = (System.currentTimeMillis() - sensorSearchStart.getTime()) / 1000;
		DebugLog.i(TAG, "updateSensorStatus: time of search = " + sensorSearchSecondsElapsed + " second(s)" );
		/*
		 * After 40 seconds, run the troubleshooter over all sensors
		 */
		if ( sensorSearchSecondsElapsed >= 40 ){
			// This runs once, from 40 seconds on, and the rows are no longer updated.
			isAcquisitionFinished = true;
			SensorTroubleshooter error = new SensorTroubleshooter();
			for ( ActiveSensor sensor : sensorsForLayout ) {
				error.troubleshoot( sensor );
			}
			if ( workout != null ){
				workout.troubleshootSensors( error );	
			}
		}
		else {
			boolean endAcquisition = true;
			for ( int i=0; i < sensorsForLayout.size(); i++ ) {
	
				ActiveSensor sensor = sensorsForLayout.get( i );            
				LinearLayout childLayout = childLayouts.get(i);
				ProgressBar pb = (ProgressBar) childLayout.findViewById(R.id.sensor_progress);
				ImageView img = (ImageView) childLayout.findViewById(R.id.sensor_image);
	
				// A sensor counts as connected only if it has a connection state and has not
				// dropped; any other row keeps its spinner and holds back the end.
				if ( !sensor.hasConnectionState() || (sensor.hasConnectionDropped()) ) {
					pb.setVisibility( View.VISIBLE );
					img.setVisibility( View.GONE );
					endAcquisition = false;
				}
				else {   					
					pb.setVisibility( View.GONE );
					img.setVisibility( View.VISIBLE );
					int sensorIcon = ElvalioSensorTypes.getSensorIconId( sensor.getType() );
					img.setImageResource( sensorIcon );
				}            
			}
			 
			if ( endAcquisition ) {
	
				isAcquisitionFinished = true;
			
				tv.setText("Done!");
				tv.setTextSize( TypedValue.COMPLEX_UNIT_SP, 24 );
	
				// Runs 2.5 seconds later on the handler, leaving the "Done!" text visible before
				// the workout moves on.
				mHandler.postDelayed( new Runnable() {
					@Override
					public void run() {
						if ( workout != null ){
							DebugLog.i(TAG, "Calling sensor config complete from acqusition view");
							workout.sensorConfigurationComplete(); 
						}
					}
				}, 2500);				
				
			}
			
		}
	}

}
