package com.elvalio.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.elvalio.app.R;
import com.elvalio.app.view.WorkoutView;
import com.elvalio.kit.workout.RoutineDef;
import com.elvalio.kit.workout.WorkoutManager;
import com.elvalio.kit.workout.WorkoutTypeDef;
import com.elvalio.kit.workout.WorkoutTypeDefManager;

/**
 * The start of the app: the results pages, a choice of workout type, and Quick Start and
 * Assessment buttons that start a live workout of that type.
 */
public class MainActivity extends Activity {

	private static final int[] WORKOUT_TYPES = {128, 8, 256, 512, 1, 2, 4, 1024};

	private WorkoutView wv;
	private Spinner typeSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// the phone's GPS records outdoor workouts; since Android 6 the user grants it at run time
		if (Build.VERSION.SDK_INT >= 23) {
			requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);
		}

		wv = (WorkoutView) findViewById(R.id.workout_view);
		wv.createViewsForWorkoutType(selectedType(0), WorkoutView.MODE_RESULTS);

		ArrayAdapter<String> types = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		for (int i = 0; i < WORKOUT_TYPES.length; i++) {
			types.add(selectedType(i).getDisplayTitle());
		}
		types.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner = (Spinner) findViewById(R.id.workout_type_spinner);
		typeSpinner.setAdapter(types);

		findViewById(R.id.quick_start_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WorkoutManager.getInstance(MainActivity.this).createQuickStartWorkout(selectedType(typeSpinner.getSelectedItemPosition()));
				startLiveWorkout();
			}
		});
		findViewById(R.id.assessment_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WorkoutManager.getInstance(MainActivity.this).createRoutineWorkout(selectedType(typeSpinner.getSelectedItemPosition()),
						RoutineDef.getAssessmentRoutine());
				startLiveWorkout();
			}
		});
	}

	private WorkoutTypeDef selectedType(int position) {
		return WorkoutTypeDefManager.getWorkoutTypeDefinition(WORKOUT_TYPES[position], 0);
	}

	private void startLiveWorkout() {
		startActivityForResult(new Intent(this, LiveWorkoutActivity.class), LiveWorkoutActivity.CHECK_IF_WORKOUT_LAUNCHED);
	}

	/** back in front: workouts saved, edited or deleted on other screens show */
	@Override
	protected void onRestart() {
		super.onRestart();
		wv.getViewPagerAdapter().refreshAllViews();
	}
}
