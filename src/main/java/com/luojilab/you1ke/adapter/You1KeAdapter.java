/*
 * Feeds a list view with one row per DreamEntity, kept in an internal LinkedList that
 * setYou1KeEntities appends to and clear empties, each followed by notifyDataSetChanged. getView
 * reuses rows through a ViewHolder stored in the view tag and loads the cover and avatar with
 * ImageLoader. It picks the label text, label background, progress drawable and amount color from
 * the entity's status. It then turns the raised and target amounts into a rounded percentage for
 * the bar and the two price texts. Tapping the avatar starts U1KGroundDetailActivity with the
 * account id under the extra "uid".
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

public class You1KeAdapter extends BaseAdapter {
    /**
     * Backing rows; starts empty and changes only through setYou1KeEntities and clear.
     */
    private LinkedList<DreamEntity> dreamEntities;
    private Context context;

    public You1KeAdapter(Context context) {
        this.context = context;
        dreamEntities = new LinkedList<>();
    }

    /**
     * Appends rather than replaces, so a caller that wants a fresh list calls clear first; the
     * entries are added to the internal list, and the passed list itself is not kept.
     */
    public void setYou1KeEntities(LinkedList<DreamEntity> dreamEntities) {
        this.dreamEntities.addAll(dreamEntities);
        notifyDataSetChanged();
    }

    public void clear() {
        dreamEntities.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dreamEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return dreamEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an entity across clear or new data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row inflates the layout once and caches its child views in the holder kept as the
        // view tag, so later binds of the same view skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_item_layout, parent, false);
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
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the previous entity's images; resetting the cover to
            // lk_noimage and clearing the avatar keeps them from showing while the new loads are
            // pending.
            holder.itemBgImageView.setImageResource(R.drawable.lk_noimage);
            holder.headerImageView.setImageDrawable(null);
        }
        final DreamEntity dreamEntity = ((DreamEntity) getItem(position));

        int w = FattyConstants.SCREEN_WIDTH;
        // The cover is sized to screen width at a 4:3 ratio; multiplying before the integer
        // division keeps precision, e.g. width 1080 gives height 1080 * 3 / 4 = 810.
        int h = FattyConstants.SCREEN_WIDTH * 3 / 4;
        holder.itemBgImageView.setImageWidth(w);
        holder.itemBgImageView.setImageHeight(h);

        ImageLoader.getInstance().displayImage(dreamEntity.getCover_preview(), holder.itemBgImageView,
                ImageConfig.getHomePlansImageConfig());
        holder.titleTextView.setText(dreamEntity.getTitle());
        holder.nameTextView.setText(dreamEntity.getAccountEntity().getNickname());
        ImageLoader.getInstance().displayImage(dreamEntity.getAccountEntity().getAvatar(), holder.headerImageView,
                ImageConfig.getHeaderImageConfig());
        // A new listener is set on every bind and captures this position's final entity, so a
        // recycled row opens the account of the entity it now shows.
        holder.headerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, U1KGroundDetailActivity.class);
                intent.putExtra("uid", dreamEntity.getAccountEntity().getId());
                You1KeAdapter.this.context.startActivity(intent);
            }
        });

        // Orange is the starting choice, so the bar always gets a drawable even when no case below
        // matches.
        Drawable draw = context.getResources().getDrawable(R.drawable.state_progressbar_orange_style);
        // For a status outside 0 to 6 no case matches: the bar keeps the orange drawable, while
        // the label text, label background and amount color keep whatever this view was given
        // before.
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
        holder.ckProgressBar.setProgressDrawable(draw);

        double sum = dreamEntity.getSum_money();
        double get = dreamEntity.getGet_money();

        // Amounts print with Java's double formatting, so a value of 750 appears as ￥750.0.
        holder.startTimeTextView.setText("￥" + dreamEntity.getGet_money());
        holder.endTimeTextView.setText("￥" + dreamEntity.getSum_money());

        double percentageResult = 0d;
        // With sum zero or negative, the shown percentage stays 0 and the bar goes back to 0,
        // which avoids dividing by zero.
        if (sum > 0) {
            // Example: get 1, sum 3 gives 33.333…, shown as 33.33 but set on the bar as 33 because
            // the cast truncates; get 1200, sum 1000 gives 120, which ProgressBar clamps to its
            // max of 100.
            double percentage = get / sum * 100;
            // new BigDecimal(double) takes the exact binary value of the double, and setScale then
            // rounds it half-up to two decimals for the text.
            BigDecimal b = new BigDecimal(percentage);
            percentageResult = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            holder.ckProgressBar.setMax(100);
            holder.ckProgressBar.setProgress((int) percentage);
        } else {
            holder.ckProgressBar.setProgress(0);
        }

        // A positive gap picks the remaining-amount wording; equal amounts or over-funding pick
        // the exceeded wording, where Math.abs turns sum 1000, get 1200 into 200.0 (and equal
        // amounts show 0.0).
        if (sum - get > 0) {
            holder.desPriceTextView.setText("已筹款￥" + dreamEntity.getGet_money() + "，占" + percentageResult + "%" + "，还差￥" + (sum - get));
            holder.priceTextView.setText(percentageResult + "%");
        } else {
            holder.desPriceTextView.setText("已筹款￥" + dreamEntity.getGet_money() + "，占" + percentageResult + "%" + "，超出￥" + Math.abs(sum - get) + "。");
            holder.priceTextView.setText(percentageResult + "%");
        }
        return convertView;
    }

    /**
     * Per-row cache of child views, filled only in getView's inflate branch and read back from the
     * view tag on reuse.
     */
    public class ViewHolder {
        //基本信息
        public ScaleImageView itemBgImageView;
        public CircleImageView headerImageView;
        public TextView nameTextView;
        public ImageView cKingImageView;
        public TextView desPriceTextView;
        public TextView priceTextView;
        public TextView stateTextView;
        public TextView titleTextView;
        public ProgressBar ckProgressBar;
        public TextView startTimeTextView;
        public TextView endTimeTextView;
    }
}
