/*
 * setDataAndView must run before setIndexDefault or any check, since both paths index into
 * fragments. After that, each change of the checked radio runs showTab. showTab uses one
 * transaction to hide the current fragment and to show the new one, or add it on first use.
 * current remembers the visible index and is -1 before the first tab.
 */
package com.luojilab.you1ke.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Ties the radio buttons of a RadioGroup to fragments of the same index: checking radio i shows
 * fragment i in the container and hides the others. A fragment is added on its first showing and
 * kept afterwards.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private FragmentActivity activity;
	private RadioGroup rgs;
	private List<Fragment> fragments;
	private int containerId;
	private int current = -1;

	public FragmentTabAdapter(FragmentActivity activity, RadioGroup rgs) {
		this.activity = activity;
		this.rgs = rgs;
	}

	public void setDataAndView(List<Fragment> fragments, int containerId) {
		this.fragments = fragments;
		this.containerId = containerId;
		rgs.setOnCheckedChangeListener(this);
	}

	public void setIndexDefault(int index) {
		// index must be a valid child position. The radio's id is what check() looks up.
		rgs.check(rgs.getChildAt(index).getId());
		// check() stays silent when the radio was already checked.
		showTab(index);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = group.indexOfChild(group.findViewById(checkedId));
		// A radio beyond the fragment list, or a cleared group whose id finds no child, is
		// ignored.
		if (index >= 0 && index < fragments.size()) {
			showTab(index);
		}
	}

	private void showTab(int index) {
		// Stops a second add of the same fragment when both check() and setIndexDefault reach here
		// for one index.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments.get(current));
		}
		Fragment fragment = fragments.get(index);
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(containerId, fragment);
		}
		// Lets a tab switch made after the state was saved go through instead of throwing. The
		// change can be lost if the activity is recreated.
		ft.commitAllowingStateLoss();
		current = index;
	}
}
