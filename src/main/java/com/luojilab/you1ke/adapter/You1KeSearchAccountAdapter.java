/*
 * Shows account search results: an avatar, the nickname with each literal occurrence of the search
 * keyword colored red, and a line made of a sex label and an address. setAccounts appends results
 * and replaces the single keyword used to highlight every row, including rows appended earlier.
 * clear empties the list, and both calls refresh the view. getView recycles row views through a
 * ViewHolder kept in the tag and rebuilds the highlighted nickname on each call.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.utils.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.library.widget.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户配适器
 */
public class You1KeSearchAccountAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<AccountEntity> accountEntities = new ArrayList<AccountEntity>();

    /**
     * Shared by all rows and read by every getView call, so it has to be non-null whenever rows
     * are drawn.
     */
    private String keyWord;

    public You1KeSearchAccountAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rows are appended, but the keyword is replaced, so older rows are re-highlighted with the
     * new keyword on the next draw.
     */
    public void setAccounts(ArrayList<AccountEntity> accountEntities, String keyWord) {
        this.accountEntities.addAll(accountEntities);
        this.keyWord = keyWord;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //用于展示控件
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_search_account_item_layout, parent, false);
            holder.headerImageView = (CircleImageView) convertView.findViewById(R.id.headerImageView);
            holder.nicknameTextView = (TextView) convertView.findViewById(R.id.nicknameTextView);
            holder.tileTextView = (TextView) convertView.findViewById(R.id.tileTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccountEntity accountEntity = (AccountEntity) getItem(position);
        ImageLoader.getInstance().displayImage(accountEntity.getAvatar(), holder.headerImageView, ImageConfig.getHeaderImageConfig());
        SpannableString s = new SpannableString(accountEntity.getNickname());
        // Pattern.quote makes the keyword literal, so a keyword such as a.b matches only the text
        // a.b and not axb. Matching is case-sensitive.
        Pattern p = Pattern.compile(Pattern.quote(keyWord));
        Matcher m = p.matcher(s);
        // Every match gets its own span: nickname abab with keyword ab gets red spans over 0 to 2
        // and 2 to 4.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            s.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.nicknameTextView.setText(s);
        String sex = "";
        // Codes 0, 1 and 2 map to undisclosed, male and female labels. Any other code leaves the
        // label empty.
        switch (accountEntity.getSex()) {
            case 0:
                sex = "保密";
                break;
            case 1:
                sex = "男";
                break;
            case 2:
                sex = "女";
                break;
        }
        // The address is joined with a full-width comma, so sex 1 with address X gives 男，X. With
        // no address, only the label shows.
        if (!TextUtils.isEmpty(accountEntity.getAdds())) {
            holder.tileTextView.setText(new StringBuilder(sex).append("，").append(accountEntity.getAdds()).toString());
        } else {
            holder.tileTextView.setText(sex);
        }
        return convertView;
    }

    public class ViewHolder {
        public CircleImageView headerImageView;
        public TextView tileTextView;
        public TextView nicknameTextView;
    }
}
