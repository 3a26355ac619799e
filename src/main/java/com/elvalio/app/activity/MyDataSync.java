/*
 * Starts a workout sync as soon as the screen opens and appends one line to a text view for each
 * step reported. The sync runs on its own thread, so each listener callback passes its line
 * through show(), which posts the append to the UI thread.
 */
package com.elvalio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.elvalio.kit.weblocker.SyncManager;
import com.elvalio.kit.weblocker.SyncStatusObject;

import org.json.JSONObject;

/**
 * Backs up the user's data: runs a sync with the account service and shows each step's outcome.
 */
public class MyDataSync extends Activity implements SyncManager.SyncStepListener {

	public static final int SYNC_TYPE_WORKOUTS = 1;

	private TextView statusText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Sync");
		statusText = new TextView(this);
		statusText.setPadding(20, 20, 20, 20);
		statusText.setTextSize(18);
		statusText.setText("Syncing...\n");
		setContentView(statusText);

		final SyncManager syncManager = new SyncManager(this);
		syncManager.configure(SYNC_TYPE_WORKOUTS);
		// beginSyncing runs on a new thread so the UI thread is not held for the whole sync.
		new Thread(new Runnable() {
			public void run() {
				syncManager.beginSyncing(MyDataSync.this);
			}
		}).start();
	}

	private void show(final String line) {
		runOnUiThread(new Runnable() {
			public void run() {
				statusText.append(line + "\n");
			}
		});
	}

	public void syncCompleted(boolean expired) {
		show("Sync finished.");
	}

	public void syncStepComplete(SyncManager.SyncStep step, JSONObject response) {
		// optInt gives 0 when the response has no "workouts" value; the count is added to the line
		// only for the WORKOUTS step.
		String count = ", " + response.optInt("workouts") + " workouts on the server";
		show(step + ": done" + (step == SyncManager.SyncStep.WORKOUTS ? count : ""));
	}

	public void syncStepFailed(SyncManager.SyncStep step, String error) {
		show(step + ": failed, " + error);
	}

	public void onSyncStatus(SyncStatusObject statusObject) {
	}
}
