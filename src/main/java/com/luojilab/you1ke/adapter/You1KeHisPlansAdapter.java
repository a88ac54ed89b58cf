/*
 * Lists a user's funding plans as full-width cards showing a 4:3 cover, the owner's avatar and
 * name, a title, a status label, a progress bar, and the raised and target amounts. Each status
 * code from 0 to 6 sets a label text, a label background, a progress drawable and a text color for
 * the raised amount. Progress is raised money over target money as a percentage: it is rounded to
 * two decimals for the text and cut to an int for the bar. Entries are appended with
 * setYou1KeEntities or emptied with clear, each followed by notifyDataSetChanged. Tapping an
 * avatar opens U1KGroundDetailActivity with the owner's id.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KGroundDetailActivity;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.utils.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.constants.FattyConstants;
import fatty.library.widget.imageview.CircleImageView;
import fatty.library.widget.imageview.ScaleImageView;

import java.math.BigDecimal;
import java.util.LinkedList;

public class You1KeHisPlansAdapter extends BaseAdapter{

	private LinkedList<DreamEntity> dreamEntities = new LinkedList<DreamEntity>();
	private Context context;
	
	public You1KeHisPlansAdapter(Context context) {
		this.context = context;
	}
	
	public void setYou1KeEntities(LinkedList<DreamEntity> dreamEntities) {
		this.dreamEntities.addAll(dreamEntities);
		notifyDataSetChanged();
	}
	
	public void clear(){
		dreamEntities.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.dreamEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dreamEntities.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_ground_detail_hisplan_item_layout, parent, false);
			holder.itemBgImageView = (ScaleImageView) convertView.findViewById(R.id.itemBgImageView);
			holder.headerImageView = (CircleImageView) convertView.findViewById(R.id.headerImageView);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.cKingImageView = (ImageView) convertView.findViewById(R.id.cKingImageView);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.startTimeTextView = (TextView) convertView.findViewById(R.id.startTimeTextView);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);
			holder.endTimeTextView = (TextView) convertView.findViewById(R.id.endTimeTextView);
			holder.ckProgressBar = (ProgressBar) convertView.findViewById(R.id.ckProgressBar);
			holder.desPriceTextView = (TextView) convertView.findViewById(R.id.desPriceTextView);
			holder.stateTextView = (TextView) convertView.findViewById(R.id.stateTextView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			// Resets the cover to a placeholder and clears the avatar, so a recycled card shows no
			// stale pictures while the new ones load.
			holder.itemBgImageView.setImageResource(R.drawable.lk_noimage);
			holder.headerImageView.setImageDrawable(null);
		}
		
		final DreamEntity dreamEntity = (DreamEntity) getItem(position);
		int w = FattyConstants.SCREEN_WIDTH;
		// For example, a 1080 px wide screen gives a 1080 by 810 cover.
		int h = (FattyConstants.SCREEN_WIDTH * 3) / 4;
		holder.itemBgImageView.setImageWidth(w);
		holder.itemBgImageView.setImageHeight(h);
		ImageLoader.getInstance().displayImage(dreamEntity.getCover_preview(), holder.itemBgImageView, ImageConfig.getHomePlansImageConfig());
		ImageLoader.getInstance().displayImage(dreamEntity.getAccountEntity().getAvatar(), holder.headerImageView, ImageConfig.getHeaderImageConfig());
		holder.headerImageView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, U1KGroundDetailActivity.class);
				intent.putExtra("uid", dreamEntity.getAccountEntity().getId());
				context.startActivity(intent);
			}
		});
		holder.titleTextView.setText(dreamEntity.getTitle());
		holder.nameTextView.setText(dreamEntity.getAccountEntity().getNickname());
		// This orange drawable is what the bar gets when the status matches none of the cases. The
		// label text and colors then keep the recycled card's values.
		Drawable draw = context.getResources().getDrawable(R.drawable.state_progressbar_orange_style);
		
		// Every case sets the same four things. A status code added here needs all four, or a
		// reused card keeps the previous status's label, background or color.
		switch (dreamEntity.getStatus()) {
		case 0:
			holder.stateTextView.setText("已过期");
			holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_gray);
			draw = context.getResources().getDrawable(R.drawable.state_progressbar_gray_style);
			holder.startTimeTextView.setTextColor(Color.parseColor("#9E9E9E"));
			break;
		case 1:
			holder.stateTextView.setText("筹款中");
			holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_orange);
			draw = context.getResources().getDrawable(R.drawable.state_progressbar_orange_style);
			holder.startTimeTextView.setTextColor(Color.parseColor("#FF803A"));
			break;
		case 2:
			holder.stateTextView.setText("已成功");
			holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_red);
			draw = context.getResources().getDrawable(R.drawable.state_progressbar_red_style);
			holder.startTimeTextView.setTextColor(Color.parseColor("#FF6698"));
			
			break;
		case 3:
			holder.stateTextView.setText("已结束");
			holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_gray);
			draw = context.getResources().getDrawable(R.drawable.state_progressbar_gray_style);
			holder.startTimeTextView.setTextColor(Color.parseColor("#9E9E9E"));
			break;
		case 4:
			holder.stateTextView.setText("游学中");
			holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_green);
			draw = context.getResources().getDrawable(R.drawable.state_progressbar_green_style);
			holder.startTimeTextView.setTextColor(Color.parseColor("#7ed321"));
			break;
		case 5:
			holder.stateTextView.setText("回报中");
			holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_blue);
			draw = context.getResources().getDrawable(R.drawable.state_progressbar_blue_style);
			holder.startTimeTextView.setTextColor(Color.parseColor("#249bdf"));
			break;
		case 6:
			holder.stateTextView.setText("已完成");
			holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_sred);
			draw = context.getResources().getDrawable(R.drawable.state_progressbar_sred_style);
			holder.startTimeTextView.setTextColor(Color.parseColor("#ff4d49"));
			break;
		}
		
		// Set on every bind, because a recycled card may still carry another status's drawable.
		holder.ckProgressBar.setProgressDrawable(draw);
		double sum = dreamEntity.getSum_money();
		double get = dreamEntity.getGet_money();
		// The raised amount goes into startTimeTextView, the view recolored per status above, and
		// the target goes into endTimeTextView.
		holder.startTimeTextView.setText("￥"+dreamEntity.getGet_money());
		holder.endTimeTextView.setText("￥"+dreamEntity.getSum_money());
		
		// Stays 0 when the target sum is 0 or less, and in that case the progress bar goes back
		// to 0.
		double percentageResult = 0;
		
		if(sum>0){
			// With get 250 and sum 1000 this gives 25.0. With get 1 and sum 3 it gives 33.333…,
			// shown as 33.33 while the bar gets the int 33. With get 1500 and sum 1000 it gives
			// 150, and the bar, whose max is 100, caps its progress at the maximum.
			double percentage = (get / sum) * 100;
			// new BigDecimal(double) keeps the exact binary value of the double. setScale with
			// ROUND_HALF_UP then rounds it to two places, and the result is turned back into a
			// double for display.
			BigDecimal b  =   new BigDecimal(percentage);  
			percentageResult = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			holder.ckProgressBar.setMax(100);
			holder.ckProgressBar.setProgress((int) percentage);
		}else{
			holder.ckProgressBar.setProgress(0);
		}
		
		// While the target is above the raised amount, the text reports the shortfall sum - get.
		// Otherwise it reports the excess as an absolute difference, so an exactly met target
		// reads as exceeding by ￥0.0.
		if(sum-get>0){
			holder.desPriceTextView.setText(
					new StringBuilder("已筹款￥")
					.append(dreamEntity.getGet_money())
					.append("，占")
					.append(percentageResult)
					.append("%")
					.append("，还差￥")
					.append(sum - get).toString());
			// Both branches put the same rounded percentage in priceTextView. Only the description
			// text differs.
			holder.priceTextView.setText(new StringBuilder(String.valueOf(percentageResult)).append("%").toString());
		}else{
			holder.desPriceTextView.setText(
					new StringBuilder("已筹款￥")
					.append(dreamEntity.getGet_money())
					.append("，占")
					.append(percentageResult)
					.append("%")
					.append("，超出￥")
					.append(Math.abs(sum - get))
					.append("。").toString());
			holder.priceTextView.setText(new StringBuilder(String.valueOf(percentageResult)).append("%").toString());
		}
		
		return convertView;
	}

	public class ViewHolder{
		public ScaleImageView itemBgImageView;
		public CircleImageView headerImageView;
		public TextView nameTextView;
		public ImageView cKingImageView;
		public TextView titleTextView;
		public TextView startTimeTextView;
		public TextView priceTextView;
		public TextView endTimeTextView;
		public ProgressBar ckProgressBar;
		public TextView desPriceTextView;
		public TextView stateTextView;
	}

}
