/*
 * Stand-in for the Facebook SDK's com.facebook.android.Facebook (a sign-in service, not rebuilt):
 * it only holds the session's access token and expiry.
 */
package com.facebook.android;

public class Facebook {

	private String accessToken;
	private long accessExpires;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	/** epoch milliseconds; 0 means no expiry */
	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}
}
