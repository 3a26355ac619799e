package com.elvalio.kit.util;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels for this screen.
 */
public class DensityTool {

	public static int adjustToDensity(Context ctx, int dp) {
		return Math.round(adjustToDensity(ctx, (float) dp));
	}

	public static float adjustToDensity(Context ctx, float dp) {
		return dp * ctx.getResources().getDisplayMetrics().density;
	}
}
