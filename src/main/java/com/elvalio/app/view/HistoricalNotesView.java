/*
 * Shows a saved workout's notes: title, comments, star rating, mood, weather and intensity icons,
 * tags and achievements. initialize looks up each widget in the inflated layout, then calls
 * setUpNotes and setUpAchievements. refreshWidgets runs both again, so changes made through the
 * edit button's NotesEditor, which gets the same workout and the inherited listener, can be shown.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.WorkoutNotes;

import java.util.ArrayList;

/**
 * Shows a workout's notes, tags and achievements.
 */
public class HistoricalNotesView extends WorkoutViewItem
{	
	private static final String TAG = "HistoricalNotesView";
	ScrollView scrollView;
	Button editButton;
	TextView notes_title;    
	/**
	 * Five stars, left to right, filled in initialize; setUpNotes indexes them by rating.
	 */
	ImageView notes_rating[];
	ImageView notes_mood;
	ImageView notes_weather;
	ImageView notes_intensity;
	TextView notes_comments;
	TextView workout_tags;
	AchievementNotes notes_achievements;
	
	public HistoricalNotesView(Context context) 
	{
        super(context);
 	}
	    		
	void setUpNotes()
	{
		DebugLog.i(TAG, "setUpNotes()");
		WorkoutNotes wn = workout.getNotes();
		
		// Set again on each setup; the new listener replaces the previous one, so repeated
		// refreshes do not stack handlers.
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				new NotesEditor(getContext(), workout, listener).show();
			}
		});
		
		// A null or empty title clears the text; a set title is drawn in white.
		if(wn.title!=null && !wn.title.equals(""))
		
		{
			notes_title.setTextColor(Color.WHITE);
			notes_title.setText(wn.title);
		}
		else
			notes_title.setText("");
					
		if(wn.comments!=null && !wn.comments.equals("")) {
			notes_comments.setText(wn.comments);
		} else {
			notes_comments.setText("");
		}
		
		// A rating from 1 to 5 lights that many stars from the left; for example, 3 lights the
		// first three. The bounds keep the index inside the five-element star array, and any other
		// value lights no star. All stars are turned off first, so a lowered rating shows.
		for(int i=0;i<notes_rating.length;i++) {
			notes_rating[i].setImageResource(R.drawable.notes_star_off);
		}
		if(wn.rating>0 && wn.rating<=5) {
			for(int i=0;i<wn.rating;i++)  {
				notes_rating[i].setImageResource(R.drawable.notes_star_on); 
			}
		}
		
		//load images for 3 icon rows
		if(wn.mood>0 && wn.mood<=5) {
			// Icon values start at 1, so mood 3 picks res[2], the medium smiley. Values out of
			// range clear the icon instead of indexing past the array.
			int res[] = {R.drawable.notes_smiley_bad_on,
					R.drawable.notes_smiley_frown_on,
					R.drawable.notes_smiley_medium_on,
					R.drawable.notes_smiley_smile_on,
					R.drawable.notes_smiley_bigsmile_on};
			notes_mood.setImageResource(res[wn.mood-1]);
		} else {
			notes_mood.setImageDrawable(null);
		}
		
		if(wn.weather>0 && wn.weather<=7) {
			// Weather runs from 1 to 7, so 7 picks the night icon at res[6].
			int res[] = {R.drawable.notes_weather_snow_on,
					R.drawable.notes_weather_rain_on,
					R.drawable.notes_weather_cloudy_on,
					R.drawable.notes_weather_partly_sunny_on,
					R.drawable.notes_weather_sunny_on,
					R.drawable.notes_weather_indoor_on,
					R.drawable.notes_weather_night_on};
			notes_weather.setImageResource(res[wn.weather-1]);
		} else {
			notes_weather.setImageDrawable(null);
		}
		if(wn.intensity>0 && wn.intensity<=5) {
			// Intensity follows the same 1-based rule over five icons, from easy to intense.
			int res[] = {R.drawable.notes_intensity_easy,
					R.drawable.notes_intensity_moderate,
					R.drawable.notes_intensity_medium,
					R.drawable.notes_intensity_hard,
					R.drawable.notes_intensity_intense};
			notes_intensity.setImageResource(res[wn.intensity-1]);
		} else {
			notes_intensity.setImageDrawable(null);
		}
		
		if(workout.hasTags()) {
			// Tags are copied into a new list, so entries removed here are taken from the copy
			// only.
			ArrayList<String> tagsArray = new ArrayList<String>();
			tagsArray.addAll(workout.getTags());
			for(int i=0;i<tagsArray.size();i++) {
				String thisTag = tagsArray.get(i);
				// Quickstart and manual tags are hidden, compared ignoring case. Removing at i
				// shifts the next tag into slot i, so i steps back to check it. For example,
				// [quickstart, run, hills] becomes [Run, Hills], shown with ArrayList's bracketed
				// toString.
				if(thisTag.equalsIgnoreCase("quickstart") || thisTag.equalsIgnoreCase("manual")) {
					tagsArray.remove(thisTag);
					i--;
				} else {
					thisTag = StringUtil.upperCaseFirstCharacter(thisTag);
					tagsArray.set(i, thisTag);
				}
			}
			if(tagsArray.size()>0) {
				workout_tags.setText(tagsArray.toString());
			} else {
				workout_tags.setText("");
			}
			// Tags are drawn in yellow whenever the workout has any, even if all were hidden.
			workout_tags.setTextColor(Color.YELLOW);
		} else {
			workout_tags.setText("");
		}
	}
	
	/**
	 * This only makes the divider and list visible, so with no achievements they keep whatever
	 * visibility the layout gives them.
	 */
	public void setUpAchievements() {
		DebugLog.i(TAG, "workout achievements size out: "+workout.getAchievements().size());
		if(workout.getAchievements().size()>0) {
			findViewById(R.id.divider).setVisibility(View.VISIBLE);
			notes_achievements.setVisibility(View.VISIBLE);
			notes_achievements.setAchievements(workout.getAchievements());
			notes_achievements.setWorkoutType(workout.getWorkoutTypeDef());
		}
	}
	
	@Override
	public void inflateFromXML() {
		inflate(getContext(), R.layout.workout_notes, this);				
	}

	@Override
	public void initialize() {		
		scrollView = (ScrollView) findViewById(R.id.notes_scrollview);
		scrollView.setVerticalScrollBarEnabled(false);
		editButton = (Button)findViewById(R.id.notes_edit_button);
		notes_title = (TextView)findViewById(R.id.notes_title);
		// Created before setUpNotes runs, because the star loop there touches all five entries.
		notes_rating = new ImageView[5];
		notes_rating[0] = (ImageView)findViewById(R.id.notes_rating_1);
		notes_rating[1] = (ImageView)findViewById(R.id.notes_rating_2);
		notes_rating[2] = (ImageView)findViewById(R.id.notes_rating_3);
		notes_rating[3] = (ImageView)findViewById(R.id.notes_rating_4);
		notes_rating[4] = (ImageView)findViewById(R.id.notes_rating_5);		
		notes_mood = (ImageView)findViewById(R.id.notes_mood);
		notes_weather = (ImageView)findViewById(R.id.notes_weather);
		notes_intensity = (ImageView)findViewById(R.id.notes_intensity);
		notes_comments = (TextView) findViewById(R.id.notes_comments);
		workout_tags = (TextView) findViewById(R.id.notes_workout_tags);
		notes_achievements = (AchievementNotes) findViewById(R.id.notes_achievements);
		setUpNotes();
		setUpAchievements();
	}


	@Override
	public void refreshWidgets() {
		DebugLog.i(TAG, "refreshWidgets()");
		setUpNotes();//has editable area	
		setUpAchievements();
	}

	@Override
	public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent,	boolean isUserScrolling) {
		// no action here.		
	}

	@Override
	public void setDaylightMode(boolean isDaylightEnabled) {
		// no designed view	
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
