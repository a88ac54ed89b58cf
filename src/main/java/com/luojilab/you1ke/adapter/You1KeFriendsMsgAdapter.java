/*
 * Feeds a list view with friend messages, one row per entry, showing the sender's avatar,
 * nickname, sex icon, message text and a formatted time. Callers append batches with
 * setFriendsMsgEntities or empty the list with clear, and each change calls notifyDataSetChanged
 * so the list asks getCount and getView again. getView inflates a row layout once, keeps its child
 * views in a ViewHolder stored as the view's tag, and rebinds them when the row is reused. Tapping
 * an avatar opens U1KGroundDetailActivity with the author's id under the "uid" extra.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KGroundDetailActivity;
import com.luojilab.you1ke.entity.FriendsMsgEntity;
import com.luojilab.you1ke.utils.DateUtils;
import com.luojilab.you1ke.utils.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.library.widget.imageview.CircleImageView;

import java.util.ArrayList;

public class You1KeFriendsMsgAdapter  extends BaseAdapter{

	/**
	 * The adapter's own list: the setter copies entries into it instead of replacing it, so a
	 * caller wanting fresh content must call clear first.
	 */
	private ArrayList<FriendsMsgEntity> friendsMsgEntities = new ArrayList<FriendsMsgEntity>();
	private Context context;
	
	public You1KeFriendsMsgAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Appends rather than replaces, so passing the same batch twice shows each message twice.
	 */
	public void setFriendsMsgEntities(ArrayList<FriendsMsgEntity> friendsMsgEntities) {
		this.friendsMsgEntities.addAll(friendsMsgEntities);
		notifyDataSetChanged();
	}
	
	public void clear(){
		friendsMsgEntities.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.friendsMsgEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return this.friendsMsgEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it changes when entries are cleared or shifted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();		
			convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_message_friends_item_layout, parent, false);
			holder.headerImageView = (CircleImageView) convertView.findViewById(R.id.headerImageView);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.ganderImageView = (ImageView) convertView.findViewById(R.id.ganderImageView);
			holder.msgTextView = (TextView) convertView.findViewById(R.id.msgTextView);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			// Blanks the recycled avatar so the previous row's picture is not shown while the new
			// one loads.
			holder.headerImageView.setImageDrawable(null);
		}
		
		final FriendsMsgEntity friendsMsgEntity = (FriendsMsgEntity) getItem(position);
		ImageLoader.getInstance().displayImage(friendsMsgEntity.getAccountEntity().getAvatar(), holder.headerImageView, ImageConfig.getHeaderImageConfig());
		// A new listener is set on every bind, and it captures the final local entity, so a
		// recycled row opens the profile of the entry it now shows.
		holder.headerImageView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, U1KGroundDetailActivity.class);
				intent.putExtra("uid", friendsMsgEntity.getAccountEntity().getId());
				context.startActivity(intent);
			}
		});
		holder.nameTextView.setText(friendsMsgEntity.getAccountEntity().getNickname());
		holder.msgTextView.setText(friendsMsgEntity.getContent());
		
		int sex = friendsMsgEntity.getAccountEntity().getSex();
		// A sex value other than 0, 1 or 2 matches no case, so the icon keeps whatever visibility
		// and background the reused row already had.
		switch (sex) {
		case 0:
			holder.ganderImageView.setVisibility(View.GONE);
			break;
		case 1:
			holder.ganderImageView.setVisibility(View.VISIBLE);
			holder.ganderImageView.setBackgroundResource(R.drawable.icon_me_plan_list_male);
			break;
		case 2:
			holder.ganderImageView.setVisibility(View.VISIBLE);
			holder.ganderImageView.setBackgroundResource(R.drawable.icon_me_plan_list_female);
			break;
		}
		
		// If DateUtils.getNowTime throws, the stack trace is printed and the time view keeps its
		// previous text.
		try {
			holder.timeTextView.setText(DateUtils.getNowTime(friendsMsgEntity.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder{
		public CircleImageView headerImageView;
		public TextView nameTextView;
		public ImageView ganderImageView;
		public TextView msgTextView;
		public TextView timeTextView;
	}
	
}
