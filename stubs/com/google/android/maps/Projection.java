/*
 * Stand-in for Google Maps API v1 (com.google.android.maps): converts map points to screen pixels.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	Point toPixels(GeoPoint in, Point out);
}
