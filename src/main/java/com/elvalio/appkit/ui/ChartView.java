package com.elvalio.appkit.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elvalio.app.R;
import com.elvalio.kit.chart.ChartSeries.ChartDataPoint;
import com.elvalio.kit.chart.ChartSeries.ChartIntervalZone;
import com.elvalio.kit.chart.ChartSeries.ChartSeriesInfo;
import com.elvalio.kit.chart.ChartSeries.ChartZone;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.util.ColorUtil;
import com.elvalio.kit.util.DensityTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ChartView draws line charts.
 */
public class ChartView extends View {
	
	private static final String TAG = "ChartView";
	
	private static final int X_LABEL_OFFSET = 8;
	private static final int Y_LABEL_OFFSET = 8;
	private static final int PINCH_BEGAN = 0;
	private static final int PINCH_CHANGED = 1;
	private static final int PINCH_ENDED = 2;
	private static final int ZOOM_HORIZONTAL = 0;
	private static final int ZOOM_VERTICAL = 1;
	private static final int ZOOM_BOTH = 2;
	
	private static final int INVALID_POINTER_ID = -1;

	private GestureDetector gestureDetectorForDoubleTap;

	// Available Paints
	private Paint backgroundPaint;
	private Paint gridPaint;
	private Paint titlePaint;
	private Paint	linePaint;
	private Paint labelPaint;
	private Paint leadPaint;
	private Paint zoneColorPaint;
	private Paint zoneTitlePaint;

	// Context Variables
	private int w;
	private int h;

	// General Variables
	private boolean touchEnabled;  					// Used to disable touch handling.
	private long touchStartTime;  						// Used to throttle touch event handling.
	private int touchEventCount;

	// ChartView Variables.
	private int gridTop;
	private int gridLeft;
	private int gridWidth;
	private int gridHeight;
	private Rect gridRect;
	private Rect theBigRect;

	private int chartTop;
	private int chartLeft;
	private int chartWidth;
	private int chartHeight;

	private PointF gridPointOrigin;

	private int titleLabelSize;
	private int unitsLabelSize;
	private int paddingTop = 20;
	private int paddingLeft = 20;
	private int paddingBottom = 20;
	private int paddingRight = 20;

	// Data Set Variables.
	private Map<String, ArrayList<ChartDataPoint>> dataSets;
	private Map<String, ChartSeriesInfo> seriesInfo;

	// X Axis Range Variables
	private float xMin;
	private float xMax;

	private float xPivot;

	private float xMinDefault;
	private float xMaxDefault;

	private float xMinLimit;
	private float xMaxLimit;

	private float xMinSpanLimit;  	// Minimum span which we will allow zoom in

	// X Axis Label Variables
	
	private float xLabelUnitIncrement;
	
	private boolean optimizeDataDrawing;
	private boolean tapToZoomAroundLastPoint;
	private boolean showZoneLabels;
	private boolean tapToZoomEnabled;
	private boolean shouldAllowRollingDisplay;
	private boolean rollingDisplayMode;
	private boolean daylightMode;
	private boolean enableDragging;
	private boolean enablePinching;
	private int xAxisLabelColor;
	private float gridLineWidth;
	private int gridBackgroundColor;
	private int gridColor;
	private boolean showHorGrid;
	private boolean showVerGrid;
	private boolean showGradientBackground;
	private String titleLabel;
	private String unitsLabel;
	private float zoomLevel;
	

	private ArrayList<ChartIntervalZone> intervalZones;

	//Adding this for zooming                                                               
	private float startTouchY;
	private float startTouchX;
	private float startTouchXMax;
	private float startTouchXMin;
	private float startTouchYMax;
	private float startTouchYMin;
	private boolean enableXAxisZoom;
	private boolean enableYAxisZoom;
	private boolean enableXAxisDrag;
	private boolean enableYAxisDrag;

	private int primaryPointerId = INVALID_POINTER_ID;
	private int secondaryPointerId = INVALID_POINTER_ID;
	private int zoomDirection;
	private PointF startPinchCenter;
	private float previousSpan;
	private float currentSpan;
	private float scale;

	private int smoothingSpan;						// Number of data points to average.
	private boolean drawSmoothed;
	private boolean drawRawData;
	private ViewPager parent;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ChartView(Context context, AttributeSet attrs) {

		super(context, attrs);

		// The zone, line and lead paints use setShadowLayer. On older platform levels,
		// hardware-accelerated drawing keeps that shadow only for text, so a software layer is
		// used to keep the shadows on lines and rects.
		if(android.os.Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// Initialize data structures
		dataSets = new HashMap<String, ArrayList<ChartDataPoint>>();
		seriesInfo = new HashMap<String, ChartSeriesInfo>();

		xMin = 0;
		xMax = 0;
		xMinLimit = 0;
		// xMax is 0 here, so until setXMaxLimit is called, drags and pinches cap xMax at 0.
		xMaxLimit = xMax;
		xMinSpanLimit = 2;

		touchEnabled = true;  		// By default always enable touch event handling.
		optimizeDataDrawing = true;
		tapToZoomAroundLastPoint = true;
		showZoneLabels = true;
		tapToZoomEnabled = true;
		shouldAllowRollingDisplay = false;
		rollingDisplayMode = false;
		daylightMode = false;
		enableDragging = true;
		enablePinching = true;

		xAxisLabelColor = Color.BLACK;
		gridLineWidth = 1;
		screenBackgroundColor = Color.BLACK;
		gridBackgroundColor = Color.BLACK;
		gridColor = Color.LTGRAY;
		showHorGrid = true;
		showVerGrid = true;
		showGradientBackground = false;
		titleLabel = null;
		zoomLevel = 1;
		enableXAxisZoom = true;
		enableYAxisZoom = true;
		enableXAxisDrag = true;
		enableYAxisDrag = true;

		gestureDetectorForDoubleTap = new GestureDetector(context, new handleDoubleTapGesture());
	}

	//
	// Handle a double tap gesture on the chart
	//  View to handle the double tap gesture.  This basically zooms in on the data points.
	//
	private class handleDoubleTapGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
        	float x = e.getX();
        	float y = e.getY();
            
            DebugLog.i(TAG, "Double Tap: Tapped at: (" + x + "," + y + ")");

            
            PointF centerLocation = new PointF(x,y);

            // Adjust zoom level.
            if (tapToZoomEnabled) {
            	
            	// Adjust settings for rolling display mode.
            	rollingDisplayMode = shouldAllowRollingDisplay;
            	
            	// Repeated double taps go 1, 2, 4; 8 is over 7 and wraps back to 1, which also
            	// turns rolling mode off.
            	zoomLevel = 2 * zoomLevel;
            	if (zoomLevel > 7) {
            		zoomLevel = 1;
            		rollingDisplayMode = false;
            	}

            	// yFraction is the tap's height as a share of gridHeight; with gridHeight 400, a
            	// tap at y 100 gives 0.75.
            	float yFraction = Math.abs((gridHeight - centerLocation.y) / (float)gridHeight);

            	if (tapToZoomAroundLastPoint) {
            		adjustYAxisToZoomAndSpan();
            	} else {
            		ChartSeriesInfo series = getPrimarySeries();
            		float ySpanDefault = series.yMaxDefault - series.yMinDefault;
            		float ySpanCurrent =  Math.max(0.1f, series.yMax - series.yMin);
            		// Zoom level 1 restores both axes to their defaults.
            		if ((int) zoomLevel == 1) {
            			series.yMin = series.yMinDefault;
            			series.yMax = series.yMaxDefault;
            			xMin = xMinDefault;
            			xMax = xMaxDefault;
            		} else {
            			// With default limits 60..180 (span 120), zoom 2 and a pivot of 120, the
            			// new range is 90..150 unless a limit cuts one side, which leaves a
            			// smaller span.
            			float ySpanNew = ySpanDefault / zoomLevel;
            			series.yPivot = series.yMin + (yFraction * ySpanCurrent);
            			series.yMin = Math.max(series.yMinLimit, series.yPivot - (ySpanNew / 2));
            			series.yMax = Math.min(series.yMaxLimit, series.yPivot + (ySpanNew / 2));
            		}
            		series.labelUnitIncrement = getLabelIncrement((series.yMax - series.yMin), false, gridHeight);
            	}

            	// When rolling display is allowed, the x range comes from the last data point
            	// instead of the tap position.
            	if (!shouldAllowRollingDisplay) {
            		if (zoomLevel > 1 && enableXAxisZoom) {
            			float xSpanDefault = xMaxDefault - xMinDefault;
						
            			// With defaults 0..60, zoom 4 and a tap in the middle of the grid, the
            			// pivot is 30 and the range becomes 22.5..37.5.
            			float xFraction = Math.abs((centerLocation.x - gridPointOrigin.x) / ((float)gridWidth));
						
            			float xSpanNew = xSpanDefault / zoomLevel;
            			float xSpanCurrent = Math.max(0.1f, xMax - xMin);
						xPivot = xMin + (xSpanCurrent * xFraction);
						xMin = xPivot - (xSpanNew / 2);
						xMax = xPivot + (xSpanNew / 2);
						
            		} else {
            			xMax = xMaxDefault;
            			xMin = xMinDefault;
            		}
            	} else {
            		if (rollingDisplayMode) {
            			adjustXAxisToZoomAndSpan();
            		} else {
            			xMax = xMaxDefault;
            			xMin = xMinDefault;
            		}
            	}
            	// Recomputed on every path because any of the branches above may have changed the
            	// x span.
            	xLabelUnitIncrement = getLabelIncrement((xMax - xMin), true, gridWidth);

            	redrawChart();

            }
        	
        	return true;
            
        }
	}
	
	
	//
	// redrawChart - Request that the chart be redrawn.
	//
	public void redrawChart() {
		invalidate();
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		// Kept for initLineChartView, which sizes the chart to the full view on each draw.
		this.w = w;
		this.h = h;

	}



	//
	// onDraw - Called when the view gets drawn.
	//
	// @param c - Canvas to draw with.
	//
	@Override
	public void onDraw(Canvas c) {

		super.onDraw(c);

		long start = System.currentTimeMillis();

		// Grid geometry, padding and labelPaint are rebuilt on every draw and must exist before
		// any drawing step below.
		this.initLineChartView(c);

		this.drawChartBackground(c);
		this.drawGridAndLabels(c);
		// drawZones clips the canvas to gridRect and nothing restores it, so everything drawn
		// after this call (interval zones, title, data lines) is limited to the grid. Grid lines
		// and axis labels are drawn first so labels in the padding stay visible.
		this.drawZones(c);  
		if (intervalZones != null) {
			this.drawIntervalZones(c); 
		}
		this.drawTitle(c);
		this.drawChart(c);

		DebugLog.i(TAG, "TOTAL TIME TO DRAW CHART: " + (System.currentTimeMillis() - start) + " milliseconds");
	}


	//
	//  initLineChartView - init local vars and Paints.
	//  @param c - Canvas we are drawing to.
	//
	void initLineChartView(Canvas c)
	{

		// Init our data structures and some member variables.
		theBigRect = new Rect(0, 0, w, h);
		chartLeft = theBigRect.left;
		chartTop = theBigRect.top;
		chartWidth = theBigRect.width();
		chartHeight = theBigRect.height();

		// A series marked primary must exist before the first draw, because it is used here
		// without a null check.
		ChartSeriesInfo series = getPrimarySeries();

		// Setup text Paint.
		this.labelPaint = new Paint();
		int theLabelTextColor = (daylightMode) ? Color.BLACK : Color.WHITE;
		labelPaint.setColor(theLabelTextColor);
		labelPaint.setTextSize(getFontSize());
		labelPaint.setTypeface(getTypeface());
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		labelPaint.setAntiAlias(true);

		// Set default chart padding.
		if (!series.suppressXAxisLabels) {
			// Once set to 45, paddingBottom stays 45 even if x labels are later suppressed.
			paddingBottom = 45;
		}

		// getAxisLabelWidth measures with labelPaint, so the paint has to be set up before this
		// call.
		if (!series.suppressYAxisLabels)
			paddingLeft = this.getAxisLabelWidth(series);
		// Setup our grid info.
		gridLeft = chartLeft + paddingLeft;
		gridTop = chartTop + paddingTop;
		gridWidth =  chartWidth - paddingLeft - paddingRight;
		gridHeight = chartHeight - paddingTop - paddingBottom;
		gridRect = new Rect(gridLeft, gridTop, gridLeft + gridWidth, gridTop + gridHeight);

		// This is the bottom-left corner of the grid. Values grow upward, so y positions are
		// subtracted from it.
		gridPointOrigin = new PointF(gridLeft, gridTop + gridHeight);

	}


	//
	//  drawChartBackground - draw the background and the grid background.
	//  @param c - Canvas we are drawing to.
	//
	void drawChartBackground(Canvas c) {

		// ***** Break screenbGround out into a separate method.
		int theScreenBackgroundColor = (daylightMode) ? Color.WHITE : screenBackgroundColor;
		backgroundPaint = new Paint();
		backgroundPaint.setColor(theScreenBackgroundColor);
		c.drawRect(theBigRect, backgroundPaint);

		Rect theGridRect = gridRect;
		backgroundPaint.setColor(gridBackgroundColor);
		c.drawRect(theGridRect, backgroundPaint);

		if (showGradientBackground)
			drawGridGradientBackground(c, theGridRect);
	}

	//
	// drawGridGradientBackground - draw the gradient background to the grid rect.
	//
	// @param c - Canvas we are drawing to.
	// @param theGridRect - Area of screen that we are drawing into.
	//
	void drawGridGradientBackground(Canvas c, Rect theGridRect) {

		// ***** Need to break this out to a different method.
		Drawable gradientDrawable = null;
		if (daylightMode)
			gradientDrawable = this.getResources().getDrawable(R.drawable.chart_gradient_day);
		else
			gradientDrawable = this.getResources().getDrawable(R.drawable.chart_gradient);

		// The bounds confine the gradient to the grid area.
		gradientDrawable.setBounds(theGridRect);

		ImageView theImageView = new ImageView(this.getContext());
		theImageView.setImageDrawable(gradientDrawable);
		theImageView.draw(c);

	}


	//
	//  drawChartTitle - Method to draw the chart title on the chart.
	//  @param c - Canvas we are drawing to.
	//
	void drawTitle(Canvas c) {

		titlePaint = new Paint();
		titlePaint.setColor(daylightMode?ColorUtil.getDigifitDarkGray():ColorUtil.getDigifitLightGray());
		// An alpha of 100 out of 255 keeps the title faint behind the data.
		titlePaint.setAlpha(100);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setTypeface(getTypeface());

		if (titleLabel != null) {

			titlePaint.setTextSize(titleLabelSize);

			// The title and units sit 80 dp and 100 dp below the grid top; units are shown only
			// when a title is set.
			c.drawText(titleLabel, gridRect.centerX(), gridRect.top + DensityTool.adjustToDensity(getContext(), 80.0f), titlePaint);

			if (unitsLabel != null) {
				titlePaint.setTextSize(unitsLabelSize);
				c.drawText(unitsLabel, gridRect.centerX(), gridRect.top + DensityTool.adjustToDensity(getContext(), 100.0f), titlePaint);
			}
		}

	}


	//
	// Clear the intervalZones.
	//
	void clearIntervalZones() {
		intervalZones = new ArrayList<ChartIntervalZone>();
	}


	//
	// For drawing a list of interval zones into the chart.
	//
	// @param c - Canvas of chart to draw into.
	//
	void drawIntervalZones(Canvas c) {

		c.clipRect(gridRect); // NOT clipping causes vertical bars to extend across axis labels.

		ChartSeriesInfo series = getPrimarySeries();

		float seriesSpan = series.getSpan();
		float xSpan = xMax - xMin;
		// intervalZones starts null; clearIntervalZones must run before addIntervalZone or this
		// draw.
		int num = intervalZones.size();
		for (int i = 0; i < num; i++) {

			// Get interval zone.
			ChartIntervalZone z = intervalZones.get(i);

			Rect zoneRect = new Rect();

			// Determine x value.
			float xCoordMax = ((z.xMax - this.xMin) / xSpan) * gridWidth;
			// With xMin 10, a span of 20 and a grid 400 px wide, a zone from 15 to 20 spans 100 to
			// 200 px right of the grid's left edge.
			xCoordMax += gridPointOrigin.x;
			float xCoordMin = ((z.xMin - this.xMin) / xSpan) * gridWidth;
			xCoordMin += gridPointOrigin.x;

			// Calculate x (left and right of zone).
			zoneRect.left = (int)xCoordMin;
			zoneRect.right = (int)xCoordMax;

			// Calculate y (top of zone).
			float scaleFactor = (z.yMax - series.yMin)/ seriesSpan;
			float yCoordMax = Math.round(gridPointOrigin.y - (gridHeight * scaleFactor));

			// calculate y (bottom of zone).
			scaleFactor = (z.yMin - series.yMin)/ seriesSpan;
			float yCoordMin = Math.round(gridPointOrigin.y - (gridHeight * scaleFactor));

			// Calculate y (top and bottom of zone).
			zoneRect.top = (int)(yCoordMax - 1);
			zoneRect.bottom = (int)yCoordMin;

			Paint zoneColorPaint = new Paint();
			zoneColorPaint.setColor(z.color);

			c.drawRect(zoneRect, zoneColorPaint);

		}
	}


	//
	// Add an interval zone.
	//
	// @param minY - Bottom of zone.
	// @param maxY - Top of zone.
	// @param minX - Left of zone.
	// @param maxX - right of zone.
	// @param color - New zones Color.
	//
	void addIntervalZone(float minY, float maxY, float minX, float maxX, int color) {
		ChartIntervalZone z = ChartIntervalZone.create(minY, maxY, minX, maxX, color);
		// The list is created only by clearIntervalZones.
		intervalZones.add(z);
	}


	//
	//  drawZones - Method to draw zones in the background.
	//  @param c - Canvas we are drawing to.
	//
	void drawZones(Canvas c) {

		c.clipRect(gridRect); // NOT clipping causes zones to extend across axis labels.

		zoneColorPaint = new Paint();
		zoneColorPaint.setAntiAlias(true);

		zoneTitlePaint = new Paint();
		zoneTitlePaint.setTextSize(getFontSize());
		zoneTitlePaint.setAntiAlias(true);
		zoneTitlePaint.setTypeface(getTypeface());
		zoneTitlePaint.setShadowLayer(1, 0, 1, Color.WHITE);

		ChartSeriesInfo series = getPrimarySeries();
		int numZones = series.getNumZones();
		float span = series.getSpan();
		for (int i = 0; i < numZones; i++) {

			ChartZone theZone =  series.getZone(i);
			Rect zoneRect = new Rect();
			zoneRect.right = (int) (gridRect.right + gridLineWidth);
			zoneRect.left = gridRect.left;

			// Determine y (top).
			float scaleFactor = (theZone.yMax - series.yMin)/ span;
			float yCoordMax = Math.round(gridPointOrigin.y - (gridHeight * scaleFactor));

			// Determine y (bottom).
			scaleFactor = (theZone.yMin - series.yMin )/ span;
			float yCoordMin = Math.round(gridPointOrigin.y - (gridHeight * scaleFactor));

			//Prevent zones from overlapping into gutters when maxed out
			zoneRect.top = (yCoordMax < gridRect.top) ? gridRect.top : (int) yCoordMax;
			// The zone is clamped to the grid so a zone reaching past the visible range fills only
			// up to the edge.
			zoneRect.bottom = (yCoordMin > gridRect.bottom) ? gridRect.bottom : (int) yCoordMin;

			boolean drawZone = true;
			float thresholdY = yCoordMin;
			if (thresholdY < gridRect.top) {  // if zone falls off the top of the screen then don't draw it.
				// A zone is skipped when its bottom is above the grid top or its top is below the
				// grid bottom.
				drawZone = false;
			}
			thresholdY = yCoordMax;
			if (thresholdY > gridRect.bottom) { // if zone falls off the bottom of the screen then don't draw it.
				drawZone = false;
			}

			if (drawZone) {
				// The paint is reused, so once the second zone sets a shadow, every later zone
				// keeps it.
				zoneColorPaint.setColor(theZone.color);
				if (i>0)
					zoneColorPaint.setShadowLayer(5, 0, 5, Color.DKGRAY);
				c.drawRect(zoneRect, zoneColorPaint);
				if (showZoneLabels && theZone.description!=null){
					zoneTitlePaint.setColor(theZone.labelColor);
					// The label starts 15 dp in from the zone's left edge, centered vertically in
					// the visible part.
					c.drawText(theZone.description, zoneRect.left + DensityTool.adjustToDensity(getContext(), 15.0f), zoneRect.exactCenterY(), zoneTitlePaint);
				}
			}
		}
	}


	//-------------------------------------------------------------------------------------------------------------------
	//
	// drawGridAndLabels - Method to draw a grid, and the chart labels in the gutter areas in the the backround.
	//  @param c - Canvas we are drawing to.
	//
	//--------------------------------------------------------------------------------------------------------------------
	void drawGridAndLabels(Canvas c) {

		// *****  Need to handle if the Top and Bottom grid lines are drawn

		// Draw border for the grid.
		gridPaint = new Paint();
		gridPaint.setStrokeWidth(gridLineWidth);
		gridPaint.setAntiAlias(true);
		gridPaint.setStyle(Style.STROKE);
		gridPaint.setColor(gridColor); 

		// Draw box around grid.
		c.drawRect(gridRect, gridPaint);

		ChartSeriesInfo series = getPrimarySeries();

		if (series != null) {

			//
			// Draw horizontal grid lines.
		    //
			if (showHorGrid){
				float ySpan = series.getSpan();
				int yNumLabels = Math.round(ySpan / series.labelUnitIncrement);
				float yScale = gridHeight / ySpan;
				// The start index truncates toward zero, and the loop runs one step past the label
				// count to cover partial steps at both ends. With yMin 53, yMax 97 and increment
				// 10, candidates run from 50 to 100, and only 60, 70, 80 and 90 fall inside the
				// grid.
				int yLabelStartIndex = (int)(series.yMin / series.labelUnitIncrement);

				for (int i = 0; i <= (yNumLabels + 1); i++) {

					// Calculate next y location and round to have int value.
					int yOffset = (int)((((yLabelStartIndex + i) * series.labelUnitIncrement) - series.yMin) * yScale);
					float y = Math.round(gridPointOrigin.y - yOffset);

					// Only draw grid line within boundaries of the grid.
					if (y >= gridPointOrigin.y - gridHeight && y <= gridPointOrigin.y) {  

						float x1 = gridPointOrigin.x;
						float x2 = gridPointOrigin.x + gridWidth;

						// Draw grid line at this point on the grid.
						c.drawLine(x1, y, x2, y, gridPaint);

					}
				}
			}

			// Draw the y-axis labels for the currently active series.
			drawYAxisLabels(c, series);

			//
			// Draw vertical grid lines
			//
			if (showVerGrid){

				float xSpan = xMax - xMin;
				int xNumLabels = Math.round(xSpan / xLabelUnitIncrement);
				float xScale = gridWidth / xSpan;
				// Same stepping as the horizontal lines, using the x range and
				// xLabelUnitIncrement.
				int xLabelStartIndex = (int)(xMin / xLabelUnitIncrement);

				for (int i = 0; i <= (xNumLabels+1); i++) {

					int xOffset = (int)((((xLabelStartIndex + i) * xLabelUnitIncrement) - xMin) * xScale);
					float x = Math.round(gridPointOrigin.x + xOffset);

					if (x >= gridPointOrigin.x &&
							x <= gridPointOrigin.x + gridWidth
							) {

						c.drawLine(x, gridPointOrigin.y, x, gridPointOrigin.y - gridHeight, gridPaint);

					}

				}
			}

			// Configure the rest of the labels.
			labelPaint.setTextAlign(Paint.Align.CENTER);
			drawXAxisLabels(c, series);

		}

	}




	//-------------------------------------------------------------------------------------------------------------------
	//
	// drawXAxisLabels - Method to draw the labels for the x axis.
	// @param c  - Canvas we are drawing to.
	//
	//--------------------------------------------------------------------------------------------------------------------
	void drawXAxisLabels(Canvas c, ChartSeriesInfo series) {

		float xLabelHeight = getAxisLabelHeight();

		if(series.suppressXAxisLabels)
			return;

		// Draw our bottom labels
		float xSpan = xMax - xMin;
		int xNumLabels = Math.round(xSpan/xLabelUnitIncrement);
		float xScale = gridWidth / xSpan;
		int xLabelStartIndex = (int) (xMin / xLabelUnitIncrement);

		// Loop and draw the labels for the x axis
        for (int i = 0; i <= (xNumLabels+1); i++){

            // Calculate the next x labels value.
            float xLabelValue = (xLabelStartIndex + i) * xLabelUnitIncrement;
        	int xOffset = (int)((((xLabelStartIndex + i) * xLabelUnitIncrement) - xMin) * xScale);
        	float x = Math.round(gridPointOrigin.x + xOffset);

			boolean drawLabel = true;

			if (xLabelValue < xMin) 	// Do not draw label if it is off the chart.
				drawLabel = false;

			if (xLabelValue > xMax) 	// Do not draw label if it is off the chart.
				drawLabel = false;

        	if (x > gridPointOrigin.x + gridWidth || x < gridPointOrigin.x)  // if label would not be drawn inside of the grid
        			drawLabel = false;
        	else{
        		// Labels are centered on x, so one within 10 px of the left edge would run into
        		// the y-label area.
        		float xMinLabel = gridPointOrigin.x + 10;
        		if (x < xMinLabel)
            		drawLabel = false;
        	}

			if (drawLabel) {

                // Calculate the y location for the label and get the properly formatted string from our data set.
                float y = gridPointOrigin.y + xLabelHeight + X_LABEL_OFFSET; // Bottom Label
                String labelStr = getXAxisLabel(xLabelValue);

        		// Set the Color based on whether or not we are in day light or night time mode.
        		if (this.xAxisLabelColor != Color.WHITE) {
        			this.labelPaint.setColor(this.xAxisLabelColor);
        		} else {

        			// WHITE follows the mode on every draw.
        			this.labelPaint.setColor((daylightMode) ? Color.BLACK : Color.WHITE);
        		}

           		// Draw the string label if it is not null.
                if (labelStr != null) {

                	c.drawText(labelStr, x, y, labelPaint);

                }

			}
		}
	 }



	//-------------------------------------------------------------------------------------------------------------------
	// Method to draw the Y axis Labels to the screen for chart.
	//  @param c - Canvas we are drawing to.
	//  @param series - Series that we are drawing labels for.
	//--------------------------------------------------------------------------------------------------------------------
	void drawYAxisLabels(Canvas c, ChartSeriesInfo series) {

			if (series.suppressYAxisLabels)
				return;

			float ySpan = series.getSpan();
            int numYLabels = Math.round(ySpan / series.labelUnitIncrement);
            float yScale = gridHeight / ySpan;
            int yLabelStartIndex = (int) (series.yMin / series.labelUnitIncrement);

        	// Loop and draw the labels for the y axis
            for (int i = 0; i <= (numYLabels + 1); i++){

                // Calculate the next y labels value and location.
                float yLabelValue = series.labelUnitIncrement * (yLabelStartIndex + i);
                int yOffset = (int)((((yLabelStartIndex + i) * series.labelUnitIncrement) - series.yMin) * yScale);
                // Y_LABEL_OFFSET lowers the baseline so the text sits next to its grid line
                // instead of above it.
                float y = Math.round(gridPointOrigin.y - yOffset + Y_LABEL_OFFSET);
                
    			this.getAxisLabelWidth(series);

    			// Adjust y so that it is not cut off by bottom of previous grid block.
    			int labelHeight = getAxisLabelHeight();
            	if (y > gridPointOrigin.y + gridHeight) {
            		y -= labelHeight / 2;
            	}
            	
                boolean drawLabel = true;

                if (yLabelValue < series.yMin) {  // if label is below the bottom of the chart
                    drawLabel = false;
                }

                if (yLabelValue > series.yMax) { // if label is past the top of the chart
                    drawLabel = false;
                }

                // A label less than half a label height from the top is skipped so it is not cut
                // off.
                if (yOffset > gridHeight - labelHeight / 2) { // if label is in the wrong vertical space
                    drawLabel = false;
                }

                if (drawLabel) {

					float x = gridPointOrigin.x - X_LABEL_OFFSET;
					String labelStr = getYAxisLabel(yLabelValue, series);
					
					// Set Color of Label.
					if (series.labelColor != Color.WHITE) {
						this.labelPaint.setColor(series.labelColor);
        			} else {
        				int theLabelTextColor = (daylightMode) ? Color.BLACK : Color.WHITE;
        				this.labelPaint.setColor(theLabelTextColor);
        			}

					if (labelStr != null) {
						c.drawText(labelStr, x, y, labelPaint);
					}
				}
           }
		}



    //
    //  getYAxisLabel - get the charts Y axis label.
    //  @param fLabel - Label for the Y Axis
    //  @param series - Data Series to use
    //  @returns - Formatted Y label string.
    //
    String getYAxisLabel(float fLabel, ChartSeriesInfo series) {

    	String s = null;

    	// Format the label.
    	boolean formatFound = false;
    	if (!formatFound) {
    		if (series.labelUnitIncrement < 1) {

    			// Pace values are minutes with a fraction: 7.5 becomes "7:30". Other series show
    			// one decimal when the step is under 1, and truncated integers otherwise.
    			if (series.setId.equals("paceData")) {

    				int minutes = (int)fLabel;
    				int seconds = (int)((fLabel - minutes) * 60);
    				s = String.format("%01d:%02d", minutes, seconds);
    			} else {
    				s = String.format("%1.1f", fLabel);
    			}
    		} else {
    			s = String.format("%d", (int)fLabel);
    		}
    	}

    	return s;

    }



    //
    //  getXAxisLabel - Return the x-axis label for the rti charts.
    //  @param fLabel - The numeric value for this label.
    //  @returns - The formatted string.
    //
     String getXAxisLabel(float fLabel) {

    	boolean formatFound = false;
    	String s = null;

    	if (formatFound == false) {

        	// Steps under a minute label whole minutes as "M" and the rest as seconds only; 3.0
        	// gives "3" and 2.25 gives ":15". Seconds are truncated.
        	if (xLabelUnitIncrement < 1) {

        		int minutes = (int)fLabel;
        		int seconds = (int)((fLabel - minutes) * 60);

        		if (fLabel == minutes) {
            		s = String.format("%01d", minutes);
        		} else {

        			//  ***** Need to consolidate these labels and provided a way to drop zero on left.
        			s = String.format(":%02d", seconds);
        		}

        	} else {
        		s = String.format("%1.0f", fLabel);
        	}

    	}

    	return s;

    }


    //
    //  getAxisLabelWidth - Calculate the label width.
    //  @param series - Data series to use for calculating label width.
    //  @returns - width of the labels.
    //
    int getAxisLabelWidth(ChartSeriesInfo series) {

		// Determine label width.
		int fLabelWidth = 0;
		// Every label that may be drawn is measured; the widest plus X_LABEL_OFFSET becomes the
		// left padding, so the y labels fit beside the grid.
		int fLabelStartIndex = (int) (series.yMin / series.labelUnitIncrement);
		float fSpan = series.getSpan();
		int numLabels = Math.round(fSpan / series.labelUnitIncrement);

    	// Loop through each label and determine the label width.
        for (int i = 0; i <= (numLabels+1); i++){

            // Calculate the next y labels value.
            float fLabel = series.labelUnitIncrement * (fLabelStartIndex+i);

            // Get String of next label
            String nextYLabel = getYAxisLabel(fLabel, series);

            // Set the maximum label width.
            fLabelWidth = (int) Math.max(fLabelWidth, labelPaint.measureText(nextYLabel));

    	}

    	// Add Some Padding Around the Side.
    	fLabelWidth += X_LABEL_OFFSET;

    	return fLabelWidth;

    }


    //
    //  getAxisLabelHeight - Calculate the height of the axis labels.
    //  @returns - The height of the labels.
    //
    int getAxisLabelHeight() {

    	// The height of four digits is used as a fixed sample label height.
    	String sampleLabel = "9999";
    	int theLabelHeight = 0;
    	Rect r = new Rect();

    	labelPaint.getTextBounds(sampleLabel, 0, sampleLabel.length(), r);
    	theLabelHeight = r.height();

    	// Just add some padding around the label.
    	theLabelHeight = theLabelHeight + Y_LABEL_OFFSET;

    	return theLabelHeight;

	   }



	//-------------------------------------------------------------------------------------------------------------------
	//
	// drawChart - Methods to draw a chart into the canvas.
	//
	// @param c - Canvas to draw the chart into.
	//
	//--------------------------------------------------------------------------------------------------------------------
	void drawChart(Canvas c) {

		long start = System.currentTimeMillis();

		Iterator<Map.Entry < String, ArrayList <ChartDataPoint> > > it = dataSets.entrySet().iterator();

		while(it.hasNext()) {

			Map.Entry pairs = it.next();

			// Get the series ID and info object
			String setId = (String)pairs.getKey();
			// Looking up the info creates an entry for any data set without one. Styles 1 and 2
			// draw nothing, and any other style is skipped.
			ChartSeriesInfo series = getSeriesInfo(setId);

			// Get Data.
			ArrayList<ChartDataPoint> dataAry = dataSets.get(setId);

			// Plotting styles: 1 = vertical bars, 0 = line, 2 = fixed band.
			if(series.plottingStyle == 1)
				drawChartSeriesAsVerticalBars(c, series, dataAry);
			else if(series.plottingStyle == 0)
				drawChartSeriesAsLine(c, series, dataAry);
			else if(series.plottingStyle == 2){
				drawChartSeriesAsFixedBand(c, series, dataAry);
			}
		}

		DebugLog.i(TAG, "drawChart() # of ms : " + (System.currentTimeMillis() - start));

	}


	//
	// drawChartSeriesAsFixedBand - this draws the specified series as a band that stays static for the entire visible range.
	// For instance, this could represent target heart rates or target paces.
	// @param c - Canvas to draw into.
	// @param series - Data series being drawn.
	// @param dataAry - Data to draw.
	//
	void drawChartSeriesAsFixedBand(Canvas c, ChartSeriesInfo series, ArrayList<ChartDataPoint> dataAry) {

	  //Intentionally Empty
	}


	//
	//  drawChartSeriesAsVerticalBars - this draws the specified series as vertical bars.
	//
	//  @param c  - Canvas to draw into.
	//  @param series - Series that we are drawing.
	//  @param dataAry - The Data to draw.
	//
	void drawChartSeriesAsVerticalBars(Canvas c, ChartSeriesInfo series, ArrayList<ChartDataPoint> dataAry) {

	}


	//
	//  drawChartSeriesAsLine - This draws the specified series as a line graph.
	//  @param c - Canvas to draw into.
	//  @param series - Data series to draw.
	//  @param dataAry - Data Points to draw.
	//
	void drawChartSeriesAsLine(Canvas c, ChartSeriesInfo series, ArrayList<ChartDataPoint> dataAry) {

		DebugLog.i(TAG, "drawChartSeriesAsLine()");

		// Clipping again here is harmless, because the clip set in drawZones is already in place.
		c.clipRect(gridRect); // NOT clipping causes data to extend across axis labels.

		PointF prevPt = new PointF();
		prevPt.x = gridPointOrigin.x;
		prevPt.y = gridPointOrigin.y;

		int dataPoints = dataAry.size();

		if (dataPoints > 0) {

			ArrayList<ChartDataPoint> smoothedPoints = new ArrayList<ChartDataPoint>();
			ArrayList<ChartDataPoint> unsmoothedPoints = new ArrayList<ChartDataPoint>();

			// Total Value to be displayed on the graph.
			float ySpan = series.getSpan();
			// X Value to be displayed on the graph
			float xSpan = xMax - xMin;

			// Determine increment to use when looping through data points.
			int increment = this.getLinePlottingIncrement(dataAry.size());

			float widthPlottable = getWidthOfPlottableArea();

			boolean adjustedLast = false;

			// Negative spans are treated as 0, which turns smoothing off.
			smoothingSpan = Math.max(smoothingSpan, 0);

			boolean shouldDrawSmoothed=false;
			// Smoothing needs at least three points and a window of two or more.
			if(this.drawSmoothed && dataPoints > 2 && smoothingSpan > 1){
				shouldDrawSmoothed = true;
			}

			// Determine minimum pixels between points to prevent too many points from being drawn.
			int minPixelsBetweenPoints;
			if (shouldDrawSmoothed) {
				// Smoothed lines use a fixed 2 px spacing instead of the series setting.
				minPixelsBetweenPoints = 2;
			} else {
				minPixelsBetweenPoints = series.getMinimumPixelsBetweenPoints();
			}

			// Determine the span, height and origin of the part of the grid used by this series.
			float yGridSpan = (series.yMaxGridPercent - series.yMinGridPercent)/100.0f;
			// The series can use only a band of the grid. With gridHeight 400, yMinGridPercent 25
			// and yMaxGridPercent 75, the band is 200 px tall and its bottom sits 100 px above the
			// grid bottom.
			float yGridHeight = (gridHeight * yGridSpan);
			float yGridOrigin = gridPointOrigin.y - (gridHeight * series.yMinGridPercent / 100.0f);

			if (shouldDrawSmoothed) {

				// Smooth the data with a rolling average over smoothingSpan points, kept as a running sum.

				//
				// Calculate the first points from the average of the first span.
				//
				float sum = 0.0f;
				// The first window is seeded with a plain sum. With smoothingSpan 3 and values 2,
				// 4, 6, 8, 10, the sum is 12, so the first three points all get 4.
				for (int i = 0; i < Math.min(smoothingSpan, dataPoints); i++) {

					ChartDataPoint dataPt = dataAry.get(i);
					sum += dataPt.yAxis;
				}

				for (int i = 0; i < Math.min(smoothingSpan, dataPoints); i++) {
					ChartDataPoint dataPt = dataAry.get(i);
					dataPt.yAxisSmooth =  sum / Math.min(smoothingSpan, dataPoints);
				}

				//
				// Now calculate the rest
				//
				for (int i = Math.min(smoothingSpan, dataPoints); i < dataPoints; i++) {

					ChartDataPoint addPt = dataAry.get(i);
					ChartDataPoint subtractPt = dataAry.get(i - smoothingSpan);
					// Slide the window one point at a time by adding the new value and dropping
					// the one smoothingSpan back. Continuing the example, index 3 gives 12 + 8 - 2
					// = 18, so 6, and index 4 gives 18 + 10 - 4 = 24, so 8. The result is written
					// into yAxisSmooth on the passed points themselves.
					sum = sum + addPt.yAxis - subtractPt.yAxis;
					addPt.yAxisSmooth = sum / Math.min(smoothingSpan, dataPoints);

				}
			}

			// Convert the unsmoothed data points to screen points.

            for (int i = 0; i < dataPoints; i+= increment){

    			ChartDataPoint dataPt = dataAry.get(i);


            	// Map a value into the series band, with screen y growing downward. With yMin 60,
            	// ySpan 120 and a band 400 px tall, the value 120 lands 200 px above yGridOrigin.
            	float y = ((dataPt.yAxis - series.yMin) / ySpan) * yGridHeight;
            	y = yGridOrigin - y;

                // Calculate the x coordinate for the data point and add it onto the grid.
                float x = ((dataPt.xAxis - xMin)  / xSpan) * widthPlottable;
                // With xMin 10, xSpan 20 and 400 px of plottable width, an x of 15 lands 100 px
                // right of the grid's left edge.
                x += gridPointOrigin.x;

                // Remember first point.
                if (i == 0) {
                	prevPt.x = x;
                	prevPt.y = y;
                }

                // Determine if this point should be plotted.
                boolean plotThisPoint = true;

                // Do not plot point if too close to previous point on x axis.
                if (i > 0 && x - prevPt.x < minPixelsBetweenPoints)
                	plotThisPoint = false;

                if (plotThisPoint) {

                	// The stored point holds screen pixels in xAxis and yAxis, not data values;
                	// drawLineSegment and drawLead read them as pixels.
                	unsmoothedPoints.add(ChartDataPoint.createWithX(x, y, dataPt.color));

                	prevPt.x = x;
                	prevPt.y = y;

                    // Make sure the last data point gets plotted.
					if ((i + increment) >= dataPoints && increment > 1 && !adjustedLast) {
						// This is reached only when a stepped point was plotted and the next step
						// would pass the end. The index rewinds to dataPoints - increment and then
						// moves one point at a time, so the final point is always considered. With
						// 11 points and increment 3, the loop visits 0, 3, 6, 9, rewinds to 8,
						// then steps to 9 and 10.
						i = dataPoints - increment;
						increment = 1;
						adjustedLast = true;
					}

                }
            }


            // Convert the smoothed data points to screen points.
            if (shouldDrawSmoothed) {
				// This pass reuses increment and adjustedLast as the unsmoothed pass left them. If
				// that pass already switched to single steps, every point is visited here and no
				// second rewind happens.
				for (int i = 0; i < dataPoints; i+= increment){

					ChartDataPoint dataPt = dataAry.get(i);


					float y = ((dataPt.yAxisSmooth  - series.yMin) / ySpan) * yGridHeight;
					y = yGridOrigin - y;

					// Calculate the x coordinate for the data point and add it onto the grid.
					float x = ((dataPt.xAxis - xMin)  / xSpan) * widthPlottable;
					x += gridPointOrigin.x;

					// Remember first points for smoothing logic.
					if (i < 3) {
						prevPt.x = x;
						prevPt.y = y;
					}

					// Determine if this point should be plotted.
					boolean plotThisPoint = true;

					// Do not plot the first points of the smoothed line.
					if (i > 3)
						plotThisPoint = true;
					else
						plotThisPoint = false;

					// Do not plot point if too close to previous point on x axis.
					if (i > 0 && x - prevPt.x < minPixelsBetweenPoints)
						plotThisPoint = false;

					// Only indexes above 3 get here, so the first four smoothed points are never
					// drawn. Indexes 0 to 2 still set prevPt so the spacing check has a starting
					// x.
					if (plotThisPoint) {

						smoothedPoints.add(ChartDataPoint.createWithX(x, y, dataPt.color));

						prevPt.x = x;
						prevPt.y = y;

						// Make sure the last data point gets plotted.
						if ((i + increment) >= dataPoints && increment > 1 && !adjustedLast) {
							i = dataPoints - increment;
							increment = 1;
							adjustedLast = true;
						}

					}
				}
            }

            ArrayList<ChartDataPoint> backdropPoints, shadowPoints, colorizedPoints;

            //  Determine what points to draw for the actual colored line, the shadow, and the grey line for the smoothed version on top of unsmoothed.
            if(shouldDrawSmoothed){
            	// Without smoothing, the raw line gets the shadow and color and there is no grey
            	// backdrop. With smoothing, the raw line becomes the grey backdrop and the
            	// smoothed line is drawn over it.
            	backdropPoints = unsmoothedPoints;
            	shadowPoints = smoothedPoints;
            	colorizedPoints = smoothedPoints;
            } else {
            	backdropPoints = null;
            	shadowPoints = unsmoothedPoints;
            	colorizedPoints = unsmoothedPoints;
            }

			// First draw the grey raw data line underneath if raw data drawing is enabled.
			if(drawRawData){
				if (backdropPoints!=null && backdropPoints.size()>0) {
					for (int i = 1; i < backdropPoints.size(); i++) {
						linePaint = new Paint();
						linePaint.setAntiAlias(true);
						linePaint.setStrokeWidth(gridLineWidth);
						linePaint.setStyle(Style.STROKE);
						linePaint.setColor(Color.LTGRAY); // Same color as the grid

						drawLineSegment(c,backdropPoints.get(i-1),unsmoothedPoints.get(i));
					}
				}
			}

			// Second, draw the drop shadow under the line.
			if (shadowPoints!=null && shadowPoints.size()>0) {
				for (int i = 1; i < shadowPoints.size(); i++) {
					// No color is set, so the segment uses the Paint default black. The shadow is
					// offset 2 px right and 9 px down under the colored line drawn next.
					linePaint = new Paint();
					linePaint.setStrokeCap(Cap.ROUND);
					linePaint.setAntiAlias(true);
					linePaint.setStrokeWidth(2.0f);
					linePaint.setShadowLayer(5, 2, 9, Color.BLACK);
					drawLineSegment(c, shadowPoints.get(i-1), shadowPoints.get(i));
				}
	        }

			// Third, draw the colored line and the lead circle on the last point.
			if (colorizedPoints!=null && colorizedPoints.size()>0) {
	            for (int i = 1; i < colorizedPoints.size(); i++){
	            	
					linePaint = new Paint();
					linePaint.setStrokeCap(Cap.ROUND);
					linePaint.setAntiAlias(true);
	            	linePaint.setColor(series.lineColor);
					linePaint.setStrokeWidth(series.lineWidth);

	            	drawLineSegment(c, colorizedPoints.get(i-1), colorizedPoints.get(i));
	            	
	            	// The lead circle marks only the last plotted point. A list with a single
	            	// point draws no segment and no lead.
	            	if(i == colorizedPoints.size()-1){
	            		drawLead(c, series, colorizedPoints.get(i));
	            	}
	            	
				}
			}
		}
	}

	/**
	 * This draws with the linePaint field, so callers must set linePaint before each call.
	 */
	void drawLineSegment(Canvas c, ChartDataPoint fromPoint, ChartDataPoint toPoint){
		c.drawLine(fromPoint.xAxis, fromPoint.yAxis, toPoint.xAxis, toPoint.yAxis, linePaint);
	}


	void drawLead(Canvas c, ChartSeriesInfo series, ChartDataPoint point) {
		leadPaint = new Paint();
    	leadPaint.setColor(series.lineColor);
    	leadPaint.setStyle(Style.STROKE);
    	leadPaint.setShadowLayer(1, 0, 1, Color.BLACK);
    	leadPaint.setStrokeWidth(DensityTool.adjustToDensity(getContext(), 4.0f));
    	leadPaint.setAntiAlias(true);
    	
		c.drawCircle(point.xAxis, point.yAxis, DensityTool.adjustToDensity(getContext(), 12.0f), leadPaint);
	}


	//
	// getLinePlottingIncrement - Returns an integer value correlating to the number the amount of points to be skipped while plotting each line.
	// This is not just for rendering performance improvement.  This in conjunction with the vector drawing of lines prevents the screen from
	// becoming weirdly jagged.
	//
	// @param dataPoints - Number of data points.
	// @returns - integer value indicating how many points to skip to keep the line smooth.  Pretty much the cols of the canvas ideal.
	//
	int getLinePlottingIncrement(int dataPoints) {

		int increment = 1;
		int widthPlottable = (int)getWidthOfPlottableArea();

		// If we are not optimizing for speed then just use the number of data points. Otherwise
		// only plot one data point for every column available on the screen.
		if (!optimizeDataDrawing) {

			// Plot every data point.

		} else {

			// Plot about one point per pixel column. 1000 points over 300 px gives 3.33, floored
			// to 3. With no more points than columns, every point is used.
			if (dataPoints > widthPlottable) {

				// Determine what the float value is.
				float result = (float)dataPoints / (float)widthPlottable;

				// Next floor/truncate the result to the an integer. This needs to be done because the increments needs to be an integer.
				increment = (int)Math.floor(result);

			}

		}

		return increment;

	}



	float getWidthOfPlottableArea() {

		return gridWidth;

	}



	// **** Need to keep the best of these and consolidate in utility class where we can do scaling.
	int getFontSize() {

		int fontSize = 28;

		// Font size steps down with view width: a width of 480 gives 24, and 300 or less gives 14.
		if (w > 600)
			fontSize = 28;
		else if (w > 400)
			fontSize = 24;
		else if (w > 300)
			fontSize = 20;
		else if (w <= 300)
			fontSize = 14;

		return fontSize;

	}



	//
	//  getTypeface - Returns default Typeface for Drawing ChartView.
	//	@returns - The Typeface
	//
	Typeface getTypeface() {

		return Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
	}


	//
	// AddDataPoint - Add a new data point to a series.
	//
	// @param dataPt - The data point
	// @param setId - ID of the data series.
	//
	public void addDataPoint(ChartDataPoint dataPt, String setId) {

		// Lists are created only here, each with the point being added, so a stored list is never
		// empty.
		ArrayList dataAry = dataSets.get(setId);

		if (dataAry == null) {
			dataAry = new ArrayList <ChartDataPoint> ();
			dataSets.put(setId, dataAry);
		}

		dataAry.add(dataPt);

	}



	//  clearDataPoints - Empty the dataSets Map.
	//
	public void clearDataPoints() {

		if (!dataSets.isEmpty())
			dataSets.clear();

	}



	//
	//  getSeriesInfo - Get the info for the specified series.
	//  @param setId - ID for the data series.
	//  @returns - Returns the series info, creating it if it does not exist.
	//
	public ChartSeriesInfo getSeriesInfo(String setId) {

		// Any id gets an info object, so a typo in setId creates a new series instead of failing.
		ChartSeriesInfo series = this.seriesInfo.get(setId);

		// If series not found then add one to the hashmap.
		if (series == null) {
			series = new ChartSeriesInfo();
			series.setId = setId;
			seriesInfo.put(setId, series);
		}

		return series;

	}

	//
	//  getPrimarySeries - Find the first series marked primary.
	//
	//  @returns - ChartSeries object for the series object.
	public ChartSeriesInfo getPrimarySeries() {

		ChartSeriesInfo series = null;

		// Iterate through the list of data series and find a primary one.
		Iterator<Map.Entry < String, ChartSeriesInfo > > it = seriesInfo.entrySet().iterator();
		// HashMap order is not defined, so when several series are marked primary, which one is
		// returned is not fixed. Returns null when none is primary.
		while(it.hasNext()) {

			Map.Entry pairs = it.next();

			series = (ChartSeriesInfo)pairs.getValue();

			if (series.isPrimary)
				break;
			else
				series = null;
		}

		return series;

	}


	//
	//  getSecondSeries - Find the first series not marked primary.
	//
	//  @returns - ChartSeries object for the series object.
	public ChartSeriesInfo getSecondSeries() {

		ChartSeriesInfo series = null;

		// Iterate through the list of data series and find a non-primary one.
		Iterator<Map.Entry < String, ChartSeriesInfo > > it = seriesInfo.entrySet().iterator();
		// Returns the first non-primary series in HashMap order, or null when every series is
		// primary.
		while(it.hasNext()) {

			Map.Entry pairs = it.next();

			series = (ChartSeriesInfo)pairs.getValue();

			// Skip   if we find the primary series.
			if (series.isPrimary) {
				series = null;
				continue;
			} else // Else break because we have found it.
				break;

		}

		return series;

	}


	//
	// Return the number of series that we have in the seriesInfo map.  Not the number of data items in a series.
	//
	// @returns - Number of series.
	//
	public int getSeriesCount() {

		return this.seriesInfo.size();

	}



    //
    // adjustXAxisToZoomAndSpan - when zooming a chart the xAxisRange needs to be adjusted, which we do in this method.
    //
    public void adjustXAxisToZoomAndSpan() {
    	ChartSeriesInfo series = getPrimarySeries();

    	// Rolling Display Mode...
    	//  The x range follows the last data point.
    	if (rollingDisplayMode) {

    		// Rolling mode keeps the newest point in view. It needs a primary series.
    		ArrayList<ChartDataPoint> dataAry = dataSets.get(series.setId);
    		if (dataAry == null)
    			return;

    		int dataPoints = dataAry.size();
    		// A list that exists is never empty, because addDataPoint creates a list only when it
    		// adds a point to it.
    		ChartDataPoint dataPt = dataAry.get(dataPoints-1);

    		float xAxisSeriesMax = dataPt.xAxis;

    		// What is our total span.
    		float xSpanDefault = xMaxDefault - xMinDefault;

    		float xSpanNew = xSpanDefault;
    		// The span depends only on the zoom level. Tap-zoom levels 2 and 4 give spans of 10
    		// and 4, and level 1 keeps the default span.
    		if (zoomLevel >= 7) {
    			xSpanNew = 2;
    		} else if (zoomLevel >= 3) {
    			xSpanNew = 4;
    		} else if (zoomLevel >= 2) {
    			xSpanNew = 10;
    		}

    		// Center the last data point in the new span, stopping at a min of zero.
    		xMin = Math.max(0, xAxisSeriesMax - (xSpanNew / 2));
    		// With the last x at 30 and span 10, the range is 25..35. With the last x at 3, xMin
    		// stops at 0 and the range is 0..10, so the span is kept.
    		xMax = xMin + xSpanNew;

    	} else {
    		xMin = xMinDefault;
    		xMax = xMaxDefault;
    	}

		xLabelUnitIncrement = getLabelIncrement((xMax - xMin), true, gridWidth);

    }



    //
    // Method for adjusting the Y Axis values based on the GridSpan and the Zoom level.
    //
   public void adjustYAxisToZoomAndSpan() {

    	ChartSeriesInfo series = getPrimarySeries();

    	// Default what our range would be if there were no zoom.
    	float ySpanDefault = series.yMaxDefault - series.yMinDefault;

    	// The cast truncates, so any level from 1 up to but not including 2 resets both axes.
    	if ((int) zoomLevel == 1) {

    		series.yMin = series.yMinDefault;
    		series.yMax = series.yMaxDefault;
			xMin = xMinDefault;
			xMax = xMaxDefault;

    	} else {

    		// Scale the span based on the zoom level.
    		float ySpanNew = ySpanDefault / zoomLevel;

    		ArrayList<ChartDataPoint> dataAry = dataSets.get(series.setId);
    		// With no points the method returns before labelUnitIncrement is recomputed.
    		if (dataAry == null)
    			return;

    		int dataPoints = dataAry.size();

    		// Find the last point plotted on the graph.
    		if (tapToZoomAroundLastPoint && dataPoints >0){
    			ChartDataPoint dataPt = dataAry.get(dataPoints-1);
    			
    			// yAxisSmooth is filled only by drawChartSeriesAsLine, so the smoothed pivot
    			// reflects the last draw. A value of 0 or less falls back to the raw value.
    			boolean useSmoothed = (drawSmoothed && dataPoints > 2 && smoothingSpan > 1 && dataPt.yAxisSmooth > 0);
    			
    			series.yPivot = (useSmoothed) ? dataPt.yAxisSmooth : dataPt.yAxis;
    			
    		} else {  // Otherwise zoom around the center of the data on the page.
    			series.yPivot = (series.yMin + series.yMax) / 2;
    		}

    		// Each side is clamped to its own limit, so a pivot near a limit gives a range shorter
    		// than ySpanNew.
    		series.yMin = Math.max(series.yMinLimit, series.yPivot - (ySpanNew / 2));
    		series.yMax = Math.min(series.yMaxLimit, series.yPivot + (ySpanNew / 2));

    	}

    	series.labelUnitIncrement = getLabelIncrement(series.getSpan(), series.isLabelUnitTimeBased, gridHeight);

    }


	//
	// handlePinchGesture - Method to handle pinching.
	//  @param state - indicates what stage of the pinch we are in, Begin, During, End.
	//  @param event - Touch Event data.
	//  @param scale - scale of the pinch.
	//
	void handlePinchGesture(int state, MotionEvent event, float scale) {

		// This reads a second pointer. It is only called after spacing() reported more than 10 px,
		// which needs at least two pointers.
		if (enablePinching && (enableYAxisZoom || enableXAxisZoom)) {

			if (state == PINCH_BEGAN){

				// Determine starting position.
				float startPinchPositionX1 = event.getX(0);
				float startPinchPositionY1 = event.getY(0);
				float startPinchPositionX2 = event.getX(1);
				float startPinchPositionY2 = event.getY(1);
				float dX = Math.abs(startPinchPositionX2 - startPinchPositionX1);
				float dY = Math.abs(startPinchPositionY2 - startPinchPositionY1);

				startPinchCenter = new PointF();
				startPinchCenter.x = (startPinchPositionX1 + startPinchPositionX2) / 2;
				startPinchCenter.y = (startPinchPositionY1 + startPinchPositionY2) / 2;

				// Determine if we need to apply this to X axis, Y axis, or both axes.
				if (enableYAxisZoom && enableXAxisZoom) {
					// One axis wins only when it is more than twice the other. dX 300 with dY 100
					// zooms horizontally; dX 150 with dY 100 zooms both axes.
					if(dX > 2 * dY)
						zoomDirection = ZOOM_HORIZONTAL;
					else if (dY > 2 * dX)
						zoomDirection = ZOOM_VERTICAL;
					else
						zoomDirection = ZOOM_BOTH;
				} else if (enableXAxisZoom) {
					zoomDirection = ZOOM_HORIZONTAL;
				} else if (enableYAxisZoom) {
					zoomDirection = ZOOM_VERTICAL;
				}

				// Use the pinch center as the pivot for zooming.
				float xFraction = Math.abs((startPinchCenter.x - gridPointOrigin.x) / (float)gridWidth);
				// The x pivot is the data value under the pinch center, found from its share of
				// the grid width.
				float xSpan = xMax - xMin;
				xPivot = xMin + (xFraction * xSpan);

				ChartSeriesInfo series = getPrimarySeries();
				// The y pivot is the pinch center's distance from the grid bottom as a share of
				// gridHeight, applied to the current y range.
				float yFraction = Math.abs((startPinchCenter.y - gridPointOrigin.y) / (float)gridHeight);
				float ySpan = series.getSpan();
				series.yPivot = series.yMin + (yFraction * ySpan);

			} else if (state == PINCH_CHANGED){

				boolean adjustXAxis, adjustYAxis;

				if (zoomDirection == ZOOM_HORIZONTAL || zoomDirection == ZOOM_BOTH)
					adjustXAxis = true;
				else
					adjustXAxis = false;

				if (zoomDirection == ZOOM_VERTICAL || zoomDirection == ZOOM_BOTH)
					adjustYAxis = true;
				else
					adjustYAxis = false;

				// Handle changes to X Axis if appropriate.
				if (adjustXAxis) {

					// Pinch spans start from the range saved at ACTION_DOWN. With a start span of
					// 20 and scale 2, the new span is 10.
					float xSpanStart = startTouchXMax - startTouchXMin;
					// Flooring the scale at 0.1 caps zooming out at ten times the starting span.
					float xSpanNew = xSpanStart / Math.max(0.1f, scale);
					// With the default xMinSpanLimit of 2, a span of 20 cannot be pinched below 2.
					xSpanNew = Math.max(xSpanNew, xMinSpanLimit);

					// Each side is clamped on its own, so near a limit the window shrinks instead
					// of shifting.
					xMin = Math.max(xMinLimit, xPivot - (xSpanNew / 2));

					xMax = Math.min(xMaxLimit, xPivot + (xSpanNew / 2));

					xLabelUnitIncrement = getLabelIncrement((xMax - xMin), true, gridWidth);

				}

				if (adjustYAxis) {

					float ySpanStart, ySpanNew;

					// Retrieve info on the series being adjusted.
					ChartSeriesInfo series = getPrimarySeries();

					ySpanStart = startTouchYMax - startTouchYMin;

					ySpanNew = ySpanStart / Math.max(0.1f, scale);

					// Prevent user from pinch zooming in too far.
					float minSpan = 0.05f * (series.yMaxLimit - series.yMinLimit);
					// The smallest y span is 5% of the limit range; limits 0..200 stop zooming at
					// a span of 10.
					ySpanNew = Math.max(ySpanNew, minSpan);

					series.yMin = Math.max(series.yMinLimit, series.yPivot - (ySpanNew / 2));
					series.yMax = Math.min(series.yMaxLimit, series.yPivot + (ySpanNew / 2));

					series.labelUnitIncrement = getLabelIncrement((series.yMax - series.yMin), false, gridHeight);

				}

				// Redraw the chart.
				redrawChart();

			} else if (state == PINCH_ENDED) {

				// Event handled by scaling the axes

			}
		}
	}

	//
	// onTouchEvent - Override from UX framework.
	//
	// @param event - Touch Event data.
	//
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;

		if (!touchEnabled) {
			
			ret = false;
			
		} else {



			int action = event.getAction();
			int actionType = action & MotionEvent.ACTION_MASK;

			// Check what state we are in based on the symbolic constant associated with the event.
			switch(actionType){
	
				case MotionEvent.ACTION_DOWN: {
					
					// Save the ID of this pointer.
					primaryPointerId  = event.getPointerId(event.getActionIndex());
					startTouchX = event.getX();							            					            
					startTouchY = event.getY();							            
					
					// Remember the initial X and Y axis values, so we can do smooth scrolling.
					startTouchXMin = xMin; 
		            // These ranges are the fixed base for both dragging and pinching. Later moves
		            // are applied to them, not to the current range, so changes do not add up from
		            // event to event.
		            startTouchXMax = xMax;          
		            
		            ChartSeriesInfo series = getPrimarySeries();  // **** HANDLE THIS FOR SECONDARY as well.
		            startTouchYMin = series.yMin; 
		            startTouchYMax = series.yMax;  
		            
		            touchStartTime = event.getEventTime();
		            touchEventCount = 0;
			
					break;
				}
					
				case MotionEvent.ACTION_POINTER_DOWN: {
					int pointerIndex = event.getActionIndex();
					int pointerId = event.getPointerId(pointerIndex);
										
					if(pointerId != primaryPointerId){
						// Only zoom if this is a different finger than the first.
						if(this.parent != null){
							this.parent.requestDisallowInterceptTouchEvent(true);
						}	
						this.secondaryPointerId = pointerId;
						previousSpan = spacing(event);
			           
						// Fingers 10 px apart or closer are too close to set a pinch base, so the
						// pivot and direction are set on the first move that spreads them.
						if(previousSpan>10){
							handlePinchGesture(PINCH_BEGAN, event, -1);
						}
					}
					
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					
		            float x = event.getX();	            
		            float y = event.getY();

		            //Throttle drag and Pinch
		            if((event.getEventTime() - touchStartTime) <= 150L){
		            	// Moves in the first 150 ms after touch down are dropped before the
		            	// double-tap detector sees them. The parent is not yet told to keep out,
		            	// so during that window the ViewPager may still take the gesture.
		            	return false;
		            }
					if(this.parent != null){
						// Keeps the ViewPager from taking a horizontal drag or pinch as a page
						// swipe while the chart is handling it.
						this.parent.requestDisallowInterceptTouchEvent(true);
					}	
					touchEventCount++;
					// After a second finger has been recorded, every move is treated as a pinch
					// until ACTION_UP or ACTION_CANCEL resets the id; ACTION_POINTER_UP leaves it
					// set.
					if(secondaryPointerId != INVALID_POINTER_ID) {
		                currentSpan = spacing(event);

		                // If the span is less than 10 pixels then should be a tap,
		                // else handle pinch gesture.
		                if (currentSpan > 10) {										                    
		                	// Fingers that went down 10 px apart or closer begin the pinch here.
		                	if (previousSpan <= 10) {
		                		previousSpan = currentSpan;
		                		handlePinchGesture(PINCH_BEGAN, event, -1);
		                	}
		                	// The scale is the current finger spacing against the spacing when the
		                	// second finger went down. A spread from 100 px to 200 px gives 2,
		                	// which halves the span saved at touch down.
		                	scale = currentSpan/previousSpan;
		                    handlePinchGesture(PINCH_CHANGED, event, scale);
		                }

		            } else if (enableDragging) {

		            	// Handle Horizontal pan.
		            	if (enableXAxisDrag) {

		            		float deltaX = (x - startTouchX);					            	
		            		float span = xMax - xMin;
		            		float xMagnitude = ((deltaX * span) / gridWidth);
		            		// The window keeps its span and moves opposite to the finger. With
		            		// gridWidth 500 and a 10 unit span, a 100 px move right gives 2, so a
		            		// start of 20..30 becomes 18..28. Only the edge moving toward its
		            		// limit is clamped.
		            		if(xMagnitude < 0) {

		            			xMax = Math.min(xMaxLimit, startTouchXMax - xMagnitude);
		            			xMin = xMax - span;

		            		} else {

		            			xMin = Math.max(xMinLimit, startTouchXMin - xMagnitude);
		            			xMax = xMin + span;
		            		}


		            	}

		            	// Handle Vertical pan.
		            	if (enableYAxisDrag) {

		            		float deltaY = (y - startTouchY);
		            		ChartSeriesInfo series = getPrimarySeries();
		            		float span = series.yMax - series.yMin;
		            		float yMagnitude = ((deltaY * span) / gridHeight);
		            		// Dragging down shows higher values. With gridHeight 400 and an 80
		            		// unit span, a 50 px move down gives 10, so a start max of 150 becomes
		            		// 160 and the min follows to keep the span.
		            		if (yMagnitude > 0) {

		            			series.yMax = Math.min(series.yMaxLimit, startTouchYMax + yMagnitude);
		            			series.yMin = series.yMax - span;

		            		} else {

		            			series.yMin = Math.max(series.yMinLimit, startTouchYMin + yMagnitude);
		            			series.yMax = series.yMin + span;

		            		}

		            	}
		            }
			        redrawChart();		    
					break;
				}
				case MotionEvent.ACTION_UP:  
					// Releasing every finger ends any pinch and hands touch handling back to the
					// parent.
					primaryPointerId = INVALID_POINTER_ID;  	
					secondaryPointerId = INVALID_POINTER_ID;
		            if(this.parent != null){
						this.parent.requestDisallowInterceptTouchEvent(false);
					}
					break;
				case MotionEvent.ACTION_CANCEL: 
					primaryPointerId = INVALID_POINTER_ID;  
					secondaryPointerId = INVALID_POINTER_ID;
					if(this.parent != null){
						this.parent.requestDisallowInterceptTouchEvent(false);
					}
					break;				
				case MotionEvent.ACTION_POINTER_UP: 
					// Ending a pinch leaves the zoomed ranges as they are.
					handlePinchGesture(PINCH_ENDED, event, scale);
	            	break;        
				default:
	
					break;
			}		
			// Every event not dropped by the throttle reaches the double-tap detector, including
			// drags and pinches.
			gestureDetectorForDoubleTap.onTouchEvent(event);
		}
		return ret;

	}

	/* Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		 // Returns 0 with fewer than two pointers, which stays under the 10 px pinch threshold.
		 if (event.getPointerCount() < 2) {
			 return 0;
		 }
		
		float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}



	//--------------------------------------------------------------------------------------------------------------------------------
	//
	//  getLabelIncrement - this function returns a value that should be used to calculate the increment incrementing the axis labels.
	//  @param span - length of the span being plotted in the units are being plotted in.
	//	@param isTimeUnit - indicates the units is time or not.
	//  @pixels - pixel according to which we could be plotting the axis.
	//  @returns - The label increment.
	//
	//----------------------------------------------------------------------------------------------------------------------------------
	public static float getLabelIncrement(float span, boolean isTimeUnit, int pixels) {

		// Every case below assigns its own value.
		float fLabelUnitIncrement	 = (float) 10.0;
		// **** Need to include pixels in the equation so that image is never crowded.

		// time units take a different logic path from non-time units.
		if (isTimeUnit) {

			// if span is less than 12 seconds
			if (Math.abs(span) < 0.2) {
				// Time spans are in minutes. A span of 10 gives 2-minute steps, and 0.5 gives
				// 5-second steps.
				fLabelUnitIncrement = 1.0f / 60.0f; 		// 1/60 of a minute or 1 second per label.
			}
			// if span is less than 36 seconds
			else if (Math.abs(span) < 0.6) {
				fLabelUnitIncrement = 5.0f / 60.0f; 		// 5/60 of a minute or 5 seconds per label.
			}
			// if span is less than 1:12
			else if (Math.abs(span) < 1.0 || Math.abs(span) < 1.2) {
				fLabelUnitIncrement = 10.0f / 60.0f; 	// 10/60 of a minute or 10 seconds per label.
			}
			// if span is less than 2:06
			else if (Math.abs(span) < 2.1) {
				fLabelUnitIncrement = 15.0f / 60.0f; 	// 15/60 of a minute or 15 seconds per label.
			}
			// if span is less than 3:06
			else if (Math.abs(span) < 3.1) {
				fLabelUnitIncrement = 30.0f / 60.0f; 	// 30/60 of a minute or 30 seconds per label.
			}
			// if span is less than 6:06
			else if (Math.abs(span) < 6.1) {
				fLabelUnitIncrement = 1.0f; 				// 1 minute per label.
			}
			// if span is less than 16:06
			else if (Math.abs(span) < 16.1) {
				fLabelUnitIncrement = 2.0f; 				// 2 minutes per label.
			}
			// if span is less than 45:06
			else if (Math.abs(span) < 45.1) {
				fLabelUnitIncrement = 5.0f; 				// 5 minutes per label.
			}
			// if span is less than 60:06
			else if (Math.abs(span) < 60.1) {
				fLabelUnitIncrement = 10.0f; 			// 10 minutes per label.
			}
			// if span is less than 90:06
			else if (Math.abs(span) < 90.1) {
				fLabelUnitIncrement = 15.0f; 			// 15 minutes per label.
			}
			// if span is less than 120:06
			else if (Math.abs(span) < 120.1) {
				fLabelUnitIncrement = 30.0f; 			// 30 minute per label.
			}
			// if span is less than 400:06
			else if (Math.abs(span) < 400.1) {
				fLabelUnitIncrement = 60.0f; 			// 60 minute per label.
			}
			// if span is less than 1,200:00
			else if (Math.abs(span) < 1200) {
				fLabelUnitIncrement = 120.0f; 			// 120 minute per label.
			}
			else {
				// The cast applies to span before the integer division: a span of 2500 gives steps
				// of 250.
				fLabelUnitIncrement = (int) span / 10;
			}

		// Handle non-time units.
		} else {

			// A span of 44 gives steps of 10, about four labels across.
			if (Math.abs(span) < 1) {
				fLabelUnitIncrement = 1.0f / 10.0f; 		// 0.1 per label.
			}  else if (Math.abs(span) < 1.2) {
				fLabelUnitIncrement = 2.0f / 10.0f; 		// 0.2 per label.
			} else if (Math.abs(span) < 2) {
				fLabelUnitIncrement = 1.0f / 2.0f; 			// 1/2 ___ per label.
			} else if (Math.abs(span) < 3) {
			fLabelUnitIncrement = 1.0f / 2.0f; 			// 1/2 ___ per label.
			}  else if (Math.abs(span) < 6) {
				fLabelUnitIncrement = 6.0f / 6.0f; 		// 1.0 per label.
			}  else if (Math.abs(span) < 12) {
				fLabelUnitIncrement = 2.0f; 				// 2.0 per label.
			}  else if (Math.abs(span) < 30) {
				fLabelUnitIncrement = 5.0f; 			// 5.0 per label.
			} else if (Math.abs(span) < 60) {
				fLabelUnitIncrement = 10.0f; 			// 10 per label.
			} else if (Math.abs(span) < 160) {
				fLabelUnitIncrement = 20.0f; 			// 20 per label.
			} else if (Math.abs(span) < 300) {
				fLabelUnitIncrement = 50.0f; 			// 50 per label.
			} else if (Math.abs(span) < 600) {
				fLabelUnitIncrement = 100.0f; 			// 100 per label.
			} else if (Math.abs(span) < 1600) {
				fLabelUnitIncrement = 200.0f; 			// 200 per label.
			} else if (Math.abs(span) < 3000) {
				fLabelUnitIncrement = 500.0f; 			// 500 per label.
			} else if (Math.abs(span) < 6000) {
				fLabelUnitIncrement = 1000.0f; 			// 1000 per label.
			} else if (Math.abs(span) < 16000) {
				fLabelUnitIncrement = 2000.0f; 			// 2000 per label.
			} else if (Math.abs(span) < 30000) {
				fLabelUnitIncrement = 5000.0f; 			// 5000 per label.
			} else if (Math.abs(span) < 60000) {
				fLabelUnitIncrement = 10000.0f; 			// 10000 per label.
			} else {
				// A span of 75000 gives steps of 7500.
				fLabelUnitIncrement = (int) span / 10;
			}

		}

		return fLabelUnitIncrement;
	}



	//
	// Set the zoom level for the graph.
	//  @param ZoomLevel
	//
	public void setZoomLevel (float zoomLevel) {
		this.zoomLevel = zoomLevel;
	}



	//
	// get the zoom level for the graph.
	// @returns zoom level.
	//
	public float getZoomLevel() {
		return zoomLevel;
	}


	public void setTouchEnabled(boolean enableTouch) {
		this.touchEnabled = enableTouch;
	}

	public boolean isTouchEnabled() {
		return this.touchEnabled;
	}


	//
	//  setEnableXAxisZoom - allow zooming on the x axis.
	//  @param enableXAxisZoom - enable x axis
	//
	public void setEnableXAxisZoom(boolean enableXAxisZoom) {
		this.enableXAxisZoom = enableXAxisZoom;
	}

	public boolean isEnableXAxisZoom() {
		return this.enableXAxisZoom;
	}

	//
	//  setEnableYAxisZoom - allow zooming on the y axis.
	//  @param enableYAxisZoom - enable y axis
	//
	public void setEnableYAxisZoom(boolean enableYAxisZoom) {
		this.enableYAxisZoom = enableYAxisZoom;
	}

	public boolean isEnableYAxisZoom() {
		return this.enableYAxisZoom;
	}

	//
	//  setEnableXAxisDrag - allow dragging on the x axis.
	//  @param enableXAxisDrag - enable x axis
	//
	public void setEnableXAxisDrag(boolean enableXAxisDrag) {
		this.enableXAxisDrag = enableXAxisDrag;
	}

	public boolean isEnableXAxisDrag() {
		return this.enableXAxisDrag;
	}

	//
	//  setEnableYAxisDrag - allow dragging on the y axis.
	//  @param enableYAxisDrag - enable y axis
	//
	public void setEnableYAxisDrag(boolean enableYAxisDrag) {
		this.enableYAxisDrag = enableYAxisDrag;
	}

	public boolean isEnableYAxisDrag() {
		return this.enableYAxisDrag;
	}

	//
	//  setXMinLimit - set the smallest value allowed for X axis min
	//  @param xMinLimit - value.
	//
	public void setXMinLimit(float xMinLimit) {
		this.xMinLimit = xMinLimit;
	}

	public float getXMinLimit() {
		return this.xMinLimit;
	}

	//
	//  setXMaxLimit - set the largest value allowed for X axis Max
	//  @param xMaxLimit - value.
	//
	public void setXMaxLimit(float xMaxLimit) {
		this.xMaxLimit = xMaxLimit;
	}

	public float getXMaxLimit() {
		return this.xMaxLimit;
	}


	//
	//  setXMinDefault - set the default value for X axis min
	//  @param xMinDefault - value.
	//
	public void setXMinDefault(float xMinDefault) {
		this.xMinDefault = xMinDefault;
	}

	public float getXMinDefault() {
		return this.xMinDefault;
	}

	//
	//  setXMaxDefault - set the default value for X axis max
	//  @param xMaxDefault - value.
	//
	public void setXMaxDefault(float xMaxDefault) {
		this.xMaxDefault = xMaxDefault;
	}

	public float getXMaxDefault() {
		return this.xMaxDefault;
	}


	/**
	 * setXMinSpanLimit - This is the smallest span allowed when
	 * user is pinch zooming in on the X Axis.  If not set the default is 2
	 * @param xMinSpanLimit - minimum limit.
	 */
	public void setXMinSpanLimit(float xMinSpanLimit) {
		this.xMinSpanLimit = xMinSpanLimit;
	}

	public float getXMinSpanLimit() {
		return this.xMinSpanLimit;
	}


	/**
	 * setXAxisMin - set the X axis min and its default.
	 * @param min - X axis min.
	 */
	public void setXAxisMin(float min) {
		xMin = min;
		// Setting the axis also sets its default, so a double tap at zoom level 1 returns to this
		// value.
		xMinDefault = xMin;
	}

	public float getXAxisMin() {
		return xMin;
	}


	/**
	 * setXAxisMax - set the X axis max and its default.
	 * @param max - X axis max.
	 */
	public void setXAxisMax(float max) {
		xMax = max;
		xMaxDefault = xMax;
	}

	public float getXAxisMax() {
		return xMax;
	}

	public boolean isShowZoneLabels() {
		return showZoneLabels;
	}

	private int screenBackgroundColor;

	public void setXAxisLabelColor(int theColor) {
		xAxisLabelColor = theColor;
	}

	public void setScreenBackgroundColor(int theColor) {
		this.screenBackgroundColor = theColor;
	}

	public void setGridBackgroundColor(int theColor) {
		this.gridBackgroundColor = theColor;
	}

	public void setGridColor(int theColor) {
		this.gridColor = theColor;
	}

	public Rect getGridRect() {
		return this.gridRect;
	}


	public void setXAxisLabelIncrement(float f) {
		this.xLabelUnitIncrement = f;
	}

	public void setGridLineWidth(float width) {
		this.gridLineWidth = width;
	}

	public void showGrid(boolean b) {
		this.showHorGrid = b;
		this.showVerGrid = b;
	}

	public void showHorGrid(boolean b) {
		this.showHorGrid = b;
	}

	public void showVerGrid(boolean b) {
		this.showVerGrid = b;
	}

	public void setTitleLabel(String s) {
		this.titleLabel = s;
	}

	public void setTitleLabelSize(int titleLabelSize) {
		this.titleLabelSize = titleLabelSize;
	}

	public void setUnitsLabel(String s) {
		this.unitsLabel = s;
	}

	public void setUnitsLabelSize(int unitsLabelSize) {
		this.unitsLabelSize = unitsLabelSize;
	}

	public void showGradientBackground(boolean b) {
		this.showGradientBackground = b;
	}

	public void setDaylightMode(boolean b) {
		// Redraws only when the mode actually changes.
		if (this.daylightMode != b) {
			this.daylightMode = b;
			this.redrawChart();

		}
	}

	public void enableOptimizations(boolean b) {
		optimizeDataDrawing = b;
	}

	public void showZoneLabels(boolean b) {
		showZoneLabels = b;
	}

	public void enableTapToZoom(boolean b) {
		tapToZoomEnabled = b;
	}

	/**
	 * Whether to allow zoom cycling around the last data point instead of zooming around vertical center of user's grid span window.
	 * Default setting is true.
	 */
	public void setTapToZoomAroundLastPoint(boolean b) {
		tapToZoomAroundLastPoint = b;
	}

	/**
	 * Rolling display mode pans the X axis so it follows the last data point.
	 */
	public void setRollingDisplayMode(boolean b) {
		this.rollingDisplayMode = b;
	}

	/**
	 * Whether tap-to-zoom may switch the chart into rolling display mode.
	 */
	public void setShouldAllowRollingDisplay(boolean boolVal) {
		shouldAllowRollingDisplay = boolVal;
	}

	public void setShowZoneLabels(boolean showZoneLabels) {
		this.showZoneLabels = showZoneLabels;
	}


	/**
	 * enablePinching - whether or not to allow zooming by pinching.
	 * @param flag - true to enable zooming via pinch.
	 */
	public void enablePinching(boolean flag) {
		enablePinching = flag;
	}

	/**
	 * enableDragging - whether or not to allow panning by dragging.
	 * @param flag - true to enable dragging.
	 */
	public void enableDragging(boolean flag) {
		enableDragging = flag;
	}

	/**
	 * set whether the data should be smoothed.
	 * @param flag - true to draw smoothed data.
	 */
	public void setDrawSmoothed(boolean flag) {
		drawSmoothed = flag;
	}

	/**
	 * setSmoothingSpan - set the number of data points that need to be averaged.
	 * @param span - N number of data points.
	 */
	public void setSmoothingSpan(int span) {
		smoothingSpan = span;
	}


	/**
	 * set whether the raw data should be drawn underneath the smoothed data.
	 * @param flag - true to draw raw data under smoothed data
	 */
	public void setDrawRawData(boolean flag) {
		drawRawData = flag;
	}


	public void setViewParent(ViewPager vp) {
		this.parent = vp ;
	}

	public ViewPager getViewParent() {
		return this.parent;
	}
}
