/*
 * List adapter over its own copy of SupportEntity rows. Each row shows the price after a yuan sign
 * and the description rendered from HTML.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.SupportEntity;

import java.util.ArrayList;

/**
 * The rewards a user supported: amount and the reward's description.
 */
public class You1KeGroundDetailListAdapter extends BaseAdapter {
	/**
	 * Own list, refilled by setContents. The caller's list is not kept.
	 */
	private ArrayList<SupportEntity> contents = new ArrayList<SupportEntity>();
	private Context context;

	public You1KeGroundDetailListAdapter(Context context) {
		this.context = context;
	}

	/** Replaces the contents; null empties the list. */
	public void setContents(ArrayList<SupportEntity> contents) {
		this.contents.clear();
		if (contents != null) {
			this.contents.addAll(contents);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_ground_detail_list_item_layout, parent, false);
		}
		SupportEntity support = contents.get(position);
		((TextView) convertView.findViewById(R.id.moneyTextView)).setText("￥" + support.getPrice());
		((TextView) convertView.findViewById(R.id.contentTextView)).setText(Html.fromHtml(support.getDesc()));
		return convertView;
	}
}
