/*
 * Hands out fixed colour ints for charts, widgets and maps, each built with Color.rgb on every
 * call; chart zone colours come from a seven-entry table indexed by zone.
 */
package com.elvalio.kit.util;

import android.graphics.Color;

/**
 * The app's colours as ARGB ints; no Context is needed, so they serve static initialisers.
 */
public class ColorUtil {

	// below zone 1, zones 1..5, above zone 5
	private static final int[] ZONE_FILL = {
		Color.rgb(90, 90, 90),
		Color.rgb(60, 120, 200),
		Color.rgb(40, 170, 90),
		Color.rgb(230, 200, 40),
		Color.rgb(240, 130, 30),
		Color.rgb(210, 40, 40),
		Color.rgb(140, 20, 120) };

	public static int getChartZoneFillColor(int zone) {
		// Clamps the zone to -1..5 and adds one: zone -1 or lower gives index 0, zone 0 index 1,
		// zone 3 index 4, and 5 or higher index 6, so no zone falls outside the table.
		int i = Math.max(-1, Math.min(5, zone)) + 1;
		return ZONE_FILL[i];
	}

	public static int getDigifitLightGray() {
		return Color.rgb(190, 190, 190);
	}

	public static int getDigifitDarkGray() {
		return Color.rgb(64, 64, 64);
	}

	public static int getWidgetColorGreen() {
		return Color.rgb(40, 170, 90);
	}

	public static int getWidgetColorRed() {
		return Color.rgb(210, 40, 40);
	}

	public static int getWidgetColorOrange() {
		return Color.rgb(240, 130, 30);
	}

	public static int getWidgetColorBlue() {
		return Color.rgb(60, 120, 200);
	}

	public static int getMapRouteColor() {
		return Color.rgb(30, 90, 220);
	}

	public static int getMapMileMarkerColor() {
		return Color.rgb(210, 40, 40);
	}

	public static int getMapStartLapMarkerColor() {
		return Color.rgb(40, 170, 90);
	}
}
