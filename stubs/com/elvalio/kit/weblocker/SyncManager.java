/*
 * Stand-in for the client of the maker's account/sync service. Sign-in is not rebuilt: signing up
 * takes any e-mail and password that are not empty and answers a new account id; signing in takes
 * the account stored on this device. The workouts step backs up: it copies each saved workout into
 * a folder under the app's files that stands for the server's copy of the account, and answers how
 * many workouts that copy holds. The purchases step answers that no purchase is held.
 */
package com.elvalio.kit.weblocker;

import android.content.Context;

import com.elvalio.kit.account.ElvalioAccount;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.util.FileUtil;
import com.elvalio.kit.workout.Workout;
import com.elvalio.kit.workout.WorkoutHistory;
import com.elvalio.kit.workout.WorkoutSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class SyncManager {

	private static final String TAG = "SyncManager";

	public enum SyncStep { SIGN_IN, PURCHASES, WORKOUTS }

	public interface SyncStepListener {
		void syncCompleted(boolean expired);
		void syncStepComplete(SyncStep step, JSONObject response);
		void syncStepFailed(SyncStep step, String error);
		void onSyncStatus(SyncStatusObject statusObject);
	}

	private Context context;
	private SyncStep[] steps;
	private String email;
	private String password;
	private String accountId;

	public SyncManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 2 and 3 sync purchases (2 shown to the user, 3 in the background); other types sync
	 * workouts. Call before beginSyncing.
	 */
	public void configure(int syncType) {
		SyncStep data = (syncType == 2 || syncType == 3) ? SyncStep.PURCHASES : SyncStep.WORKOUTS;
		steps = new SyncStep[] { SyncStep.SIGN_IN, data };
	}

	/** sign-in then signs up a new user with these; call before beginSyncing */
	public void setNewUser(String email, String password) {
		this.email = email;
		this.password = password;
	}

	/** Runs on the calling thread; after a failed step the later ones fail with the same error. */
	public void beginSyncing(SyncStepListener listener) {
		String error = null;
		for (SyncStep step : steps) {
			if (error == null) {
				try {
					listener.syncStepComplete(step, run(step));
					continue;
				} catch (IOException e) {
					error = e.getMessage();
				} catch (JSONException e) {
					error = e.getMessage();
				}
			}
			DebugLog.e(TAG, step + ": " + error);
			listener.syncStepFailed(step, error);
		}
		listener.syncCompleted(false);
	}

	private JSONObject run(SyncStep step) throws IOException, JSONException {
		if (step == SyncStep.SIGN_IN) {
			if (email == null) {
				accountId = ElvalioAccount.getInstance(context).getAccountId();
				if (accountId == null) {
					throw new IOException("not registered");
				}
			} else if (email.length() == 0 || password.length() == 0) {
				throw new IOException("an e-mail and a password are needed");
			} else {
				accountId = UUID.randomUUID().toString();
			}
			return new JSONObject().put("account_id", accountId);
		}
		if (step == SyncStep.PURCHASES) {
			return new JSONObject().put("purchases", new JSONArray());
		}
		File server = new File(context.getFilesDir(), "sync_server/" + accountId);
		server.mkdirs();
		WorkoutHistory history = WorkoutHistory.getInstance(context);
		for (WorkoutSummary s : history.getAllWorkouts()) {
			Workout w = history.loadWorkout(s.workoutId);
			File copy = new File(server, s.workoutId + ".json");
			if (w != null && !FileUtil.write(copy, w.toJSON().toString())) {
				throw new IOException("could not back up workout " + s.workoutId);
			}
		}
		return new JSONObject().put("workouts", server.list().length);
	}
}
