package com.elvalio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.elvalio.kit.ads.AdSettings;

/**
 * Shows the ad page whose URL AdSettings keeps; a blank page when there is none (the ad service is
 * not rebuilt).
 */
public class AdView extends WebView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize() {
		String url = AdSettings.getInstance(getContext()).getAdUrl();
		loadUrl(url.length() > 0 ? url : "about:blank");
	}
}
