package com.elvalio.kit.workout;

import android.content.Context;

import com.elvalio.kit.development.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The backup of the live workout, kept in the app's files dir while it records: a first line
 * with the workout's id, type and start time, then one line per snapshot (as the workout file
 * stores it). It is closed and removed once the workout is saved.
 */
public class ActiveWorkoutBackup {

	private static final String TAG = "ActiveWorkoutBackup";
	static final String FILE_NAME = "active_workout.backup";

	private static Writer writer;

	private static void writeLine(String line) {
		try {
			writer.write(line + "\n");
			writer.flush();
		} catch (IOException e) {
			DebugLog.e(TAG, "Could not write the workout backup: " + e);
		}
	}

	static synchronized void openWorkoutBackupFile(Context ctx, ActiveWorkout workout) {
		closeWorkoutBackupFile(ctx, workout);
		try {
			writer = new FileWriter(new File(ctx.getFilesDir(), FILE_NAME));
			writeLine(new JSONObject().put("id", workout.getWorkoutId()).put("type", workout.getWorkoutType())
					.put("start", workout.getStartTime().getTime()).toString());
		} catch (IOException e) {
			DebugLog.e(TAG, "Could not open the workout backup: " + e);
		} catch (JSONException e) {
			DebugLog.e(TAG, "Could not open the workout backup: " + e);
		}
	}

	static synchronized void addSnapshot(WSnapshot snap) {
		if (writer == null) return;
		try {
			writeLine(snap.toJSON().toString());
		} catch (JSONException e) {
			DebugLog.e(TAG, "Could not write the workout backup: " + e);
		}
	}

	public static synchronized void closeWorkoutBackupFile(Context ctx, ActiveWorkout workout) {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				DebugLog.e(TAG, "Could not close the workout backup: " + e);
			}
			writer = null;
		}
		new File(ctx.getFilesDir(), FILE_NAME).delete();
	}
}
