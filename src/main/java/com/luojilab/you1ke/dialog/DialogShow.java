/*
 * Builds a fresh alert dialog on each call from api_alert_layout, filling in the title, the
 * message and up to two buttons. Both buttons go through one click listener to the caller's OK or
 * Cancel callback. A null text hides its part instead of showing it empty.
 */
package com.luojilab.you1ke.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.luojilab.you1ke.R;

/**
 * Alert dialogs: button1 is OK, button2 Cancel. Each button closes the dialog, then calls back.
 */
public class DialogShow {

	public interface onAlertButtonClickListener {
		void onOk();

		void onCancel();
	}

	/** Without title and without Cancel button. */
	public static void showAlert(Activity activity, String message, String okText,
			onAlertButtonClickListener listener) {
		// The null title and null cancel text hide the top panel and button2.
		showAlert(activity, null, message, okText, null, listener);
	}

	public static void showAlert(Activity activity, String title, String message, String okText,
			String cancelText, final onAlertButtonClickListener listener) {
		final Dialog dialog = new Dialog(activity, R.style.dialog_untran);
		dialog.setContentView(R.layout.api_alert_layout);
		if (title == null) {
			dialog.findViewById(R.id.topPanel).setVisibility(View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.alertTitle)).setText(title);
		}
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		// Shared by both buttons: only button1 counts as OK, and any other id counts as Cancel.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.button1) {
					// The listener is called without a null check, so callers must pass one.
					listener.onOk();
				} else {
					listener.onCancel();
				}
			}
		};
		button(dialog, R.id.button1, okText, l);
		button(dialog, R.id.button2, cancelText, l);
		dialog.show();
	}

	private static void button(Dialog dialog, int id, String text, View.OnClickListener l) {
		TextView button = (TextView) dialog.findViewById(id);
		// A hidden button also gets no click listener.
		if (text == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(text);
			button.setOnClickListener(l);
		}
	}
}
