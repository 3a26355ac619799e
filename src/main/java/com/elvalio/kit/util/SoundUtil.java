package com.elvalio.kit.util;

/**
 * The workout's sounds; released when a workout ends. The app keeps no sound pool, so there is
 * nothing to release.
 */
public class SoundUtil {

	public static void releaseInstance() {
	}
}
