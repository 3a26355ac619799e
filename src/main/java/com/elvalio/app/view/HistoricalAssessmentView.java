/*
 * Builds one row for each nonzero result of the workout's recorded assessment, plus a heart zone
 * row, and each row pairs the assessment value with the profile's current value and a set button.
 * Each set button, and the set-all button, opens a three-button dialog through showAlert, which
 * records the dialog kind in currentDialog. onClick later reads that field to choose which
 * AssessmentResults save method runs. After a save it rebuilds the rows by clearing
 * assessmentLayout and filling it again, and the neutral button also opens the profile or zone
 * screen. initialize must run after inflateFromXML, because it looks up views in the inflated
 * layout.
 */
package com.elvalio.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.app.activity.MyProfileActivity;
import com.elvalio.app.activity.ZoneActivity;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.targetzones.TargetHeartZoneSet;
import com.elvalio.kit.targetzones.TargetHeartZoneSetList;
import com.elvalio.kit.util.ColorUtil;
import com.elvalio.kit.workout.AssessmentResults;
import com.elvalio.kit.workout.WSnapshot;

import java.util.Locale;

/**
 * This view allows user to set fit rank, v02max, lthr, mhr, rhr, and heart zones from a recorded assessment.
 */
public class HistoricalAssessmentView extends WorkoutViewItem implements DialogInterface.OnClickListener
{
private static final String TAG = "HistoricalAssessmentView";
	TextView footer;
	Button setAllButton;	
	/**
	 * Container the result rows are added to; it is emptied and refilled on each refresh.
	 */
	LinearLayout assessmentLayout;
	//main assessment results to display
	AssessmentResults results;
	
	/**
	 * Profile instance fetched once in the constructor; it supplies the "current" column of every
	 * row.
	 */
	Profile profile;	
	/**
	 * The profile's default heart zone set, looked up by id on each rebuild and shown as the
	 * current range in the zones row.
	 */
	TargetHeartZoneSet currentHeartZoneSet;
	/**
	 * Zones computed from the assessment for this workout; when this is null the zones row is left
	 * out.
	 */
	TargetHeartZoneSet tempAssessmentHeartZoneSet;
	
	public HistoricalAssessmentView(Context context) 
	{
        super(context);
        profile = Profile.getInstance(context);        
 	}

    private void addItemsToLayout()
    {
    	// Results and both zone sets are read again on every rebuild, so a refresh after a save
    	// reads the profile and zone list anew rather than reusing what the first build saw.
    	results = workout.getAssessmentResults();
    	tempAssessmentHeartZoneSet = results.createHeartZones(workout);
        currentHeartZoneSet = TargetHeartZoneSetList.getInstance(getContext()).getZoneSetById(profile.getDefaultHeartRateZoneSetId()); 
        
        LinearLayout newLayout = null;
        
        // count is both the insert index and the color selector. Rows are inserted at count, which
        // always equals the number already added, so they keep this order. Colors cycle by
        // count%4, so with four earlier rows the resting HR row gets colors[0] again.
        int count = 0;
        int [] colors = new int [4];
        colors[0] = ColorUtil.getWidgetColorGreen();
        colors[1] = ColorUtil.getWidgetColorRed();
        colors[2] = ColorUtil.getWidgetColorOrange();
        colors[3] = ColorUtil.getWidgetColorBlue();
                
        // A zero value means the assessment produced no such result, so its row is skipped; the
        // same test guards each value below.
        if(results.getFitRank()!=0)
        {
        	// FitRank can only be the first row, where count is 0, so it takes colors[0] directly.
        	// When the profile has no FitRank string, the current column falls back to fitness
        	// level times ten, so level 7 shows "70".
        	newLayout = inflateNewAssessmentResultItem();
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_type)).setText("FitRank");
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_result)).setText(""+results.getFitRank());
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_result)).setTextColor(colors[0]);
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_current)).setText(profile.getFitRank()==null?""+profile.getFitnessLevelInt()*10:profile.getFitRank());
            ((Button) newLayout.findViewById(R.id.workout_assessment_view_item_set_button)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSaveFitnessRankToProfileAlert();		
				}        	
            });
            assessmentLayout.addView(newLayout, count);
            count++;            
        }
        if(results.getVO2Max()!=0)
        {
        	// Assessment values are rounded for display, so 47.6 shows as 48.
        	newLayout = inflateNewAssessmentResultItem();
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_type)).setText("VO2 Max");
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_result)).setText(""+Math.round(results.getVO2Max()));
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_result)).setTextColor(colors[count%4]);
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_current)).setText(profile.getVO2Max());
            ((Button) newLayout.findViewById(R.id.workout_assessment_view_item_set_button)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSaveVO2MaxToProfileAlert();
				}
            });
            assessmentLayout.addView(newLayout, count);
            count++;            
        }						
        
        if(results.getLthr()!=0)
        {
        	newLayout = inflateNewAssessmentResultItem();
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_type)).setText("LTHR");
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_result)).setText(""+Math.round(results.getLthr()));
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_result)).setTextColor(colors[count%4]);
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_current)).setText(profile.getLactateThreshold());
            ((Button) newLayout.findViewById(R.id.workout_assessment_view_item_set_button)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSaveLTHRToProfileAlert();
				}
            });                        
            assessmentLayout.addView(newLayout, count);
            count++;            
        }
        
        if(results.getMaxHR()!=0)
        {
        	newLayout = inflateNewAssessmentResultItem();
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_type)).setText("Max HR");
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_result)).setText(""+Math.round(results.getMaxHR()));
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_result)).setTextColor(colors[count%4]);
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_current)).setText(profile.getHeartRateMax());
            ((Button) newLayout.findViewById(R.id.workout_assessment_view_item_set_button)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSaveMHRToProfileAlert();
				}
            });                                    
            assessmentLayout.addView(newLayout, count);
            count++;            
        }
             
        if(results.getRestingHR()!=0)
        {
        	newLayout = inflateNewAssessmentResultItem();
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_type)).setText("Resting HR");
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_result)).setText(""+Math.round(results.getRestingHR()));
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_result)).setTextColor(colors[count%4]);
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_current)).setText(profile.getHeartRateSitting());
            ((Button) newLayout.findViewById(R.id.workout_assessment_view_item_set_button)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSaveRHRToProfileAlert();
				}
            });                                    
            assessmentLayout.addView(newLayout, count);
            count++;            
        }
        
        // Locale.US keeps the range digits in ASCII whatever the device locale; the current column
        // formats the profile's default set the same way.
        if(tempAssessmentHeartZoneSet!=null)
        {
        	newLayout = inflateNewAssessmentResultItem();
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_type)).setText("HR Zones");
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_result)).setText(String.format(Locale.US, "%d-%d", (int)tempAssessmentHeartZoneSet.getMinBPM(), (int)tempAssessmentHeartZoneSet.getMaxBPM()));
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_result)).setTextColor(colors[count%4]);
            ((TextView)newLayout.findViewById(R.id.workout_assessment_view_item_current)).setText(String.format(Locale.US, "%d-%d", (int)currentHeartZoneSet.getMinBPM(), (int)currentHeartZoneSet.getMaxBPM()));
            ((Button) newLayout.findViewById(R.id.workout_assessment_view_item_set_button)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSaveHeartZonesAlert();
				}
            });                        
            assessmentLayout.addView(newLayout, count);
            count++;
        }
    }
      
    ///////////////////////////////////////////////
    /// Save assessment results to profile
    //////////////////////////////////////////////
    
	public static final int ALERT_TAG_SET_ALL_PROFILE = 1;
	/**
	 * Dialog kinds stored in currentDialog by showAlert and switched on in onClick; each show
	 * method passes its own kind.
	 */
	public static final int ALERT_TAG_SET_V02MAX_PROFILE = 2;
	public static final int ALERT_TAG_SET_FITRANK_PROFILE = 3;
	public static final int ALERT_TAG_SET_LTHR_PROFILE = 4;
	public static final int ALERT_TAG_SET_MHR_PROFILE = 5;
	public static final int ALERT_TAG_SET_RHR_PROFILE = 6;
	public static final int ALERT_TAG_SET_HR_ZONES = 7;
	public static final int ALERT_TAG_SET_PACE_ZONES = 8;
	
	/**
	 * Kind of the dialog last shown. Being one field, it holds only the most recently opened
	 * dialog's kind, and onClick acts on that.
	 */
	private int currentDialog;
	
	/**
	 * Routed by onClick to saveToProfile with the workout, which saves every result at once.
	 */
	void showSaveAllToProfileAlert()
	{
		DebugLog.i(TAG, "showSaveAlltoProfileAlert");
		showAlert(ALERT_TAG_SET_ALL_PROFILE, "Save to Profile", "Apply all of your assessment results to your profile?", "Set and Show Profile");
	}
	
	void showSaveVO2MaxToProfileAlert()
	{
		DebugLog.i(TAG, "showSaveV02ToProfileAlert");
		showAlert(ALERT_TAG_SET_V02MAX_PROFILE, "Save to Profile", "Apply your 'V02Max' assessment results to your profile?", "Set and Show Profile");
	}
	
	void showSaveFitnessRankToProfileAlert()
	{
		DebugLog.i(TAG, "showSaveFitnessRankToProfileAlert");
		showAlert(ALERT_TAG_SET_FITRANK_PROFILE, "Save to Profile", "Apply your 'Fitness Level' assessment results to your profile?", "Set and Show Profile");
	}
	
	void showSaveLTHRToProfileAlert()
	{
		DebugLog.i(TAG, "saveLTHRToProfile");		
		showAlert(ALERT_TAG_SET_LTHR_PROFILE, "Save to Profile", "Apply your 'Lactate Threshold Level' assessment results to your profile?", "Set and Show Profile");
	}
	
	void showSaveMHRToProfileAlert()
	{
		DebugLog.i(TAG, "saveMHRToProfile");		
		showAlert(ALERT_TAG_SET_MHR_PROFILE, "Save to Profile", "Apply your 'Maximum Heart Rate' assessment results to your profile?", "Set and Show Profile");
	}

	void showSaveRHRToProfileAlert()
	{
		DebugLog.i(TAG, "saveRHRToProfile");		
		showAlert(ALERT_TAG_SET_RHR_PROFILE, "Save to Profile", "Apply your 'Resting Heart Rate' assessment results to your profile?", "Set and Show Profile");
	}
	
	/**
	 * Unlike the others, its neutral button leads to the zone screen rather than the profile, as
	 * chosen in onClick.
	 */
	void showSaveHeartZonesAlert()
	{
		DebugLog.i(TAG, "saveHeartZones");
		showAlert(ALERT_TAG_SET_HR_ZONES, "Create Zones", "Create new 'Heart Rate Zones' based on your assessment?", "Set and Show Zones");		
	}
	
	
	/**
	 * Shows a save dialog and remembers which alert it is for the click handler.
	 */
	private void showAlert(int alertEnum, String title, String msg, String secondOptionButtonTitle)
	{
		// Stored before the dialog is shown so the shared click handler knows which save to run.
		currentDialog = alertEnum;
    	AlertDialog.Builder b = new AlertDialog.Builder(getContext());
    	// All three buttons report to this view's onClick; the neutral label is supplied by the
    	// caller.
    	b.setTitle(title)
    		.setMessage(msg)
    		.setPositiveButton("Set and Return", this)
    		.setNeutralButton(secondOptionButtonTitle, this)
    		.setNegativeButton("Cancel", this);    	
    	b.show();	
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Dismissed first for every button, Cancel included.
		dialog.dismiss();
		// Positive and neutral both save; they differ only in whether another screen is opened
		// afterwards.
		if(which==AlertDialog.BUTTON_POSITIVE || which==AlertDialog.BUTTON_NEUTRAL) {
			switch(currentDialog) 
			{
			case ALERT_TAG_SET_ALL_PROFILE:
				DebugLog.i(TAG, "Save All");
				results.saveToProfile(workout);
				break;
			case ALERT_TAG_SET_V02MAX_PROFILE:
				DebugLog.i(TAG, "Save VO2Max");
				results.saveVO2ToProfile();
				break;
			case ALERT_TAG_SET_FITRANK_PROFILE:
				DebugLog.i(TAG, "Save FitRank");
				results.saveFitnessLevelToProfile();
				break;
			case ALERT_TAG_SET_LTHR_PROFILE:
				DebugLog.i(TAG, "Save LTHR");
				results.saveLTHRToProfile();
				break;
			case ALERT_TAG_SET_MHR_PROFILE:
				DebugLog.i(TAG, "Save MHR");
				results.saveMHRToProfile();
				break;
			case ALERT_TAG_SET_RHR_PROFILE:
				DebugLog.i(TAG, "Save Resting Heart Rate");
				results.saveRHRToProfile();
				break;
			case ALERT_TAG_SET_HR_ZONES:
				DebugLog.i(TAG, "Save Heart Zones");
				results.saveHeartZones(workout);
				break;
			case ALERT_TAG_SET_PACE_ZONES:
				break;
			}				
		}
		
		//change views
		if(which==AlertDialog.BUTTON_NEUTRAL) {
			Intent i;
			// Every kind except heart zones opens the profile screen. Heart zones opens the zone
			// screen and passes it the id of the zone set held by the results under the bundle
			// key.
			if(currentDialog!=ALERT_TAG_SET_HR_ZONES) {
				DebugLog.i(TAG, "Start Profile Activity");
				i = new Intent(getContext(), MyProfileActivity.class);				
			} else {
				DebugLog.i(TAG, "Start CustomZones Activity");
				i = new Intent(getContext(), ZoneActivity.class);
				Bundle b = new Bundle();
				b.putString("target_zone_activity_bundle_id", results.getHrzId());
				i.putExtras(b);
			}			
			getContext().startActivity(i);
		}
		
		// Cancel saves nothing, so only the two saving buttons rebuild the rows; with neutral the
		// rebuild runs after the activity start has been requested.
		if(which!=AlertDialog.BUTTON_NEGATIVE) {
			//update active changes if any.
			refreshWidgets();				
		}						
		
	}
        
    private LinearLayout inflateNewAssessmentResultItem()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the item root's layout_ attributes from XML are not
        // applied; addView later gives it default layout params.
        return (LinearLayout) inflater.inflate(R.layout.workout_historical_assessment_item, null);
    }
    
	@Override
	public void inflateFromXML() {
		inflate(getContext(), R.layout.workout_historical_assessment, this);			
	}

	@Override
	public void initialize() {		
		DebugLog.i(TAG, "initialize()");
		// The footer shows the name of the routine the workout followed.
		footer = (TextView) findViewById(R.id.workout_assessment_view_footer);
		footer.setText(workout.getRoutineDef().getName());		
		
		setAllButton = (Button) findViewById(R.id.workout_assessment_view_set_all_button);
		setAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSaveAllToProfileAlert();				
			}
		});
		
		assessmentLayout = (LinearLayout) findViewById(R.id.assessment_layout);
		// Rows are built last, once assessmentLayout has been found.
		addItemsToLayout();
	}

	@Override
	public void refreshWidgets() {
		DebugLog.i(TAG, "refreshWidgets()");
		// Clearing first keeps rows from doubling up, since addItemsToLayout inserts from index 0
		// upward.
		assessmentLayout.removeAllViews();
		addItemsToLayout();	
	}

	@Override
	public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent,	boolean isUserScrolling) {
		// not needed, there is no update from snapshot.		
	}

	@Override
	public void setDaylightMode(boolean isDaylightEnabled) {
		// no changes here.		
	}

	@Override
	public void onSelected(boolean isCurrent) {
		// no auto refresh functions		
	}

	@Override
	public void close() {
		// nothing here.
		
	}

	
}
