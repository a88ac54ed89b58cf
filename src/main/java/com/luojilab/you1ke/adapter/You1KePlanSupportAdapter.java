/*
 * Binds a list of plan entries to rows in an Android list, one row per entry, and reuses recycled
 * row views through a holder kept in each view's tag. Callers add entries with setYou1KeEntities
 * and empty the list with clear, and each change makes the list redraw. For each row, getView
 * writes the title, the owner's nickname and address, the amount supported, a color scheme chosen
 * by status, and a funding percentage from the total and the amount raised. The support button
 * opens a detail screen and the chat button opens a chat screen, each carrying ids from the row's
 * entry.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KChatActivity;
import com.luojilab.you1ke.activity.U1KMeSupportPlanRequiteActivity;
import com.luojilab.you1ke.entity.DreamEntity;

import java.math.BigDecimal;
import java.util.LinkedList;

/*
 * 功能描述：支持的计划列表
 */
public class You1KePlanSupportAdapter extends BaseAdapter{

    /**
     * Backing list read by position in getCount, getItem and getView. setYou1KeEntities only
     * appends to it and clear only empties it, so the list itself stays the same instance.
     */
    private LinkedList<DreamEntity> dreamEntities = new LinkedList<DreamEntity>();
    /**
     * Used to inflate rows, load drawables and start activities from the row buttons.
     */
    private Context context;

    public You1KePlanSupportAdapter(Context context){
        this.context = context;
    }

    /**
     * Appends the given entries to those already held and keeps duplicates. To replace the
     * content, call clear first. A null argument makes addAll throw.
     */
    public void setYou1KeEntities(LinkedList<DreamEntity> dreamEntities){
        this.dreamEntities.addAll(dreamEntities);
        notifyDataSetChanged();
    }

    /*
    数据清空
     */
    public void clear(){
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
        // The id is just the position, so it follows the row's place in the list and not the
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;
        // A row view is inflated only when there is none to recycle. Its child views are looked up
        // once and cached in the holder stored as the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_me_plan_support_item_layout, parent, false);
            holder.stateTextView = (TextView)convertView.findViewById(R.id.stateTextView);
            holder.planTitleTextView = (TextView)convertView.findViewById(R.id.planTitleTextView);
            holder.persionInfoTextView = (TextView)convertView.findViewById(R.id.persionInfoTextView);
            holder.progressTextView =  (TextView)convertView.findViewById(R.id.progressTextView);
            holder.sexImageView = (ImageView)convertView.findViewById(R.id.sexImageView);
            holder.supportButton = (Button)convertView.findViewById(R.id.supportButton);
            holder.chatButton = (Button)convertView.findViewById(R.id.chatButton);
            holder.ckProgressBar = (ProgressBar)convertView.findViewById(R.id.ckProgressBar);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            // Reset because sex code 0 hides the icon. Without this, a recycled row that last
            // showed a code-0 entry would keep the icon hidden for every later entry.
            holder.sexImageView.setVisibility(View.VISIBLE);
        }

        final DreamEntity dreamEntity = (DreamEntity)getItem(position);
        holder.planTitleTextView.setText(dreamEntity.getTitle());
        // Codes 0, 1 and 2 all write the same "nickname | address" text and differ only in the
        // icon: 0 hides it, 1 and 2 set one of two backgrounds.
        switch (dreamEntity.getAccountEntity().getSex()){
            case 0:
                holder.sexImageView.setVisibility(View.GONE);
                holder.persionInfoTextView.setText(dreamEntity.getAccountEntity().getNickname()+" | "+dreamEntity.getAccountEntity().getAdds());
                break;
            case 1:
                holder.sexImageView.setBackgroundResource(R.drawable.icon_me_plan_list_male);
                holder.persionInfoTextView.setText(dreamEntity.getAccountEntity().getNickname()+" | "+dreamEntity.getAccountEntity().getAdds());
                break;
            case 2:
                holder.sexImageView.setBackgroundResource(R.drawable.icon_me_plan_list_female);
                holder.persionInfoTextView.setText(dreamEntity.getAccountEntity().getNickname()+" | "+dreamEntity.getAccountEntity().getAdds());
                break;
        }

        // A supporter count above 1 adds a multiplier. For example, an amount of 50 with a count
        // of 3 reads "已支持￥50 X 3", and a count of 1 or 0 shows only the amount.
        if(dreamEntity.getPople()>1){
            holder.supportButton.setText("已支持￥"+dreamEntity.getUsergetmoney()+" X "+dreamEntity.getPople());
        }else{
            holder.supportButton.setText("已支持￥"+dreamEntity.getUsergetmoney());
        }

        //支持者
        holder.supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the entry's status as "state", the owner's account id as
                // "uid" and the entry id as "did".
                Intent intent = new Intent();
                intent.putExtra("state",dreamEntity.getStatus());
                intent.putExtra("uid",dreamEntity.getAccountEntity().getId());
                intent.putExtra("did",dreamEntity.getId());
                intent.setClass(context, U1KMeSupportPlanRequiteActivity.class);
                context.startActivity(intent);
            }
        });

        //聊天
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat screen gets the owner's account id and nickname.
                Intent intent = new Intent();
                intent.putExtra("uid",dreamEntity.getAccountEntity().getId());
                intent.putExtra("nickname", dreamEntity.getAccountEntity().getNickname());
                intent.setClass(context, U1KChatActivity.class);
                context.startActivity(intent);
            }
        });

        //进行状态样式
        Drawable draw = context.getResources().getDrawable(R.drawable.state_progressbar_orange_style);
        // Each status code from 0 to 6 sets the label text and background, the bar drawable, the
        // percentage color, the chat icon and the support button's background and text color;
        // codes 0 and 3 share the gray scheme. Any other code keeps the orange drawable loaded
        // above, while the other views keep whatever a recycled row last held.
        switch (dreamEntity.getStatus()){
            case 0:
                holder.stateTextView.setText("已过期");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_gray);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_gray_style);
                holder.progressTextView.setTextColor(Color.parseColor("#9E9E9E"));
                holder.chatButton.setBackgroundResource(R.drawable.icon_me_plan_list_chat2);
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_gray_button);
                holder.supportButton.setTextColor(Color.parseColor("#9E9E9E"));
                break;
            case 1:
                holder.stateTextView.setText("筹款中");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_orange);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_orange_style);
                holder.progressTextView.setTextColor(Color.parseColor("#FF803A"));
                holder.chatButton.setBackgroundResource(R.drawable.icon_me_plan_list_chat);
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_orange_button);
                holder.supportButton.setTextColor(Color.parseColor("#FF803A"));
                break;
            case 2:
                holder.stateTextView.setText("已成功");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_red);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_red_style);
                holder.progressTextView.setTextColor(Color.parseColor("#FF6698"));
                holder.chatButton.setBackgroundResource(R.drawable.icon_me_plan_list_chat3);
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_red_button);
                holder.supportButton.setTextColor(Color.parseColor("#FF6698"));
                break;
            case 3:
                holder.stateTextView.setText("已结束");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_gray);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_gray_style);
                holder.progressTextView.setTextColor(Color.parseColor("#9E9E9E"));
                holder.chatButton.setBackgroundResource(R.drawable.icon_me_plan_list_chat2);
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_gray_button);
                holder.supportButton.setTextColor(Color.parseColor("#9E9E9E"));
                break;
            case 4:
                holder.stateTextView.setText("游学中");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_green);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_green_style);
                holder.progressTextView.setTextColor(Color.parseColor("#7ed321"));
                holder.chatButton.setBackgroundResource(R.drawable.icon_me_plan_list_chat4);
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_green_button);
                holder.supportButton.setTextColor(Color.parseColor("#7ed321"));
                break;
            case 5:
                holder.stateTextView.setText("回报中");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_blue);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_blue_style);
                holder.progressTextView.setTextColor(Color.parseColor("#249bdf"));
                holder.chatButton.setBackgroundResource(R.drawable.icon_me_plan_list_chat5);
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_blue_button);
                holder.supportButton.setTextColor(Color.parseColor("#249bdf"));
                break;
            case 6:
                holder.stateTextView.setText("已完成");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_sred);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_sred_style);
                holder.progressTextView.setTextColor(Color.parseColor("#ff4d49"));
                holder.chatButton.setBackgroundResource(R.drawable.icon_me_plan_list_chat6);
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_sred_button);
                holder.supportButton.setTextColor(Color.parseColor("#ff4d49"));
                break;
        }

        // The drawable is applied after the switch so that the one picked by status, or the orange
        // default, is always set.
        holder.ckProgressBar.setProgressDrawable(draw);

        //总目标金钱
        double sum = dreamEntity.getTotal();
        //达到的金钱
        double get = dreamEntity.getGet_money();
        //计算达成率
        double percentageResult = 0.00;
        // The check avoids dividing by zero. For example, 1 raised of 3 gives 33.333…, which
        // rounds to 33.33 for the text while the bar gets the truncated 33. When the total is 0 or
        // less, the text stays at 0.0%.
        if(sum>0){
            double percent =  (get/sum)*100;
            BigDecimal b = new BigDecimal(percent);
            // Rounded half-up, so 41.125 shows as 41.13.
            percentageResult = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.ckProgressBar.setMax(100);
            // Casting truncates toward zero. Raising more than the total gives over 100, for
            // example 1200 of 1000 gives 120, which the bar clamps to its max of 100 while the
            // text shows 120.0%.
            holder.ckProgressBar.setProgress((int)percent);
        }else{
            // The max is set only in the branch above, so this row keeps whatever max its view
            // already had.
            holder.ckProgressBar.setProgress(0);
        }
        // Both branches show the rounded percentage. Concatenating the double drops trailing
        // zeros, so 50 shows as "50.0%".
        if(sum-get>0){
            holder.progressTextView.setText(percentageResult+"%");
        }else{
            holder.progressTextView.setText(percentageResult+"%");
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that binding a recycled row needs no further view lookups.
     */
    public class ViewHolder{
        public TextView planTitleTextView;
        public TextView stateTextView;
        public TextView persionInfoTextView;
        public TextView progressTextView;
        public ProgressBar ckProgressBar;
        public ImageView sexImageView;
        public Button supportButton;
        public Button chatButton;
    }
}
