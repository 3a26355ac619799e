/*
 * Keeps a Facebook session's access token and expiry in the user Profile and puts them back into a
 * session. save always returns true, and restore reports whether the restored session is valid.
 * clear wipes every entry in the private preferences file named by KEY.
 */
package com.elvalio.app.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;
import com.elvalio.kit.profile.Profile;

public class FacebookSessionStore {

	private static final String KEY = "digifit_profile_file";

	public static boolean save(Facebook session, Context context) {

		Profile.getInstance(context).setFbAccessToken(session.getAccessToken());
		Profile.getInstance(context).setFbExpiresToken(session.getAccessExpires());

		return true;
	}

	public static boolean restore(Facebook session, Context context) {

		String token = Profile.getInstance(context).getFbAccessToken();
		long expires = Profile.getInstance(context).getFbExpiresToken();

		session.setAccessToken(token);
		session.setAccessExpires(expires);

		return session.isSessionValid();
	}

	public static void clear(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPref.edit();

		editor.clear();
		editor.commit();
	}
}
