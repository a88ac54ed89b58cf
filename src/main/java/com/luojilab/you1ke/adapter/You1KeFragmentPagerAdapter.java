/*
 * Pager adapter over a fixed list of BaseFragment instances, in list order. FragmentPagerAdapter
 * calls getItem only when a page's fragment does not exist yet in the manager, so later list
 * changes do not replace pages already created.
 */
package com.luojilab.you1ke.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.luojilab.you1ke.app.BaseFragment;

import java.util.ArrayList;

/**
 * One page per fragment of the list, in list order.
 */
public class You1KeFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<BaseFragment> fragments;

	public You1KeFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
