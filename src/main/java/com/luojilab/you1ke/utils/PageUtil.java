/*
 * Scales and fades ViewPager pages by their distance from the centre.
 */
package com.luojilab.you1ke.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages beside the current one shrink and fade a little as they slide away.
 */
public class PageUtil implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		// The distance is capped at 1: position 0.5 gives scale 0.925 and alpha 0.75, and any page
		// one or more away stays at 0.85 and 0.5.
		float d = Math.min(1, Math.abs(position));
		page.setScaleX(1 - d * 0.15f);
		page.setScaleY(1 - d * 0.15f);
		page.setAlpha(1 - d * 0.5f);
	}
}
