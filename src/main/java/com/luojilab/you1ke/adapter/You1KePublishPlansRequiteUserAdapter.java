/*
 * Lists the accounts that supported a reward, each with an avatar, a nickname and one status line.
 * The rid given at construction picks that line for every row. A rid of 0 shows the account's
 * price, and any other value shows a time that DateUtils.getNowTime derives from the account's vip
 * field. Rows are appended by setAccounts and dropped by clear, each call refreshing the list
 * view, and row views are recycled through a ViewHolder kept in the tag.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.utils.DateUtils;
import com.luojilab.you1ke.utils.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.library.widget.imageview.CircleImageView;

import java.util.ArrayList;

/**
 * 已支持用户适配器
 */
public class You1KePublishPlansRequiteUserAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<AccountEntity> accountEntities = new ArrayList<AccountEntity>();

    /**
     * Only compared with 0, and never changed after construction, so every row uses the same
     * branch.
     */
    private int rid;

    public You1KePublishPlansRequiteUserAdapter(Context context, int rid) {
        this.context = context;
        this.rid = rid;
    }

    /**
     * Appends to the rows already held; call clear first to replace the list.
     */
    public void setAccounts(ArrayList<AccountEntity> accountEntities) {
        this.accountEntities.addAll(accountEntities);
        notifyDataSetChanged();
    }

    public void clear() {
        this.accountEntities.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accountEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return accountEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //用于展示控件
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_me_plan_requite_publish_requite_user_item_layout, parent, false);
            holder.headerImageView = (CircleImageView) convertView.findViewById(R.id.headerImageView);
            holder.tileTextView = (TextView) convertView.findViewById(R.id.tileTextView);
            holder.stateTextView = (TextView) convertView.findViewById(R.id.stateTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the previous account's avatar. Clearing it keeps that
            // image from showing while the new one loads.
            holder.headerImageView.setImageDrawable(null);
        }
        AccountEntity accountEntity = (AccountEntity) getItem(position);
        // Loads the avatar through the shared ImageLoader with the header options from
        // ImageConfig.
        ImageLoader.getInstance().displayImage(accountEntity.getAvatar(), holder.headerImageView, ImageConfig.getHeaderImageConfig());
        holder.tileTextView.setText(accountEntity.getNickname());
        // With rid 0 and a price of 20 the line reads ￥20.
        if (rid == 0) {
            holder.stateTextView.setText("￥" + accountEntity.getPrice());
        } else {
            // A formatting failure is logged, and the row shows no time.
            try {
                holder.stateTextView.setText(DateUtils.getNowTime(accountEntity.getVip()));
            } catch (Exception e) {
                System.err.println(e.toString());
                holder.stateTextView.setText("");
            }
        }
        return convertView;
    }

    public class ViewHolder {
        public CircleImageView headerImageView;
        public TextView tileTextView;
        public TextView stateTextView;
    }
}
