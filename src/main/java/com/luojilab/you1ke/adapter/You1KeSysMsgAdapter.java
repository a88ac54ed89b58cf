/*
 * Lists system messages, each with a formatted time and content text in which named parts become
 * tappable links. getView sets the text from getLinkedContent and turns on link movement. Each
 * link's listener, wrapped in a Clickable span, broadcasts UNBADGE_ACTION and then acts on the
 * link's token: it opens another user's plans, a plan detail or a chat screen, or switches the
 * TabDFragment given at construction to index 1. Messages are appended by setSysMsgEntities and
 * dropped one at a time by remove or all at once by clear, each call refreshing the list.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KChatActivity;
import com.luojilab.you1ke.activity.U1KDreamDetailActivity;
import com.luojilab.you1ke.activity.U1KHisPlanActivity;
import com.luojilab.you1ke.entity.LinkEntity;
import com.luojilab.you1ke.entity.SysMsgEntity;
import com.luojilab.you1ke.fragment.TabDFragment;
import com.luojilab.you1ke.utils.DateUtils;

import java.util.ArrayList;

/**
 * 用于展示系统消息适配器
 */
public class You1KeSysMsgAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<SysMsgEntity> sysMsgEntities = new ArrayList<SysMsgEntity>();

    /**
     * Used only by {viewmsg} links, to switch that fragment's index.
     */
    private TabDFragment tabDFragment;

    public You1KeSysMsgAdapter(Context context, TabDFragment tabDFragment) {
        this.context = context;
        this.tabDFragment = tabDFragment;
    }

    public void setSysMsgEntities(ArrayList<SysMsgEntity> sysMsgEntities) {
        this.sysMsgEntities.addAll(sysMsgEntities);
        notifyDataSetChanged();
    }

    public void clear() {
        this.sysMsgEntities.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to the given message, as judged by its equals. If none
     * matches, the list is unchanged but the view still refreshes.
     */
    public void remove(SysMsgEntity sysMsgEntity) {
        this.sysMsgEntities.remove(sysMsgEntity);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sysMsgEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return sysMsgEntities.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_message_sys_item_layout, parent, false);
            holder.msgContentTextView = (TextView) convertView.findViewById(R.id.msgContentTextView);
            holder.msgTimeTextView = (TextView) convertView.findViewById(R.id.msgTimeTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SysMsgEntity sysMsgEntity = (SysMsgEntity) getItem(position);
        // If getNowTime throws, the stack trace is printed and the time view keeps whatever text
        // it had.
        try {
            holder.msgTimeTextView.setText(DateUtils.getNowTime(sysMsgEntity.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.msgContentTextView.setText(getLinkedContent(sysMsgEntity));
        // Without LinkMovementMethod, taps never reach the ClickableSpans built by getLinkedContent.
        holder.msgContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        return convertView;
    }

    /**
     * Builds the message text with one clickable span per link entity. Each name is searched for
     * from the start of the previous match, not its end. Names must therefore appear in content in
     * list order, and two links with the same name land on the same occurrence; a name not found
     * there gets no link. For example, content "view plan" with name "plan" gives index 5 and end 9.
     */
    public SpannableString getLinkedContent(final SysMsgEntity sysMsgEntity) {
        String content = sysMsgEntity.getContent();
        SpannableString spannableString = new SpannableString(content);
        int index = 0;
        for (LinkEntity linkEntity : sysMsgEntity.getLinkEntities()) {
            final String link = linkEntity.getLink();
            String name = linkEntity.getName();
            // A listener is built for each link, so it captures that link's token and the message.
            // Every tap sends the unbadge broadcast before acting on the token.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("UNBADGE_ACTION");
                    context.sendBroadcast(intent);
                    // {return} opens the plans of the message's uid. {link} and {sendmsg} use nuid
                    // instead, and {link} also passes pid as dreamId.
                    if (link.equals("{return}")) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("uid", sysMsgEntity.getUid());
                        intent1.setClass(context, U1KHisPlanActivity.class);
                        context.startActivity(intent1);

                    } else if (link.equals("{link}")) {
                        Intent intent2 = new Intent();
                        intent2.setClass(context, U1KDreamDetailActivity.class);
                        intent2.putExtra("dreamId", sysMsgEntity.getPid());
                        intent2.putExtra("uid", sysMsgEntity.getNuid());
                        context.startActivity(intent2);
                    } else if (link.equals("{sendmsg}")) {
                        Intent intent3 = new Intent();
                        intent3.putExtra("uid", sysMsgEntity.getNuid());
                        // The chat screen receives a fixed prompt string as its nickname extra,
                        // not the other user's name.
                        intent3.putExtra("nickname", "请留言");
                        intent3.setClass(context, U1KChatActivity.class);
                        context.startActivity(intent3);
                    } else if (link.equals("{viewmsg}")) {
                        // {viewmsg} opens no new screen and only moves tabDFragment to index 1.
                        // {clink} and any unknown token do nothing after the broadcast.
                        tabDFragment.setIndex(1);
                    } else if (link.equals("{clink}")) {
                    }
                }
            };
            // A miss skips this link without moving index, so the next name is still searched from
            // the last match.
            int found = content.indexOf(name, index);
            if (found < 0) {
                continue;
            }
            index = found;
            int end = index + name.length();
            // The span covers exactly the name's characters: index inclusive, end exclusive.
            spannableString.setSpan(new Clickable(clickListener), index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /*
     * 特别的Clickable类, 它才是处理点击事件的关键
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        /**
         * ClickableSpan.onClick is what the text view calls on a tap, and it forwards to this
         * wrapped listener.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    public class ViewHolder {
        public TextView msgContentTextView;
        public TextView msgTimeTextView;
    }
}
