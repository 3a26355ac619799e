/*
 * Shows two label/value tables for one workout type: overall totals and per-workout averages.
 * onCreate resolves the type from the launching intent's "workoutType" int extra, sets the action
 * bar title and background, and fetches that type's summary from WorkoutHistory before filling
 * both tables. Both setup methods read workoutString and workoutSummary, so they must run after
 * those are assigned. Both tables use the same eight cell ids, alternating label and value. Each
 * swaps its distance label to "Kilometers" when the profile is not in standard units.
 */
package com.elvalio.app.activity;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.workout.WorkoutHistory;
import com.elvalio.kit.workout.WorkoutTypeDef;
import com.elvalio.kit.workout.WorkoutTypeDefManager;

public class SummaryByWorkoutTypeActivity extends Activity {

	/**
	 * Row labels, one per row. The first is completed with the workout title at setup, so
	 * "Running" + " Workouts" reads "Running Workouts".
	 */
	private String[] summaryText = {" Workouts", "Miles", "Duration", "Calories"};
	private String[] averageText = {"Miles", "Duration", "Calories", "BPM"};
	
	/**
	 * Cell ids in row order, left (label) then right (value). Each table looks them up within
	 * itself, so the same ids serve both tables.
	 */
	private int[] textViewIds = {R.id.results_table_1L, R.id.results_table_1R, R.id.results_table_2L, R.id.results_table_2R, R.id.results_table_3L, R.id.results_table_3R, R.id.results_table_4L, R.id.results_table_4R};
	
	private TableLayout summaryTable, averageTable;
	private WorkoutTypeDef workoutType;
	
	private WorkoutHistory.Summary workoutSummary;
	
	private String workoutString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.results_summary_by_workout_type);
		
		// getExtras() is null when the intent carries no extras, so callers must supply the int. A
		// bundle without the key yields 0.
		workoutType = WorkoutTypeDefManager.getWorkoutTypeDefinition(getIntent().getExtras().getInt("workoutType"), 0);
		
		workoutString = workoutType.getDisplayTitle();
		
		//setup actionbar
		getActionBar().setTitle("Workout Summary: " + workoutString);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		//set color
		LayerDrawable bg = (LayerDrawable)getResources().getDrawable(R.drawable.ui_actionbar_bg);
		getActionBar().setBackgroundDrawable(bg);
    
		workoutSummary = WorkoutHistory.getInstance(this).getSummaryForWorkoutType(workoutType.getWorkoutType());
		
		summaryTable = (TableLayout)findViewById(R.id.summary_table);
		averageTable = (TableLayout)findViewById(R.id.averages_table);
		
		
        setupSummaryTable();
        setupAveragesTable();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;
    	
    	//if the home app icon is clicked finish this activity
    	switch(item.getItemId())
    	{
    		case android.R.id.home:
    			finish();
    	        // Up closes the screen, and the method then reports false for this item.
    	        result = false;
    	        break;
    		default:
    			result = super.onOptionsItemSelected(item);
    	}
        return result;
    }
	
	private void setupSummaryTable(){
		// Changes the label array in place, so the title is prepended once per call; onCreate
		// calls this once.
		summaryText[0] = workoutString + summaryText[0];
		
		String summaryData[] = {
				String.valueOf(workoutSummary.getNumWorkouts()),
				String.format("%.1f",workoutSummary.getSummaryDistance()),
				StringUtil.getFormattedDuration(workoutSummary.getSummaryDuration()),
				String.valueOf(workoutSummary.getSummaryCalories())
		};
		
		TableRow title = (TableRow)summaryTable.findViewById(R.id.results_table_rTitle);
    	

		TextView titleTV = (TextView)title.findViewById(R.id.results_table_title);
    	
    	titleTV.setText("Summary");
		
		// Even i is a label cell and odd i is its value, and i/2 picks the row. For example, i=5
		// writes summaryData[2], the formatted duration, into results_table_3R.
		for(int i = 0; i < 8; i++){
			if(i%2 == 0){//this is description text
				((TextView)summaryTable.findViewById(textViewIds[i])).setText(summaryText[i/2]);
			}else{//this is data value
				((TextView)summaryTable.findViewById(textViewIds[i])).setText(summaryData[i/2]);
			}
		}
		
		// Index 2 is the second row's label ("Miles"); only that label text changes.
		if(!Profile.getInstance(getApplicationContext()).isUnitOfMeasureStandard()){
			((TextView)summaryTable.findViewById(textViewIds[2])).setText("Kilometers");
		}
		
	}
	
	private void setupAveragesTable(){
		
		String averagesData[] = {
				String.format("%.1f", workoutSummary.getAverageDistance()),
				StringUtil.getFormattedDuration(workoutSummary.getAverageDuration()),
				String.valueOf(workoutSummary.getAverageCalories()),
				String.valueOf(workoutSummary.getAverageBPM())
		};
		
		
		TableRow title = (TableRow)averageTable.findViewById(R.id.results_table_rTitle);
    	

		TextView titleTV = (TextView)title.findViewById(R.id.results_table_title);
    	
    	titleTV.setText("Averages");
		
		for(int i = 0; i < 8; i++){
			if(i%2 == 0){//this is description text
				((TextView)averageTable.findViewById(textViewIds[i])).setText(averageText[i/2]);
			}else{//this is data value
				((TextView)averageTable.findViewById(textViewIds[i])).setText(averagesData[i/2]);
			}
		}
		
		if(!Profile.getInstance(getApplicationContext()).isUnitOfMeasureStandard()){
			((TextView)averageTable.findViewById(textViewIds[0])).setText("Kilometers");
		}
	}
}
