package com.elvalio.appkit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elvalio.kit.development.DebugLog;

import java.util.ArrayList;

/**
 * Draws the wedges in its list as filled slices, each outlined in white, inside a rectangle inset from
 * the view bounds.
 */
public class PieChartView extends View {
	
	private static final String TAG = "PieChartView";
	
	/*
	 * this is a gutter around the grid area where we drop space between the Border & Grid
	 */
	public static final int GRID_MARGIN = 15;
	/**
	 * Canvas arc angles run clockwise from the 3 o'clock position, so 270 degrees starts a wedge
	 * at the top.
	 */
	public static final float COMMON_START_ANGLE = 270;

	/*
	 * the measured size of the view
	 */
	private int w, h;
	
	boolean showPieLabels;
	boolean showPieBorderLine;

	int gridBackgroundColor;
	float pieLineWidth;
	
	int screenBackgroundColor = Color.BLACK;
	
	boolean daylightMode;

	boolean showGradientBackground = false;
	boolean showCircularGrid;
	boolean showRadialGrid;
	float gridLineWidth = 1;
	int gridLineColor = Color.GRAY;	
	boolean suppressDrawRect;
	boolean realTimeMode;

	
	PointF gridPointOrigin;
	RectF gridRect;
	
	ArrayList<PieWedge> wedges = new ArrayList<PieWedge>();
	
	private Paint piePaint;
	
	public static class PieWedge {
		float startAngle;
		float sweep;
		int color;
		/*
		 * Simple Factory Method
		 */
		public static PieWedge create( float startAngle, float sweep, int color ){
			PieWedge item = new PieWedge();
			item.startAngle = startAngle;
			item.sweep = sweep;
			item.color = color;
			return item;
		}
	}
	
	public PieChartView( Context context, AttributeSet attrs ){
		super( context, attrs );

	}
	
	public void redrawChart(){
		DebugLog.i(TAG,"redrawing chart");
		invalidate();
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
		super.onSizeChanged( w, h, oldw, oldh );
		// w and h stay 0 until the first layout, and onDraw sizes the pie from them.
		this.w = w;
		this.h = h;
	}

	public void onDraw( Canvas canvas ){
		super.onDraw( canvas );
		
		long start = System.currentTimeMillis();
		
		// gridRect is rebuilt on every draw, so it always matches the latest size.
		initPieChartView( canvas );
		drawPieChart( canvas );

		DebugLog.i(TAG,"TOTAL TIME TO DRAW PIE CHART: " + (System.currentTimeMillis() - start) + " milliseconds" );
	}

	/**
	 * Set up the working region (grid rectangle) with padding from the border.
	 */
	void initPieChartView( Canvas canvas ){
		/*
		 * Top & Bottom Chart Margins for chart + x-axis labels
		 */
		int xAxisLabelHeight = 0;
		// The label and title heights are fixed at 0, so axisMargin stays 0. For a 200x200 view
		// this gives left 15, top 15, right 170 and bottom 170, a 155x155 square.
		int xAxisTitleHeight = 0;
		int axisMargin = 0;

		/*
		 * Extra spacing when there are both axis labels and titles
		 */
		if ( xAxisLabelHeight > 0 && xAxisTitleHeight > 0 ){
			axisMargin = 5;
		}

		gridRect = new RectF();

		gridRect.left = GRID_MARGIN;
		gridRect.top = GRID_MARGIN;
		gridRect.right = w - ( gridRect.left + GRID_MARGIN );
		gridRect.bottom = h - (xAxisLabelHeight + axisMargin + xAxisTitleHeight + (2 * GRID_MARGIN) );
		
	}
	
	void drawPieChart( Canvas canvas ){
		
		final float pieBorderLineWidth = 2;
		
		if ( wedges != null ){
			
			piePaint = new Paint();
			piePaint.setAntiAlias( true );
			piePaint.setStyle( Paint.Style.FILL );
			
			/*
			 * Draw the solid background for arcs.
			 */
			for (int i = 0; i < wedges.size(); i++) {
				// All fills are drawn before any outline. Later wedges may overlap earlier fills,
				// but no fill covers another wedge's border.
				PieWedge nextWedge = wedges.get(i);
				piePaint.setColor( nextWedge.color );
				// useCenter true closes each arc through the centre, giving a slice rather than a
				// bare arc.
				canvas.drawArc( gridRect, nextWedge.startAngle, nextWedge.sweep, true, piePaint);
			}
			
			/*
			 * Draw the border around the arcs.
			 */
			piePaint.setStyle( Paint.Style.STROKE );
			piePaint.setStrokeWidth( pieBorderLineWidth );			
			for (int i = 0; i < wedges.size(); i++) {
				PieWedge nextWedge = wedges.get(i);
				piePaint.setColor( Color.WHITE );
				canvas.drawArc( gridRect, nextWedge.startAngle, nextWedge.sweep, true, piePaint);
			}

		}
	}
	
	/**
	 * Wedges are drawn in the order they are added. Neither this method nor clearDataPoints
	 * invalidates, so call redrawChart afterwards.
	 */
	public void addDataPoint( PieWedge dataPt ){
		if ( wedges == null ){
			wedges = new ArrayList<PieWedge>();
		}
		
		wedges.add( dataPt );
	}
	
	public void clearDataPoints(){
		if ( wedges != null ){
			wedges.clear();
		}
	}
}
