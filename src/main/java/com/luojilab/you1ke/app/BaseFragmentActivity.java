/*
 * Base screen whose setTitle shows or hides the views of the shared title bar and routes their
 * clicks to one OnTitleListener. Its progress dialog is created once, reused, and closed in
 * onDestroy. fillTitle and dispatchTitleClick are static so that BaseFragment can apply the same
 * rules to a bar inside a fragment's view.
 */
package com.luojilab.you1ke.app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.luojilab.you1ke.R;

import fatty.library.app.FattyFragmentActivity;
import fatty.library.utils.core.SPUtil;

/**
 * Base of the app's screens: the included title bar, the signed-in user id, toasts and one
 * shared progress dialog.
 */
public class BaseFragmentActivity extends FattyFragmentActivity implements View.OnClickListener
{
	public interface OnTitleListener
	{
		void doSearch();

		void doMenu(View v);

		void doBack();
	}

	/**
	 * Last listener given to setTitle. It is null until then, so title clicks before that are
	 * ignored.
	 */
	private OnTitleListener titleListener;
	/**
	 * Created on the first showPDialog and reused afterwards.
	 */
	private Dialog pDialog;

	/**
	 * Fills the title bar of the current content view. showBack shows the back arrow, showTitle the
	 * title text (the logo otherwise), showSearch and showMenu their buttons. textButton and
	 * titleProgressBar are left to the caller.
	 */
	public void setTitle(String title, boolean showBack, boolean showTitle, boolean showSearch, boolean showMenu,
			OnTitleListener listener)
	{
		titleListener = listener;
		// Searches the whole window, so the title bar must already be in the content view: call
		// this after setContentView.
		fillTitle(getWindow().getDecorView(), title, showBack, showTitle, showSearch, showMenu, this);
	}

	static void fillTitle(View root, String title, boolean showBack, boolean showTitle, boolean showSearch,
			boolean showMenu, View.OnClickListener l)
	{
		TextView titleTextView = (TextView) root.findViewById(R.id.titleTextView);
		if (titleTextView != null)
			titleTextView.setText(title);
		// Example: showBack false and showTitle true hide the arrow but keep backLayout visible
		// and clickable.
		show(root, R.id.backLayout, showBack || showTitle, l);
		show(root, R.id.backButton, showBack, l);
		// Title text and logo are mutually exclusive. A null listener leaves their click handling
		// untouched.
		show(root, R.id.titleTextView, showTitle, null);
		show(root, R.id.logoImageView, !showTitle, null);
		show(root, R.id.searchButton, showSearch, l);
		show(root, R.id.menuButton, showMenu, l);
	}

	private static void show(View root, int id, boolean visible, View.OnClickListener l)
	{
		View v = root.findViewById(id);
		// A layout without one of these views is skipped instead of failing.
		if (v == null)
			return;
		v.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (l != null)
			v.setOnClickListener(l);
	}

	/** Dispatches the title bar's clicks; subclasses that handle their own clicks call super. */
	@Override
	public void onClick(View v)
	{
		dispatchTitleClick(titleListener, v);
	}

	static void dispatchTitleClick(OnTitleListener l, View v)
	{
		if (l == null)
			return;
		int id = v.getId();
		// backLayout and backButton both mean back. Any other id, such as a subclass's own view,
		// does nothing here.
		if (id == R.id.backLayout || id == R.id.backButton)
			l.doBack();
		else if (id == R.id.searchButton)
			l.doSearch();
		else if (id == R.id.menuButton)
			l.doMenu(v);
	}

	public int getUserId()
	{
		return SPUtil.getInstance(this).getSharedInt("USER_ID_KEY");
	}

	public void toast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** Shows the loading dialog unless it already shows or the screen is closing. */
	public void showPDialog()
	{
		// A closing screen never gets a new dialog.
		if (isFinishing() || isDestroyed())
			return;
		if (pDialog == null)
		{
			pDialog = new Dialog(this, R.style.dialog_tran);
			pDialog.setContentView(R.layout.api_custom_progress_dialog);
			// Cancelable, so the back key can hide it. The request behind it goes on.
			pDialog.setCancelable(true);
		}
		if (!pDialog.isShowing())
			pDialog.show();
	}

	public void dismissPDialog()
	{
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
	}

	public void doFinish()
	{
		finish();
		// 0, 0 turns off the closing animation.
		overridePendingTransition(0, 0);
	}

	public void doStartActivity(Intent intent)
	{
		startActivity(intent);
	}

	@Override
	protected void onDestroy()
	{
		// Closed before the window goes away.
		dismissPDialog();
		super.onDestroy();
	}
}
