/*
 * Stand-in for Google Maps API v1 (com.google.android.maps): moves and zooms a MapView.
 */
package com.google.android.maps;

public class MapController {

	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setCenter(GeoPoint center) {
		map.center = center;
		map.invalidate();
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		map.latSpanE6 = Math.max(1, latSpanE6);
		map.lonSpanE6 = Math.max(1, lonSpanE6);
		map.invalidate();
	}
}
