/*
 * A dialog that fills its fields from the workout's WorkoutNotes. On Save, it writes them back
 * into that same notes object, saves the workout to history, closes, and calls the listener's
 * onWorkoutChanged. Mood, weather and intensity each store the selected position of their spinner,
 * so the order of the name arrays defines the stored values.
 */
package com.elvalio.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.workout.Workout;
import com.elvalio.kit.workout.WorkoutHistory;
import com.elvalio.kit.workout.WorkoutNotes;

/**
 * Edits a workout's notes: title, comments, rating, mood, weather and intensity. Save stores the
 * workout and tells the listener, so every page shows the new notes.
 */
public class NotesEditor extends Dialog {
	private static final String TAG = "NotesEditor";

	/**
	 * Index 0 of each array is "Not set". Reordering or inserting names changes what the stored
	 * numbers mean for workouts already saved.
	 */
	private static final String[] MOODS = { "Not set", "Bad", "Frown", "Medium", "Smile", "Big smile" };
	private static final String[] WEATHERS = { "Not set", "Snow", "Rain", "Cloudy", "Partly sunny", "Sunny", "Indoor", "Night" };
	private static final String[] INTENSITIES = { "Not set", "Easy", "Moderate", "Medium", "Hard", "Intense" };

	private Workout workout;
	private WorkoutView.WorkoutViewListener listener;
	private LinearLayout layout;
	private EditText title;
	private EditText comments;
	private RatingBar rating;
	private Spinner mood;
	private Spinner weather;
	private Spinner intensity;

	public NotesEditor(Context context, Workout workout, WorkoutView.WorkoutViewListener listener) {
		super(context);
		this.workout = workout;
		this.listener = listener;
		setTitle("Workout Notes");
		WorkoutNotes notes = workout.getNotes();

		// layout must exist before the addChoice calls below, since addChoice adds its views to
		// it.
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(16, 16, 16, 16);
		title = new EditText(context);
		title.setHint("Title");
		title.setSingleLine(true);
		title.setText(notes.title);
		layout.addView(title);
		comments = new EditText(context);
		comments.setHint("Comments");
		comments.setMinLines(3);
		comments.setText(notes.comments);
		layout.addView(comments);
		rating = new RatingBar(context);
		rating.setNumStars(5);
		rating.setStepSize(1);
		// With a step size of 1, the bar moves in whole stars out of 5.
		rating.setRating(notes.rating);
		layout.addView(rating, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mood = addChoice("Mood", MOODS, notes.mood);
		weather = addChoice("Weather", WEATHERS, notes.weather);
		intensity = addChoice("Intensity", INTENSITIES, notes.intensity);

		Button save = new Button(context);
		save.setText("Save");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		layout.addView(save);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(layout);
		setContentView(scroll);
	}

	/** a labelled choice whose position is the notes value (0: not set) */
	private Spinner addChoice(String label, String[] names, int value) {
		TextView text = new TextView(getContext());
		text.setText(label);
		layout.addView(text);
		Spinner spinner = new Spinner(getContext());
		spinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
		// A value outside the array, such as -1 or 6 for MOODS, selects 0 (not set) instead of
		// failing.
		spinner.setSelection(value >= 0 && value < names.length ? value : 0);
		layout.addView(spinner);
		return spinner;
	}

	void save() {
		WorkoutNotes notes = workout.getNotes();
		// Text fields are trimmed, so a title of only spaces is saved as an empty string.
		notes.title = title.getText().toString().trim();
		notes.comments = comments.getText().toString().trim();
		// Rounded to an int, so 3.0 stars becomes 3.
		notes.rating = Math.round(rating.getRating());
		notes.mood = mood.getSelectedItemPosition();
		notes.weather = weather.getSelectedItemPosition();
		notes.intensity = intensity.getSelectedItemPosition();
		// A failed save is only logged. The dialog still closes and the listener is still told,
		// with the changes held in the workout in memory.
		if (!WorkoutHistory.getInstance(getContext()).saveWorkout(workout)) {
			DebugLog.e(TAG, "The notes could not be saved.");
		}
		dismiss();
		// listener may be null, and then no page is told of the change.
		if (listener != null) {
			listener.onWorkoutChanged();
		}
	}
}
