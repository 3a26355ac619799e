/*
 * Converts miles, pounds and feet to metric by multiplying by fixed factors; the mile factor is
 * public for direct use.
 */
package com.elvalio.kit.util;

public class UnitsUtil {

	public static final float KILOMETERS_PER_MILE = 1.609344f;

	public static float milesToKilometers(float miles) {
		return miles * KILOMETERS_PER_MILE;
	}

	public static float poundsToKilograms(float pounds) {
		return pounds * 0.45359237f;
	}

	public static float feetToMeters(float feet) {
		return feet * 0.3048f;
	}
}
