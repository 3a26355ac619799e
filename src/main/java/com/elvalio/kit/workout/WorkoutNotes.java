package com.elvalio.kit.workout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's notes on a workout. The ratings run from 1; 0 means not set.
 */
public class WorkoutNotes {

	public String title = "";
	public String comments = "";
	public int rating;		// 1..5 stars
	public int mood;		// 1..5, bad to big smile
	public int weather;		// 1..7: snow, rain, cloudy, partly sunny, sunny, indoor, night
	public int intensity;	// 1..5, easy to intense

	JSONObject toJSON() throws JSONException {
		return new JSONObject().put("title", title).put("comments", comments).put("rating", rating)
				.put("mood", mood).put("weather", weather).put("intensity", intensity);
	}

	static WorkoutNotes fromJSON(JSONObject o) {
		WorkoutNotes n = new WorkoutNotes();
		if (o != null) {
			n.title = o.optString("title");
			n.comments = o.optString("comments");
			n.rating = o.optInt("rating");
			n.mood = o.optInt("mood");
			n.weather = o.optInt("weather");
			n.intensity = o.optInt("intensity");
		}
		return n;
	}
}
