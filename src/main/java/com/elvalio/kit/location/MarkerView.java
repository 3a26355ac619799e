/*
 * Drawable that paints a map marker around the canvas origin, either as a scaled copy of a
 * supplied bitmap or as a coloured circle with a text label. The constructor fixes the image, the
 * marker type and a numeric label, and scales the marker size to screen density; setText can
 * replace the label later. Each draw call builds its paints afresh, and alpha and colour filter
 * settings are ignored.
 */
package com.elvalio.kit.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elvalio.kit.util.ColorUtil;
import com.elvalio.kit.util.DensityTool;

public class MarkerView extends Drawable {
	@SuppressWarnings("unused")
	private static final String TAG = "MarkerView";
	
	public static final int TYPE_MILE_MARKER  = 0;
	public static final int TYPE_SPLIT_MARKER = 1;
	public static final int TYPE_START_MARKER = 2;
	public static final int TYPE_MAX_BPM_MARKER  = 3;
	
	
	private Context context;
	private Drawable drawable;
	private String text;
	private int markerType;
	private int markerSize;
	
	private Paint textPaint;
	private Paint circlePaint;
	
	public MarkerView(Context ctx, Drawable d, int type, int num){
		context = ctx;
		drawable = d;
		markerType = type;
		// The number becomes the initial label, so 3 gives "3".
		text = ""+num;
		
		// markerSize is the circle radius and one third of the bitmap's side, starting from 12
		// before the density adjustment.
		markerSize = DensityTool.adjustToDensity(context, 12);
	}
	
	public void setText(String t){
		text = t;
	}
	
	public String getText(){
		return text;
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		textPaint.setTextSize(DensityTool.adjustToDensity(context, 18));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		
		if(this.drawable!=null){
			
			Matrix matrix = new Matrix();
			// Shifts the bitmap left by half its width and up by five sixths of its height, so the
			// origin falls near its bottom centre; with markerSize 12 the 36-pixel bitmap is drawn
			// from (-18, -30).
			matrix.setTranslate(-(markerSize*1.5f), -(markerSize*2.5f));
			// The cast requires the drawable to be a BitmapDrawable; any other kind throws
			// ClassCastException.
			Bitmap original = ((BitmapDrawable) drawable).getBitmap();
			Bitmap b = Bitmap.createScaledBitmap(original, markerSize*3, markerSize*3, true);
		
			canvas.drawBitmap(b, matrix, null);
			
			//----- add the text to the marker
			if(markerType == MarkerView.TYPE_MAX_BPM_MARKER){
				// Uses a fixed size of 16 that is not density-scaled, with the baseline 10 pixels
				// above the origin.
				textPaint.setTextSize(16f);
				canvas.drawText(text, 0, -10f, textPaint);
			}
			
			// A bitmap already of that size comes back as the drawable's own, which is kept.
			if (b != original) b.recycle();
		}
		else {
			circlePaint = new Paint();
			circlePaint.setAntiAlias(true);
			// Only mile markers take the mile colour; every other type takes the start/lap colour.
			if(markerType == TYPE_MILE_MARKER){
				circlePaint.setColor(ColorUtil.getMapMileMarkerColor());
			}
			else {
				circlePaint.setColor(ColorUtil.getMapStartLapMarkerColor());
			}
			
			canvas.drawCircle(0f, 0f, (float)markerSize, circlePaint);
			// A baseline half the radius below the centre roughly centres the digits vertically;
			// markerSize / 2 is integer division, so 13 gives 6.
			canvas.drawText(text, 0f, markerSize / 2, textPaint);
		}
		
	}
	
	@Override
	public void setAlpha(int alpha) {}

	@Override
	public void setColorFilter(ColorFilter cf) {}

	@Override
	public int getOpacity() { return 0; }
	
}
