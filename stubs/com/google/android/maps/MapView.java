/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves. A map
 * renderer is not rebuilt: this view draws a plain background and its overlays, and its Projection
 * maps points linearly around the centre and span that its MapController sets.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	GeoPoint center = new GeoPoint(0, 0);
	int latSpanE6 = 10000;
	int lonSpanE6 = 10000;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, String apiKey) {
		super(context);
		setWillNotDraw(false);
		setClickable(true);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null) out = new Point();
				int w = getWidth();
				int h = getHeight();
				out.x = w / 2 + (int) ((long) (in.getLongitudeE6() - center.getLongitudeE6()) * w / lonSpanE6);
				out.y = h / 2 - (int) ((long) (in.getLatitudeE6() - center.getLatitudeE6()) * h / latSpanE6);
				return out;
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(226, 222, 210));
		for (Overlay o : overlays) {
			o.draw(canvas, this, true);
			o.draw(canvas, this, false);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
