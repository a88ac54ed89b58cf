/*
 * Binds a plan's reward tiers to list rows, each with a support-price button and a details button,
 * except that entries whose id is -10086 show a separate pay button in place of that layout. The
 * caller supplies the plan id, owner user id, title and a plan state through the setters, and that
 * state decides both what a click does and the text color of every row. A price click stores the
 * chosen entry in checkEntity and asks ApiCheckRequiteSupportService to check it. The reply
 * arrives in handler, which opens the payment screen using checkEntity and the setter values, so
 * those must be set before any click. A user without a stored positive id is sent to the login
 * screen instead.
 */
package com.luojilab.you1ke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KAliPayActivity;
import com.luojilab.you1ke.activity.U1KDreamDetailSelectActivity;
import com.luojilab.you1ke.activity.U1KUserLoginActivity;
import com.luojilab.you1ke.entity.RequiteEntity;
import com.luojilab.you1ke.fragment.detail.PlanDetailLeftFragment;
import com.luojilab.you1ke.netservice.ApiCheckRequiteSupportService;

import fatty.library.utils.core.SPUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class You1KeDetail1Adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;

    private int userId = 0;
    private int planId = 0;
    private String title;

    /**
     * Rows shown by the list. Only setRequiteEntities appends to it and only clear empties it, so
     * getCount, getItem and the details-button copy all read this one list.
     */
    private ArrayList<RequiteEntity> requiteEntities;

    /**
     * Entry of the most recent price-button click, read by handler when the check reply arrives; a
     * second click before the reply replaces the entry that gets paid for.
     */
    private RequiteEntity checkEntity;

    /**
     * Built with handler, so its results come back as messages to handleMessage.
     */
    private ApiCheckRequiteSupportService apiCheckRequiteSupportService;

    /**
     * Plan state shared by all rows: 1 and 2 let a click go ahead, 0 and 3 to 6 show a refusal
     * toast, and any other value does nothing on click and leaves text colors unset.
     */
    private int state;
    private PlanDetailLeftFragment planDetailFragment_1;

    public You1KeDetail1Adapter(Context context, PlanDetailLeftFragment planDetailFragment_1) {
        super();
        this.context = context;
        this.planDetailFragment_1 = planDetailFragment_1;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requiteEntities = new ArrayList<RequiteEntity>();

        // handler is a field initializer, and field initializers run before the constructor body,
        // so it is already non-null when passed here.
        apiCheckRequiteSupportService = new ApiCheckRequiteSupportService(handler, context);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Appends to the current rows rather than replacing them, so call clear first to swap in a new
     * list; the state applies to all rows, old and new.
     */
    public void setRequiteEntities(ArrayList<RequiteEntity> requiteEntities, int state) {
        this.requiteEntities.addAll(requiteEntities);
        this.state = state;
        notifyDataSetChanged();
    }

    public void clear() {
        requiteEntities.clear();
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
        // The position doubles as the id, so ids change whenever rows are cleared or appended.
        return position;
    }

    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * builds the adapter, and messages are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reply to apicheckrequitesupport, a JSON text with code and notice; a nonzero
                // code ends here without any message to the user.
                case 2501: {
                    String checkMsg = (String) msg.obj;
                    try {
                        JSONObject root = new JSONObject(checkMsg);
                        int code = root.getInt("code");
                        if (code == 0) {
                            int notice = root.getInt("notice");
                            // A positive notice opens payment for checkEntity with the plan id,
                            // owner user id and title from the setters; zero or below shows that
                            // the tier's supporter count is full.
                            if (notice > 0) {
                                Intent intent = new Intent();
                                intent.setClass(context, U1KAliPayActivity.class);
                                intent.putExtra("planId", planId);
                                intent.putExtra("requiteId", checkEntity.getId());
                                intent.putExtra("planUserId", userId);
                                intent.putExtra("des", title);
                                intent.putExtra("title", "支持" + checkEntity.getPrice());
                                intent.putExtra("price", checkEntity.getPrice());
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "该方案支持人数已满", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON, missing keys or a null checkEntity only print to stderr,
                        // and the user sees nothing.
                        System.err.println(e.toString());
                    }
                }

                default:
                    break;
            }

        }
    };

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder3 holder;
        if (convertView == null) {
            holder = new ViewHolder3();
            convertView = mInflater.inflate(R.layout.you1ke_detail_item_3_layout, parent, false);

            holder.priceButton = (Button) convertView.findViewById(R.id.priceButton);
            holder.seeButton = (Button) convertView.findViewById(R.id.seeButton);
            holder.payButton = (Button) convertView.findViewById(R.id.payButton);
            holder.tilPayLayout = (LinearLayout) convertView.findViewById(R.id.tilPayLayout);
            holder.lineView = convertView.findViewById(R.id.lineView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder3) convertView.getTag();
            // Recycled row: restore the default visibility, since an earlier bind may have hidden
            // lineView as the last row or shown payButton for a -10086 entry.
            holder.lineView.setVisibility(View.VISIBLE);
            holder.payButton.setVisibility(View.GONE);
            holder.tilPayLayout.setVisibility(View.VISIBLE);
        }

        final RequiteEntity requiteEntity = (RequiteEntity) getItem(position);
        holder.priceButton.setText("支持￥" + requiteEntity.getPrice());

        holder.priceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Set before the login and state checks, so handler always acts on the tier tapped
                // last.
                checkEntity = requiteEntity;

                // A stored user id above zero counts as logged in; otherwise the login screen
                // opens and the tap has no other effect.
                if (SPUtil.getInstance(context).getSharedInt("USER_ID_KEY") > 0) {

                    switch (state) {
                        case 0:
                            Toast.makeText(context, "此方案已过期，无法支持", Toast.LENGTH_SHORT).show();
                            break;

                        case 1:
                            // States 1 and 2 both go to the server check, and payment only starts
                            // from handler once it replies.
                            apiCheckRequiteSupportService.apicheckrequitesupport(checkEntity.getId());
                            break;

                        case 2:
                            apiCheckRequiteSupportService.apicheckrequitesupport(checkEntity.getId());
                            break;

                        case 3:
                            Toast.makeText(context, "此方案已结束，无法支持", Toast.LENGTH_SHORT).show();
                            break;

                        case 4:
                            Toast.makeText(context, "此方案已在游学中，无法打赏", Toast.LENGTH_SHORT).show();
                            break;

                        case 5:
                            Toast.makeText(context, "此方案已在回报中，无法打赏", Toast.LENGTH_SHORT).show();
                            break;

                        case 6:
                            Toast.makeText(context, "此方案已完成，无法打赏", Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            break;
                    }

                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, U1KUserLoginActivity.class);
                    context.startActivity(intent);
                }


            }
        });


        holder.seeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(context, U1KDreamDetailSelectActivity.class);
                // Passes the rows through a static list on the target activity instead of the
                // intent, skipping -10086 entries; the list is rebuilt on every tap.
                U1KDreamDetailSelectActivity.requiteEntities.clear();
                for (RequiteEntity requiteEntity : requiteEntities) {
                    if (requiteEntity.getId() != -10086) {
                        U1KDreamDetailSelectActivity.requiteEntities.add(requiteEntity);
                    }
                }
                // This is the adapter position, counted with any -10086 entries included.
                intent.putExtra("position", position);
                intent.putExtra("planId", planId);
                intent.putExtra("userId", userId);
                intent.putExtra("state", state);
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        });


        // Only the last row hides its divider line.
        if (position + 1 == getCount()) {
            holder.lineView.setVisibility(View.GONE);
        }


        // Entries with id -10086 show the pay button instead of the price and details layout, and
        // in states 1 and 2 open the fragment's editor instead of the server check.
        if (requiteEntity.getId() == -10086) {
            holder.payButton.setVisibility(View.VISIBLE);
            holder.tilPayLayout.setVisibility(View.GONE);

            holder.payButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (SPUtil.getInstance(context).getSharedInt("USER_ID_KEY") > 0) {

                        switch (state) {
                            case 0:
                                Toast.makeText(context, "此方案已过期，无法打赏", Toast.LENGTH_SHORT).show();
                                break;

                            case 1:
                                planDetailFragment_1.showEditor();
                                break;

                            case 2:
                                planDetailFragment_1.showEditor();
                                break;

                            case 3:
                                Toast.makeText(context, "此方案已结束，无法打赏", Toast.LENGTH_SHORT).show();
                                break;

                            case 4:
                                Toast.makeText(context, "此方案已在游学中，无法打赏", Toast.LENGTH_SHORT).show();
                                break;

                            case 5:
                                Toast.makeText(context, "此方案已在回报中，无法打赏", Toast.LENGTH_SHORT).show();
                                break;

                            case 6:
                                Toast.makeText(context, "此方案已完成，无法打赏", Toast.LENGTH_SHORT).show();
                                break;

                            default:
                                break;
                        }

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, U1KUserLoginActivity.class);
                        context.startActivity(intent);
                    }

                }
            });

        } else {
            holder.payButton.setVisibility(View.GONE);
            holder.tilPayLayout.setVisibility(View.VISIBLE);
        }

        // Colors all three buttons by plan state, with states 0 and 3 sharing one color; for other
        // states no color is set, so a recycled row keeps its previous colors.
        switch (state) {
            case 0:
                holder.priceButton.setTextColor(Color.parseColor("#949494"));
                holder.seeButton.setTextColor(Color.parseColor("#949494"));
                holder.payButton.setTextColor(Color.parseColor("#949494"));
                break;

            case 1:
                holder.priceButton.setTextColor(Color.parseColor("#ff803a"));
                holder.seeButton.setTextColor(Color.parseColor("#ff803a"));
                holder.payButton.setTextColor(Color.parseColor("#ff803a"));
                break;

            case 2:
                holder.priceButton.setTextColor(Color.parseColor("#FF6698"));
                holder.seeButton.setTextColor(Color.parseColor("#FF6698"));
                holder.payButton.setTextColor(Color.parseColor("#FF6698"));
                break;

            case 3:
                holder.priceButton.setTextColor(Color.parseColor("#949494"));
                holder.seeButton.setTextColor(Color.parseColor("#949494"));
                holder.payButton.setTextColor(Color.parseColor("#949494"));
                break;

            case 4:
                holder.priceButton.setTextColor(Color.parseColor("#7ed321"));
                holder.seeButton.setTextColor(Color.parseColor("#7ed321"));
                holder.payButton.setTextColor(Color.parseColor("#7ed321"));
                break;

            case 5:
                holder.priceButton.setTextColor(Color.parseColor("#249bdf"));
                holder.seeButton.setTextColor(Color.parseColor("#249bdf"));
                holder.payButton.setTextColor(Color.parseColor("#249bdf"));
                break;

            case 6:
                holder.priceButton.setTextColor(Color.parseColor("#ff4d49"));
                holder.seeButton.setTextColor(Color.parseColor("#ff4d49"));
                holder.payButton.setTextColor(Color.parseColor("#ff4d49"));
                break;

            default:
                break;
        }


        return convertView;
    }


    /**
     * Kept in the row's tag so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder3 {

        public Button priceButton;
        public Button seeButton;
        public Button payButton;
        public View lineView;
        public LinearLayout tilPayLayout;


    }

}
