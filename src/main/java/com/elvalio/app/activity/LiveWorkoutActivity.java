/*
 * Runs the screen for a live workout: it takes the workout already held by WorkoutManager, walks
 * the user through the pre-start checks, records the session and hands it off for saving. Starting
 * is a chain of dialogs and callbacks. checkSimulationMode leads to validateSensors, then to
 * startActivity, which opens sensor acquisition, shows a sensor error, or goes to a five-second
 * countdown that ends in startWorkout. While recording, the activity is the workout's listener: it
 * feeds snapshots and lap alerts into WorkoutView, and a slide or double tap on the slider pauses
 * into a dialog offering resume, recovery or end. endActivity closes out the workout, adds it to
 * WorkoutHistory and runs SaveWorkoutTask, whose callbacks show the result screens; cancelActivity
 * instead stops the service, cancels the workout and finishes. The flags isCancelling and
 * isCountDownCanceled are shared by these paths so a cancelled or already started workout is not
 * started again.
 */
package com.elvalio.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import com.elvalio.app.R;
import com.elvalio.app.app.ElvalioAppAnalytics;
import com.elvalio.app.service.WorkoutService;
import com.elvalio.app.view.WorkoutLiveRecoveryView;
import com.elvalio.app.view.WorkoutView;
import com.elvalio.app.widgets.WorkoutAlert;
import com.elvalio.app.widgets.WorkoutButtonsWidget;
import com.elvalio.app.widgets.WorkoutCountdownAlert;
import com.elvalio.appkit.ui.SensorAcquisitionDialog;
import com.elvalio.kit.account.ElvalioAppPrivileges;
import com.elvalio.kit.achievements.Achievement;
import com.elvalio.kit.achievements.AchievementList;
import com.elvalio.kit.app.AppAnalyticsManager;
import com.elvalio.kit.asynctasks.SaveWorkoutTask;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.development.DeviceConfig;
import com.elvalio.kit.profile.WorkoutProfile;
import com.elvalio.kit.sensors.ActiveSensor;
import com.elvalio.kit.sensors.SensorList;
import com.elvalio.kit.sensors.SensorTroubleshooter;
import com.elvalio.kit.sensors.device.NetDataReader;
import com.elvalio.kit.util.AlertUtil;
import com.elvalio.kit.util.SoundUtil;
import com.elvalio.kit.voice.VoiceFeedback;
import com.elvalio.kit.workout.ActiveWorkout;
import com.elvalio.kit.workout.ActiveWorkoutBackup;
import com.elvalio.kit.workout.ActiveWorkoutListener;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.WSplit;
import com.elvalio.kit.workout.WorkoutHistory;
import com.elvalio.kit.workout.WorkoutManager;
import com.elvalio.kit.workout.WorkoutTypeDef;
import com.google.android.maps.MapActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The workout registers this activity as its listener in startActivity, and SaveWorkoutTask
 * reports to it in endActivity, so most public methods here are called back by those objects
 * rather than by the UI.
 */
public class LiveWorkoutActivity extends MapActivity implements ActiveWorkoutListener, SaveWorkoutTask.SaveWorkoutTaskInterface
{
    public static final int CHECK_IF_WORKOUT_LAUNCHED = 253;
    public static final int WORKOUT_LAUNCHED = 254;
	/**
	 * Request code for MySensorsActivity; its result rebuilds the views and reruns startActivity
	 * in onActivityResult.
	 */
	private static final int MY_SENSORS_REQUEST_CODE = 0;
	/**
	 * Request code for InWorkoutSettingsActivity; its result can close the current lap with a
	 * manual lap.
	 */
	private static final int IN_WORKOUT_SETTINGS_REQUEST_CODE = 1;
	private static final String TAG = "WorkoutActivity";
	
    private ActiveWorkout activeWorkout = null;
	SensorAcquisitionDialog sensorDialog;
	/**
	 * Set by cancelActivity and never cleared, so a countdown tick or delayed start that runs
	 * afterwards cannot start the workout.
	 */
	private boolean isCancelling;
	/**
	 * True between onResume and onPause, and set again when the settings screen returns during
	 * recording; lap alerts are shown only while it is set.
	 */
	private boolean activityForegroundShowWorkoutAlerts;
	
	private WorkoutView wv;
	private WorkoutTypeDef workoutType;
	
	Dialog pauseDialog;
	/**
	 * Set once the user confirms pausing an assessment, so later pauses of the same workout skip
	 * the confirmation.
	 */
	private boolean assessmentInvalidated;
	
	PowerManager pm;
	/**
	 * Partial wake lock acquired in startWorkout and released in endActivity, or in onDestroy if
	 * it is still held then.
	 */
	PowerManager.WakeLock wl;
	
	private WorkoutButtonsWidget wbw ; 
	private SeekBar slideWidget;
	private GestureDetector gestureDetectorForDoubleTap;
	WorkoutCountdownAlert countDownAlert;
	/**
	 * While true, countDownToStart returns at once, so a tick already posted to countDownHandler
	 * ends the chain instead of advancing it.
	 */
	private boolean isCountDownCanceled;
	/**
	 * Created with the activity, so posted countdown ticks run on the UI thread, where the
	 * countdown dialog can be updated.
	 */
	private Handler countDownHandler = new Handler();
	/**
	 * Kept so reestablishedConnectionDuringWorkout can dismiss the dialog that
	 * lostConnectionDuringWorkout showed.
	 */
	ProgressDialog lostConnectionAlert;
	/**
	 * Last lap alert shown; onPause ends it when the activity leaves the foreground.
	 */
	private WorkoutAlert workoutAlert;
	
	private SaveWorkoutTask saveWorkoutTask;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.workout);
        
		AppAnalyticsManager.getInstance(getApplication()).startTrackingActivity(this.getClass().getSimpleName());
		
		// keep the screen awake during the workout
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        pm = (PowerManager)getSystemService(POWER_SERVICE);
        // Created here but acquired only when recording starts, so a screen that is opened and
        // then cancelled before the start never holds the CPU awake.
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

        // Initialize Device Config
        DeviceConfig.getInstance(getApplicationContext());   
        
        // Get the Active Workout set by WorkoutManager
        WorkoutManager workoutManager = WorkoutManager.getInstance(this);

		// Expects WorkoutManager to already hold the workout to run. The type definition read from
		// it selects the pages built below and names the analytics pages.
		activeWorkout = workoutManager.getActiveWorkout();
		workoutType = activeWorkout.getWorkoutTypeDef();
	
		activityForegroundShowWorkoutAlerts = true;
		// The workout view and the controls are set up before checkSimulationMode opens the first
		// dialog, because every later step and listener callback uses wv and wbw.
		wv = (WorkoutView)findViewById(R.id.workout_view);
		wv.setWorkout(activeWorkout);
		wv.createViewsForWorkoutType(workoutType, WorkoutView.MODE_LIVE);
		
		// instantiate all the workout controls (Slider, Start button, Cancel button)
		createWorkoutControls();
		
		// instantiate gestureDetector for double-tap events
	    gestureDetectorForDoubleTap = new GestureDetector(this, new HandleDoubleTapGesture());


		// Perform all the pre workout checks [Simulation / Sensors / Countdown]
		checkSimulationMode();
    }

    @Override
    protected boolean isRouteDisplayed() 
    {
        // Required by MapActivity; reports that the map content shows a route.
        return true;
    }


	@Override
	public void onResume()
	{	
		// Profile for this workout type. If its voice settings changed while another screen was
		// open, the change is passed to the workout and the flag is cleared, so it is applied once
		// and not again on the next resume.
		WorkoutProfile vProfile = WorkoutProfile.getInstance(getApplicationContext(), workoutType.getWorkoutType());
		if(vProfile.isVoiceProfileChanged())
		{
			vProfile.setVoiceProfileChanged(false);
			activeWorkout.voiceTriggerSettingsChanged();
		}
		
		super.onResume();
		
		activityForegroundShowWorkoutAlerts = true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		activityForegroundShowWorkoutAlerts = false;
		
		if (workoutAlert != null)
			workoutAlert.end();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}

	// Called when the system detects that memory is running low.
	@Override
	public void onLowMemory(){
		DebugLog.i(TAG, "SYSTEM IS RUNNING LOW ON MEMORY!");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The lock is released here too, because cancelActivity finishes without releasing it when
		// a workout has already started.
		AppAnalyticsManager.getInstance().finishTrackingActivity(this.getClass().getSimpleName());
		if(wl.isHeld())
			wl.release();
		pm = null;
		wl = null;
		// Closes every pager item of the workout view when the screen is destroyed.
		if(wv != null && wv.getViewPagerAdapter() != null)
			wv.getViewPagerAdapter().closeAllItems();
	}

	
	@Override
	public void onBackPressed()
	{
		// Back cancels only when the workout is neither recording nor paused. During a workout it
		// shows how to pause instead, and in recovery it is ignored, so recovery is left through
		// its Cancel or Done button.
		if(isWorkoutInProgress() && !activeWorkout.isInRecovery())
			AlertUtil.show(LiveWorkoutActivity.this, "Back Button", "To end the workout, touch the heart icon on bottom left of screen, and slide it to the pause symbol.", null);
		else if(!activeWorkout.isInRecovery())
			cancelActivity();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		DebugLog.i(TAG, "onActivityResult: request = " + requestCode + " : resultCode = " + resultCode);
		
		switch(requestCode) 
		{
			case MY_SENSORS_REQUEST_CODE:
				// After MySensorsActivity returns, the pages are rebuilt for the current sensor
				// setup and the start sequence resumes at startActivity, skipping the simulation
				// and sensor checks already passed.
				wv.createViewsForWorkoutType(workoutType, WorkoutView.MODE_LIVE);
				startActivity();
				break;
			case IN_WORKOUT_SETTINGS_REQUEST_CODE:
				// Settings results matter only while recording. A resultCode of 0,
				// RESULT_CANCELED, does nothing, and RESULT_LAP closes the current lap as a manual
				// lap.
				if (activeWorkout.isRecording())
				{
					activityForegroundShowWorkoutAlerts = true;
					
					if (resultCode != 0)
					{
						if (resultCode == InWorkoutSettingsActivity.RESULT_LAP) // Lap button Pressed 
						{
							DebugLog.i(TAG, "Lap Button Result Code Received");
							activeWorkout.startNewLapWithLapType(WSplit.LAP_TYPE_MANUAL);
						}
					}
				}
				break;	
		}	
	}
	
	
	/**
	 * Second step of the start sequence. With no sensors enabled, the user chooses between timing
	 * only (startActivity) and MySensorsActivity. With a heart sensor but no sensor privilege, the
	 * choice is upgrading, which finishes this screen, or continuing. Otherwise startActivity runs
	 * at once.
	 */
	void validateSensors()
	{
		SensorList sensorList = SensorList.getInstance(getApplicationContext());
		
		if (!sensorList.areAnySensorsEnabled())
		{
			// alert user that no sensors are configured
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setCancelable(false);
			builder.setTitle("No Sensors Configured");
			builder.setMessage("There are no sensors or location services available. Would you like to continue using Elvalio to time your workouts?")
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() 
			       {
			           public void onClick(DialogInterface dialog, int id) 
			           {
			                dialog.dismiss();
			                startActivity();
			           }
			       })
			       .setNegativeButton("My Sensors", new DialogInterface.OnClickListener() 
			       {
			           public void onClick(DialogInterface dialog, int id) 
			           {
			                dialog.dismiss();			                
			                
			                Intent mIntent = new Intent(getApplicationContext(), MySensorsActivity.class);
			                startActivityForResult(mIntent, MY_SENSORS_REQUEST_CODE);
			           }
			       });
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		else if ((sensorList.isHeartSensorEnabled()) && (!ElvalioAppPrivileges.isSensorsEnabled(this)))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle("Sensor Error:");
			builder.setMessage("Sensor paired. Please upgrade to enable sensors in workouts.")
			
				   .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() 
				   {
			           public void onClick(DialogInterface dialog, int id) 
			           {
			                // open upgrade choices and close this activity
			        	   dialog.dismiss();                		
		                   Intent mIntent = new Intent(getApplicationContext(), MyUpgradesActivity.class);
		                   startActivity(mIntent);
		                   finish();
			           }
				   })
				   
			       .setNegativeButton("Continue Anyway", new DialogInterface.OnClickListener() 
			       {
			           public void onClick(DialogInterface dialog, int id) 
			           {
			        	   	dialog.dismiss();
			                startActivity();
			           }
			       });
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			startActivity();
		}
		
	}

	/**
	 * Third step: prepares the workout and registers this activity as its listener, and the
	 * returned code picks the next step.
	 */
	void startActivity()
	{
	    activeWorkout.initWorkoutStart();

		int awRC;
		
		DebugLog.d(TAG, "startActivity(): new workout, calling startWorkoutWithListener");
		awRC = activeWorkout.startWorkoutWithListener(this);
		
		// 0: sensors must be acquired, -1: error, -2: ready to count down
		if (awRC == NetDataReader.NDR_SUCCESS)
		{	
			// Sensors still have to connect. The acquisition dialog is closed from
			// sensorConfigurationComplete, sensorsNeverConnectedForWorkout, troubleshootSensors or
			// cancelActivity.
			startSensorAcquisition();
		}
		else if (awRC == NetDataReader.NDR_ERROR_DEVICE_NOT_READY)
		{	
			// The workout is cancelled before the error dialog appears. The dialog's Continue
			// Anyway runs startActivity again, which calls initWorkoutStart afresh.
			activeWorkout.cancelWorkout();
			showSensorErrorAlert();	
		}
		else if (awRC == NetDataReader.NDR_ERROR_NO_SENSORS_ENABLED)
		{
			startCountdownAlert();
		}
	}

	/**
	 * Final start step, reached from the Start button or the end of the countdown. Example: with
	 * heart and GPS sensors both enabled and page name P, the tracked page is
	 * /Start_Workout_<P>_SENSOR_TYPE_BPM_SENSOR_TYPE_GPS; with neither, it is just
	 * /Start_Workout_<P>.
	 */
	void startWorkout()
	{	
		String startAnalytics = String.format("/Start_Workout_<%s>", workoutType.getAnalyticsPageName());
		if (SensorList.getInstance(getApplicationContext()).isHeartSensorEnabled())
			startAnalytics = startAnalytics + "_SENSOR_TYPE_BPM";
		if (SensorList.getInstance(getApplicationContext()).isGPSSensorEnabled())
			startAnalytics = startAnalytics + "_SENSOR_TYPE_GPS";
			
		AppAnalyticsManager.getInstance().trackPageView(startAnalytics);
		
		
		// Begin Workout Service (independent of activity)...
		Intent i=new Intent(this,WorkoutService.class);
		// The service gets the workout type under the same ViewType key that the settings screen
		// receives.
		i.putExtra("ViewType", workoutType.getWorkoutType());

		startService(i);
        
		// keep the CPU running during the workout
        DebugLog.i(TAG, "startingWakeLock");
        // Acquired without a timeout, so it stays held until endActivity or onDestroy releases it.
        wl.acquire();
		
		startRecording();
				
		// setup UI for workout
		wbw.getInitialLayout().setVisibility(View.GONE);
		
		// The slider becomes visible only now; releasing it far enough, or double-tapping it,
		// pauses the workout.
		slideWidget.setVisibility(View.VISIBLE);
		slideWidget.setOnSeekBarChangeListener(new onSliderListener());
		// Touches go to the double-tap detector first. When it reports an event as unhandled, the
		// SeekBar still receives it, so ordinary dragging keeps working.
		slideWidget.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				   return gestureDetectorForDoubleTap.onTouchEvent(event);
				}
			});
	}

	/**
	 * Called only from startWorkout; stopRecording is its counterpart, called from endActivity.
	 */
	void startRecording()
	{
		activeWorkout.setWorkoutStarted();
		activeWorkout.startRecording();
	}
	

	void stopRecording()
	{
		activeWorkout.stopWorkout();
		activeWorkout.stopRecording();
	}

	
	void startSensorAcquisition()
	{
		// Each call creates a new dialog, including Retry from troubleshooting and help, and the
		// field keeps only the latest one for closeSensorDialog.
		sensorDialog = new SensorAcquisitionDialog(this, R.style.workout_dialog_theme);
		sensorDialog.setWorkout(activeWorkout);
		sensorDialog.show();
	}

	void callActiveWorkoutResume()
	{
		activeWorkout.resumeWorkout();
	}

	void callActiveWorkoutPause()
	{
		activeWorkout.pauseWorkout();
	}	
	
	/**
	 * Switches the button row to recovery mode and has the workout view set up its recovery
	 * display.
	 */
	public void onBeginRecovery()
	{
		setWorkoutControlsInRecoveryMode();
		wv.setUpForRecovery();
	}
	
	/**
	 * Relies on the first pager view being a WorkoutLiveRecoveryView, since the cast throws
	 * ClassCastException otherwise. Once recovery completes, Cancel becomes Done, and both of them
	 * end and save the workout through endActivity.
	 */
	public void onEndRecovery()
	{
		((WorkoutLiveRecoveryView)wv.getViewPagerAdapter().getViews()[0]).onRecoveryComplete();
		wbw.getCancelButton().setText("Done");
		wbw.setCancelOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				endActivity();
			}
		});
	}	 
	
	/**
	 * Abandons the workout: nothing here adds it to history or saves it. isCancelling is set
	 * first, so a countdown tick or posted start still pending cannot start the workout
	 * afterwards.
	 */
	void cancelActivity()
	{
		DebugLog.i(TAG, "cancelActivity()");
		
		isCancelling = true;
		
		// hide CountDown Alert
		dismissCountdownAlert();
		
		closeSensorDialog();	        // kill select sensor dialog
		
		// Stop Workout Service (independent of activity)...
		Intent i=new Intent(this,WorkoutService.class);
		stopService(i);

		activeWorkout.cancelWorkout();
	
		finish();

	}

	/**
	 * Ends a started workout and hands it to SaveWorkoutTask, whose callbacks onSaveStarted,
	 * onSaveFinished and onSaveError carry on from here. The order is: analytics; release sound,
	 * service and wake lock; close out the data; stop recording; add to history; then save.
	 */
	void endActivity()
	{
		DebugLog.i(TAG, "endActivity()");

		addEndActivityAnalytics();
		
		SoundUtil.releaseInstance();
		
		DebugLog.i(TAG, "Stopping Workout Service");
		// Stop Workout Service (independent of activity)...
		Intent i=new Intent(this,WorkoutService.class);
		stopService(i);
		
		DebugLog.i(TAG, "endingWakeLock");
    	if(wl.isHeld())
    		wl.release();
		
		// A workout ended while in recovery gets no closing snapshot or final lap.
		if (!activeWorkout.isInRecovery())
		{
			activeWorkout.recordAndAddSnapshot();  // ensures we have one last snapshot
			activeWorkout.startNewLapWithLapType(WSplit.LAP_TYPE_FINAL); // add final lap
		}
		
		stopRecording();

		// Added to history before saving starts, so it is in WorkoutHistory even if the save later
		// reports an error.
		WorkoutHistory.getInstance(getApplicationContext()).addWorkout(activeWorkout);
		
		// The task reports its progress and result back through this activity's
		// SaveWorkoutTaskInterface methods.
		saveWorkoutTask  = (SaveWorkoutTask)new SaveWorkoutTask(getApplicationContext(), this, activeWorkout).execute();
	}
	

	/**
	 * Called after a successful save. It closes the backup file, opens the saved workout in
	 * WorkoutViewer, opens NewAchievementMetActivity on top if any all-time achievement links to
	 * this workout, and then finishes this screen.
	 */
	void showWorkoutComplete()
	{
		ActiveWorkoutBackup.closeWorkoutBackupFile(getApplicationContext(), activeWorkout);
		
	    // Show Workout Details
	    WorkoutViewer.launch(this, activeWorkout.getWorkoutId());
	    
	    // Show Achievements and any new achievements
		AchievementList achievements = AchievementList.getInstance(this);
		
		// Achievements are re-evaluated first, so ones earned by this workout are found by the
		// lookup below.
		achievements.evaluateForPeriod(AchievementList.AchievementPeriod.ACHIEVEMENTS_PERIOD_ALLTIME);
		
		ArrayList <Achievement> workoutRelatedAchievements = 
				achievements.getAchievementsForWorkout(activeWorkout.getWorkoutId(), AchievementList.AchievementPeriod.ACHIEVEMENTS_PERIOD_ALLTIME, false);
		
		if (workoutRelatedAchievements.size() > 0)
		{
			Intent showAchievementMet = new Intent(this, NewAchievementMetActivity.class);
			showAchievementMet.putExtra("workoutId", activeWorkout.getWorkoutId());
			showAchievementMet.putExtra("workoutType", activeWorkout.getWorkoutType());
			this.startActivity(showAchievementMet);
		}
		
		finish();
	}
	
	/**
	 * Mirrors the start page name: /End_Workout_<P>, plus _SENSOR_TYPE_BPM and/or _SENSOR_TYPE_GPS
	 * for the sensors enabled at the end, followed by the user activity status.
	 */
	void addEndActivityAnalytics()
	{
		//
		// part of the analytics page name are dependant on the workout activity
		//
		
		String endAnalytics = String.format("/End_Workout_<%s>", workoutType.getAnalyticsPageName());

		if (SensorList.getInstance(this).isHeartSensorEnabled())
			endAnalytics = endAnalytics + "_SENSOR_TYPE_BPM";
		if (SensorList.getInstance(this).isGPSSensorEnabled())
			endAnalytics = endAnalytics + "_SENSOR_TYPE_GPS";
			
		AppAnalyticsManager.getInstance().trackPageView(endAnalytics);
		
		ElvalioAppAnalytics.trackUserActivityStatus(getApplicationContext(), activeWorkout);
	}
	
	
	boolean isWorkoutActive()
	{
		return activeWorkout.isActive();
	}
	

	/**
	 * Returns null when the workout is not active, so callers must check the result.
	 */
	ActiveWorkout getWorkoutIfActive()
	{
		ActiveWorkout aw = null;
		
		if (isWorkoutActive())
			aw = activeWorkout;
		
		return aw;
	}
	
	boolean isWorkoutRecording()
	{
		return activeWorkout.isRecording();
	}
	
	boolean isWorkoutPaused()
	{
		return activeWorkout.isWorkoutPaused();
	}
	
	/**
	 * True in both the recording and paused states; onBackPressed uses it to choose between
	 * warning and cancelling.
	 */
	boolean isWorkoutInProgress()	// is recording OR paused
	{
		if ((isWorkoutRecording()) || (isWorkoutPaused()))
			return true;
		
		return false;
	}

	
	/**
	 * First step of the start sequence, called from onCreate. In simulation mode the user must
	 * acknowledge the warning or turn simulation off, and both buttons continue to
	 * validateSensors. The dialog cannot be cancelled, so the sequence goes on only through one of
	 * those buttons.
	 */
	void checkSimulationMode()
	{
		if (DeviceConfig.getInstance(getApplicationContext()).isSimulationMode())
		{
			// warn user that simulation mode is enabled
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setCancelable(false);
			builder.setTitle("Warning:");
			builder.setMessage("Simulation Mode is Enabled")
			
			       .setPositiveButton("Continue", new DialogInterface.OnClickListener() 
			       {
			           public void onClick(DialogInterface dialog, int id) 
			           {
			        	   	dialog.dismiss();			        	   	
			                validateSensors();
			           }
			       })
			       .setNegativeButton("Disable", new DialogInterface.OnClickListener() 
			       {
			           public void onClick(DialogInterface dialog, int id) 
			           {
			        	    dialog.dismiss();		        	    
				   			DeviceConfig.getInstance(getApplicationContext()).setSimulationMode(false);
			                validateSensors();
			           }
			       });
			
			AlertDialog alert = builder.create();
			alert.show();
		}	
		else
		{
			validateSensors();
		}
	}
	
	
	/**
	 * Wires the pre-start controls: Start calls startWorkout directly, Cancel abandons the
	 * workout, and the preferences button opens in-workout settings. The slider stays invisible
	 * until startWorkout shows it.
	 */
	void createWorkoutControls()
	{
		wbw = (WorkoutButtonsWidget)findViewById(R.id.workout_buttons_widget);
		slideWidget = wbw.getWidget();
		
		slideWidget.setVisibility(View.INVISIBLE);
		
		wbw.setStartOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				startWorkout();
			}
		});
		
		wbw.setCancelOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				AppAnalyticsManager.getInstance().trackPageView(String.format("/Cancel_<%s>", workoutType.getAnalyticsPageName()));
				cancelActivity();
			}
		});
		
		wbw.setPrefOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The workout type is sent as ViewType; the result comes back in onActivityResult
				// under IN_WORKOUT_SETTINGS_REQUEST_CODE.
				Intent i = new Intent(LiveWorkoutActivity.this, InWorkoutSettingsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("ViewType", workoutType.getWorkoutType());
				i.putExtras(bundle);
				startActivityForResult(i, IN_WORKOUT_SETTINGS_REQUEST_CODE);
			}
		});
	}
	
	/**
	 * Restores the button row for recovery with only Cancel visible, and rebinds Cancel to end and
	 * save the workout instead of cancelling it.
	 */
	void setWorkoutControlsInRecoveryMode()
	{
		slideWidget = wbw.getWidget();
		
		slideWidget.setVisibility(View.INVISIBLE);
		
		wbw.getInitialLayout().setVisibility(View.VISIBLE);
		wbw.getStartButton().setVisibility(View.GONE);
		wbw.getCancelButton().setVisibility(View.VISIBLE);
		
		wbw.setCancelOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				AppAnalyticsManager.getInstance().trackPageView(String.format("/CancelRecovery_<%s>", workoutType.getAnalyticsPageName()));
				endActivity();
			}
		});
	}
	
	/**
	 * Dismisses the lost-connection dialog if one is showing, and clears the field so a later call
	 * does nothing.
	 */
	public void reestablishedConnectionDuringWorkout() 
	{
		if(lostConnectionAlert != null)
		{
			lostConnectionAlert.dismiss();
			lostConnectionAlert = null;	
		}
	}
	
	public void lostConnectionDuringWorkout(ActiveSensor sensor) 
	{
		DebugLog.i(TAG, "lostConnectionDuringWorkout()");
		
		// Only a recording workout shows the dialog; a connection lost while paused or before the
		// start is only logged.
		if(activeWorkout.isRecording())
		{			
			lostConnectionAlert = new ProgressDialog(this);
			// Not cancellable, so it closes only through its own button, where one is set, or
			// through reestablishedConnectionDuringWorkout.
			lostConnectionAlert.setCancelable(false);
			
			String title = "";
			String info = "";
			
			// connection types: 2 Polar Wearlink+, 5 Zephyr HxM, 3 BLE heartbelt
			if(sensor.getConnectionType() == 2)
			{
				title = "Trying to Re-establish Sensor Connection";
				info = "Polar Wearlink+ is having some trouble with the connection. Please make sure the electrodes are moist.";
				info += "\n\nUpon Successful Connection. This will dismiss.";
				
				lostConnectionAlert.setButton(AlertDialog.BUTTON_POSITIVE, "Continue", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	dialog.dismiss();
				    }
				});
			}
			else if(sensor.getConnectionType() == 5)
			{
				title = "Trying to Re-establish Sensor Connection";
				info = "Zephyr HxM is having some trouble with the connection. Please make sure the electrodes are moist.";
				info += "\n\nUpon Successful Connection. This will dismiss.";
				
				lostConnectionAlert.setButton(AlertDialog.BUTTON_POSITIVE, "Continue anyway", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				        dialog.dismiss();
				    }
				});
			}
			else if(sensor.getConnectionType() == 3)
			{
				title = "Sensor Error";
				info = "BLE Heartbelt is having some trouble with the connection. Please make sure the heartbelt electrodes are moist, and the belt is properly fitted.";
				lostConnectionAlert.setButton(AlertDialog.BUTTON_POSITIVE, "Continue anyway", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	dialog.dismiss();
				    }
				});
			}			

			lostConnectionAlert.setTitle(title);
			lostConnectionAlert.setMessage(info);
			lostConnectionAlert.show();
		}
	}
	
	public void onActiveWorkoutSnapshot(WSnapshot snap)
	{	
		// Snapshots are forwarded only while recording or in recovery, so paused periods do not
		// update the pages. The focused page index is passed along with each one.
		if(isWorkoutRecording() || activeWorkout.isInRecovery())
		{
			int page = wv.getPageChangeListener().getFocusedPage();
			wv.getViewPagerAdapter().onActiveWorkoutSnapshot(snap, page);
		}
	}
	
	public void onDataUpdate()
	{
		DebugLog.i(TAG, "onDataUpdate()");
		
		// Unlike snapshots, data updates refresh every page whatever the workout state.
		wv.getViewPagerAdapter().refreshAllViews();
	}
	
	public void showLapAlertForSplitNumber(int num, ActiveWorkout w) 
	{
		// Lap alerts are dropped while the activity is not in the foreground. The alert is kept in
		// workoutAlert so onPause can end it.
		if (activityForegroundShowWorkoutAlerts)
		{
			workoutAlert = new WorkoutAlert(this);
			workoutAlert.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			workoutAlert.setDuration(Toast.LENGTH_LONG);
			workoutAlert.setUpSplitAlert(num, w);
			workoutAlert.showLonger(3);
		}
	}
	
	/**
	 * Speed changes need no action on this screen.
	 */
	public void onSpeedResume()
	{}
	
	public void onSpeedZero()
	{}
	
	public void sensorConfigurationComplete()
	{
		// Called once all selected sensors are acquired. It closes the acquisition dialog and
		// moves on to the countdown, which runs only for quick-start workouts.
		DebugLog.i(TAG, "sensorConfigurationComplete()");
		
		closeSensorDialog();
		
		// this gets called when all selected sensors are acquired.
		startCountdownAlert();
	}
	
	public void sensorsNeverConnectedForWorkout()
	{
		// Only closes the acquisition dialog; nothing here starts the countdown or the workout.
		DebugLog.i(TAG, "sensorsNeverConnectedForWorkout()");
		
		closeSensorDialog();
	}
	

	/**
	 * Lists each inactive sensor with its error info. Example: with three sensors where the second
	 * is inactive, the loop appends its line, removes it, steps i back to 1, and then checks the
	 * sensor that was third. Continue Anyway reruns startActivity, and Close cancels the activity.
	 */
	void showSensorErrorAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle("Sensor Error:");
	
		String message = "";
		ActiveSensor sensor;
		ArrayList<ActiveSensor> activeSensors = activeWorkout.getActiveSensors();

		for (int i=0; i<activeSensors.size(); i++)
		{
			sensor = activeSensors.get(i);
			if (sensor.getIsActive() == false)
			{
				message += String.format("%s %s\n", sensor.getDescription(), sensor.getSensorErrorInfo());
				activeSensors.remove(sensor);
				i--;	// the next sensor has moved into this index
			}
		}
		
		builder.setTitle("Sensor Error:").setMessage("Details: \n" + message).setCancelable(false)
		
		       .setPositiveButton("Continue Anyway", new DialogInterface.OnClickListener() 
		       {
		           public void onClick(DialogInterface dialog, int which) 
		           {
		              	dialog.dismiss();
		              	
		              	// Reruns the start step, which prepares and registers the workout again
		              	// after startActivity cancelled it.
		              	startActivity();
		           }
		       })
		       .setNegativeButton("Close", new DialogInterface.OnClickListener() 
		       {
		           public void onClick(DialogInterface dialog, int which) 
		           {
		                dialog.dismiss();
		                
		                cancelActivity();
		           }
		       });
		
		AlertDialog alert = builder.create();
			alert.show();

	}
	
	/**
	 * Closes the acquisition dialog and offers Retry, which reopens that dialog before asking the
	 * workout to retry its sensors. Help opens helpClicked, and Continue Anyway only dismisses
	 * this dialog.
	 */
	public void troubleshootSensors(final SensorTroubleshooter error) 
	{
		DebugLog.i(TAG, "troubleshootSensors()");
		closeSensorDialog();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
			builder.setTitle(error.getSensorErrorTitle())
				
	        	   .setIcon(android.R.drawable.ic_dialog_alert)
	        	   
	               .setMessage(error.getSensorErrorMessage())
			     
	               .setPositiveButton("Retry", new DialogInterface.OnClickListener() 
	               {
		               public void onClick(DialogInterface dialog, int which) 
		               {
		            	   dialog.dismiss();
	            	   
		            	   startSensorAcquisition();
		            	   activeWorkout.retrySensors();
		               }
	               })
	               .setNegativeButton("Help", new DialogInterface.OnClickListener()
	     		   {
		      			 public void onClick(DialogInterface dialog, int which) 
		      			 {
		      				 dialog.dismiss();
							
		      				 helpClicked();
		      			 }
				   })
					
					.setNeutralButton("Continue Anyway", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				
		
		       
		builder.show();
	}	
	
	
	/**
	 * Heart-sensor help. Retry reopens the acquisition dialog; More Help opens the help screen,
	 * then cancels the workout and finishes this activity.
	 */
	void helpClicked()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setTitle("Help:")
					
	        	   .setIcon(android.R.drawable.ic_dialog_alert)
	        	   
	               .setMessage("Heart Sensors:\n If using polar wearlink+, a reset of the bluetooth adapter on your phone will generally fix the problem\n" +
	               		"To do this, go to your android settings -> wireless & network -> Bluetooth settings -> Uncheck/check Bluetooth.\n\n" +
	               		" If Scosche will not connect, try resetting the scosche armband (hold \"S\" for 5 seconds to turn off, then press S once to enable)\n" +
	               		"If there are further issues with Scosche, try resetting bluetooth as noted above.\n\n" +
	               		"Zephyr may need to be plugged into the charger if it is having trouble connecting. If battery is fully charged, try resetting bluetooth" +
	               		"as noted above.\n\n" +
	               		"For more help, please tap \"More Help\"")
			     
	               .setPositiveButton("Retry", new DialogInterface.OnClickListener() 
	               {
	            	   public void onClick(DialogInterface dialog, int which) 
	            	   {
	            		   dialog.dismiss();
	            	   
	            		   startSensorAcquisition();
	            	   }
	               })
	               .setNegativeButton("More Help", new DialogInterface.OnClickListener()
	     		   {
		      			 public void onClick(DialogInterface dialog, int which) 
		      			 {
		      				 dialog.dismiss();

		      				 Intent i = new  Intent(LiveWorkoutActivity.this, GettingStartedInfoHelpActivity.class);
		      				 LiveWorkoutActivity.this.startActivity(i);
							
		      				cancelActivity();
		      			 }
					   });
				
			builder.show();
	}
	
	/**
	 * Does nothing when no acquisition dialog has been created yet.
	 */
	void closeSensorDialog()
	{
		if (sensorDialog != null)
	    	sensorDialog.forceStop();
	}

	
	
	/**
	 * Entry point for both pause gestures. Only a routine-based assessment asks for confirmation,
	 * and only until the user has confirmed once. Every other workout, and any assessment already
	 * invalidated, goes straight to onPauseConfirmed.
	 */
	public void onPauseWorkout()
	{
		if (activeWorkout.getRoutineDef() != null)		// is an assessment or other routine-based workout
		{
			if (activeWorkout.getRoutineDef().isAssessment())
			{
				if (assessmentInvalidated)
					onPauseConfirmed();
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					
					// The positive button is labelled Cancel and keeps the workout running; the
					// negative one is Pause, which invalidates the assessment.
					builder.setTitle("Are you sure?")
							
				        	   .setIcon(android.R.drawable.ic_dialog_alert)
				        	   
				               .setMessage("Pausing an Assessment will invalidate the results.")
						     
				               .setPositiveButton("Cancel", new DialogInterface.OnClickListener() 
				               {
				                   public void onClick(DialogInterface dialog, int which) 
				                   {
				                	   dialog.dismiss();
				                	   slideWidget.setOnSeekBarChangeListener(new onSliderListener());
				                   }
				               })
				               .setNegativeButton("Pause", new DialogInterface.OnClickListener()
				     		   {
				      			 public void onClick(DialogInterface dialog, int which) 
				      			 {
				      			 	dialog.dismiss();
									assessmentInvalidated = true;
									onPauseConfirmed();
				      			 }
							   });
						
					builder.show();
				}
			}
			else
				onPauseConfirmed();
		}
		else
			onPauseConfirmed();
	}
	

	/**
	 * Pauses the workout before the dialog appears. The dialog cannot be cancelled, so the user
	 * leaves it only through Resume, Recovery or End.
	 */
	void onPauseConfirmed() 	// bring up PauseDialog
	{
		callActiveWorkoutPause();
		
		pauseDialog = new Dialog(this);
		pauseDialog.setTitle("Workout Paused");
		pauseDialog.setContentView(R.layout.pause_dialog);
		
        pauseDialog.findViewById(R.id.pause_resume).setOnClickListener(new OnClickListener()
        {
			public void onClick(View arg0) 
			{
				onResumeButton();
			}
		});
        
		// Recovery is offered only when a heart sensor is enabled; otherwise its button is hidden.
		if (SensorList.getInstance(this).isHeartSensorEnabled())
		{
			pauseDialog.findViewById(R.id.pause_recovery).setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0) 
				{
					onRecoveryButton();
				}
			});    	
		}
		else
		{
			pauseDialog.findViewById(R.id.pause_recovery).setVisibility(View.GONE);
		}
		
				
        pauseDialog.findViewById(R.id.pause_end).setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0) 
			{
				onEndWorkoutButton();
			}
		});
        
        pauseDialog.setCancelable(false);
        pauseDialog.show();
	}
	
	
	/**
	 * Attaches a new slider listener, whose originalProgress starts at 0, and resets the slider
	 * before resuming. setProgress from code is not fromUser, so the jump filter does not undo the
	 * reset.
	 */
	void onResumeButton()
	{
    	pauseDialog.dismiss();
    	
		slideWidget.setOnSeekBarChangeListener(new onSliderListener());
		slideWidget.setProgress(0);
		
		callActiveWorkoutResume();	
	}
	

	void onRecoveryButton()
	{		
		pauseDialog.dismiss();
		
		activeWorkout.beginRecovery();	
	}
	

	/**
	 * Ending from the pause dialog takes the normal save path through endActivity.
	 */
	void onEndWorkoutButton()
	{
        pauseDialog.dismiss();
        
		endActivity();
	}
	

	/**
	 * AUTO START WORKOUT COUNT DOWN
	 */
	void startCountdownAlert()
	{
		DebugLog.i(TAG, "startCountdownAlert()");
		
		// Runs only for quick-start workouts, and only while the activity is not cancelling,
		// recording has not begun and no countdown is showing, so a second call during a countdown
		// does nothing.
		if(!isCancelling && activeWorkout.isQuickStart() && !activeWorkout.isRecording() && countDownAlert == null)
		{
			countDownAlert = new WorkoutCountdownAlert(this, R.style.workout_dialog_theme);
			countDownAlert.setTapInstructionsText("Tap to Pause");
			countDownAlert.setTapListener(new CountDownGestureListener());
			countDownAlert.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					dialog.dismiss();
					dismissCountdownAlert();
				}
			});
			// Starts at 5: countDownToStart shows 5, 4, 3, 2 and 1 one second apart, then START,
			// and starts the workout 750 ms later, about 5.75 seconds in all.
			countDownAlert.setCountDownCount(5);
			countDownAlert.show();
			
			VoiceFeedback.getInstance(this).cancelAll();
			
			countDownToStart();
		}
	}
	
	/**
	 * Each call handles one tick and reschedules itself through countDownHandler, so only one
	 * chain may run at a time. The count is read, shown and spoken, then stored decremented.
	 * Example: a count of 1 shows 1 and posts the next tick; that tick reads 0, shows START,
	 * clears the tap hint and posts the start instead of another tick, leaving the count at -1.
	 */
	void countDownToStart()
	{
		DebugLog.i(TAG, String.format("countDownToStart isCountDownCanceled:%b",
				isCountDownCanceled));
		
		if(!isCountDownCanceled)
		{
			String countString;
			int countDownCount = countDownAlert.getCountDownCount();
			if(countDownCount > 0)
			{
				DebugLog.i(TAG, "countDownCount: "+countDownCount);
				countString = String.format(Locale.US, "%d", countDownCount);
				// SPEAK
				activeWorkout.getVoiceTrigger().startVoiceCountDownFrom(countDownCount);
				
				countDownHandler.postDelayed(new Runnable(){
					public void run()
					{
						countDownToStart();
					}
				}, 1000);
			}
			else
			{
				DebugLog.i(TAG, "countDownCount down to 0 in switch");
				countDownAlert.setTapInstructionsText("");
				countString = "START";

				countDownHandler.postDelayed(new Runnable(){
					public void run() 
					{
						dismissCountdownAlertAndStart();
					}
				}, 750);
			}
			countDownAlert.setDisplay(countString);
			countDownAlert.setCountDownCount(countDownCount-1);
		}
	}

	
	/**
	 * Sets isCountDownCanceled so any tick already posted ends when it runs, then stops the spoken
	 * countdown and closes the dialog if one is showing.
	 */
	void dismissCountdownAlert()
	{
		DebugLog.i(TAG, String.format("dismissAutostartCountdownAlert activeWorkout isRecording:%b",
				activeWorkout.isRecording()));
		
		isCountDownCanceled = true;
		
		activeWorkout.getVoiceTrigger().stopVoiceCountDown();
		
		// hide CountDown Alert
		if (countDownAlert != null)
		{
			countDownAlert.forceStop();
			countDownAlert = null;
		}
	}

	/**
	 * Can run twice for one countdown, for example after a double tap in the 750 ms before the
	 * posted start. The second call finds the workout recording and does nothing.
	 */
	void dismissCountdownAlertAndStart()
	{
		dismissCountdownAlert();
		
		// start if workout isn't being cancelled
		// Also if activeWorkout isn't recording already
		if(!isCancelling && !activeWorkout.isRecording())
			startWorkout();
	}

	/**
	 * Taps on the countdown dialog: a single tap pauses or resumes the count, and a double tap
	 * skips the rest and starts at once.
	 */
	private class CountDownGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) 
		{
			// onSingleTapConfirmed fires only after the detector has ruled out a double tap, so a
			// double tap never also toggles the pause.
			DebugLog.i(TAG, "Countdown: Event single tapped");
			
			if(countDownAlert != null)
			{
				// A single tap toggles pause and resume of the countdown. Pausing drops the tick
				// left scheduled, so resuming calls countDownToStart directly and one chain runs.
				isCountDownCanceled = !isCountDownCanceled;
		
				if(!isCountDownCanceled)
				{
					countDownAlert.setTapInstructionsText("Tap to Pause");
					countDownToStart();
				}
				else
				{
					countDownAlert.setTapInstructionsText("Tap to Resume");					
					// A tap after START appears also drops the posted start. Resuming then calls
					// countDownToStart with a count of -1, which shows START again and posts the
					// start again.
					countDownHandler.removeCallbacksAndMessages(null);
					activeWorkout.getVoiceTrigger().stopVoiceCountDown();
				}
			}
			return super.onSingleTapConfirmed(e);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			DebugLog.i(TAG, "Countdown: Event double tapped");
			
			dismissCountdownAlertAndStart();
			return super.onDoubleTap(e);
		}
	}
	
	private class HandleDoubleTapGesture extends GestureDetector.SimpleOnGestureListener 
	{
		@Override
	    public boolean onDoubleTap(MotionEvent e) 
		{
			DebugLog.i(TAG, "Slide to pause: Event double tapped");
			// The slider listener is detached before pausing so the slider cannot trigger a second
			// pause while the pause dialog is up. onResumeButton attaches a fresh listener, as does
			// Cancel in an assessment's confirmation.
			slideWidget.setOnSeekBarChangeListener(null);
			onPauseWorkout();
			return super.onDoubleTap(e);
	    }
	}
	
	/**
	 * Slide to pause: the slider must be dragged in steps of at most 45 and released at 87 or more
	 * to pause, and any shorter release snaps it back to 0. Example: from 0, moves to 30, 70 and
	 * 90 are accepted, and a release at 90 pauses; a jump straight from 0 to 60 is put back to 0.
	 */
	private class onSliderListener implements SeekBar.OnSeekBarChangeListener
	{
		/**
		 * Last accepted position and the reference for the jump check; reset to 0 whenever the
		 * slider returns to 0.
		 */
		int originalProgress = 0;
		
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
			if(fromUser)
			{
				// ignore jumps of more than 45 so the slider must be dragged
				if(progress > (originalProgress+45) || progress < (originalProgress-45))
					seekBar.setProgress(originalProgress);
				else
					originalProgress = progress;
			}
		}

		
		public void onStartTrackingTouch(SeekBar seekBar) {
				
		}

		
		/**
		 * Both branches reset the slider to 0; only a release at 87 or above also calls
		 * onPauseWorkout.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
				
			int sliderProgress = seekBar.getProgress();
			if(sliderProgress < 87)
			{
				DebugLog.i(TAG, "seekbar progress: " + seekBar.getProgress());
				seekBar.setProgress(0);
				originalProgress = 0;
							
			}
			else
			{
				DebugLog.i(TAG, "onStopTrackingTouch -> onSlideToPause");
				seekBar.setProgress(0);
				originalProgress = 0;
				onPauseWorkout();
			}
		}
	}

	/**
	 * Shows the progress popup that onSaveFinished and onSaveError dismiss.
	 */
	@Override
	public void onSaveStarted() {
		// show popup...
		AlertUtil.showProgress(this, null, "Storing Workout...");
	}

	@Override
	public void onSaveFinished() {
		// Posted to the UI thread because showWorkoutComplete starts activities and finishes this
		// one, whichever thread reports the result.
		runOnUiThread(new Runnable(){
			public void run() {
				AlertUtil.dismissProgress();
				
				showWorkoutComplete();
			}
		});
	}

	/**
	 * A cancelled save leaves the screen as it is.
	 */
	@Override
	public void onSaveCancelled() {
	}

	/**
	 * On error the progress popup is closed and the message shown. The listener passed to
	 * AlertUtil.show finishes the activity, skipping the workout viewer and achievement screens.
	 */
	@Override
	public void onSaveError(final String error) {
		runOnUiThread(new Runnable(){
			public void run() {
				AlertUtil.dismissProgress();
				AlertUtil.show(LiveWorkoutActivity.this, "Save Error:", error, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}
		});
	}

}
