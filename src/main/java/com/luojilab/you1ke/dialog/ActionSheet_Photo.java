/*
 * Bottom sheet dialog whose two option buttons map to indexes 0 and 1 and whose cancel button maps
 * to -1. Any click closes the sheet first, then reports a non-negative index to the listener. init
 * and indexOf are static and package-visible, so other sheets in the package can reuse the window
 * setup and lookup with their own button lists.
 */
package com.luojilab.you1ke.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.luojilab.you1ke.R;

/**
 * Bottom sheet to take a photo (0) or pick one from the gallery (1).
 */
public class ActionSheet_Photo extends Dialog implements View.OnClickListener {

	public interface OnActionSheetPhotoSelectedListener {
		void onPhotoClick(int whichButton);
	}

	/**
	 * The order defines the index reported: T_1 gives 0 and T_2 gives 1.
	 */
	private static final int[] BUTTONS = { R.id.T_1, R.id.T_2 };
	private OnActionSheetPhotoSelectedListener listener;

	public ActionSheet_Photo(Context context) {
		super(context, R.style.ActionSheet);
		setContentView(R.layout.actionsheet_select_photo);
		// Must follow setContentView, since init looks the buttons up in the content.
		init(this, BUTTONS, this);
	}

	/** Puts the sheet at the bottom, full width, and listens to its buttons and cancel. */
	static void init(Dialog dialog, int[] buttons, View.OnClickListener l) {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.ActionSheetAnimation);
		for (int id : buttons) {
			// Every id must exist in the content; a missing view makes findViewById return null
			// and this line throw.
			dialog.findViewById(id).setOnClickListener(l);
		}
		dialog.findViewById(R.id.cancel).setOnClickListener(l);
	}

	/** The index of the clicked button in buttons, -1 for cancel. */
	static int indexOf(int[] buttons, View v) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == v.getId()) {
				return i;
			}
		}
		return -1;
	}

	public void setOnActionSheetPhotoSelectedListener(OnActionSheetPhotoSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the listener can open another dialog or screen without this sheet on
		// top.
		dismiss();
		int which = indexOf(BUTTONS, v);
		// Cancel (-1), or no listener set, only closes the sheet.
		if (which >= 0 && listener != null) {
			listener.onPhotoClick(which);
		}
	}
}
