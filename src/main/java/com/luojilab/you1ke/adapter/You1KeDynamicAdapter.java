/*
 * Feeds a list of posts (DynamicEntity) into a ListView row by row. getView reuses a ViewHolder
 * and fills in the author, status, title and time, plus the text with a three-line expand/collapse
 * toggle. It also builds a fresh image adapter and reply adapter for each row. Clicks on the
 * avatar, the image grid, a reply or the send button start other screens through Intents, but the
 * reply and send paths do so only when from is positive. Before the reply screen opens, the
 * clicked post is stored in SELECT_DYNAMIC and in U1KReplyActivity's static field. refresh or
 * refreshReply later swap an updated post back into the list and redraw it.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KGroundDetailActivity;
import com.luojilab.you1ke.activity.U1KImgBrowserActivity;
import com.luojilab.you1ke.activity.U1KReplyActivity;
import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.DynamicEntity;
import com.luojilab.you1ke.entity.ReplyEntity;
import com.luojilab.you1ke.utils.DateUtils;
import com.luojilab.you1ke.utils.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.library.utils.core.SPUtil;
import fatty.library.widget.gridview.FattyEmbedGridView;
import fatty.library.widget.imageview.CircleImageView;
import fatty.library.widget.listview.FattyEmbedListView;

import java.util.ArrayList;

public class You1KeDynamicAdapter extends BaseAdapter {

    private ArrayList<DynamicEntity> dynamicEntities = new ArrayList<>();
    private Context context;
    /**
     * Both adapter fields are reassigned on every getView call, so each row gets its own instance
     * and these fields only hold the adapters of the most recently bound row.
     */
    private You1KeDynamicReplyAdapter you1KeDynamicReplyAdapter;
    private You1KeDynamicImgAdapter you1KeDynamicImgAdapter;
    /**
     * Number of replies copied into a row when isOpenReply is true, before the extra see-all
     * entity is appended.
     */
    public static final int MAX_REPLY_COUNT = 5;
    /**
     * Content longer than this many characters gets the three-line clamp and the expand label: 81
     * characters shows the label, 80 hides it.
     */
    private static final int MAX_LEN = 80;
    /**
     * Gate for the reply screen: reply clicks and the send button start nothing unless from is
     * greater than zero.
     */
    private int from;

    public You1KeDynamicAdapter(Context context, int from) {
        this.context = context;
        this.from = from;
    }

    /**
     * Appends rather than replaces, so call clear first to load a fresh set instead of adding a
     * page.
     */
    public void setDynamicEntities(ArrayList<DynamicEntity> entities) {
        this.dynamicEntities.addAll(entities);
        notifyDataSetChanged();
    }

    public void addDynamicEntity(DynamicEntity entity) {
        dynamicEntities.add(entity);
        notifyDataSetChanged();
    }

    public void clear() {
        dynamicEntities.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dynamicEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamicEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when posts are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.you1ke_dynamic_item_layout, parent, false);
            holder.headerImageView = (CircleImageView) convertView.findViewById(R.id.headerImageView);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.stateTextView = (TextView) convertView.findViewById(R.id.stateTextView);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.messageTextView = (TextView) convertView.findViewById(R.id.messageTextView);
            holder.readAllTextView = (TextView) convertView.findViewById(R.id.readAllTextView);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            holder.sendMessageButton = (Button) convertView.findViewById(R.id.sendMessageButton);
            holder.imgsGridView = (FattyEmbedGridView) convertView.findViewById(R.id.imgsGridView);
            holder.replyListView = (FattyEmbedListView) convertView.findViewById(R.id.replyListView);
            holder.sanTextView = (TextView) convertView.findViewById(R.id.sanTextView);
            convertView.setTag(holder);
        } else {
            // A recycled row may still show another post's avatar, label text and reply marker, so
            // these are reset before binding.
            holder = (ViewHolder) convertView.getTag();
            holder.headerImageView.setImageDrawable(null);
            holder.readAllTextView.setVisibility(View.VISIBLE);
            holder.readAllTextView.setText("全文");
            holder.sanTextView.setVisibility(View.GONE);
        }
        final DynamicEntity dynamicEntity = (DynamicEntity) getItem(position);

        //设置昵称
        holder.nameTextView.setText(dynamicEntity.getNickname());

        //设置状态
        holder.stateTextView.setText("(" + dynamicEntity.getStatus_name() + ")");

        //设置标题
        holder.titleTextView.setText("游学计划：" + dynamicEntity.getTitle());

        //设置发布时间
        try {
            // A time that DateUtils cannot format is only logged, and the field then keeps
            // whatever text the recycled row had.
            holder.timeTextView.setText(DateUtils.getNowTime(dynamicEntity.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String content = dynamicEntity.getContent();
        holder.messageTextView.setText(content);
        // Length counts characters, not rendered lines, so a short text with many line breaks is
        // not clamped.
        if (content.length() > MAX_LEN) {
            holder.messageTextView.setMaxLines(3);
            holder.readAllTextView.setVisibility(View.VISIBLE);
            // The Boolean tag on the label holds the toggle state: true means collapsed, so the
            // next click expands to unlimited lines and switches the tag to false.
            holder.readAllTextView.setTag(true);
            holder.readAllTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read from the clicked view itself, so each row toggles
                    // independently of the others.
                    boolean tag = (boolean) v.getTag();
                    if (tag) {
                        holder.messageTextView.setMaxLines(Integer.MAX_VALUE);
                        holder.readAllTextView.setText("收起");
                        holder.readAllTextView.setTag(false);
                    } else {
                        holder.messageTextView.setMaxLines(3);
                        holder.readAllTextView.setText("全文");
                        holder.readAllTextView.setTag(true);
                    }
                }
            });
        } else {
            holder.readAllTextView.setVisibility(View.GONE);
        }

        // Column count follows the image count: 1 image gives one column, 2 give two, and 0 or 3
        // and more fall to three. The same number is passed to the image adapter to pick the cell
        // size.
        switch (dynamicEntity.getImgEntities().size()) {
            case 1:
                holder.imgsGridView.setNumColumns(1);
                you1KeDynamicImgAdapter = new You1KeDynamicImgAdapter(context, 1);
                break;
            case 2:
                holder.imgsGridView.setNumColumns(2);
                you1KeDynamicImgAdapter = new You1KeDynamicImgAdapter(context, 2);
                break;
            default:
                holder.imgsGridView.setNumColumns(3);
                you1KeDynamicImgAdapter = new You1KeDynamicImgAdapter(context, 3);
                break;
        }

        // The image adapter is new for each bind, so setUrls, which appends, never mixes in images
        // from a previously bound post.
        you1KeDynamicImgAdapter.setUrls(dynamicEntity.getImgEntities());
        holder.imgsGridView.setAdapter(you1KeDynamicImgAdapter);
        holder.imgsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, U1KImgBrowserActivity.class);
                // Sends the whole image list plus the tapped index so the browser can open at that
                // image.
                intent.putExtra("images", dynamicEntity.getImgEntities());
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });

        //评论相关
        you1KeDynamicReplyAdapter = new You1KeDynamicReplyAdapter(context);
        // The reply adapter was just created, so setContents below fills an empty list for this
        // post only.
        holder.replyListView.setAdapter(you1KeDynamicReplyAdapter);
        // The grey background and sanTextView appear only when the post has at least one reply.
        if (dynamicEntity.getReplyEntities().size() > 0) {
            holder.replyListView.setBackgroundColor(Color.parseColor("#f0f0f0"));
            holder.sanTextView.setVisibility(View.VISIBLE);
        } else {
            holder.replyListView.setBackgroundColor(Color.TRANSPARENT);
            holder.sanTextView.setVisibility(View.GONE);
        }
        // With open-reply set, the first MAX_REPLY_COUNT replies are copied and an entity with id
        // -10010 is appended. The reply adapter draws that entity as the see-all row, and clicking
        // it calls refreshReply.
        if (dynamicEntity.isOpenReply()) {
            ArrayList<ReplyEntity> replyEntities = new ArrayList<>();
            for (int i = 0; i < MAX_REPLY_COUNT; i++) {
                ReplyEntity replyEntity = dynamicEntity.getReplyEntities().get(i);
                replyEntities.add(replyEntity);
            }
            ReplyEntity seeAllEntity = new ReplyEntity();
            seeAllEntity.setId(-10010);
            replyEntities.add(seeAllEntity);
            you1KeDynamicReplyAdapter.setContents(replyEntities);
        } else {
            you1KeDynamicReplyAdapter.setContents(dynamicEntity.getReplyEntities());
        }
        holder.replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReplyEntity replyEntity = (ReplyEntity) holder.replyListView.getItemAtPosition(position);
                // The selected post is stored both statically on the reply screen and in
                // SELECT_DYNAMIC before any navigation. refreshReply() relies on it to find the row
                // to replace.
                U1KReplyActivity.dynamicEntity = dynamicEntity;
                SELECT_DYNAMIC = dynamicEntity;
                // An ordinary reply opens the reply screen addressed to that reply's author, with
                // pid set to the reply's id. The -10010 row instead calls refreshReply so that
                // every reply is shown.
                if (replyEntity.getId() != -10010) {
                    if (from > 0) {
                        AccountEntity replyCommentAccountEntity = replyEntity.getUserinfo();
                        Intent intent = new Intent();
                        intent.putExtra("did", dynamicEntity.getId());
                        intent.putExtra("pid", replyEntity.getId());
                        // The sender's id and nickname come from SPUtil under these keys, not from
                        // the post.
                        intent.putExtra("fromId", SPUtil.getInstance(context).getSharedInt("USER_ID_KEY"));
                        intent
                                .putExtra("fromName", SPUtil.getInstance(context).getSharedString("USER_NICKNAME_KEY"));
                        intent.putExtra("toId", replyCommentAccountEntity.getId());
                        intent.putExtra("toName", replyCommentAccountEntity.getNickname());
                        intent.setClass(context, U1KReplyActivity.class);
                        context.startActivity(intent);
                    }
                } else {
                    refreshReply(dynamicEntity);
                }
            }
        });

        // The avatar was set to null on reuse, and ImageLoader then loads it with the header
        // options from ImageConfig.
        ImageLoader.getInstance().displayImage(dynamicEntity.getAvatar(), holder.headerImageView, ImageConfig.getHeaderImageConfig());

        holder.headerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("uid", dynamicEntity.getUid());
                intent.setClass(context, U1KGroundDetailActivity.class);
                context.startActivity(intent);
            }
        });

        holder.sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from > 0) {
                    // Same hand-off as a reply click, but pid is 0 and the target is the post's
                    // author, so the reply goes to the post itself.
                    U1KReplyActivity.dynamicEntity = dynamicEntity;
                    SELECT_DYNAMIC = dynamicEntity;
                    Intent intent = new Intent();
                    intent.putExtra("did", dynamicEntity.getId());
                    intent.putExtra("pid", 0);
                    intent.putExtra("fromId", SPUtil.getInstance(context).getSharedInt("USER_ID_KEY"));
                    intent
                            .putExtra("fromName", SPUtil.getInstance(context).getSharedString("USER_NICKNAME_KEY"));
                    intent.putExtra("toId", dynamicEntity.getUid());
                    intent.putExtra("toName", dynamicEntity.getNickname());
                    intent.setClass(context, U1KReplyActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Clears the open-reply flag so the next bind passes the full reply list, then puts the post
     * back at SELECT_DYNAMIC's index. The reply click sets SELECT_DYNAMIC to this same object just
     * before calling, so the remove and add keep the row in place.
     */
    void refreshReply(DynamicEntity dynamicEntity) {
        dynamicEntity.setOpenReply(false);
        int index = dynamicEntities.indexOf(SELECT_DYNAMIC);
        dynamicEntities.remove(SELECT_DYNAMIC);
        dynamicEntities.add(index, dynamicEntity);
        notifyDataSetChanged();
    }

    /**
     * 根据回复的内容刷新列表
     */
    public void refresh(DynamicEntity dynamicEntity) {
        // Matches by id, not by reference, and replaces every row that has that id. With no match,
        // only the redraw happens.
        for (int i = 0; i < dynamicEntities.size(); i++)
            if (dynamicEntities.get(i).getId() == dynamicEntity.getId())
                dynamicEntities.set(i, dynamicEntity);
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public CircleImageView headerImageView;
        public TextView nameTextView;
        public TextView stateTextView;
        public TextView titleTextView;
        public TextView messageTextView;
        public TextView readAllTextView;
        public TextView timeTextView;
        public Button sendMessageButton;
        public FattyEmbedGridView imgsGridView;
        public FattyEmbedListView replyListView;
        public TextView sanTextView;
    }

    /**
     * 选中的动态实体
     */
    private DynamicEntity SELECT_DYNAMIC;
}
