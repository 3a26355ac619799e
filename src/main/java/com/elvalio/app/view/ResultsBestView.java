/*
 * Shows personal-best tables for a chosen time window: current month, current year, all time, or
 * from a custom start date. initialize caches eleven category tables, each with a title row and
 * seven rows, and registers the click handlers. loadData asks AchievementList to evaluate the
 * selected period and then fills, shows or hides each table and row from the results. The period
 * buttons and the date picker change achievementPeriodToDisplay or customDate and call
 * refreshWidgets, which reruns loadData.
 */
package com.elvalio.app.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.app.activity.WorkoutViewer;
import com.elvalio.app.app.ElvalioWorkoutTypes;
import com.elvalio.kit.achievements.Achievement;
import com.elvalio.kit.achievements.AchievementList;
import com.elvalio.kit.util.DateUtil;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.WorkoutHistory;
import com.elvalio.kit.workout.WorkoutSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 *	Simplified view of all "personal bests" for a selectable period
 */
public class ResultsBestView extends WorkoutViewItem implements View.OnClickListener {
	
	/**
	 * Indexed by category number 0–10, in the same order as tableIds, tableColors and the category
	 * passed to getAchievementsMetForPeriod.
	 */
	private static final String[] tableTitles = {"Longest Duration", "Longest Distance", "Highest Calorie Burn", 
		"Highest Cal / Min Burn", "Best Heartrate Recovery", "Max BPM", "Max Average BPM", "Most Heartbeats", 
		"Most Heartbeats / Mile", "Best Weekly Achievements", "Best Misc. Achievements"}; 
	/**
	 * Field initializers run after the superclass constructor, so getResources() already has a
	 * context here. Duration, distance, weekly and misc tables get orange headers, calorie tables
	 * green, and heart-rate tables red.
	 */
	private Drawable[] tableColors = {getResources().getDrawable(R.drawable.table_header_orange),  //length,distance
			getResources().getDrawable(R.drawable.table_header_orange),
			getResources().getDrawable(R.drawable.table_header_green),  //calorie
			getResources().getDrawable(R.drawable.table_header_green),
			getResources().getDrawable(R.drawable.table_header_red),    //bpm-related
			getResources().getDrawable(R.drawable.table_header_red),
			getResources().getDrawable(R.drawable.table_header_red),
			getResources().getDrawable(R.drawable.table_header_red),
			getResources().getDrawable(R.drawable.table_header_red),
			getResources().getDrawable(R.drawable.table_header_orange), //weekly bests
			getResources().getDrawable(R.drawable.table_header_orange), //misc bests
	};
	/**
	 * Holds only nine entries, matching the first nine titles; initialize reads it only for
	 * non-weekly, non-misc categories, so any index used here must stay below 9.
	 */
	private Drawable[] tableIcons = {getResources().getDrawable(R.drawable.achieve_header_time),  //length,distance
			getResources().getDrawable(R.drawable.achieve_header_distance),
			getResources().getDrawable(R.drawable.achieve_header_calorie),  //calorie
			getResources().getDrawable(R.drawable.achieve_header_calorie),
			getResources().getDrawable(R.drawable.achieve_header_bpm),    //bpm-related
			getResources().getDrawable(R.drawable.achieve_header_bpm),
			getResources().getDrawable(R.drawable.achieve_header_bpm),
			getResources().getDrawable(R.drawable.achieve_header_bpm),
			getResources().getDrawable(R.drawable.achieve_header_bpm),
	};
	/**
	 * onClick loops over exactly these four ids to highlight the pressed button.
	 */
	private int[] buttonIds = {R.id.radio_month, R.id.radio_year, R.id.radio_all, R.id.radio_custom};
	private int[] tableIds = {R.id.best_time_table, R.id.best_distance_table, R.id.best_calories_table, R.id.best_calories_per_min_table,
			R.id.best_hr_recovery_table, R.id.best_max_bpm_table, R.id.best_max_avg_bpm_table, R.id.best_total_beats_table,
			R.id.best_beats_per_mile_table, R.id.best_weekly_table, R.id.best_misc_table};
	/**
	 * Each table has seven row ids and seven divider ids, and row j and divider j are shown or
	 * hidden together.
	 */
	private int[] rowIds = {R.id.results_table_r1, R.id.results_table_r2, R.id.results_table_r3, R.id.results_table_r4,
			R.id.results_table_r5, R.id.results_table_r6, R.id.results_table_r7};
	private int[] dividerIds = {R.id.divider_1, R.id.divider_2, R.id.divider_3, R.id.divider_4,
			R.id.divider_5, R.id.divider_6, R.id.divider_7};

	private TableLayout[] tables = new TableLayout[11];
	private TableRow[] titleRows = new TableRow[11];
	/**
	 * Filled in initialize as [category][row]; the layout gives each table a title row plus these
	 * seven rows.
	 */
	private TableRow[][] tableRows = new TableRow[11][7];  //in actuality this table is 7 rows+title

	private AchievementList.AchievementPeriod achievementPeriodToDisplay;
	private GregorianCalendar customDate;
	private String customDateString;

	public ResultsBestView(Context context) {
		super(context);
		achievementPeriodToDisplay = AchievementList.AchievementPeriod.ACHIEVEMENTS_PERIOD_CURRENTMONTH;
		// Defaults the custom start to January 1 of the current year at midnight, since month 0 is
		// January in Calendar.
		customDate = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), 0, 1, 0, 0, 0);
		customDateString = "";
	}
	
	private void loadData() {
		WorkoutHistory workoutHistory = WorkoutHistory.getInstance(getContext());
		AchievementList achievementList = AchievementList.getInstance(getContext());

		// Until the user picks a date, the label is built from customDate as "1/01/" followed by
		// its year.
		if(customDateString.equals("")) {
			customDateString = 1 + "/" + "01" + "/" + customDate.get(Calendar.YEAR);
		}
		
		((TextView)findViewById(R.id.start_date)).setText(customDateString);
		
		// With an empty history, the achievement list is cleared, every table and the period
		// buttons are hidden, and the no-bests image is shown.
		if(workoutHistory.getAllWorkouts().size() == 0) {
			achievementList.clear();
			for(int i = 0; i < 11; i++) {
				tables[i].setVisibility(View.GONE);
			}
			((LinearLayout)findViewById(R.id.radio_group)).setVisibility(View.GONE);
			((ImageView)findViewById(R.id.no_bests_image)).setVisibility(View.VISIBLE);
		} else {
			// The custom start date must be set before evaluateForPeriod so that the evaluation
			// uses it.
			if(achievementPeriodToDisplay == AchievementList.AchievementPeriod.ACHIEVEMENTS_PERIOD_CUSTOM) {
				achievementList.setStartDateForCustomPeriod(customDate.getTime());
			}

			achievementList.evaluateForPeriod(achievementPeriodToDisplay);
			for(int i = 0; i < 11; i++) {
				ArrayList<Achievement> achievements = achievementList.getAchievementsMetForPeriod(achievementPeriodToDisplay, i);
				if (achievements.size()>0) {
					tables[i].setVisibility(View.VISIBLE);
					// At most seven bests per category are shown. For example, three achievements
					// show rows 0–2 with their dividers and hide rows 3–6, and an eighth
					// achievement is never drawn.
					for(int j = 0; j < 7; j++) {
						if(j < achievements.size()) {
							tables[i].findViewById(dividerIds[j]).setVisibility(View.VISIBLE);
							tableRows[i][j].setVisibility(View.VISIBLE);
							
							WorkoutSummary workoutSummary;
							// Categories other than weekly and misc link each best to a workout:
							// they show its type icon, the measured value, and the notes title, or
							// the formatted start time when the title is empty. Weekly and misc
							// rows hide the icon and show the achievement description instead.
							if(i != Achievement.ACHIEVEMENT_CATEGORY_WEEKLY && i != Achievement.ACHIEVEMENT_CATEGORY_MISC) { //strip weekly & misc tables of workout summary data
								workoutSummary = workoutHistory.getWorkoutById(achievements.get(j).getWorkoutId());
								((ImageView)tableRows[i][j].findViewById(R.id.best_workout_icon)).setImageResource(
										ElvalioWorkoutTypes.getImageResourceByWorkoutType(getContext(), workoutSummary.getWorkoutTypeDef()));
								((TextView)tableRows[i][j].findViewById(R.id.best_text_top)).setText(achievements.get(j).getBestMeasureStrWithUnits(true));
								if(workoutSummary.notesTitle.equals("")) {
									((TextView)tableRows[i][j].findViewById(R.id.best_text_bottom)).setText(StringUtil.formatTimeStamp(DateUtil.formatDate(workoutSummary.startTime)));
								} else {
									((TextView)tableRows[i][j].findViewById(R.id.best_text_bottom)).setText(workoutSummary.notesTitle);
								}
								
								// Tapping a row opens that workout in the viewer; the context must
								// be an Activity for the cast to succeed.
								tableRows[i][j].setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										WorkoutViewer.launch((Activity)getContext(), workoutSummary.workoutId);
									}
								});
							} else {
								((ImageView)tableRows[i][j].findViewById(R.id.best_workout_icon)).setVisibility(View.GONE);
								((TextView)tableRows[i][j].findViewById(R.id.best_text_top)).setText(achievements.get(j).getBestMeasureStrWithUnits(true));
								((TextView)tableRows[i][j].findViewById(R.id.best_text_bottom)).setText(achievements.get(j).getAchievementDescription());
							}
						} else {
							tables[i].findViewById(dividerIds[j]).setVisibility(View.GONE);
							tableRows[i][j].setVisibility(View.GONE);
						}
					}
				} else {
					// A category with no bests for the period is hidden entirely.
					tables[i].setVisibility(View.GONE);
				}
				achievements.clear();
			}
			
			((LinearLayout)findViewById(R.id.radio_group)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.no_bests_image)).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.custom_date) {
			// The picker opens on the current customDate; both Calendar and the picker count
			// months from 0.
			DatePickerDialog startdatePicker = new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Dialog_NoActionBar, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					GregorianCalendar picked = new GregorianCalendar(year, monthOfYear, dayOfMonth);
					// Only a date before now is stored, updates the label and reloads.
					if(picked.before(Calendar.getInstance())) {
						customDate = picked;
						// monthOfYear is 0-based, so one is added, and the day is zero-padded:
						// monthOfYear 2 and dayOfMonth 5 give "3/05/" followed by the year.
						customDateString = (monthOfYear+1) + "/" + (dayOfMonth<10 ? ("0"+dayOfMonth) : dayOfMonth) + "/" + year;
						refreshWidgets();
					}
				}
			}, customDate.get(Calendar.YEAR), customDate.get(Calendar.MONTH), customDate.get(Calendar.DATE));
			startdatePicker.show();
		} else {
			// Highlights the pressed period button in dark gray and resets the other three to
			// black.
			for(int i = 0; i < 4; i++) {
				if(v.getId() == buttonIds[i]) {
					((Button)findViewById(buttonIds[i])).setBackgroundColor(Color.DKGRAY);
				} else {
					((Button)findViewById(buttonIds[i])).setBackgroundColor(Color.BLACK);
				}
			}
			
			// Each period button sets the period, shows the custom-date row only for the custom
			// period, and reloads; the custom period keeps the last date that was picked.
			if(v.getId() == R.id.radio_month) {
				((RelativeLayout)findViewById(R.id.custom_date)).setVisibility(View.GONE);
				achievementPeriodToDisplay = AchievementList.AchievementPeriod.ACHIEVEMENTS_PERIOD_CURRENTMONTH;
				refreshWidgets();
			} else if(v.getId() == R.id.radio_year) {
				((RelativeLayout)findViewById(R.id.custom_date)).setVisibility(View.GONE);
				achievementPeriodToDisplay = AchievementList.AchievementPeriod.ACHIEVEMENTS_PERIOD_CURRENTYEAR;
				refreshWidgets();
			} else if(v.getId() == R.id.radio_all) {
				((RelativeLayout)findViewById(R.id.custom_date)).setVisibility(View.GONE);
				achievementPeriodToDisplay = AchievementList.AchievementPeriod.ACHIEVEMENTS_PERIOD_ALLTIME;
				refreshWidgets();
			} else if(v.getId() == R.id.radio_custom) {
				((RelativeLayout)findViewById(R.id.custom_date)).setVisibility(View.VISIBLE);
				achievementPeriodToDisplay = AchievementList.AchievementPeriod.ACHIEVEMENTS_PERIOD_CUSTOM;
				refreshWidgets();
			}
		}
	}
	
	@Override
	public void inflateFromXML() {
		inflate(getContext(), R.layout.results_best, this);
	}
	
	@Override
	public void initialize() {
		((Button)findViewById(R.id.radio_month)).setOnClickListener(this);
		((Button)findViewById(R.id.radio_year)).setOnClickListener(this);
		((Button)findViewById(R.id.radio_all)).setOnClickListener(this);
		((Button)findViewById(R.id.radio_custom)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.custom_date)).setOnClickListener(this);

		// For each category this caches the table, its title row and its seven rows, then styles
		// the header; it must finish before loadData, which reads these arrays.
		for(int i = 0; i < 11; i++) {
			tables[i] = (TableLayout)findViewById(tableIds[i]);
			titleRows[i] = (TableRow) tables[i].findViewById(R.id.best_table_title);
			//Sets background color for title header
			titleRows[i].setBackgroundDrawable(tableColors[i]);
			//Sets titles text
			((TextView)titleRows[i].findViewById(R.id.table_title)).setText(tableTitles[i]);
			//Sets icons if we are not weekly bests/misc bests
			if(i != Achievement.ACHIEVEMENT_CATEGORY_WEEKLY && i != Achievement.ACHIEVEMENT_CATEGORY_MISC) {
				((TextView)titleRows[i].findViewById(R.id.table_title)).setCompoundDrawablesWithIntrinsicBounds(tableIcons[i], null, null, null);
			}
			for(int j = 0; j < 7; j++) {
				tableRows[i][j] = (TableRow) tables[i].findViewById(rowIds[j]);
			}
		}
		
		loadData();
	}
	
	@Override
	public void refreshWidgets() {
		// Reloads from the workout history and the achievement list each time, so changes to saved
		// workouts or to the selected period appear on refresh.
		loadData();
	}
	
	@Override
	public void setDaylightMode(boolean isDaylightEnabled) {}
	@Override
	public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent, boolean isUserScrolling) {}
	@Override
	public void onSelected(boolean isSelected) {}
	@Override
	public void close() {}
}
