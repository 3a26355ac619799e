package com.elvalio.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.app.view.WorkoutView;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Draws screens into PNGs under target/screens, to be looked at, and reads their texts. */
public class Screens {

	/** lays the view out on a 480x800 screen, draws it and writes target/screens/NAME */
	public static Bitmap draw(View root, String png) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}

	/** turns the WorkoutView's pager to the page */
	public static void showPage(WorkoutView wv, int page) {
		((ViewPager) wv.getChildAt(0)).setCurrentItem(page, false);
		ShadowLooper.idleMainLooper();
	}

	/** the texts of a view tree, in order, each followed by "|" */
	public static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		String s = "";
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s += texts(((ViewGroup) v).getChildAt(i));
			}
		}
		return s;
	}
}
