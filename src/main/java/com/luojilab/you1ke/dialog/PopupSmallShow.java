/*
 * The same drop-down as PopupShow, built with the small popup and item layouts.
 */
package com.luojilab.you1ke.dialog;

import android.app.Activity;
import android.view.View;

import com.luojilab.you1ke.R;

import java.util.ArrayList;

/**
 * The small variant of PopupShow.
 */
public class PopupSmallShow extends PopupShow {

	/**
	 * Adds nothing, so its implementations can be passed straight to the inherited show.
	 */
	public interface OnPopouItemClickListener extends PopupShow.OnPopouItemClickListener {
	}

	public PopupSmallShow(Activity activity, View anchor, ArrayList<String> titles) {
		super(activity, anchor, titles, R.layout.you1ke_popup_small_layout, R.layout.you1ke_popup_small_item_layout);
	}
}
