package com.elvalio.app.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls sideways like a ticker.
 */
public class TickerTextView extends TextView {

	public TickerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startScroll() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		// The marquee runs only while the view is selected.
		setSelected(true);
	}
}
