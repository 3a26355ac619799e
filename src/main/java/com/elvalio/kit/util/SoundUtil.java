package com.elvalio.kit.util;

import android.media.SoundPool;

/**
 * Holds the workout's sound pool; released when a workout ends.
 */
public class SoundUtil {

	private static SoundPool instance;

	public static void releaseInstance() {
		if (instance != null) {
			instance.release();
			instance = null;
		}
	}
}
