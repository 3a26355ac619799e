/*
 * Builds a 200 by 200 MapView carrying a RouteOverlay over a straight diagonal of GeoPoints. It
 * draws the map on a Canvas whose drawPath only counts calls, and checks that 4 points give 3
 * paths. The count lives in a field because the anonymous Canvas subclass increments it.
 */
package com.elvalio.kit.location;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RouteOverlayTest {

	private int paths;

	private int segmentsDrawn(int points) {
		Context ctx = RuntimeEnvironment.getApplication();
		MapView map = new MapView(ctx, "");
		map.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 200, 200);
		ArrayList<GeoPoint> route = new ArrayList<GeoPoint>();
		for (int i = 0; i < points; i++) {
			// GeoPoint takes microdegrees, so the points step 0.001 degree in both latitude and
			// longitude.
			route.add(new GeoPoint(i * 1000, i * 1000));
		}
		map.getOverlays().add(new RouteOverlay(ctx, route));
		// Reset on each call, so the count covers only this draw.
		paths = 0;
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				paths++;
			}
		};
		map.draw(canvas);
		return paths;
	}

	@Test
	public void drawsOneSegmentPerPairOfPoints() {
		assertEquals(3, segmentsDrawn(4));
	}
}
