/*
 * Inflates a list layout into a focusable, wrap-content PopupWindow and fills the list with the
 * given titles. On show it attaches the item listener and opens the window below the anchor. The
 * constructor builds everything once; show can be called again and replaces the previous item
 * listener.
 */
package com.luojilab.you1ke.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.luojilab.you1ke.R;

import java.util.ArrayList;

/**
 * Drop-down menu under the anchor; a tap on an item closes it and reports the item's index.
 */
public class PopupShow {

	public interface OnPopouItemClickListener {
		void onItemClick(int position);
	}

	private PopupWindow popupWindow;
	private ListView listView;
	private View anchor;

	public PopupShow(Activity activity, View anchor, ArrayList<String> titles) {
		this(activity, anchor, titles, R.layout.you1ke_popup_layout, R.layout.you1ke_popup_item_layout);
	}

	/**
	 * Layouts for subclasses: the layout must hold a ListView with id popupListView, and each item
	 * layout a TextView with id tagTextView.
	 */
	PopupShow(Activity activity, View anchor, ArrayList<String> titles, int layout, int itemLayout) {
		this.anchor = anchor;
		View view = LayoutInflater.from(activity).inflate(layout, null);
		listView = (ListView) view.findViewById(R.id.popupListView);
		listView.setAdapter(new ArrayAdapter<String>(activity, itemLayout, R.id.tagTextView, titles));
		// The last argument, true, makes the window focusable, so it takes key and touch focus
		// while shown.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside close the menu.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void show(final OnPopouItemClickListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				listener.onItemClick(position);
			}
		});
		popupWindow.showAsDropDown(anchor);
	}
}
