/*
 * Shows a finished workout's summary: a header with the workout-type image, date and time, a
 * two-column table of stats, and a button that opens the workout's share URL with an ACTION_VIEW
 * intent. initialize looks up the views and then runs setupHeaderAndButtons,
 * setupSummaryStatsTable and setWebButtonClickListener, and refreshWidgets runs the same three
 * again. setupSummaryStatsTable collects label and value pairs into an ordered map, mostly only
 * for values that are present or positive. It then lays out each pair as a label cell above a
 * value cell, with two pairs side by side in each pair of rows. Tapping a Calories* entry opens an
 * alert about calorie estimates.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.app.app.ElvalioWorkoutTypes;
import com.elvalio.kit.app.AppAnalyticsManager;
import com.elvalio.kit.app.AppBuild;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.AlertUtil;
import com.elvalio.kit.util.ColorUtil;
import com.elvalio.kit.util.UnitsUtil;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.WorkoutTypeDef;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class HistoricalSummaryStatsView extends WorkoutViewItem {

	private static final String TAG = "WorkoutSummaryStatsView";

	/**
	 * Index 0 colors every label. Value cells take later entries one pair of rows at a time,
	 * stepping from zone 5 down to zone -1, and stay on the last color after that.
	 */
	private static final int[] TEXT_COLOR = { 
		ColorUtil.getDigifitLightGray(),
		ColorUtil.getChartZoneFillColor(5),
		ColorUtil.getChartZoneFillColor(4),
		ColorUtil.getChartZoneFillColor(3),
		ColorUtil.getChartZoneFillColor(2),
		ColorUtil.getChartZoneFillColor(1),
		ColorUtil.getChartZoneFillColor(0),
		ColorUtil.getChartZoneFillColor(-1),
	};

	private final int TEXT_SIZE_HEADER = 20;  
	private final int TEXT_SIZE_DATA = 45;  
	private final float DIP = this.getResources().getDisplayMetrics().density;
	private final int PADDING = (int) (DIP * 10 + 0.5f);
	private static final Typeface TEXT_STYLE = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
	/**
	 * Set to the number of rows needed each time the table is built; it is static, so all
	 * instances share this one field.
	 */
	private static int ROWS = 0;
	private static final int COLS = 2;

	ImageView headerImage;
	TextView headerDate;
	TextView headerTime;
	TableLayout table;
	ScrollView scrollView;
	Button webButton;

	public HistoricalSummaryStatsView(Context context) {
		super(context);
	}

	public void setupHeaderAndButtons(){

		scrollView.setVerticalScrollBarEnabled(false);

		headerImage.setImageResource(
				ElvalioWorkoutTypes.getImageResourceByWorkoutType(getContext(), workout.getWorkoutTypeDef()));
		headerDate.setText(workout.getDate());
		headerTime.setText(workout.getTime());

		// Every build variant sets the same button text and differs only in the icon drawn to its
		// left.
		if(AppBuild.isISpinBuild()){			
			webButton.setText("View online");
			webButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appicon_spinning_1x, 0, 0, 0);
		} else if (AppBuild.isBeColoradoBuild()){
			webButton.setText("View online");
			webButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appicon_becolorado_1x, 0, 0, 0);
		} else if (AppBuild.isRevUpCardioBuild()){
			webButton.setText("View online");
			webButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appicon_revupcardio_1x, 0, 0, 0);
		} else {
			webButton.setText("View online");
			webButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appicon_elvalio_1x, 0, 0, 0);
		}
	}

	public void setupSummaryStatsTable(){

		// Clears the old rows first, so a refresh rebuilds the table from current workout values
		// instead of appending to it.
		table.removeAllViews();

		// LinkedHashMap keeps insertion order, and that order becomes the display order, so moving
		// a put moves the cell.
		Map<String, String> summaryStatsDict = new LinkedHashMap<String, String>();

		//prepare items
		if (workout.getElapsedTimeValue() > 0){
			summaryStatsDict.put("Duration", workout.getElapsedTime());
		}
		// A positive distance is shown as given unless it is formatted as -.--, which is shown as
		// 0.00; indoor workouts with no distance get Distance* with N/A.
		if (workout.getTotalDistanceValue() > 0)
		{
			if(workout.getTotalDistance().equals("-.--"))
			{
				summaryStatsDict.put("Distance", "0.00");
			}
			else
			{
				summaryStatsDict.put("Distance", workout.getTotalDistance());	
			}
		}
		else if (workout.isLocationIndoors())
		{
			summaryStatsDict.put("Distance*", "N/A");			
		}
		if (workout.getAvgBPM() > 0){
			summaryStatsDict.put("BPM avg", "" + Math.round(workout.getAvgBPM()));
		}
		if (workout.getMaxBPM() > 0){
			summaryStatsDict.put("BPM max", "" +  Math.round(workout.getMaxBPM()));
		}
		// Workout types 1, 2 and 4 list speed, RPM and watts, with speed labeled MPH for
		// standard-unit profiles and KPH otherwise. Run, walk and hike types list pace and step
		// counts instead, and type 128 shows strides in place of steps.
		if (workout.getWorkoutType() == 1 || workout.getWorkoutType() == 2 || workout.getWorkoutType() == 4){
			if (workout.getAvgSpeedValue() > 0){
				if (Profile.getInstance(this.getContext()).isUnitOfMeasureStandard()){
					summaryStatsDict.put("MPH avg", workout.getAvgSpeed());
				} else {
					summaryStatsDict.put("KPH avg", workout.getAvgSpeed());
				}
			}
			if (workout.getMaxMPHValue() > 0){
				if (Profile.getInstance(this.getContext()).isUnitOfMeasureStandard()){
					summaryStatsDict.put("MPH max", workout.getMaxMPH());
				} else {
					summaryStatsDict.put("KPH max", workout.getMaxMPH());
				}
			}
			if (workout.getAvgRPM() > 0){
				summaryStatsDict.put("RPM avg", Integer.toString(Math.round(workout.getAvgRPM())));
			}
			if (workout.getMaxRPM() > 0){
				summaryStatsDict.put("RPM max", Integer.toString(Math.round(workout.getMaxRPM())));
			}
			if (workout.getAvgWatts() > 0){
				summaryStatsDict.put("Watts avg", Integer.toString(Math.round(workout.getAvgWatts())));
			}
			if (workout.getMaxWatts() > 0){
				summaryStatsDict.put("Watts max", Integer.toString(Math.round(workout.getMaxWatts())));
			}
		} else if (workout.getWorkoutTypeDef().isWorkoutTypeDefinitionRunWalkHike()){
			if (workout.getAvgSpeedValue() > 0){
				summaryStatsDict.put("Pace avg", workout.getAvgSpeed());
			}
			else if (workout.isLocationIndoors())
			{
				summaryStatsDict.put("Pace", "N/A");
			}
			if (workout.getWorkoutType() == 128){
				if (workout.getStrides() > 0){
					summaryStatsDict.put("Strides", "" + workout.getStrides());
				}
				if (workout.getSPM() > 0){
					summaryStatsDict.put("SPM", String.format("%3.2f", workout.getSPM()));
				}
			} else {
				if (workout.getSteps() > 0){
					summaryStatsDict.put("Steps", "" + workout.getSteps());
				}
				if (workout.getSPM() > 0){
					summaryStatsDict.put("SPM", String.format("%3.2f", workout.getSPM()));
				}
			}
		}

		if(!workout.getCalories().equals("0")){

			// When there is no heart data and the workout was not entered manually, the label gets
			// an asterisk; the table build later attaches the calorie-estimates alert to cells
			// with that exact key.
			if (workout.hasHeartData() || workout.isManualEntry())
			{
				summaryStatsDict.put("Calories", workout.getCalories());
				
			}
			else
			{
				summaryStatsDict.put("Calories*", workout.getCalories());
			}

			// A zero fat value triggers evaluateCalories once, and the getter is read again just
			// below.
			if(workout.getFatCalories() == 0.0f){
				workout.evaluateCalories();
			}

			// The fat and carb shares add up to 100: 150 fat calories out of 500 give 30 and 70.
			if(workout.getFatCalories() > 0.0f){
				// Fat Calories
				summaryStatsDict.put("FATcal", String.format(Locale.US, "%1.0f", workout.getFatCalories()));

				// Fat Percent
				float fp = 100.0f * workout.getFatCalories()/workout.getCaloriesValue();
				summaryStatsDict.put("Fat %", String.format(Locale.US, "%1.0f", fp));

				// Carb Percent
				float cp = 100.0f*(1.0f - workout.getFatCalories()/workout.getCaloriesValue());
				summaryStatsDict.put("Carb %", String.format(Locale.US, "%1.0f", cp));
			}
		}

		if(!workout.getAverageCaloriesPerMinute().equals("0")){
			summaryStatsDict.put("CPM avg", workout.getAverageCaloriesPerMinute());
		}

		WorkoutTypeDef workoutType = workout.getWorkoutTypeDef();
		if(workoutType.isWorkoutTypeDefinitionOutdoorsOnly())
		{
			// The value -999999 marks a missing altitude in feet. For non-standard profiles it is
			// converted with feetToMeters before the comparison, and both ascent and descent
			// depend on the same max-altitude check.
			float altitudeInvalid = -999999;
			if(!Profile.getInstance(getContext()).isUnitOfMeasureStandard())
			{
				altitudeInvalid = UnitsUtil.feetToMeters(altitudeInvalid);
			}
			
			if(workout.getAltitudeMaxValue() != altitudeInvalid){
				summaryStatsDict.put("Elev Ascent",workout.getAltitudeAscent());
			}
			if(workout.getAltitudeMaxValue() != altitudeInvalid){
				summaryStatsDict.put("Elev Descent", workout.getAltitudeDescent());
			}
		}

		//build view
		if(table.getChildCount() <= 0) {
			// Each pair of entries takes two rows, so ROWS is the entry count rounded up to even.
			// For example, 5 entries give 6 rows, filled as rows 0-1, 2-3 and 4-5, which keeps
			// rowIndex+1 in bounds.
			if (summaryStatsDict.size() % 2 > 0){
				ROWS = summaryStatsDict.size() + 1;  
			} else {
				ROWS = summaryStatsDict.size();  
			}

			final TextView[][] tableColumns = new TextView[ROWS][COLS];

			// Add items to table
			final TableRow row[] = new TableRow[ROWS];

			int count = 1;
			int rowIndex = 0;
			int colIndex = 0;
			int colorIndex = 1;
			for (Map.Entry<String, String> entry : summaryStatsDict.entrySet())
			{
				String key = entry.getKey();
				String value = entry.getValue();				

				// Set Rows
				if(colIndex == 0){
					// A new pair of rows starts at column 0; the lower row holds the values and
					// carries the bottom padding that spaces one pair from the next.
					row[rowIndex] = new TableRow(this.getContext());
					row[rowIndex+1] = new TableRow(this.getContext());
					row[rowIndex+1].setPadding(0, 0, 0, PADDING);
				}

				// Set Columns
				tableColumns[rowIndex][colIndex] = new TextView(getContext());
				tableColumns[rowIndex+1][colIndex] = new TextView(getContext());
				tableColumns[rowIndex][colIndex].setTypeface(TEXT_STYLE);
				tableColumns[rowIndex+1][colIndex].setTypeface(TEXT_STYLE);
				tableColumns[rowIndex][colIndex].setTextSize(TEXT_SIZE_HEADER);
				tableColumns[rowIndex+1][colIndex].setTextSize(TEXT_SIZE_DATA);
				tableColumns[rowIndex][colIndex].setGravity(Gravity.CENTER);
				tableColumns[rowIndex+1][colIndex].setGravity(Gravity.CENTER);

				// Set Text and Color
				tableColumns[rowIndex][colIndex].setTextColor(TEXT_COLOR[0]);
				tableColumns[rowIndex][colIndex].setText(key);
				tableColumns[rowIndex+1][colIndex].setTextColor(TEXT_COLOR[Math.min(colorIndex, TEXT_COLOR.length - 1)]);
				tableColumns[rowIndex+1][colIndex].setText(value);

				if(key.equals("Calories*"))
				{
					setCalorieClickListener(tableColumns[rowIndex][colIndex], tableColumns[rowIndex+1][colIndex]);
					
				}
				
				row[rowIndex].addView(tableColumns[rowIndex][colIndex]);
				row[rowIndex+1].addView(tableColumns[rowIndex+1][colIndex]);
				// A pair of rows is added to the table once its second column is filled or the
				// last entry is placed, so an odd last entry sits alone; the next pair then starts
				// at column 0 with the next color.
				if (colIndex == 1 || count == summaryStatsDict.size()){
					table.addView(row[rowIndex]);
					table.addView(row[rowIndex+1]);
					colIndex = 0;
					rowIndex = rowIndex + 2;
					colorIndex++;	
				} else {
					colIndex ++;
				}
				count++;
			}
		}
	}
	
	/**
	 * Puts one listener on both the label and the value, so tapping either shows the
	 * calorie-estimates alert built from two string resources.
	 */
	void setCalorieClickListener(TextView caloriesTitle, TextView calorieValue)
	{
		OnClickListener caloriesLabelListener;
		caloriesLabelListener = new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{			
				String calEstimates = getContext().getString(R.string.calorie_estimates);
				String calEstimatesEncourage = getContext().getString(R.string.calorie_estimates_encouragement);

				AlertUtil.show(getContext(),
						"Calorie Estimates",
						String.format("%s\n\n%s", calEstimates, calEstimatesEncourage),
						null);
			}
		};
		
		caloriesTitle.setOnClickListener(caloriesLabelListener);
		calorieValue.setOnClickListener(caloriesLabelListener);
	}

	public  void setWebButtonClickListener(){
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View view) {

				String url = workout.getShareUrl();
				// The share URL gets fixed utm source, campaign and content parameters, and the
				// click is logged with the analytics manager before the view intent starts.
				url = String.format("%s?utm_source=androidapp&utm_campaign=inapp-links&utm_content=viewonmydigifit", url);
				
				AppAnalyticsManager.getInstance().trackEvent(
						"ButtonClick",
						"viewOnMyDigifit",
						"",
						0);

				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				getContext().startActivity(i);

			}
		};


		// refreshWidgets calls this again, which replaces the earlier listener.
		webButton.setOnClickListener(listener);
	}

	@Override
	public void inflateFromXML() {
		View.inflate(getContext(), R.layout.workout_historical_summarystats, this);
	}

	@Override
	public void initialize() {
		DebugLog.i(TAG, "initialize()");

		scrollView = (ScrollView) this.findViewById(R.id.summarystats_scrollview);
		webButton = (Button) this.findViewById(R.id.view_web_button);
		headerImage = (ImageView) this.findViewById(R.id.summarystats_header_image);
		headerDate = (TextView) this.findViewById(R.id.summarystats_header_date);
		headerTime = (TextView) this.findViewById(R.id.summarystats_header_time);
		table = (TableLayout) this.findViewById(R.id.summarystats_table);

		// The views must be found before these three calls, because all three use them directly.
		setupHeaderAndButtons();
		setupSummaryStatsTable();
		setWebButtonClickListener();
	}

	@Override
	public void refreshWidgets() {

		DebugLog.i(TAG, "refreshWidgets()");

		setupHeaderAndButtons();
		setupSummaryStatsTable();
		setWebButtonClickListener();
	}

	@Override
	public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent,
			boolean isUserScrolling) {
	}

	@Override
	public void setDaylightMode(boolean isDaylightEnabled) {
	}

	@Override
	public void onSelected(boolean isSelected) {
	}

	@Override
	public void close() {
	}
}
