package com.elvalio.kit.chart;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * The data and settings of the series a ChartView draws.
 */
public class ChartSeries {

	/**
	 * One point of a series: x in minutes since the start, y in the series' units.
	 */
	public static class ChartDataPoint {
		public float xAxis;
		public float yAxis;
		public float yAxisSmooth;		// Rolling average, written by ChartView; 0 or less means not set.
		public int color;

		public static ChartDataPoint createWithX(float x, float y, int color) {
			ChartDataPoint p = new ChartDataPoint();
			p.xAxis = x;
			p.yAxis = y;
			p.color = color;
			return p;
		}
	}

	/**
	 * A rectangle of the chart in data units (x in minutes, y in the primary series' units).
	 */
	public static class ChartIntervalZone {
		public float xMin;
		public float xMax;
		public float yMin;
		public float yMax;
		public int color;

		public static ChartIntervalZone create(float minY, float maxY, float minX, float maxX, int color) {
			ChartIntervalZone z = new ChartIntervalZone();
			z.yMin = minY;
			z.yMax = maxY;
			z.xMin = minX;
			z.xMax = maxX;
			z.color = color;
			return z;
		}
	}

	/**
	 * A full-width band of the primary series, from yMin to yMax, with an optional label.
	 */
	public static class ChartZone {
		public float yMin;
		public float yMax;
		public int color;
		public int labelColor;
		public String description;		// null: no label
	}

	/**
	 * Settings and state of one series.
	 */
	public static class ChartSeriesInfo {
		public String setId;
		public boolean isPrimary;
		public boolean suppressXAxisLabels;
		public boolean suppressYAxisLabels;

		// Visible y range, its default (zoom level 1) and the limits for zoom and drag.
		public float yMin = 0;
		public float yMax = 100;
		public float yMinDefault = 0;
		public float yMaxDefault = 100;
		public float yMinLimit = 0;
		public float yMaxLimit = 100;
		public float yPivot;

		public float labelUnitIncrement = 10;	// y label and grid step, must be above 0
		public boolean isLabelUnitTimeBased;
		public int labelColor = Color.WHITE;	// WHITE: follow day/night mode
		public int plottingStyle = 0;			// 0 line, 1 vertical bars, 2 fixed band

		// Band of the grid height the series uses, in percent.
		public float yMinGridPercent = 0;
		public float yMaxGridPercent = 100;

		public int lineColor = Color.RED;
		public float lineWidth = 3;

		private ArrayList<ChartZone> zones = new ArrayList<ChartZone>();

		public float getSpan() {
			return yMax - yMin;
		}

		public void addZone(ChartZone zone) {
			zones.add(zone);
		}

		public int getNumZones() {
			return zones.size();
		}

		public ChartZone getZone(int i) {
			return zones.get(i);
		}

		public int getMinimumPixelsBetweenPoints() {
			return 1;
		}
	}
}
