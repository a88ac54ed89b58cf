/*
 * Shows users in a grid of square cells, each a quarter of the screen wide, with an avatar, a
 * frame chosen from the user's ds value, and a nickname. setContents appends a batch of users. add
 * appends a single entry and remembers it as moreEntity, so that remove can later take out that
 * same entry. An entry whose id is -1000 is drawn with a fixed "more" picture and an empty frame
 * instead of its avatar.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.utils.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.constants.FattyConstants;
import fatty.library.widget.imageview.RoundCornerImageView;
import fatty.library.widget.imageview.ScaleImageView;

import java.util.ArrayList;

public class You1KeGroundAdapter extends BaseAdapter{

	private ArrayList<AccountEntity> groundUserEntities = new ArrayList<AccountEntity>();
	private Context context;
	/**
	 * Holds the last entry passed to add. Neither remove nor clear resets it, so after a removal
	 * it still points at the removed object.
	 */
	private AccountEntity moreEntity;
	
	public You1KeGroundAdapter(Context context) {
		this.context = context;
	}
	
	public void setContents(ArrayList<AccountEntity> groundUserEntities) {
		this.groundUserEntities.addAll(groundUserEntities);
		notifyDataSetChanged();
	}
	
	public void clear(){
		groundUserEntities.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Does nothing until add has been called. After that it removes by equality and notifies the
	 * grid, even when the entry is already gone.
	 */
	public void remove(){
		if(moreEntity!=null){
			groundUserEntities.remove(moreEntity);
			notifyDataSetChanged();
		}
	}
	
	public void add(AccountEntity groundUserEntity){
		groundUserEntities.add(groundUserEntity);
		moreEntity = groundUserEntity;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.groundUserEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return this.groundUserEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();		
			convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_ground_item_layout, parent, false);
			holder.itemBgImageView = (RoundCornerImageView) convertView.findViewById(R.id.itemBgImageView);
			holder.frameImageView = (ScaleImageView) convertView.findViewById(R.id.frameImageView);
			holder.nicknameTextView = (TextView) convertView.findViewById(R.id.nicknameTextView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			holder.itemBgImageView.setImageDrawable(null);
		}
		
		AccountEntity groundUserEntity = (AccountEntity) getItem(position);
		// On a 1080 px wide screen this gives 270 px squares for both the avatar and the frame
		// view.
		int w = FattyConstants.SCREEN_WIDTH/4;
		holder.itemBgImageView.setImageWidth(w);
		holder.itemBgImageView.setImageHeight(w);
		holder.frameImageView.setImageWidth(w);
		holder.frameImageView.setImageHeight(w);
		
		ImageLoader.getInstance().displayImage(groundUserEntity.getAvatar(), holder.itemBgImageView, ImageConfig.getHeaderImageConfig());
		holder.nicknameTextView.setText(groundUserEntity.getNickname());
		
		// ds values 0, 1 and 2 pick the gray, orange and pink frames. Any other value gets the
		// empty frame, so every bind replaces the frame a recycled cell had.
		switch(groundUserEntity.getDs()){
		case 0:
			holder.frameImageView.setImageResource(R.drawable.gray_frame);
			break;
		case 1:
			holder.frameImageView.setImageResource(R.drawable.orange_frame);
			break;
		case 2:
			holder.frameImageView.setImageResource(R.drawable.pink_frame);
			break;
		default:
			holder.frameImageView.setImageResource(R.drawable.empty_frame);
			break;
		}
		
		// id -1000 marks the "more" placeholder entry
		if(groundUserEntity.getId()==-1000){
			holder.itemBgImageView.setImageResource(R.drawable.gridview_more);
			holder.frameImageView.setImageResource(R.drawable.empty_frame);
		}
		
		return convertView;
	}

	public class ViewHolder{
		public RoundCornerImageView itemBgImageView;
		public ScaleImageView frameImageView;
		public TextView nicknameTextView;
	}
	
}
