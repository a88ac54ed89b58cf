/*
 * Lists a plan's text blocks, each showing trimmed text with an optional picture sized to the
 * screen width at a 4:3 ratio. Tapping a picture gathers the URLs of every block that has one into
 * PhotoEntity objects and opens the image browser at the tapped picture's place in that list.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KImgBrowserActivity;
import com.luojilab.you1ke.entity.PhotoEntity;
import com.luojilab.you1ke.entity.TextEntity;
import com.luojilab.you1ke.utils.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.constants.FattyConstants;
import fatty.library.utils.core.ImageUtil;
import fatty.library.widget.imageview.ScaleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class You1KeDetail2Adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;

    private ArrayList<TextEntity> textEntities;

    public You1KeDetail2Adapter(Context context) {
        super();
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        textEntities = new ArrayList<TextEntity>();
    }

    /**
     * Appends rather than replaces, so call clear first to show a new set.
     */
    public void setTextEntities(ArrayList<TextEntity> textEntities) {
        this.textEntities.addAll(textEntities);
        notifyDataSetChanged();
    }

    public void clear() {
        textEntities.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return textEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return textEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.you1ke_detail_item_4_layout, parent, false);

            holder.textTextView = (TextView) convertView.findViewById(R.id.textTextView);
            holder.imgImageView = (ScaleImageView) convertView.findViewById(R.id.imgImageView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may have had its picture hidden for a block without a URL, so it is
            // shown again before binding.
            holder.imgImageView.setVisibility(View.VISIBLE);
        }

        TextEntity textEntity = (TextEntity) getItem(position);

        //去除有可能存在的空格HTML转义
        String textString = textEntity.getContent().trim().replaceAll("&nbsp;", " ");
        // trim runs before the replacement, so an &nbsp; at either end becomes a space that stays
        // in the text.
        holder.textTextView.setText(textString);

        // Width is the screen width less 30dp, and height is three quarters of that with integer
        // division: if 30dp comes to 90px on a 1080px screen, the picture is 990 by 742.
        int imgWidth = FattyConstants.SCREEN_WIDTH - ImageUtil.dip2px(context, 30.0F);
        holder.imgImageView.setImageWidth(imgWidth);
        holder.imgImageView.setImageHeight(imgWidth * 3 / 4);
        // Loading starts even when the URL is empty; the view is then hidden just below.
        ImageLoader.getInstance().displayImage(textEntity.getUrl(), holder.imgImageView, ImageConfig.getHomePlansDetailImageConfig());


        if (TextUtils.isEmpty(textEntity.getUrl())) {
            holder.imgImageView.setVisibility(View.GONE);
        }


        holder.imgImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<PhotoEntity> list = new ArrayList<PhotoEntity>();
                list.clear();

                // Scans every block, not just the visible rows, so the browser can page through
                // all pictures.
                for (TextEntity textEntity : textEntities) {
                    if (!TextUtils.isEmpty(textEntity.getUrl())) {
                        PhotoEntity entity = new PhotoEntity();
                        entity.setBigUrl(textEntity.getUrl());
                        list.add(entity);
                    }
                }

                Intent intent = new Intent(context, U1KImgBrowserActivity.class);
                intent.putExtra("images", (Serializable) list);
                // The index among the blocks with a picture, the list the browser gets.
                int index = 0;
                // For URLs [a, empty, b] and a tap at position 2, one picture comes before it, so
                // the browser opens at 1, which is b.
                for (int i = 0; i < position; i++)
                    if (!TextUtils.isEmpty(textEntities.get(i).getUrl()))
                        index++;
                intent.putExtra("position", index);
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    /**
     * Kept in the row's tag so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {

        public TextView textTextView;
        public ScaleImageView imgImageView;

    }

}
