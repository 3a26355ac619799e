/*
 * Collects an e-mail and password and, on Register, runs a sync configured for workouts with those
 * as new-user credentials. Only the SIGN_IN step's callbacks act. Success stores the returned
 * account id, shows a toast and closes the screen, while failure shows the error under the form.
 * Other steps and the completion and status callbacks are ignored.
 */
package com.elvalio.app.activity.registration;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.app.activity.MyDataSync;
import com.elvalio.kit.account.ElvalioAccount;
import com.elvalio.kit.weblocker.SyncManager;
import com.elvalio.kit.weblocker.SyncStatusObject;

import org.json.JSONObject;

/**
 * Registration with the account service: the user's e-mail and a password, then Register signs
 * the user up through the service and shows its answer.
 */
public class LaunchActivity extends Activity implements SyncManager.SyncStepListener {

	private TextView statusText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Register");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		final EditText email = new EditText(this);
		email.setHint("E-mail");
		final EditText password = new EditText(this);
		password.setHint("Password");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button register = new Button(this);
		register.setText("Register");
		statusText = new TextView(this);
		layout.addView(email);
		layout.addView(password);
		layout.addView(register);
		layout.addView(statusText);
		setContentView(layout);

		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears the previous attempt's message before a new try.
				statusText.setText("");
				// A fresh SyncManager is made on each click, so each attempt starts from its own
				// configuration.
				SyncManager syncManager = new SyncManager(LaunchActivity.this);
				syncManager.configure(MyDataSync.SYNC_TYPE_WORKOUTS);  // signs in first, which registers a new user
				syncManager.setNewUser(email.getText().toString(), password.getText().toString());
				// beginSyncing is called here on the UI thread, with this activity as the
				// listener.
				syncManager.beginSyncing(LaunchActivity.this);
			}
		});
	}

	public void syncCompleted(boolean expired) {
	}

	public void syncStepComplete(SyncManager.SyncStep step, JSONObject response) {
		if (step == SyncManager.SyncStep.SIGN_IN) {
			// optString gives an empty string when the response has no account_id.
			ElvalioAccount.getInstance(this).setAccountId(response.optString("account_id"));
			Toast.makeText(this, "Registered: Sync now backs up your workouts.", Toast.LENGTH_LONG)
					.show();
			// finish closes the screen right after the toast, which stays visible because toasts
			// are shown by the system.
			finish();
		}
	}

	public void syncStepFailed(SyncManager.SyncStep step, String error) {
		if (step == SyncManager.SyncStep.SIGN_IN) {
			statusText.setText("Registration failed: " + error);
		}
	}

	public void onSyncStatus(SyncStatusObject statusObject) {
	}
}
