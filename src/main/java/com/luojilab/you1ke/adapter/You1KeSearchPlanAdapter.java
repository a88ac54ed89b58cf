/*
 * Shows plan search results: the plan title with every literal occurrence of the keyword in red,
 * and a line built from the owner's nickname, sex label and address. setPlans appends plans and
 * replaces the one keyword used for all rows, and clear empties the list; both refresh the view.
 * Each row reads the owner through getAccountEntity several times, so every plan must carry a
 * non-null account. Row views are recycled through a ViewHolder kept in the tag.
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
import com.luojilab.you1ke.entity.DreamEntity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索计划适配器
 */
public class You1KeSearchPlanAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<DreamEntity> dreamEntities = new ArrayList<DreamEntity>();

    /**
     * Set together with each append and shared by all rows; getView needs it non-null.
     */
    private String keyWord;

    public You1KeSearchPlanAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends plans and swaps the keyword, so earlier plans are highlighted with the new keyword
     * too.
     */
    public void setPlans(ArrayList<DreamEntity> dreamEntities, String keyWord) {
        this.dreamEntities.addAll(dreamEntities);
        this.keyWord = keyWord;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_search_plan_item_layout, parent, false);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.userTileTextView = (TextView) convertView.findViewById(R.id.userTileTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DreamEntity dreamEntity = (DreamEntity) getItem(position);
        SpannableString s = new SpannableString(dreamEntity.getTitle());
        // The keyword is quoted so that regex characters match literally. For example, title xayxa
        // with keyword xa gets red spans over 0 to 2 and 3 to 5.
        Pattern p = Pattern.compile(Pattern.quote(keyWord));
        Matcher m = p.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            s.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.titleTextView.setText(s);
        String sex = "";
        // Sex codes 0, 1 and 2 map to undisclosed, male and female labels, and other codes give an
        // empty label.
        switch (dreamEntity.getAccountEntity().getSex()) {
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
        if (!TextUtils.isEmpty(dreamEntity.getAccountEntity().getAdds())) {
            // String.valueOf turns a null nickname into the text null. With nickname N, sex 2 and
            // address X the line reads N，女，X; without an address it stops after the sex label.
            holder.userTileTextView.setText(new StringBuilder(String.valueOf(dreamEntity.getAccountEntity().getNickname())).append("，").append(sex).append("，").append(dreamEntity.getAccountEntity().getAdds()).toString());
        } else {
            holder.userTileTextView.setText(new StringBuilder(String.valueOf(dreamEntity.getAccountEntity().getNickname())).append("，").append(sex).toString());
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView userTileTextView;
        public TextView titleTextView;
    }
}
