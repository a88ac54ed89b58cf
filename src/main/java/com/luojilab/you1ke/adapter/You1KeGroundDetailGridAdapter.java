/*
 * Grid adapter over its own copy of a PhotoEntity list. setContents replaces the copy and
 * refreshes the grid. getView sizes each cell's ScaleImageView as a square from the screen width
 * and loads the small image into it.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.PhotoEntity;
import com.luojilab.you1ke.utils.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.constants.FattyConstants;
import fatty.library.utils.core.ImageUtil;
import fatty.library.widget.imageview.ScaleImageView;

import java.util.ArrayList;

/**
 * A user's album as square thumbnails, four to a row.
 */
public class You1KeGroundDetailGridAdapter extends BaseAdapter {
	/**
	 * The adapter's own list, so changes to the caller's list do not show until setContents runs
	 * again. getContents hands out this list itself.
	 */
	private ArrayList<PhotoEntity> contents = new ArrayList<PhotoEntity>();
	private Context context;

	public You1KeGroundDetailGridAdapter(Context context) {
		this.context = context;
	}

	/** Replaces the contents; null empties the grid. */
	public void setContents(ArrayList<PhotoEntity> contents) {
		this.contents.clear();
		if (contents != null) {
			this.contents.addAll(contents);
		}
		notifyDataSetChanged();
	}

	public ArrayList<PhotoEntity> getContents() {
		return contents;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_ground_detail_grid_item_layout, parent, false);
		}
		ScaleImageView image = (ScaleImageView) convertView.findViewById(R.id.itemImageView);
		// Screen width minus 40dp of margins and spacing, split into four square cells.
		int size = (FattyConstants.SCREEN_WIDTH - ImageUtil.dip2px(context, 40)) / 4;
		image.setImageWidth(size);
		image.setImageHeight(size);
		// The URL is set on every call, so a recycled cell switches to its new photo.
		ImageLoader.getInstance().displayImage(contents.get(position).getSmallUrl(), image, ImageConfig.getListAlbumConfig());
		return convertView;
	}
}
