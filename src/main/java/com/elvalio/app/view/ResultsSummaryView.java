/*
 * Shows two four-row tables, one of totals and one of averages, filled from a WorkoutHistory
 * summary, plus seven tappable rows that each open SummaryByWorkoutTypeActivity with their own
 * workoutType extra. The cells are looked up by id, so initialize must run after inflateFromXML;
 * it caches the cells, loads the summary, then fills both tables and wires the rows.
 * refreshWidgets reloads the summary and repeats the three setup steps on the cached cells, so it
 * depends on initialize having run first. Distance labels switch to kilometres when the profile is
 * not on the standard unit of measure, while the numbers are shown as the summary returns them.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.app.activity.SummaryByWorkoutTypeActivity;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.WorkoutHistory;

public class ResultsSummaryView extends WorkoutViewItem {

	// INSTANCE VARIABLES
	private WorkoutHistory.Summary summary;
	
	/**
	 * One label per table row, picked by i/2 in the label loops, so each array needs four entries
	 * to match the four rows.
	 */
	private static final String summaryText[] = {"Workouts", "Miles", "Duration", "Calories"};
	private static final String averageText[] = {"Miles", "Duration", "Calories", "BPM"};

	private TableLayout summaryTable, averageTable;
	private TextView summaryTitleView, averageTitleView;
	
	/**
	 * The same row ids appear in both tables, so every lookup is made inside summaryTable or
	 * averageTable to get that table's copy.
	 */
	private int [] tableRowIds = {
			R.id.results_table_r1,
			R.id.results_table_r2,
			R.id.results_table_r3,
			R.id.results_table_r4
	  };
	
	/**
	 * Seven clickable rows; setupClickListeners gives each index its own fixed workoutType value.
	 */
	private int [] workoutRowIds = {
			R.id.workout_table_r1,
			R.id.workout_table_r2,
			R.id.workout_table_r3,
			R.id.workout_table_r4,
			R.id.workout_table_r5,
			R.id.workout_table_r6,
			R.id.workout_table_r7
	  };
	
	/**
	 * Cell ids in row order, left then right: an even index is a row's label cell, an odd index
	 * its value cell, and index i belongs to row i/2.
	 */
	private int [] textViewIds = {
			R.id.results_table_1L,
			R.id.results_table_1R,
			R.id.results_table_2L,
			R.id.results_table_2R,
			R.id.results_table_3L,
			R.id.results_table_3R,
			R.id.results_table_4L,
			R.id.results_table_4R
	  };
	
	/**
	 * Eight cells per table, filled by initialize; slots 0, 2, 4 and 6 hold labels and slots 1, 3,
	 * 5 and 7 hold values.
	 */
	private TextView [] summaryTextViews = new TextView[8];
	private TextView [] averageTextViews = new TextView[8];
	
	// CONSTRUCTOR
	public ResultsSummaryView(Context context){
		super(context);
	}

	/* SETUP TABLE VIEWS
	 * 
	 */
	private void setupSummaryTable(){
		
		summaryTitleView.setText("Summary");
		
		// Visits only the even slots: i = 0, 2, 4, 6 gives summaryText[0..3], so for example i = 4
		// writes "Duration" into the third row's left cell.
		for (int i = 0; i < summaryTextViews.length; i+=2){
			summaryTextViews[i].setText(summaryText[i/2]);
		}
		
		summaryTextViews[1].setText("" + summary.getNumWorkouts());
		// One decimal place, so 12.345 is shown as "12.3".
		summaryTextViews[3].setText(String.format("%.1f",summary.getSummaryDistance()));
		summaryTextViews[5].setText(StringUtil.getFormattedDuration(summary.getSummaryDuration()));
		summaryTextViews[7].setText("" + summary.getSummaryCalories());
		
		// Slot 2 is the label of the second row, which the loop has just set to "Miles"; this has
		// to come after the loop or the loop would overwrite it.
		if (!Profile.getInstance(this.getContext()).isUnitOfMeasureStandard()){
			summaryTextViews[2].setText("Kilometers");
		}
	}
	
	private void setupAveragesTable(){
		
		averageTitleView.setText("Averages");
		
		for (int i = 0; i < averageTextViews.length; i+=2){
			averageTextViews[i].setText(averageText[i/2]);
		}
		
		averageTextViews[1].setText(String.format("%.1f",summary.getAverageDistance()));
		averageTextViews[3].setText(StringUtil.getFormattedDuration(summary.getAverageDuration()));
		averageTextViews[5].setText("" + summary.getAverageCalories());
		averageTextViews[7].setText("" + summary.getAverageBPM());
		
		// In the averages table distance is the first row, so its label is slot 0 rather than 2.
		if (!Profile.getInstance(this.getContext()).isUnitOfMeasureStandard()){
			averageTextViews[0].setText("Kilometers");
		}
	}
	
	/**
	 * Each of the seven rows gets the list selector background and a listener that puts one int
	 * under "workoutType" and starts SummaryByWorkoutTypeActivity from this view's context; by row
	 * order the values are 128, 2, 1, 4, 256, 512 and 1024. Running this again replaces the
	 * earlier listeners.
	 */
	private void setupClickListeners(){
		
		TableRow row0 = (TableRow) findViewById(workoutRowIds[0]);
		row0.setBackgroundResource(android.R.drawable.list_selector_background);
		((TableRow) findViewById(workoutRowIds[0])).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putInt("workoutType",128);
				
				Intent i = new Intent(getContext(),SummaryByWorkoutTypeActivity.class);
				i.putExtras(bundle);
				getContext().startActivity(i);
			}
		});
		
		TableRow row1 = (TableRow) findViewById(workoutRowIds[1]);
		row1.setBackgroundResource(android.R.drawable.list_selector_background);
		((TableRow) findViewById(workoutRowIds[1])).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putInt("workoutType",2);
				
				Intent i = new Intent(getContext(),SummaryByWorkoutTypeActivity.class);
				i.putExtras(bundle);
				getContext().startActivity(i);
			}
		});
		
		TableRow row2 = (TableRow) findViewById(workoutRowIds[2]);
		row2.setBackgroundResource(android.R.drawable.list_selector_background);
		((TableRow) findViewById(workoutRowIds[2])).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putInt("workoutType",1);
				
				Intent i = new Intent(getContext(),SummaryByWorkoutTypeActivity.class);
				i.putExtras(bundle);
				getContext().startActivity(i);
			}
		});
		
		TableRow row3 = (TableRow) findViewById(workoutRowIds[3]);
		row3.setBackgroundResource(android.R.drawable.list_selector_background);
		((TableRow) findViewById(workoutRowIds[3])).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putInt("workoutType",4);
				
				Intent i = new Intent(getContext(),SummaryByWorkoutTypeActivity.class);
				i.putExtras(bundle);
				getContext().startActivity(i);
			}
		});
		
		TableRow row4 = (TableRow) findViewById(workoutRowIds[4]);
		row4.setBackgroundResource(android.R.drawable.list_selector_background);
		((TableRow) findViewById(workoutRowIds[4])).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putInt("workoutType",256);
				
				Intent i = new Intent(getContext(),SummaryByWorkoutTypeActivity.class);
				i.putExtras(bundle);
				getContext().startActivity(i);
			}
		});
		
		TableRow row5 = (TableRow) findViewById(workoutRowIds[5]);
		row5.setBackgroundResource(android.R.drawable.list_selector_background);
		((TableRow) findViewById(workoutRowIds[5])).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putInt("workoutType",512);
				
				Intent i = new Intent(getContext(),SummaryByWorkoutTypeActivity.class);
				i.putExtras(bundle);
				getContext().startActivity(i);
			}
		});
		
		TableRow row6 = (TableRow) findViewById(workoutRowIds[6]);
		row6.setBackgroundResource(android.R.drawable.list_selector_background);
		((TableRow) findViewById(workoutRowIds[6])).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putInt("workoutType",1024);
				
				Intent i = new Intent(getContext(),SummaryByWorkoutTypeActivity.class);
				i.putExtras(bundle);
				getContext().startActivity(i);
			}
		});
	}
	
	/* INFLATE XML LAYOUT
	 * 
	 */
	@Override
	public void inflateFromXML() {
		// Inflates results_summary into this view itself, so later findViewById calls on this view
		// reach its tables and cells.
		View.inflate(this.getContext(), R.layout.results_summary, this);
	}

	/* INITIALIZE
	 * 
	 */
	@Override
	public void initialize() {	
		
		// Get data for summary
		WorkoutHistory workoutHistory = WorkoutHistory.getInstance(getContext());
		// summary must be loaded before the setup methods run, because they read every value from it.
		summary = workoutHistory.getSummaryForWorkoutType(0);
		
		// Both tables are found first because the title and cell ids repeat in each, and a search
		// inside a table returns that table's copy.
		summaryTable = (TableLayout) findViewById(R.id.summary_table);
		averageTable = (TableLayout) findViewById(R.id.averages_table);
		
		summaryTitleView = (TextView) ((TableRow) summaryTable.findViewById(R.id.results_table_rTitle)).findViewById(R.id.results_table_title);
		averageTitleView = (TextView) ((TableRow) averageTable.findViewById(R.id.results_table_rTitle)).findViewById(R.id.results_table_title);
		
		// i/2 maps a cell to its row: i = 5 finds row tableRowIds[2] and cell textViewIds[5], the
		// value cell of the third row.
		for (int i = 0; i < summaryTextViews.length; i++){
			summaryTextViews[i] = (TextView)((TableRow) summaryTable.findViewById(tableRowIds[i/2])).findViewById(textViewIds[i]);
			averageTextViews[i] = (TextView)((TableRow) averageTable.findViewById(tableRowIds[i/2])).findViewById(textViewIds[i]);
		}
		
		setupSummaryTable();
		
		setupAveragesTable();
		
		setupClickListeners();
	}

	/**
	 * Reuses the cells cached by initialize; called before initialize, the setup methods would
	 * meet null text views.
	 */
	@Override
	public void refreshWidgets() {
		
	  DebugLog.i("ResultsSummaryView", "refreshWidgets()");
		
		// Get data for summary
	  WorkoutHistory workoutHistory = WorkoutHistory.getInstance(getContext());
	  summary = workoutHistory.getSummaryForWorkoutType(0);
	  
	  setupSummaryTable();
	  
	  setupAveragesTable();
	  
	  setupClickListeners();
	}
	
	/**
	 * Live snapshots, selection, daylight mode and close need no handling here, so these bodies
	 * are empty.
	 */
	@Override
	public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent,
			boolean isUserScrolling) {
		
	}

	@Override
	public void onSelected(boolean selected) {
		
	}

	@Override
	public void setDaylightMode(boolean daylightModeEnabled) {
		
	}

	@Override
	public void close() {
		
	}

}
