/*
 * Stand-in for the client of the maker's account/sync service (not rebuilt): every step of a sync
 * fails with "account service not available", then the sync completes unsuccessfully.
 */
package com.elvalio.kit.weblocker;

import android.content.Context;

import com.elvalio.kit.development.DebugLog;

import org.json.JSONObject;

public class SyncManager {

	private static final String TAG = "SyncManager";
	public static final String NOT_AVAILABLE = "account service not available";

	public enum SyncStep { SIGN_IN, PURCHASES, WORKOUTS }

	public interface SyncStepListener {
		void syncCompleted(boolean expired);
		void syncStepComplete(SyncStep step, JSONObject response);
		void syncStepFailed(SyncStep step, String error);
		void onSyncStatus(SyncStatusObject statusObject);
	}

	private SyncStep[] steps;

	public SyncManager(Context context) {
	}

	/** 2 and 3 sync purchases (2 shown to the user, 3 in the background); other types sync workouts. Call before beginSyncing. */
	public void configure(int syncType) {
		SyncStep data = (syncType == 2 || syncType == 3) ? SyncStep.PURCHASES : SyncStep.WORKOUTS;
		steps = new SyncStep[] { SyncStep.SIGN_IN, data };
	}

	/** Runs on the calling thread. */
	public void beginSyncing(SyncStepListener listener) {
		for (SyncStep step : steps) {
			DebugLog.e(TAG, step + ": " + NOT_AVAILABLE);
			listener.syncStepFailed(step, NOT_AVAILABLE);
		}
		listener.syncCompleted(false);
	}
}
