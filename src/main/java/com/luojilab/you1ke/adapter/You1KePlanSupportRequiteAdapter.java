/*
 * Shows the support records of one plan as list rows, each with the amount paid, a formatted time
 * and an HTML description. Callers add records with setYou1KeEntities, empty the list with clear
 * and set one status code with setState, and that code colors the price of every row. Rows reuse
 * recycled views through a holder stored in the view tag.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.DerEntity;
import com.luojilab.you1ke.utils.DateUtils;

import java.util.ArrayList;

/*
 * 功能描述：支持计划列表
 */
public class You1KePlanSupportRequiteAdapter extends BaseAdapter{

    /**
     * Only appended to by setYou1KeEntities and only emptied by clear. Rows read it by position.
     */
    private ArrayList<DerEntity> derEntities = new ArrayList<DerEntity>();
    private Context context;
    /**
     * One status shared by all rows. It is read only in getView when coloring prices.
     */
    private int state;

    public You1KePlanSupportRequiteAdapter(Context context){
        this.context = context;
    }

    /*
    设置状态
     */
    public void setState(int state){
        // Does not redraw the list, so rows already on screen keep their old color until they are
        // bound again. Set it before adding data.
        this.state = state;
    }

    public void setYou1KeEntities(ArrayList<DerEntity> derEntities){
        // Appends to the current records and keeps duplicates. Call clear first to replace them.
        this.derEntities.addAll(derEntities);
        notifyDataSetChanged();
    }

    /*
    数据清空
     */
    public void clear(){
        derEntities.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return derEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return derEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not a field of the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_me_plan_requite_support_item_layout, parent, false);
            holder.priceTextView = (TextView)convertView.findViewById(R.id.priceTextView);
            holder.timeTextView = (TextView)convertView.findViewById(R.id.timeTextView);
            holder.desTextView = (TextView)convertView.findViewById(R.id.desTextView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        DerEntity derEntity = (DerEntity)getItem(position);
        holder.priceTextView.setText("已支付￥"+derEntity.getUsergetmoney());
        // Status codes 0 to 6 pick the price color, with 0 and 3 sharing gray. Any other value
        // leaves the color from the layout or from the recycled row.
        switch (state){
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

        // A time that cannot be formatted is logged, and the row shows no time.
        try {
            holder.timeTextView.setText(DateUtils.getNowTime(derEntity.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeTextView.setText("");
        }
        // The description is parsed as HTML, so its markup is rendered as styled text instead of
        // shown literally.
        holder.desTextView.setText(Html.fromHtml(derEntity.getDesc()));
        return convertView;
    }

    /**
     * Holds the three text views looked up when the row was inflated.
     */
    public class ViewHolder{
        public TextView priceTextView;
        public TextView timeTextView;
        public TextView desTextView;
    }
}
