/*
 * Builds a 400 by 300 chart with one red series and one blue zone and draws it onto a bitmap. The
 * drawing goes through a Canvas subclass that records the blue rectangle and the red line's start
 * y. It writes the image as a PNG under target/screens, then checks that the zone's vertical edges
 * sit where the line's scale puts 100 and 150. The two fields carry the captured geometry from the
 * draw callbacks to the assertions.
 */
package com.elvalio.appkit.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.elvalio.kit.chart.ChartSeries.ChartDataPoint;
import com.elvalio.kit.chart.ChartSeries.ChartSeriesInfo;
import com.elvalio.kit.chart.ChartSeries.ChartZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {

	/**
	 * Set only by the drawRect override, for a paint whose colour equals Color.BLUE exactly, alpha
	 * included; it stays null if no such rectangle is drawn.
	 */
	private Rect zoneRect;
	/**
	 * Holds y1 of the last red line drawn, or 0 if none is drawn.
	 */
	private float lineY;

	@Test
	public void zoneEdgeMeetsTheLineAtTheSameValue() throws Exception {
		ChartView chart = new ChartView(RuntimeEnvironment.getApplication(), null);
		ChartSeriesInfo series = chart.getSeriesInfo("bpm");
		series.isPrimary = true;
		series.yMax = 200;
		series.labelUnitIncrement = 50;
		series.lineColor = Color.RED;
		ChartZone zone = new ChartZone();
		zone.yMin = 100;
		zone.yMax = 150;
		zone.color = Color.BLUE;
		series.addZone(zone);
		chart.setXAxisMin(0);
		chart.setXAxisMax(10);
		chart.setXAxisLabelIncrement(2);
		// Both points sit at y 100 across x 0 to 10, so the red line is horizontal and any
		// segment's y1 is the pixel row for 100.
		chart.addDataPoint(ChartDataPoint.createWithX(0, 100, 0), "bpm");
		chart.addDataPoint(ChartDataPoint.createWithX(10, 100, 0), "bpm");
		// Measure and layout must come before draw, or the view has no 400 by 300 size to draw
		// into.
		chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 400, 300);

		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap) {
			@Override
			public void drawRect(Rect r, Paint p) {
				if (p.getColor() == Color.BLUE)
					zoneRect = new Rect(r);
				super.drawRect(r, p);
			}

			@Override
			public void drawLine(float x1, float y1, float x2, float y2, Paint p) {
				if (p.getColor() == Color.RED)
					lineY = y1;
				super.drawLine(x1, y1, x2, y2, p);
			}
		});
		// The PNG is only for viewing; no assertion reads it back.
		new File("target/screens").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screens/chartview_zone.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// The line at 100 lies halfway up the 0-200 grid, whose top is at paddingTop 20. The
		// zone from 100 to 150 must start on it and end halfway between it and the grid top.
		assertEquals(lineY, zoneRect.bottom, 1);
		// Example: with lineY 140, the expected top is 140 - (140 - 20) / 2 = 80. The tolerance of
		// 1 absorbs the rounding of float positions into the integer Rect.
		assertEquals(lineY - (lineY - 20) / 2, zoneRect.top, 1);
	}
}
