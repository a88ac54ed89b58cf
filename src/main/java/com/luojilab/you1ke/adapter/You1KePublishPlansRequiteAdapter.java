/*
 * Backs a list of reward rows for one plan. Each row shows a price and a support count over a
 * total, and the price color comes from the state fixed at construction. Callers feed rows through
 * setYou1KeEntities, which appends, so replacing the list means calling clear first; both calls
 * refresh the list view. getView reuses recycled rows through a ViewHolder kept in the view's tag,
 * so inflation and view lookups happen only once per row view.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.RequiteEntity;

import java.util.ArrayList;

/**
 * 我的计划相关Requite版本适配器
 *
 */
public class You1KePublishPlansRequiteAdapter extends BaseAdapter {

    private Context context;

    /**
     * Owned by the adapter: incoming lists are copied in element by element with addAll, not kept
     * by reference.
     */
    private ArrayList<RequiteEntity> requiteEntities = new ArrayList<RequiteEntity>();

    /**
     * Read on every getView call, but nothing changes it after construction, so all rows share one
     * price color.
     */
    private int state;

    public You1KePublishPlansRequiteAdapter(Context context, int state) {
        this.context = context;
        this.state = state;
    }

    /**
     * Appends rather than replaces: two calls with 3 rows each leave 6 rows.
     */
    public void setYou1KeEntities(ArrayList<RequiteEntity> requiteEntities) {
        this.requiteEntities.addAll(requiteEntities);
        notifyDataSetChanged();
    }

    public void clear() {
        this.requiteEntities.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return requiteEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return requiteEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id belongs to whatever row sits at that index after a
        // clear.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //用于展示控件
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_me_plan_requite_publish_item_layout, parent, false);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);
            holder.allNumTextView = (TextView) convertView.findViewById(R.id.allNumTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RequiteEntity requiteEntity = (RequiteEntity) getItem(position);
        // The price is prefixed with the yuan sign, and support and total come out as, say, 3/10.
        holder.priceTextView.setText("￥" + requiteEntity.getPrice());
        holder.allNumTextView.setText(requiteEntity.getSupport() + "/" + requiteEntity.getPople());
        // 价格颜色随状态变化
        switch (state) {
            // States 0 and 3 share the same color value. A state outside 0 to 6 matches no case,
            // and no color is set here.
            case 0:
                holder.priceTextView.setTextColor(Color.parseColor("#9E9E9E"));
                break;
            case 1:
                holder.priceTextView.setTextColor(Color.parseColor("#FF803A"));
                break;
            case 2:
                holder.priceTextView.setTextColor(Color.parseColor("#FF6698"));
                break;
            case 3:
                holder.priceTextView.setTextColor(Color.parseColor("#9E9E9E"));
                break;
            case 4:
                holder.priceTextView.setTextColor(Color.parseColor("#7ed321"));
                break;
            case 5:
                holder.priceTextView.setTextColor(Color.parseColor("#249bdf"));
                break;
            case 6:
                holder.priceTextView.setTextColor(Color.parseColor("#ff4d49"));
                break;
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView priceTextView;
        public TextView allNumTextView;
    }
}
