/*
 * Supplies square thumbnails for a grid of PhotoEntity items held in the public albums list, which
 * addContents and addItem append to and remove deletes from, each followed by
 * notifyDataSetChanged. getView inflates a new cell on every call, sizes it from the screen width,
 * and either shows the bundled icon_plan_add_photo drawable for id -10086 or loads the small URL
 * through ImageLoader.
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

import java.util.LinkedList;

public class You1KeAlbumBottomAdapter extends BaseAdapter {
    public LinkedList<PhotoEntity> albums = new LinkedList<>();
    boolean isVisible = true;
    public int remove_position = -1;
    private Context context;

    public You1KeAlbumBottomAdapter(Context context) {
        this.context = context;
    }

    public void addContents(LinkedList<PhotoEntity> photos) {
        albums.addAll(photos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public PhotoEntity getItem(int position) {
        // An empty list gives null; otherwise LinkedList.get throws IndexOutOfBoundsException for
        // a position outside the list.
        return albums == null || albums.size() == 0 ? null : albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach the view only after the
     * caller calls notifyDataSetChanged.
     */
    public LinkedList<PhotoEntity> getAlbums() {
        return albums;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a fresh cell.
        convertView = LayoutInflater.from(context).inflate(R.layout.api_wy_subscribe_category_item, parent, false);
        ScaleImageView scaleImageView = (ScaleImageView) convertView.findViewById(R.id.scaleImageView);
        PhotoEntity photo = getItem(position);
        // Four cells per row after an 80 dip margin, in integer pixels: on a 1080 px screen where
        // dip2px gives 240, the side is (1080 - 240) / 4 = 210.
        int size = (FattyConstants.SCREEN_WIDTH - ImageUtil.dip2px(context, 80)) / 4;
        scaleImageView.setImageHeight(size);
        scaleImageView.setImageWidth(size);
        if (photo.getId() == -10086) {
            scaleImageView.setImageResource(R.drawable.icon_plan_add_photo);
        } else {
            ImageLoader.getInstance().displayImage(photo.getSmallUrl(), scaleImageView,
                    ImageConfig.getListPhotoBrowserConfig());
        }
        return convertView;
    }

    public void addItem(PhotoEntity photo) {
        albums.addLast(photo);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to photo; if none matches the list is unchanged, but the
     * view is still notified.
     */
    public void remove(PhotoEntity photo) {
        albums.remove(photo);
        notifyDataSetChanged();
    }
}
