/*
 * Binds a user's published plans to list rows, reusing recycled views through a holder kept in
 * each view's tag. Callers add entries with setYou1KeEntities and empty the list with clear, and
 * each change makes the list redraw. For each row, getView writes the title, the owner's nickname
 * and address, a supporters count, a status color scheme and a funding percentage from the plan's
 * target sum and the amount raised. The single button opens a detail screen with the plan id and
 * status.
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
import com.luojilab.you1ke.activity.U1KMePublishPlanRequiteActivity;
import com.luojilab.you1ke.entity.DreamEntity;

import java.math.BigDecimal;
import java.util.LinkedList;

/*
 * 功能描述：发布的计划列表
 */
public class You1KePublishPlansAdapter extends BaseAdapter{

    /**
     * Read by position in getCount, getItem and getView. It only grows through setYou1KeEntities
     * and is emptied by clear.
     */
    private LinkedList<DreamEntity> dreamEntities = new LinkedList<DreamEntity>();
    private Context context;

    public You1KePublishPlansAdapter(Context context){
        this.context = context;
    }

    /**
     * Appends to the entries already held, so call clear first to replace them. Duplicates are
     * kept.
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
        // The id is the position and changes when entries shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;
        // A view is inflated only when none is given to recycle. Its children are looked up once
        // and stored in the holder set as its tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_me_plan_publish_item_layout, parent, false);
            holder.stateTextView = (TextView)convertView.findViewById(R.id.stateTextView);
            holder.planTitleTextView = (TextView)convertView.findViewById(R.id.planTitleTextView);
            holder.persionInfoTextView = (TextView)convertView.findViewById(R.id.persionInfoTextView);
            holder.progressTextView =  (TextView)convertView.findViewById(R.id.progressTextView);
            holder.sexImageView = (ImageView)convertView.findViewById(R.id.sexImageView);
            holder.ckProgressBar =  (ProgressBar)convertView.findViewById(R.id.ckProgressBar);
            holder.supportButton =  (Button)convertView.findViewById(R.id.supportButton);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            // Sex code 0 hides the icon, so a recycled row must show it again before binding
            // another entry.
            holder.sexImageView.setVisibility(View.VISIBLE);
        }

        final DreamEntity dreamEntity = (DreamEntity)getItem(position);
        holder.planTitleTextView.setText(dreamEntity.getTitle());
        // Codes 0 to 2 write the same "nickname | address" text and differ only in whether the
        // icon is hidden or which background it gets.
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
        // Shows the two counts joined by a slash, for example a support count of 4 and a people
        // count of 10 reads "支持者4/10".
        holder.supportButton.setText("支持者"+dreamEntity.getSupport()+"/"+dreamEntity.getPople());

        // Set again on every bind so the click captures the entry now shown by this row, not an
        // earlier one from a recycled view.
        holder.supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The detail screen receives the plan id as "did" and its status as "state".
                intent.putExtra("did", dreamEntity.getId());
                intent.putExtra("state", dreamEntity.getStatus());
                intent.setClass(context, U1KMePublishPlanRequiteActivity.class);
                context.startActivity(intent);
            }
        });

        //进行状态样式
        Drawable draw = context.getResources().getDrawable(R.drawable.state_progressbar_orange_style);
        // Status codes 0 to 6 set the label, its background, the bar drawable, the percentage
        // color and the button's background and text color; 0 and 3 share gray. This adapter has
        // no chat button, so no icon changes here. Codes outside 0 to 6 keep the orange drawable
        // loaded above, and the other views keep their previous look.
        switch (dreamEntity.getStatus()){
            case 0:
                holder.stateTextView.setText("已过期");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_gray);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_gray_style);
                holder.progressTextView.setTextColor(Color.parseColor("#9E9E9E"));
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_gray_button);
                holder.supportButton.setTextColor(Color.parseColor("#9E9E9E"));
                break;
            case 1:
                holder.stateTextView.setText("筹款中");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_orange);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_orange_style);
                holder.progressTextView.setTextColor(Color.parseColor("#FF803A"));
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_orange_button);
                holder.supportButton.setTextColor(Color.parseColor("#FF803A"));
                break;
            case 2:
                holder.stateTextView.setText("已成功");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_red);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_red_style);
                holder.progressTextView.setTextColor(Color.parseColor("#FF6698"));
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_red_button);
                holder.supportButton.setTextColor(Color.parseColor("#FF6698"));
                break;
            case 3:
                holder.stateTextView.setText("已结束");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_gray);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_gray_style);
                holder.progressTextView.setTextColor(Color.parseColor("#9E9E9E"));
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_gray_button);
                holder.supportButton.setTextColor(Color.parseColor("#9E9E9E"));
                break;
            case 4:
                holder.stateTextView.setText("游学中");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_green);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_green_style);
                holder.progressTextView.setTextColor(Color.parseColor("#7ed321"));
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_green_button);
                holder.supportButton.setTextColor(Color.parseColor("#7ed321"));
                break;
            case 5:
                holder.stateTextView.setText("回报中");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_blue);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_blue_style);
                holder.progressTextView.setTextColor(Color.parseColor("#249bdf"));
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_blue_button);
                holder.supportButton.setTextColor(Color.parseColor("#249bdf"));
                break;
            case 6:
                holder.stateTextView.setText("已完成");
                holder.stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_sred);
                draw = context.getResources().getDrawable(R.drawable.state_progressbar_sred_style);
                holder.progressTextView.setTextColor(Color.parseColor("#ff4d49"));
                holder.supportButton.setBackgroundResource(R.drawable.state_corner_sred_button);
                holder.supportButton.setTextColor(Color.parseColor("#ff4d49"));
                break;
        }

        // Applied after the switch so that the chosen drawable, or the orange default, is always
        // set.
        holder.ckProgressBar.setProgressDrawable(draw);

        //总目标金钱
        double sum = dreamEntity.getSum_money();
        //达到的金钱
        double get = dreamEntity.getGet_money();
        //计算达成率
        double percentageResult = 0.00;
        // This adapter divides by the target sum. For example, 250 raised of 1000 gives 25.0 for
        // both the text and the bar, while a sum of 0 or less skips the division and shows 0.0%.
        if(sum>0){
            double percent =  (get/sum)*100;
            BigDecimal b = new BigDecimal(percent);
            // Rounded half-up to two decimals.
            percentageResult = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.ckProgressBar.setMax(100);
            // The cast truncates, so 99.9 shows a bar of 99. Values over 100 are clamped by the
            // bar to its max, but the text still shows the full figure.
            holder.ckProgressBar.setProgress((int)percent);
        }else{
            // The max is not set here, so the bar keeps the max its view already had.
            holder.ckProgressBar.setProgress(0);
        }
        // Either branch writes the same rounded percentage followed by "%".
        if(sum-get>0){
            holder.progressTextView.setText(percentageResult+"%");
        }else{
            holder.progressTextView.setText(percentageResult+"%");
        }

        return convertView;
    }

    /**
     * Caches the row's child views for reuse when the row is recycled.
     */
    public class ViewHolder{
        public TextView planTitleTextView;
        public TextView stateTextView;
        public TextView persionInfoTextView;
        public TextView progressTextView;
        public ProgressBar ckProgressBar;
        public ImageView sexImageView;
        public Button supportButton;
    }
}
