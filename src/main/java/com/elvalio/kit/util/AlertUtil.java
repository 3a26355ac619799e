/*
 * Shows dialogs: a one-button alert, and an indeterminate progress dialog kept in a static field
 * so a later call can close it.
 */
package com.elvalio.kit.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertUtil {

	private static ProgressDialog progress;

	/**
	 * A simple alert with an OK button; the listener (may be null) hears the OK.
	 */
	public static void show(Context ctx, String title, String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(ctx)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton("OK", listener)
			.show();
	}

	public static void showProgress(Context ctx, String title, String message) {
		// Closes any earlier progress dialog first, since the field holds only one and an
		// overwritten dialog could no longer be dismissed.
		dismissProgress();
		progress = ProgressDialog.show(ctx, title, message, true);
	}

	public static void dismissProgress() {
		if (progress != null) {
			if (progress.isShowing()) {
				progress.dismiss();
			}
			progress = null;
		}
	}
}
