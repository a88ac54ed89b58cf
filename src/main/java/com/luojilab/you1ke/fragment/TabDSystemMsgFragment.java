/*
 * Shows the user's system messages in a pull-to-refresh list, deletes one after a long press and a
 * confirm dialog, and broadcasts an unbadge action on refresh or tap. Both network services post
 * to the one handler, which tells list replies from delete replies by msg.what. Every reply first
 * stops the spinner and progress dialog, then fills the adapter, removes an item, or shows the
 * error panel. The first load is sent in onAttach; later loads come from pull-to-refresh, a tap on
 * the error panel, or onResume while the static isRefreshFriendsMsg flag is true.
 */
package com.luojilab.you1ke.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KeSysMsgAdapter;
import com.luojilab.you1ke.app.BaseFragment;
import com.luojilab.you1ke.dialog.DialogShow;
import com.luojilab.you1ke.entity.SysMsgEntity;
import com.luojilab.you1ke.jsonparser.MessageSystemJSONParser;
import com.luojilab.you1ke.netservice.ApiDelMessageService;
import com.luojilab.you1ke.netservice.ApiMessagesService;

import java.util.ArrayList;

import org.json.JSONObject;

public class TabDSystemMsgFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Captured in onAttach and used for the services, the adapter, the delete dialog and the
     * broadcast.
     */
    private Activity activity;

    private SwipeRefreshLayout swipeRefreshLayout;

    //消息列表
    private ListView messageListView;

    private You1KeSysMsgAdapter you1KeSysMsgAdapter;

    private LinearLayout networkErrorLayout;
    private TextView errorTextView;

    //删除对象
    private SysMsgEntity deleteSysMsgEntity;

    //是否刷新好友消息
    public static boolean isRefreshFriendsMsg = false;

    /**
     * Set by the one-argument constructor, or from getParentFragment in onAttach, which must then
     * be a TabDFragment or the cast throws.
     */
    private TabDFragment tabDFragment;

    /**
     * Fetches the list of system messages; its replies reach handler as ApiMessagesService.SUCCESS
     * or FAILED.
     */
    private ApiMessagesService apiMessagesService;

    /**
     * Deletes one message by id; its replies reach the same handler as
     * ApiDelMessageService.SUCCESS or FAILED.
     */
    private ApiDelMessageService apiDelMessageService;

    public TabDSystemMsgFragment(TabDFragment tabDFragment) {
        super();
        this.tabDFragment = tabDFragment;
    }

    /**
     * Used by the system when it recreates this page; onAttach then takes the parent tab fragment.
     */
    public TabDSystemMsgFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.tabDFragment = (TabDFragment) getParentFragment();
        // The services are built here because they need both the handler and the activity.
        apiMessagesService = new ApiMessagesService(handler, activity);
        apiDelMessageService = new ApiDelMessageService(handler, activity);
        // The first request goes out before onCreateView runs, so its reply is handled against
        // views created later.
        apiMessagesService.apimessages(ApiMessagesService.TYPE_SYSTEM_MESSAGE, getUserId());
        showPDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.you1ke_message_system_layout, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);

        messageListView = (ListView) view.findViewById(R.id.messageListView);
        // The parent tab fragment is handed on to the adapter.
        you1KeSysMsgAdapter = new You1KeSysMsgAdapter(activity, tabDFragment);
        messageListView.setAdapter(you1KeSysMsgAdapter);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap on any row only clears the badge; the position is not used.
                cancelReceiver();

            }
        });
        messageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                final SysMsgEntity sysMsgEntity = (SysMsgEntity) messageListView.getItemAtPosition(position);
                // Kept in a field because the delete reply carries no reference to the item; a
                // later long press replaces it.
                deleteSysMsgEntity = sysMsgEntity;
                DialogShow.showAlert(activity, "您是否删除此条系统消息？", "确定", new DialogShow.onAlertButtonClickListener() {

                    @Override
                    public void onOk() {
                        showPDialog();
                        // The row stays in the list until the server answers with code 0.
                        apiDelMessageService.apidelmessages(sysMsgEntity.getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Returning true consumes the long press, so onItemClick does not fire for it as
                // well.
                return true;
            }
        });
        initNetworkFix(view);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Done for every reply, success or failure, before the switch.
            swipeRefreshLayout.setRefreshing(false);
            dismissPDialog();
            switch (msg.what) {
                // 系统消息列表返回
                case ApiMessagesService.SUCCESS:
                    String messages = (String) msg.obj;
                    try {
                        MessageSystemJSONParser.parser(messages, new MessageSystemJSONParser.JSONParserListener() {

                            @Override
                            public void doParserObject(
                                    ArrayList<SysMsgEntity> sysMsgEntities) {
                                networkErrorLayout.setVisibility(View.GONE);
                                // A non-empty result replaces the adapter's rows. An empty one
                                // shows the panel with the no-messages text instead.
                                if (sysMsgEntities.size() > 0) {
                                    you1KeSysMsgAdapter.clear();
                                    you1KeSysMsgAdapter.setSysMsgEntities(sysMsgEntities);
                                } else {
                                    networkErrorLayout.setVisibility(View.VISIBLE);
                                    errorTextView.setText("亲，暂时没有系统消息");
                                }

                            }

                            @Override
                            public void doParserCodeAndStatus(int code, int isdata,
                                                              String status) {
                            }

                            @Override
                            public void doNull() {

                            }
                        });
                    } catch (Exception e) {
                        // A parse failure is only logged to stderr; the panel is not shown.
                        System.err.println(e.toString());
                        dismissPDialog();
                    }
                    break;
                // 系统消息列表请求失败
                case ApiMessagesService.FAILED:
                    dismissPDialog();
                    // The panel also serves as a retry button, as set up in initNetworkFix.
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    errorTextView.setText("网络异常");
                    break;

                // 删除消息返回
                case ApiDelMessageService.SUCCESS:
                    dismissPDialog();
                    String response = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errorCode = jsonObject.getInt("code");
                        // Code 0 means the delete succeeded. Any other code, or a reply that is
                        // not valid JSON, leaves the list as it was.
                        if (errorCode == 0) {
                            //消息删除成功
                            you1KeSysMsgAdapter.remove(deleteSysMsgEntity);
                        }
                    } catch (Exception e) {
                        System.err.println(e.toString());
                    }
                    break;

                // 删除消息请求失败
                case ApiDelMessageService.FAILED:
                    // A failed delete shows no message and the item stays.
                    dismissPDialog();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared once the request is sent, so a set flag causes one reload on the
        // next resume.
        if (isRefreshFriendsMsg) {
            apiMessagesService.apimessages(ApiMessagesService.TYPE_SYSTEM_MESSAGE, getUserId());
            showPDialog();
            isRefreshFriendsMsg = false;
        }
    }

    /**
     * Needs the inflated view, so it is called at the end of onViewCreated. A tap on the error
     * panel sends the list request again.
     */
    public void initNetworkFix(View view) {
        networkErrorLayout = (LinearLayout) view.findViewById(R.id.networkErrorLayout);
        errorTextView = (TextView) view.findViewById(R.id.errorTextView);
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiMessagesService.apimessages(ApiMessagesService.TYPE_SYSTEM_MESSAGE, getUserId());
                showPDialog();
            }
        });
    }

    @Override
    public void onRefresh() {
        // No progress dialog here, since the pull spinner is already showing until the handler
        // stops it.
        cancelReceiver();
        apiMessagesService.apimessages(ApiMessagesService.TYPE_SYSTEM_MESSAGE, getUserId());
    }

    public void cancelReceiver() {
        Intent intent = new Intent();
        // Sent as an implicit broadcast, so any receiver registered for this action gets it.
        intent.setAction("UNBADGE_ACTION");
        activity.sendBroadcast(intent);
    }
}
