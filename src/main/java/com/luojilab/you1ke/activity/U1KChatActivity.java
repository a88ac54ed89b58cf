/*
 * Shows the conversation with the user whose id arrives as the intent extra uid. onCreate loads
 * the history once, the poll Runnable asks for new lines every POLL_DELAY ms between onResume and
 * onPause, and a successful send triggers an immediate poll. History and poll replies go through
 * the same parser into add(), which drops lines already shown and advances pollingtime. All of
 * this runs on the main thread through one Handler, so msgs, shown and pollingtime are never
 * touched by two threads.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.entity.ChatMsgEntity;
import com.luojilab.you1ke.jsonparser.MessageListJSONParser;
import com.luojilab.you1ke.netservice.ApiAddChatMsgService;
import com.luojilab.you1ke.netservice.ApiChatMsgPollingService;
import com.luojilab.you1ke.netservice.ApiChatMsgService;
import com.luojilab.you1ke.utils.DateUtils;
import com.luojilab.you1ke.utils.ImageConfig;
import com.luojilab.you1ke.utils.InputMethodUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.library.utils.core.SPUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * The conversation with the user "uid": the history, then new lines polled every few seconds while
 * the screen shows. Own lines are on the right.
 */
public class U1KChatActivity extends BaseFragmentActivity {
	/**
	 * Milliseconds between polls. It is also the wait before the first poll after each resume.
	 */
	private static final long POLL_DELAY = 3000;
	private int uid;
	private ListView chatListView;
	private EditText chatEditText;
	/**
	 * Backs the adapter in display order. Only add() appends to it, and nothing removes from it.
	 */
	private ArrayList<ChatMsgEntity> msgs = new ArrayList<ChatMsgEntity>();
	// Lines already shown, so that history and polls that overlap add each line once.
	private HashSet<String> shown = new HashSet<String>();
	/**
	 * Lower time bound sent with each poll. It starts at 0 and only grows, always to one less than
	 * the newest date seen.
	 */
	private long pollingtime;
	private ChatAdapter adapter = new ChatAdapter();
	private ApiChatMsgService apiChatMsgService;
	private ApiChatMsgPollingService apiChatMsgPollingService;
	private ApiAddChatMsgService apiAddChatMsgService;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case ApiChatMsgService.SUCCESS:
				case ApiChatMsgPollingService.SUCCESS:
					// Parsed lines reach add() only through doParserObject. The empty-reply and
					// status callbacks deliberately do nothing.
					MessageListJSONParser.parser(getUserId(), (String) msg.obj,
							new MessageListJSONParser.JSONParserListener() {
								@Override
								public void doNull() {
								}

								@Override
								public void doParserCodeAndStatus(int code, int isdata, String status) {
								}

								@Override
								public void doParserObject(ArrayList<ChatMsgEntity> chatMsgEntities) {
									add(chatMsgEntities);
								}
							});
					break;
				case ApiChatMsgService.FAILED:
				case ApiAddChatMsgService.FAILED:
					toast("网络异常");
					break;
				case ApiAddChatMsgService.SUCCESS:
					if (new JSONObject((String) msg.obj).getInt("code") == 0) {
						// The box is cleared only after the server accepted the line. The poll
						// runs at once so the sent line appears without waiting for the timer.
						chatEditText.setText("");
						apiChatMsgPollingService.apichatmsgpolling(getUserId(), uid, pollingtime);
					} else {
						toast("发送失败");
					}
					break;
				}
			} catch (Exception e) {
				System.err.println(e.toString());
			}
		}
	};

	/**
	 * Re-posts itself after each request, so it keeps running until onPause removes it.
	 */
	private Runnable poll = new Runnable() {
		@Override
		public void run() {
			apiChatMsgPollingService.apichatmsgpolling(getUserId(), uid, pollingtime);
			handler.postDelayed(this, POLL_DELAY);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.api_chat_layout);
		// 0 when the extra is missing.
		uid = getIntent().getIntExtra("uid", 0);
		apiChatMsgService = new ApiChatMsgService(handler, this);
		apiChatMsgPollingService = new ApiChatMsgPollingService(handler, this);
		apiAddChatMsgService = new ApiAddChatMsgService(handler, this);

		chatListView = (ListView) findViewById(R.id.chatListView);
		chatEditText = (EditText) findViewById(R.id.chatEditText);
		chatListView.setAdapter(adapter);

		setTitle(getIntent().getStringExtra("nickname"), true, true, false, false, new OnTitleListener() {
			@Override
			public void doSearch() {
			}

			@Override
			public void doMenu(View v) {
			}

			@Override
			public void doBack() {
				InputMethodUtil.hidden(chatEditText);
				doFinish();
			}
		});

		findViewById(R.id.chatSendButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = chatEditText.getText().toString().trim();
				// Blank or whitespace-only input sends nothing. The sender's nickname is read from
				// the stored preferences at each send.
				if (!TextUtils.isEmpty(text)) {
					apiAddChatMsgService.apiaddchatmsg(getUserId(), uid,
							SPUtil.getInstance(U1KChatActivity.this).getSharedString("USER_NICKNAME_KEY"), text);
				}
			}
		});

		// Requested once per creation. The first poll waits POLL_DELAY after resume, and any
		// overlap with the history is removed in add().
		apiChatMsgService.apichatmsg(getUserId(), uid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with removeCallbacks in onPause, so poll is queued at most once and runs only
		// while the screen is in front.
		handler.postDelayed(poll, POLL_DELAY);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(poll);
		super.onPause();
	}

	/**
	 * Appends the lines not shown yet. The next poll asks from the second of the newest line on,
	 * so a line sent later within that same second is not missed.
	 */
	private void add(ArrayList<ChatMsgEntity> chatMsgEntities) {
		// Size before adding, so the list is refreshed and scrolled only when something new
		// arrived.
		int count = msgs.size();
		for (ChatMsgEntity entity : chatMsgEntities) {
			// The key joins tag, date and text. HashSet.add returns false for a key already
			// present, so a line repeated by an overlapping reply is skipped.
			if (shown.add(entity.getTag() + "|" + entity.getDate() + "|" + entity.getText())) {
				msgs.add(entity);
				// Example: new lines dated 1000 and 1005 leave pollingtime at 1004, so the next
				// poll also covers the rest of second 1005.
				pollingtime = Math.max(pollingtime, Long.parseLong(entity.getDate()) - 1);
			}
		}
		if (msgs.size() > count) {
			adapter.notifyDataSetChanged();
			// Scrolls to the newest line after an append.
			chatListView.setSelection(msgs.size() - 1);
		}
	}

	/** Rows of type 0 (own lines, right) and 1 (the other user's, left). */
	private class ChatAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return msgs.size();
		}

		@Override
		public Object getItem(int position) {
			return msgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// The tag is used directly as the view type, so it must be 0 or 1 to stay within
			// getViewTypeCount().
			return msgs.get(position).getTag();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatMsgEntity entity = msgs.get(position);
			// A recycled view already has the matching layout, because ListView recycles views
			// only within the same view type.
			if (convertView == null) {
				convertView = LayoutInflater.from(U1KChatActivity.this).inflate(
						entity.getTag() == 0 ? R.layout.api_chat_item_right : R.layout.api_chat_item_left, parent, false);
			}
			TextView sendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			try {
				// When DateUtils cannot format the date, the raw date string is shown instead.
				sendTime.setText(DateUtils.getNowTime(entity.getDate()));
			} catch (Exception e) {
				sendTime.setText(entity.getDate());
			}
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(entity.getText());
			ImageLoader.getInstance().displayImage(entity.getAvatar(),
					(ImageView) convertView.findViewById(R.id.iv_userhead), ImageConfig.getHeaderImageConfig());
			return convertView;
		}
	}
}
