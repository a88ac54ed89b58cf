/*
 * Gives fragments the same helpers as BaseFragmentActivity by delegating. setTitle fills the bar
 * found under the given root through BaseFragmentActivity.fillTitle, with this fragment as the
 * click listener, and onClick routes those clicks to the stored OnTitleListener. The helpers that
 * need the activity check getActivity first, so after detach they do nothing or return 0.
 */
package com.luojilab.you1ke.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import fatty.library.utils.core.SPUtil;

/**
 * Base of the app's fragments: the title bar inside the fragment's view, the signed-in user id,
 * toasts, and the host BaseFragmentActivity's progress dialog.
 */
public class BaseFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Only narrows the activity's listener type; it has the same three callbacks.
	 */
	public interface OnTitleListener extends BaseFragmentActivity.OnTitleListener
	{
	}

	private OnTitleListener titleListener;

	/** As BaseFragmentActivity.setTitle, on the title bar found under root. */
	public void setTitle(String title, View root, boolean showBack, boolean showTitle, boolean showSearch,
			boolean showMenu, OnTitleListener listener)
	{
		titleListener = listener;
		BaseFragmentActivity.fillTitle(root, title, showBack, showTitle, showSearch, showMenu, this);
	}

	@Override
	public void onClick(View v)
	{
		BaseFragmentActivity.dispatchTitleClick(titleListener, v);
	}

	public int getUserId()
	{
		Activity activity = getActivity();
		// A detached fragment reports 0.
		return activity == null ? 0 : SPUtil.getInstance(activity).getSharedInt("USER_ID_KEY");
	}

	public void toast(String msg)
	{
		if (getActivity() != null)
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showPDialog()
	{
		// Only hosts derived from BaseFragmentActivity own the dialog. With any other host, or
		// none, this does nothing.
		if (getActivity() instanceof BaseFragmentActivity)
			((BaseFragmentActivity) getActivity()).showPDialog();
	}

	public void dismissPDialog()
	{
		if (getActivity() instanceof BaseFragmentActivity)
			((BaseFragmentActivity) getActivity()).dismissPDialog();
	}

	public void doStartActivity(Intent intent)
	{
		startActivity(intent);
	}
}
