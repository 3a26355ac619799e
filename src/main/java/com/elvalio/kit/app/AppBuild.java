package com.elvalio.kit.app;

/**
 * Which app this build is: the plain Elvalio app, none of the branded builds.
 */
public class AppBuild {

	public static String getAppName() {
		return "Elvalio";
	}

	public static boolean isISpinBuild() {
		return false;
	}

	public static boolean isBeColoradoBuild() {
		return false;
	}

	public static boolean isRevUpCardioBuild() {
		return false;
	}
}
