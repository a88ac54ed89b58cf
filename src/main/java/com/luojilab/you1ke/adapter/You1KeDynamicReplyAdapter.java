/*
 * Renders a post's replies as rows of clickable text. Each reply becomes "author：content", or
 * "author回复target：content" when it answers another user. Each nickname is a ClickableSpan that
 * opens that user's page. An entity with id -10010 is shown as the see-all row instead of a reply.
 * The post adapter creates one instance per row, fills it once with setContents and handles the
 * row clicks itself.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KGroundDetailActivity;
import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.ReplyEntity;

import fatty.library.widget.textview.FattyTextView;

import java.util.ArrayList;

/**
 * 动态评论adapter
 **/
public class You1KeDynamicReplyAdapter extends BaseAdapter {

    private ArrayList<ReplyEntity> contents = new ArrayList<>();
    private Context context;

    public You1KeDynamicReplyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends to the current contents rather than replacing them. The caller builds a new adapter
     * per post, so the list starts empty.
     */
    public void setContents(ArrayList<ReplyEntity> contents) {
        this.contents.addAll(contents);
        notifyDataSetChanged();
    }

    public void clear() {
        contents.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_dynamic_text_item_layout, parent, false);
            holder.content = (FattyTextView) convertView.findViewById(R.id.content);
            holder.seeAllTextView = (TextView) convertView.findViewById(R.id.seeAllTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may have been the see-all row, so both views go back to the reply
            // layout before binding.
            holder.seeAllTextView.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
        }
        ReplyEntity replyEntity = (ReplyEntity) getItem(position);
        // Id -10010 is the entity the post adapter appends after the first MAX_REPLY_COUNT
        // replies, and it shows only the see-all text.
        if (replyEntity.getId() == -10010) {
            holder.seeAllTextView.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.GONE);
        } else {
            holder.seeAllTextView.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            AccountEntity replyCommentAccountEntity = replyEntity.getUserinfo();
            AccountEntity replyOtherCommnetAccountEntity = replyEntity.getAtuserinfo();
            // A non-null atuserinfo means this reply answers another user, so both names are
            // linked; otherwise only the author's name is.
            if (replyOtherCommnetAccountEntity != null) {
                SpannableString contentSpannableString = new SpannableString(replyEntity.getContent());
                // The @-user's nickname uses getReplyOtherClickableSpan, which opens
                // atuserinfo's page. The author's nickname uses getReplyCommentClickableSpan, which
                // opens userinfo's page.
                SpannableString replyOtherSpannableString = getReplyOtherClickableSpan(replyOtherCommnetAccountEntity.getNickname(), 0, replyOtherCommnetAccountEntity.getNickname().length(), replyEntity);
                SpannableString replyCommentsSpannableString = getReplyCommentClickableSpan(replyCommentAccountEntity.getNickname(), 0, replyCommentAccountEntity.getNickname().length(), replyEntity);
                // Each span was set from 0 to its nickname's length on its own SpannableString,
                // and appending keeps the span on that piece within the combined text.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(replyCommentsSpannableString);
                builder.append("回复");
                builder.append(replyOtherSpannableString);
                builder.append("：");
                builder.append(contentSpannableString);
                holder.content.setText(builder);
            } else {
                SpannableString contentSpannableString = new SpannableString(replyEntity.getContent());
                SpannableString replyCommentsSpannableString = getReplyCommentClickableSpan(replyCommentAccountEntity.getNickname(), 0, replyCommentAccountEntity.getNickname().length(), replyEntity);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(replyCommentsSpannableString);
                builder.append("：");
                builder.append(contentSpannableString);
                holder.content.setText(builder);
            }
            // A TextView ignores taps on a ClickableSpan without a movement method, so this is
            // what makes the names respond.
            holder.content.setMovementMethod(FattyTextView.LocalLinkMovementMethod.getInstance_2());
        }
        return convertView;
    }

    public class ViewHolder {
        public FattyTextView content;
        public TextView seeAllTextView;
    }

    /**
     * Wraps content in a SpannableString with one clickable span from start to end. The click
     * reads userinfo from the reply when tapped and opens that user's page with the uid extra,
     * doing nothing when it is null.
     */
    private SpannableString getReplyCommentClickableSpan(String content, int start, int end, final ReplyEntity replyEntity) {
        SpannableString spanableInfo = new SpannableString(content);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AccountEntity replyCommentAccountEntity = replyEntity.getUserinfo();
                if (replyCommentAccountEntity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("uid", replyCommentAccountEntity.getId());
                    intent.setClass(context, U1KGroundDetailActivity.class);
                    context.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link styling from super but removes the underline.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Same as getReplyCommentClickableSpan, except the click opens the page of atuserinfo, the
     * user being answered.
     */
    private SpannableString getReplyOtherClickableSpan(String content, int start, int end, final ReplyEntity replyEntity) {
        SpannableString spanableInfo = new SpannableString(content);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AccountEntity replyOtherCommnetAccountEntity = replyEntity.getAtuserinfo();
                if (replyOtherCommnetAccountEntity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("uid", replyOtherCommnetAccountEntity.getId());
                    intent.setClass(context, U1KGroundDetailActivity.class);
                    context.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
}
