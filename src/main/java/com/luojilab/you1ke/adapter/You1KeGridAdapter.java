/*
 * Backs a grid of photo thumbnails, loading each PhotoEntity's small URL into a square cell. Each
 * cell is one third of the screen width less a 40dp margin. The photo list is changed through
 * setLocalImgs, setLocalImg, remove and clear, each followed by notifyDataSetChanged. getLocalImgs
 * returns the live list itself, so changes made through it do not notify the grid.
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

public class You1KeGridAdapter extends BaseAdapter {

	private ArrayList<PhotoEntity> localImgs = new ArrayList<PhotoEntity>();
	private Context context;
	
	public You1KeGridAdapter(Context context){
		this.context = context;
	}
	
	public ArrayList<PhotoEntity> getLocalImgs() {
		return localImgs;
	}

	public void setLocalImgs(ArrayList<PhotoEntity> localImgs) {
		this.localImgs.addAll(localImgs);
		notifyDataSetChanged();
	}
	
	public void setLocalImg(PhotoEntity img){
		this.localImgs.add(img);
		notifyDataSetChanged();
	}
	
	public void clear(){
		this.localImgs.clear();
		notifyDataSetChanged();
	}
	
	public void remove(PhotoEntity photoEntity){
		// ArrayList.remove(Object) drops the first element equal to photoEntity. When nothing
		// matches the list is unchanged, but the grid is still notified.
		this.localImgs.remove(photoEntity);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return localImgs.size();
	}

	@Override
	public Object getItem(int position) {
		return localImgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.api_sender_publish_item_layout, parent, false);
			holder = new ViewHolder();
			holder.image = (ScaleImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			// Clears the reused cell so the old thumbnail does not show while the new one loads.
			holder.image.setImageDrawable(null);
		}
		
		PhotoEntity photoEntity = (PhotoEntity) getItem(position);
		// For example, on a 1080 px screen where dip2px turns 40dp into 120 px, w is 960, so every
		// cell is 320 by 320.
		int w = FattyConstants.SCREEN_WIDTH-ImageUtil.dip2px(context, 40.0F);
		holder.image.setImageHeight(w/3);
		holder.image.setImageWidth(w/3);
		ImageLoader.getInstance().displayImage(photoEntity.getSmallUrl(), holder.image, ImageConfig.getHomePlansImageConfig());
		return convertView;
	}
	
	public class ViewHolder{
		public ScaleImageView image;
	}

}
