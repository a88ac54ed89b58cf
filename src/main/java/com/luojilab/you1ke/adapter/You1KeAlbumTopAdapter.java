/*
 * Backs a thumbnail grid of PhotoEntity items built the same way as the bottom album adapter, but
 * loads with the list-album image config and keeps its last entry at the end when adding, since
 * addItem inserts new photos just before it. exchange moves one item to another index for
 * reordering, while addContents, clear and remove change the public albums list. Every change to
 * the list made through these methods calls notifyDataSetChanged.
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
import java.util.List;

public class You1KeAlbumTopAdapter extends BaseAdapter {
    boolean isVisible = true;
    public LinkedList<PhotoEntity> albums = new LinkedList<>();
    private Context context;

    public You1KeAlbumTopAdapter(Context context) {
        this.context = context;
    }

    public void addContents(LinkedList<PhotoEntity> photos) {
        albums.addAll(photos);
        notifyDataSetChanged();
    }

    public void clear() {
        albums.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public PhotoEntity getItem(int position) {
        return albums == null || albums.size() == 0 ? null : albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public LinkedList<PhotoEntity> getAlbums() {
        return albums;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.api_wy_subscribe_category_item, parent, false);
        ScaleImageView scaleImageView = (ScaleImageView) convertView.findViewById(R.id.scaleImageView);
        PhotoEntity photo = getItem(position);
        int size = (FattyConstants.SCREEN_WIDTH - ImageUtil.dip2px(context, 80)) / 4;
        scaleImageView.setImageHeight(size);
        scaleImageView.setImageWidth(size);
        // Only the id -10086 selects the bundled icon_plan_add_photo drawable; every other item
        // loads its small URL.
        if (photo.getId() == -10086) {
            scaleImageView.setImageResource(R.drawable.icon_plan_add_photo);
        } else {
            ImageLoader.getInstance().displayImage(photo.getSmallUrl(), scaleImageView,
                    ImageConfig.getListAlbumConfig());
        }
        return convertView;
    }

    /**
     * Requires a non-empty list, since getLast throws NoSuchElementException otherwise; with [A,
     * B, X], adding N gives [A, B, N, X].
     */
    public void addItem(PhotoEntity photo) {
        PhotoEntity last = albums.getLast();
        albums.removeLast();
        albums.addLast(photo);
        albums.addLast(last);
        notifyDataSetChanged();
    }

    /**
     * The item is inserted first and the original removed after, so each branch offsets one index
     * to account for the shift the insert causes.
     */
    public void exchange(int dragPostion, int dropPostion) {
        PhotoEntity dragItem = getItem(dragPostion);
        if (dragPostion < dropPostion) {
            // Moving down, the copy goes one past the drop slot because removing the original
            // shifts it back: [A, B, C, D] dragging 1 to 3 gives [A, B, C, D, B], then [A, C, D,
            // B].
            albums.add(dropPostion + 1, dragItem);
            albums.remove(dragPostion);
        } else {
            // Moving up, inserting before the original pushes it one right, hence removing
            // dragPostion + 1: [A, B, C, D] dragging 3 to 1 gives [A, D, B, C, D], then [A, D, B,
            // C].
            albums.add(dropPostion, dragItem);
            albums.remove(dragPostion + 1);
        }
        notifyDataSetChanged();
    }

    /**
     * The same live list as getAlbums, typed as List.
     */
    public List<PhotoEntity> getAlbumList() {
        return albums;
    }

    public void remove(PhotoEntity photo) {
        albums.remove(photo);
        notifyDataSetChanged();
    }
}
