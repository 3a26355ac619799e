package com.elvalio.kit.targetzones;

import android.content.Context;

import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.FileUtil;
import com.elvalio.kit.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;

/**
 * The user's heart-zone sets, kept in the file "target_zones.json" in the app's files dir. The
 * profile's default set ("default") is made from the profile's max and resting heart rate.
 */
public class TargetHeartZoneSetList {

	private static final String TAG = "TargetHeartZoneSetList";
	private static final String FILE_NAME = "target_zones.json";

	private static TargetHeartZoneSetList instance;
	private final Context context;
	private final ArrayList<TargetHeartZoneSet> sets = new ArrayList<TargetHeartZoneSet>();

	private TargetHeartZoneSetList(Context app) {
		context = app;
		try {
			String text = FileUtil.read(getFile());
			if (text != null) {
				JSONArray a = new JSONArray(text);
				for (int i = 0; i < a.length(); i++) {
					sets.add(TargetHeartZoneSet.fromJSON(a.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "Could not read zone sets: " + e);
		}
	}

	public static synchronized TargetHeartZoneSetList getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new TargetHeartZoneSetList(app);
		}
		return instance;
	}

	private File getFile() {
		return new File(context.getFilesDir(), FILE_NAME);
	}

	/**
	 * @return the set with this id; for the profile's default id a set made from the profile's
	 *         heart rates when no stored set has it; else null
	 */
	public synchronized TargetHeartZoneSet getZoneSetById(String id) {
		for (TargetHeartZoneSet set : sets) {
			if (set.getId().equals(id)) {
				return set;
			}
		}
		Profile profile = Profile.getInstance(context);
		if (id != null && (id.equals(Profile.DEFAULT_ZONE_SET_ID) || id.equals(profile.getDefaultHeartRateZoneSetId()))) {
			return TargetHeartZoneSet.createFromHeartRates(Profile.DEFAULT_ZONE_SET_ID, "Default",
					StringUtil.stringToFloat(profile.getHeartRateMax()), StringUtil.stringToFloat(profile.getHeartRateSitting()));
		}
		return null;
	}

	/** adds the set, or replaces the one with its id, and stores the list */
	public synchronized void addZoneSet(TargetHeartZoneSet set) {
		for (int i = 0; i < sets.size(); i++) {
			if (sets.get(i).getId().equals(set.getId())) {
				sets.remove(i);
				break;
			}
		}
		sets.add(set);
		try {
			JSONArray a = new JSONArray();
			for (TargetHeartZoneSet s : sets) {
				a.put(s.toJSON());
			}
			FileUtil.write(getFile(), a.toString());
		} catch (JSONException e) {
			DebugLog.e(TAG, "Could not store zone sets: " + e);
		}
	}
}
