/*
 * Drives a single-choice list of plans, showing each plan's title, destination and start date,
 * with a check box marking the selected row. The selection is held as a row index: setPosition
 * stores it and refreshes, and getView checks only the row whose index matches it. Plans are
 * appended by setYou1KeEntities and removed by clear, each call refreshing the list view.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.utils.DateUtils;

import java.util.LinkedList;

public class You1KeSelectPlanAdapter extends BaseAdapter {

    private Context context;

    private LinkedList<DreamEntity> dreamEntities = new LinkedList<DreamEntity>();

    /**
     * Index of the selected row. It starts at 0, so the first row shows as checked until
     * setPosition is called. It is not adjusted when rows are cleared or appended.
     */
    private int position;

    public You1KeSelectPlanAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends to the plans already held; call clear first to replace them.
     */
    public void setYou1KeEntities(LinkedList<DreamEntity> dreamEntities) {
        this.dreamEntities.addAll(dreamEntities);
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public void clear() {
        this.dreamEntities.clear();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //用于展示控件
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.api_sender_select_plan_item_layout, parent, false);
            holder.planTitleTextView = (TextView) convertView.findViewById(R.id.planTitleTextView);
            holder.planLocationTextView = (TextView) convertView.findViewById(R.id.planLocationTextView);
            holder.planTimeTextView = (TextView) convertView.findViewById(R.id.planTimeTextView);
            holder.arrImageView = (CheckBox) convertView.findViewById(R.id.arrImageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DreamEntity dreamEntity = (DreamEntity) getItem(position);
        holder.planTitleTextView.setText(dreamEntity.getTitle());
        holder.planLocationTextView.setText("目的地：" + dreamEntity.getDestination());
        holder.planTimeTextView.setText("出行时间：" + DateUtils.get_yyyy_MM_dd(dreamEntity.getStart()));
        // this.position is needed because the parameter of the same name hides the field. Both
        // branches set the check box, since a recycled row may still be checked from an earlier
        // position.
        if (this.position == position) {
            holder.arrImageView.setChecked(true);
        } else {
            holder.arrImageView.setChecked(false);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView planTitleTextView;
        public TextView planLocationTextView;
        public TextView planTimeTextView;
        public CheckBox arrImageView;
    }
}
