/*
 * Shows the report reasons as a styled dialog and hands the tapped reason's index to one listener.
 * Button wiring and the view-to-index lookup both go through ActionSheet_Photo helpers, using
 * BUTTONS.
 */
package com.luojilab.you1ke.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.luojilab.you1ke.R;

/**
 * Bottom sheet with the four report reasons, 0 to 3 from the top.
 */
public class ActionSheet_Report extends Dialog implements View.OnClickListener {

	public interface OnActionSheetReportSelectedListener {
		void onSelected(int whichButton);
	}

	/**
	 * The array order sets the reported index, so reordering it changes what listeners get.
	 */
	private static final int[] BUTTONS = { R.id.T_1, R.id.T_2, R.id.T_3, R.id.T_4 };
	private OnActionSheetReportSelectedListener listener;

	public ActionSheet_Report(Context context) {
		super(context, R.style.ActionSheet);
		setContentView(R.layout.actionsheet_select_report);
		ActionSheet_Photo.init(this, BUTTONS, this);
	}

	public void setOnActionSheetReportSelectedListener(OnActionSheetReportSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		int which = ActionSheet_Photo.indexOf(BUTTONS, v);
		// The dialog is already dismissed by now, so a view outside BUTTONS or a missing listener
		// just closes it.
		if (which >= 0 && listener != null) {
			listener.onSelected(which);
		}
	}
}
