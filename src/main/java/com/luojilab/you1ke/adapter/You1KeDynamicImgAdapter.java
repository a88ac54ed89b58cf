/*
 * Shows a post's images as grid cells. Each ScaleImageView is sized from the screen width by the
 * type the caller passes, and the small URL is loaded through ImageLoader. The post adapter builds
 * one instance per row, with type 1, 2 or 3 matching the grid's column count, then calls setUrls
 * once.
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

public class You1KeDynamicImgAdapter extends BaseAdapter {

    private ArrayList<PhotoEntity> urls = new ArrayList<>();
    /**
     * Layout mode: 1, 2 or 3 each pick a cell size in getView, and any other value leaves the cell
     * unsized with no image loaded.
     */
    private int type = 0;
    private Context context;

    public You1KeDynamicImgAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Appends to the current list, so each post needs a fresh instance or a clear first.
     */
    public void setUrls(ArrayList<PhotoEntity> urls) {
        this.urls.addAll(urls);
        notifyDataSetChanged();
    }

    public void clear() {
        urls.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_dynamic_img_item_layout, parent, false);
            holder.scaleImageView = (ScaleImageView) convertView.findViewById(R.id.scaleImageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoEntity imgEntity = (PhotoEntity) getItem(position);
        switch (type) {
            case 1:
                // One image is a third of the screen wide at a 4:3 ratio, so a 1080 px screen
                // gives 360 × 270.
                int sizeOne_w = FattyConstants.SCREEN_WIDTH / 3;
                int sizeOne_h = sizeOne_w * 3 / 4;
                holder.scaleImageView.setImageHeight(sizeOne_h);
                holder.scaleImageView.setImageWidth(sizeOne_w);
                ImageLoader.getInstance().displayImage(imgEntity.getSmallUrl(), holder.scaleImageView, ImageConfig.getHomeDynamicsImageConfig());
                break;
            case 2:
                // Two images share the screen width minus 80 dp, at 4:3. At 1080 px with 80 dp =
                // 240 px, that is (1080 − 240) / 2 = 420 wide and 315 high.
                int sizeTwo_w = (FattyConstants.SCREEN_WIDTH - ImageUtil.dip2px(context, 80)) / 2;
                int sizeTwo_h = sizeTwo_w * 3 / 4;
                holder.scaleImageView.setImageHeight(sizeTwo_h);
                holder.scaleImageView.setImageWidth(sizeTwo_w);
                ImageLoader.getInstance().displayImage(imgEntity.getSmallUrl(), holder.scaleImageView, ImageConfig.getHomeDynamicsImageConfig());
                break;
            case 3:
                // Three columns split the same 80 dp-reduced width into square cells, so the
                // example above gives 840 / 3 = 280 px each.
                int sizeThree = (FattyConstants.SCREEN_WIDTH - ImageUtil.dip2px(context, 80)) / 3;
                holder.scaleImageView.setImageHeight(sizeThree);
                holder.scaleImageView.setImageWidth(sizeThree);
                ImageLoader.getInstance().displayImage(imgEntity.getSmallUrl(), holder.scaleImageView, ImageConfig.getHomeDynamicsImageConfig());
                break;
        }
        return convertView;
    }

    public class ViewHolder {
        public ScaleImageView scaleImageView;
    }
}
