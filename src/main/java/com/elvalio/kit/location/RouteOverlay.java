package com.elvalio.kit.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.elvalio.kit.util.ColorUtil;
import com.elvalio.kit.util.DensityTool;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;

/**
 * Draws the route as a line through pointArray. The list is held by reference, so points added to
 * it elsewhere show on the next draw.
 */
public class RouteOverlay extends Overlay {
	
	public static final int BATCH      = 1;  // draws the whole route on each draw pass
	public static final int REAL_TIME  = 2;

	private MapView map;
	private Projection projection;  /* for converting between screen-pixels and lat/long position */
	private Paint mPaint;  /* describes colors and styles for the route */
	private Point p1 = new Point();
	private Point p2 = new Point();
	private Path path = new Path();
	private int drawMode = BATCH;
	private ArrayList<GeoPoint> pointArray;
	
	
	public RouteOverlay(Context context, ArrayList<GeoPoint> pArray){
		pointArray = pArray;

		mPaint = new Paint();
	    mPaint.setDither(true);
	    mPaint.setColor(ColorUtil.getMapRouteColor());
	    mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	    mPaint.setStrokeJoin(Paint.Join.ROUND);
	    mPaint.setStrokeCap(Paint.Cap.ROUND);
	    // The 7-pixel stroke width is scaled to screen density.
	    mPaint.setStrokeWidth(DensityTool.adjustToDensity(context,7f));
	    mPaint.setAntiAlias(true);
	}
	
	// the route is drawn only on the non-shadow pass
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {

		// Kept so addRoutePoint can invalidate the map.
		map = mapView;
		if(!shadow){

			if(drawMode == BATCH){
				super.draw(canvas, mapView, shadow);
				projection = mapView.getProjection();
				// With fewer than two points, the loop draws nothing.
				int k = pointArray.size();
				for(int i = 1; i < k; i++){
					// Each segment is a separate path, reset here and drawn on its own.
					path.reset();
					projection.toPixels(pointArray.get(i-1), p1);
					projection.toPixels(pointArray.get(i), p2);
					path.moveTo(p2.x, p2.y);
					path.lineTo(p1.x, p1.y);
					canvas.drawPath(path, mPaint);
				}

			}
			else if(drawMode == REAL_TIME){

			}

		}
	}
	
	
	
	public void setColor(int c){
		if(mPaint!=null){
			mPaint.setColor(c);
		}
	}
	
	
	public void setDrawMode(int m){
		drawMode = m;
	}
	
	/**
	 * Appends to the shared list and asks the map to redraw so the new segment appears.
	 */
	public void addRoutePoint(GeoPoint p){
		pointArray.add(p);
		// Before the first draw there is no map yet; that draw shows the point.
		if (map != null) map.invalidate();
	}
	
}
