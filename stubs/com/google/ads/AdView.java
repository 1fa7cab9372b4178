// Stand-in for the legacy ad library's AdView: an ad service is not rebuilt here. It takes the
// banner's size and, once asked to load, shows one plain solid box; it fetches nothing.
package com.google.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private final AdSize adSize;
	private boolean loaded = false;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.getWidth() * density),
				Math.round(adSize.getHeight() * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (loaded) {
			canvas.drawColor(Color.rgb(70, 110, 160));
		}
	}
}
