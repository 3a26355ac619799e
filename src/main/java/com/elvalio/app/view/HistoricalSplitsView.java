/*
 * Lays out a finished workout's splits as a table with a header row, one row per split and a
 * footer row that sums up the workout. Each split row shows distance, h:mm:ss time, pace or speed,
 * and BPM. initialize looks up the main and footer TableLayouts and then calls setupSplitsTable.
 * That method first gathers every row as SplitTableItem strings and only then builds TextViews
 * from them, putting all but the last row in the main table and the last row in the footer table.
 * The snapshot, daylight, selection and close callbacks do nothing.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.ColorUtil;
import com.elvalio.kit.util.UnitsUtil;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.WSplit;

import java.util.ArrayList;

public class HistoricalSplitsView extends WorkoutViewItem {

	private static final String TAG = "WorkoutSplitsView";

	private final int TEXT_SIZE = 16;
	/**
	 * PADDING is rounded from the density, so 2.75 gives 28 px.
	 */
	private final float DIP = this.getResources().getDisplayMetrics().density;
	private final int PADDING = (int) (DIP * 10 + 0.5f);
	private static final Typeface TEXT_STYLE = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
	private int numberOfSplits;
	private ArrayList<SplitTableItem> tableItems;
	private TableLayout mainTable;
	private TableLayout footerTable;

	/**
	 * Holds one row's text and is used by the header, the split rows and the footer; later only
	 * one of pace or bpm is shown in the fourth column.
	 */
	class SplitTableItem {
		String currentSplit;
		String distance;
		String time;
		String pace;
		String bpm;
	}

	public HistoricalSplitsView(Context context) {
		super(context);
	}

	/**
	 * Builds the tables once. It does nothing if either table already has rows, or if there is no
	 * split array or it is empty, since the footer is read from the last split.
	 */
	public void setupSplitsTable(){
		DebugLog.i(TAG, "Setting Up Splits Table");

		if(mainTable.getChildCount() <= 0 && footerTable.getChildCount() <= 0) 
		{
			if(workout.getSplitsArray() == null || workout.getSplitsArray().isEmpty()){
				return;
			}

			tableItems = new ArrayList<SplitTableItem>();

			SplitTableItem splitItem = new SplitTableItem();
			splitItem.currentSplit = "Split";
			splitItem.distance = "Distance";
			splitItem.time= "Time";
			// Run, walk and hike workouts label the fourth column Pace and fill it with lap pace;
			// all other types use Speed and lap speed.
			splitItem.pace = workout.getWorkoutTypeDef().isWorkoutTypeDefinitionRunWalkHike() ? "Pace" : "Speed";
			splitItem.bpm = "BPM";
			tableItems.add(splitItem);

			//walk through all splits
			ArrayList<WSplit> splits = workout.getSplitsArray();
			int cSec;
			int hrs;
			int min;
			int sec;
			for (int i = 0; i < splits.size(); i++) {
				splitItem = new SplitTableItem();
				splitItem.currentSplit = String.format("%d", (i + 1));
				cSec = splits.get(i).getTotalSeconds();
				// Total seconds are split into hours, minutes and seconds, so 3725 gives 1:02:05;
				// hours are not wrapped, so 90000 gives 25:00:00.
				hrs  = cSec / 3600;
				min  = (cSec / 60) % 60;
				sec  = cSec % 60;
				splitItem.time = String.format("%01d:%02d:%02d",hrs, min, sec);
				splitItem.distance = workout.getDistanceStringForLap(i);
				splitItem.pace = workout.getWorkoutTypeDef().isWorkoutTypeDefinitionRunWalkHike()
								? workout.getPaceStringForLap(i)
								: workout.getSpeedStringForLap(i);
				splitItem.bpm = workout.getBPMStringForLap(i);
				tableItems.add(splitItem);
			}

			//Use last split to get workout summary values
			float distance = 0.0f;
			// The footer distance is the last split's running total, taken from the footpod for
			// run, walk and hike and from the bike sensor otherwise. It is converted to kilometers
			// when the profile is not on standard units, and a negative total is shown as 0.00.
			if (workout.getWorkoutTypeDef().isWorkoutTypeDefinitionRunWalkHike()){
				distance = splits.get(splits.size() - 1).getTotalFootpodDistance();
			} else {
				distance = splits.get(splits.size() - 1).getTotalBikeSensorDistance();
			}

			boolean isStandard = Profile.getInstance(getContext()).isUnitOfMeasureStandard();
			if (!isStandard) distance = UnitsUtil.milesToKilometers(distance);

			splitItem = new SplitTableItem();
			// At this point the last item is the final split, so the footer repeats that split's
			// number and time; its pace column takes the workout's average speed string and its
			// bpm the average rounded to a whole number.
			splitItem.currentSplit = tableItems.get(tableItems.size()-1).currentSplit; 
			if (distance >= 0.0f){
				splitItem.distance = String.format("%.2f", distance);
			} else {
				splitItem.distance = "0.00";
			}
			splitItem.time = tableItems.get(tableItems.size()-1).time;
			splitItem.pace = workout.getAvgSpeed();
			splitItem.bpm = String.format("%1.0f", workout.getAvgBPM());

			numberOfSplits = splits.size();
			DebugLog.i(TAG, "Number of Splits: " + numberOfSplits);

			tableItems.add(splitItem);

			//One time set up of the table
			final TextView[][] tableColumns = new TextView[tableItems.size()][4];

			final TableRow row[] = new TableRow[tableItems.size()];
			for (int i = 0; i < tableItems.size(); i++) {
				row[i] = new TableRow(this.getContext());
				row[i].setPadding(0, 0, 0, PADDING);
				for (int k = 0; k < 4; k++) {
					tableColumns[i][k] = new TextView(getContext());
					tableColumns[i][k].setGravity(Gravity.CENTER);
					tableColumns[i][k].setTypeface(TEXT_STYLE);
					tableColumns[i][k].setTextSize(TEXT_SIZE);
					tableColumns[i][k].setTextColor(ColorUtil.getChartZoneFillColor(3));
					// Header and footer rows are drawn light gray, replacing the zone 3 color that
					// split rows keep.
					if(i == 0 || i == tableItems.size()-1){
						tableColumns[i][k].setTextColor(ColorUtil.getDigifitLightGray());
					}

					SplitTableItem item = tableItems.get(i);

					if(k == 0){
						tableColumns[i][k].setText(item.currentSplit);
					} else if (k == 1) {
						tableColumns[i][k].setText(item.distance);
					} else if (k == 2) {
						tableColumns[i][k].setText(item.time);
					} else if (k == 3) {
						// The fourth column shows pace unless the workout type is 1 or 4, or the
						// workout has heart data without GPS data; in those cases it shows bpm.
						// The header row follows the same choice, so its label can read BPM.
						if(workout.getWorkoutType() != 1 && workout.getWorkoutType() != 4 && (!workout.hasHeartData() || workout.hasGPSData())){
							tableColumns[i][k].setText(item.pace);
						}
						else{
							tableColumns[i][k].setText(item.bpm);
						}
					}
					row[i].addView(tableColumns[i][k]);
				}
				// Rows are added in order, so the main table holds the header and split rows and
				// the footer table holds only the summary row.
				if(i < tableItems.size()-1){
					mainTable.addView(row[i]);
				}
				else{
					footerTable.addView(row[i]);
				}
			}
		}
	}

	@Override
	public void inflateFromXML() {
		View.inflate(getContext(), R.layout.workout_historical_splits, this);
	}

	@Override
	public void initialize() {
		// Both tables must be found before setupSplitsTable runs, because it reads their child
		// counts first.
		mainTable = (TableLayout) this.findViewById(R.id.splits_table);
		footerTable = (TableLayout) this.findViewById(R.id.splits_footer_table);
		setupSplitsTable();
	}

	@Override
	public void refreshWidgets() {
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
